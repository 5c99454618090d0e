/*
 * Two-valued direction, PREVIOUS or NEXT, passed to OnSwitchListener.onSwitch.
 */
package com.sellarel.cloud.prepregnant.widget;

public enum SwitchDirection {
    PREVIOUS, NEXT
}
