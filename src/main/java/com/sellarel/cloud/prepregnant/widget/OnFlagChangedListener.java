/*
 * Single-method callback interface that hands its implementer one boolean value.
 */
package com.sellarel.cloud.prepregnant.widget;

public interface OnFlagChangedListener {
    public void onFlagChanged(boolean isProBegin);
}
