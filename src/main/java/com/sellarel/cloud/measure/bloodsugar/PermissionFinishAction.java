package com.sellarel.cloud.measure.bloodsugar;

/**
 * Finishes the host activity for every result it receives.
 */
class PermissionFinishAction implements b.c.b_2<Boolean> {

    final BloodSugarConnectFragment fragment;

    PermissionFinishAction(BloodSugarConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Boolean granted) {
        fragment.getActivity().finish();
    }
}
