/*
 * Declares an empty interface in the pregnancy package; it has no members.
 */
package com.sellarel.cloud.pregnancy;

public interface PregnancyContract {
}
