/*
 * Receives the completion of the debug refresh started by ShareClickListener and writes the status
 * code and message to the debug log.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.util.Log;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * Logs the server response of the debug data request.
 */
class ShareResponseCallback extends TaskListener {

	final ShareClickListener owner;

	ShareResponseCallback(ShareClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPostExecute(int taskId, StatusInfo info) {
		super.onPostExecute(taskId, info);
		// Tagged with BloodOxygenFragment's simple name; info must be non-null, because its code
		// and message are read directly.
		Log.d(BloodOxygenFragment.class.getSimpleName(), "请求服务端数据 >>code:" + info.getCode() + "msg:"
				+ info.getMessage());
	}
}
