/*
 * Listener for the statistics refresh that BloodPressureContactController.saveForContact starts.
 * When the task finishes, it shows an upload-success toast only if AppConfig.DEBUG is set;
 * statusCode and statusInfo are not checked.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import com.sellarel.ApplicationCloud;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskListener;

class BloodPressureUploadCallback extends TaskListener {

    final BloodPressureContactController controller;

    BloodPressureUploadCallback(BloodPressureContactController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onPostExecute(int statusCode, StatusInfo statusInfo) {
        if (AppConfig.DEBUG) {
            ToastUtils.show(ApplicationCloud.getInstance().getApplicationContext(),
                    "测量数据上传成功!");
        }
    }

}
