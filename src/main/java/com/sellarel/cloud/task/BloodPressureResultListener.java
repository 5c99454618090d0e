/*
 * Shows the fragment's statusImage when onResult receives true and hides it when it receives
 * false.
 */
package com.sellarel.cloud.task;

import android.view.View;

import com.sellarel.cloud.comp.widget.ResultListener;

class BloodPressureResultListener implements ResultListener {

	final BloodPressureFragment fragment;

	BloodPressureResultListener(BloodPressureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean isRight) {
		fragment.statusImage.setVisibility(isRight ? View.VISIBLE : View.INVISIBLE);
	}

}
