/*
 * Task listener for the weight refresh started from DevActivity's dev4. When the task finishes, it
 * shows the returned status code and message as a short toast.
 */
package com.sellarel.cloud.base;

import android.widget.Toast;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.task.TaskListener;

class WeightRefreshListener extends TaskListener {
    private DevActivity activity;

    WeightRefreshListener(DevActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(int action, StatusInfo statusInfo) {
        // The base class handling runs before the toast is shown.
        super.onPostExecute(action, statusInfo);
        ToastUtils.show(activity.getBaseContext(), ">>>" + statusInfo.getCode() + "," + statusInfo.getMessage(),
                Toast.LENGTH_SHORT);
    }
}
