/*
 * Rx action that finishes the fragment's hosting activity whenever it is called; the Boolean it
 * receives is not consulted.
 */
package com.sellarel.cloud.measure.fetalheart;

class RecordPermissionDeniedAction implements rx.functions.Action1<Boolean> {
    final FetalHeartMeasureFragment fragment;

    RecordPermissionDeniedAction(FetalHeartMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Boolean errorShown) {
        this.fragment.getActivity().finish();
    }
}
