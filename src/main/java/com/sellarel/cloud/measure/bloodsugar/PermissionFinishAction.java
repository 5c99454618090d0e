/*
 * Finishes the host activity for each value that reaches it; PermissionResultFilter passes only
 * refusals.
 */
package com.sellarel.cloud.measure.bloodsugar;

class PermissionFinishAction implements rx.functions.Action1<Boolean> {

    final BloodSugarConnectFragment fragment;

    PermissionFinishAction(BloodSugarConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Boolean granted) {
        fragment.getActivity().finish();
    }
}
