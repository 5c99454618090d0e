/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.sellarel.cloud.pregnancy;

public interface PregnancyMarker {
}
