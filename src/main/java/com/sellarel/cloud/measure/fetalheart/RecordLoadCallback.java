/*
 * Task callback that reports an event code through ErrorDialogManager, but only while the
 * fragment's activity exists and is not finishing. Code 11403 also refreshes the fragment's empty
 * state from its root view.
 */
package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class RecordLoadCallback implements TaskCallback {

    final FetalHeartFragment fragment;

    RecordLoadCallback(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskEvent(int code, Object reason) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ErrorDialogManager.showError(fragment.measureData, 13, code);
            switch (code) {
                case 11403:
                    fragment.updateEmptyState(fragment.rootView);
                    break;
                default:
                    break;
            }
        }
    }
}
