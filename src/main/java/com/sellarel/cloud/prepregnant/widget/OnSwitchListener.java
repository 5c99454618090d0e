/*
 * Single-method callback interface that receives a SwitchDirection, either PREVIOUS or NEXT.
 */
package com.sellarel.cloud.prepregnant.widget;

public interface OnSwitchListener {
    public void onSwitch(SwitchDirection direction);
}
