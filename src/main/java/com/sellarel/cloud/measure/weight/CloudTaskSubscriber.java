package com.sellarel.cloud.measure.weight;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * Listener of a cloud task (TaskLauncher) in three stages: onPreExecute before the request,
 * then onSuccess for code 0 or onFailure with the code and message of any other answer. The
 * account tasks answer only a status, so onSuccess gets no data (null).
 *
 * @param <T> the data the task stands for
 */
abstract class CloudTaskSubscriber<T> extends TaskListener {

    public void onPreExecute() {
    }

    public void onSuccess(T data) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    @Override
    public final void onPreExecute(int id) {
        onPreExecute();
    }

    @Override
    public final void onPostExecute(int id, StatusInfo info) {
        if (info != null && info.getCode() == 0) {
            onSuccess(null);
        } else {
            onFailure(info == null ? -1 : info.getCode(), info == null ? null : info.getMessage());
        }
    }
}
