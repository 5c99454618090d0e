/*
 * Shows each received message's obj as a toast in the activity's base context;
 * ServiceDescriptionActivity.postResult sends it, and obj must be a String.
 */
package com.sellarel.service;

import android.os.Handler;
import android.os.Message;

import com.sellarel.framework.util.ToastUtils;

class ServiceDescriptionHandler extends Handler {

    final ServiceDescriptionActivity activity;

    ServiceDescriptionHandler(ServiceDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ToastUtils.show(activity.getBaseContext(), (String) msg.obj);
    }
}
