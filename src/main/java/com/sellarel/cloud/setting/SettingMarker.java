/*
 * Declares an empty marker interface for the settings package.
 */
package com.sellarel.cloud.setting;

public interface SettingMarker {
}
