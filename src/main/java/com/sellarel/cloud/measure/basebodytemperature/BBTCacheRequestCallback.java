/*
 * Logs the code and message of a finished cache refresh under the BaseBodyTemperatureFragment tag,
 * after the base listener has handled it; BBTCacheRequestClickListener creates one for each
 * refresh it starts.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.util.Log;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

class BBTCacheRequestCallback extends TaskListener {
    final BBTCacheRequestClickListener owner;


    BBTCacheRequestCallback(BBTCacheRequestClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(int taskcode, StatusInfo info) {
        super.onPostExecute(taskcode, info);
        Log.d(BaseBodyTemperatureFragment.class.getSimpleName(), "请求服务端数据 >>" + "code:" + info.getCode() + "msg:" + info.getMessage());
    }
}
