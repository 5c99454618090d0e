/*
 * Receives the result of a history delete: once the activity is gone or finishing the result is
 * dropped, otherwise the code is shown through ErrorDialogManager.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class DeleteTaskCallback implements TaskCallback {
	final BodyTemperatureHistoryFragment fragment;

	DeleteTaskCallback(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskEvent(int code, Object data) {
		if (fragment.getActivity() == null
				|| fragment.getActivity().isFinishing())
			return;
		ErrorDialogManager.showError(fragment.measureData,
				13, code);
		// Code 11403 also refreshes the empty-data view.
		switch (code) {
		case 11403:
			fragment.updateEmptyView(fragment.rootView);
			break;
		}
	}
}
