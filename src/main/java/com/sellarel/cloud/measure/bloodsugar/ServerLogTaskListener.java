/*
 * Receives the result of the statistics refresh started from the debug title tap. After the base
 * TaskListener handles it, the status code and message go to the debug log.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.util.Log;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

class ServerLogTaskListener extends TaskListener {

    final TitleClickListener clickListener;

    ServerLogTaskListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPostExecute(int taskFlag, StatusInfo result) {
        super.onPostExecute(taskFlag, result);
        Log.d(BloodSugarTrendFragment.class.getSimpleName(),
                "请求服务端数据 >>" + "code:" + result.getCode() + "msg:" + result.getMessage());
    }
}
