package com.sellarel.component.wheelview;

import com.sellarel.cloud.widget.wheelview.WheelView;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {

	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
