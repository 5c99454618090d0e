/*
 * Receives the outcome of the removal started by loadChildMeasure and passes each event code to
 * ErrorDialogManager; for code 11403 it also refreshes the empty hint.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class ChildMeasureTaskCallback implements TaskCallback {
	final BloodOxygenLongHistoryFragment2 fragment;

	ChildMeasureTaskCallback(BloodOxygenLongHistoryFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskEvent(int eventcode, Object obj) {
		// Nothing is shown once the activity is gone or finishing.
		if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
			return;
		}
		ErrorDialogManager.showError(fragment.measureData, 13, eventcode);
		switch (eventcode) {
		case 11403:
			fragment.updateEmptyView(fragment.rootView);
			break;
		}
	}
}
