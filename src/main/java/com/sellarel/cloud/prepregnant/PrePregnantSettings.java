/*
 * An empty interface that declares no members.
 */
package com.sellarel.cloud.prepregnant;

public interface PrePregnantSettings {
}
