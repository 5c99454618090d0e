/*
 * Inverts the granted flag, so only a refused RECORD_AUDIO result continues to
 * PermissionFinishAction.
 */
package com.sellarel.cloud.measure.bloodsugar;

class PermissionResultFilter implements rx.functions.Func1<Boolean, Boolean> {

    final BloodSugarConnectFragment fragment;

    PermissionResultFilter(BloodSugarConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean call(Boolean granted) {
        return !granted;
    }
}
