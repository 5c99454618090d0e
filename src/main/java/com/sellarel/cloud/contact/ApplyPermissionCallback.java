/*
 * Handles the result of the permission request sent from ActivityApplyFriendPermission. On code 0,
 * a "finished" result shows a confirmation toast, fires property_cp_detail_refresh with the
 * contact's id so detail screens can refresh, and closes the screen. A "pending" result shows one
 * of two tips, chosen by whether a reason was given.
 */
package com.sellarel.cloud.contact;

import android.text.TextUtils;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;

class ApplyPermissionCallback implements TaskCallback {
    final ActivityApplyFriendPermission permission;
    final String reason;

    ApplyPermissionCallback(ActivityApplyFriendPermission activity, String reason) {
        permission = activity;
        this.reason = reason;
    }

    @Override
    public void onTaskEvent(int taskCode, Object careResult) {
        switch (taskCode) {
        case 0:
            // The task data is cast to String. Any result other than these two strings shows
            // nothing and leaves the screen open.
            if (TextUtils.equals((String) careResult, "finished")) {
                ToastUtils.show(permission.getApplicationContext(), permission.getString(R.string.protocol_1004_ok));
                PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null,
                        permission.contact.getId());
                permission.finish();
            } else if (TextUtils.equals((String) careResult, "pending")) {
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show(permission.getApplicationContext(),
                            permission.getString(R.string.tip_ask_no_content));
                } else {
                    ToastUtils.show(permission.getApplicationContext(),
                            permission.getString(R.string.tip_check_permission));
                }
            }
            break;
        default:
            break;
        }
    }
}
