package com.sellarel.cloud.measure.bloodsugar;

class PermissionResultFilter implements b.c.f<Boolean, Boolean> {

    final BloodSugarConnectFragment fragment;

    PermissionResultFilter(BloodSugarConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean a(Boolean granted) {
        // Inverts the result, so true means the permission was denied.
        return !granted;
    }
}
