/*
 * Reacts to the outcome of the fragment's online save: depending on the event code it shows an
 * error dialog, closes the measure activity, or both.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class SaveResultCallback implements TaskCallback {

	final WeightSupplementFragment fragment;

	SaveResultCallback(WeightSupplementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskEvent(int event, Object result) {
		// Nothing happens once the fragment is detached or its activity is finishing, and codes
		// not listed are ignored.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			switch (event) {
			case 11612:
				ErrorDialogManager.showError(fragment.measureActivity, 13, 11450);
				fragment.measureActivity.finish();
				break;
			case 11613:
				ErrorDialogManager.showError(fragment.measureActivity, 13, 11451);
				break;
			case 11614:
				ErrorDialogManager.showError(fragment.measureActivity, 13, 11451);
				break;
			case 11615:
			case 11616:
				fragment.measureActivity.finish();
				break;
			}
		}
	}
}
