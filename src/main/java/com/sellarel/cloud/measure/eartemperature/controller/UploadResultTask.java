/*
 * Listener for the refresh that saveMeasure starts; it keeps its controller but never uses it.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import com.sellarel.ApplicationCloud;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskListener;

class UploadResultTask extends TaskListener {

	final EarTemperatureDataController controller;

	UploadResultTask(EarTemperatureDataController controller) {
		this.controller = controller;
	}

	@Override
	public void onPostExecute(int event, StatusInfo statusInfo) {
		// The toast shows for any event or status, but only when AppConfig.DEBUG is true.
		if (AppConfig.DEBUG) {
			ToastUtils.show(ApplicationCloud.getInstance().getApplicationContext(), "测量数据上传成功!");
		}
	}

}
