/*
 * Fetches the current user's balance with a ConsumeRecordTask that carries the given access token,
 * and shows a simple dialog while the task runs. The callback gets event code 0 and the balance
 * string only when the response status is 0 and its JSON has a balance key. Any other outcome,
 * including a JSON read error, leaves the callback uncalled.
 */
package com.sellarel.mcloud.paymethod.balance;

import android.content.Context;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.api.ConsumeRecordTask;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;

import org.json.JSONException;

public class BalanceQuery {



    /**
     * 此接口用于获取当前用户的余额。
     */
    public static void queryBalance(Context context, String accessToken, final TaskCallback callback) {

        AccessRequestAssembler accessRequestAssembler=new AccessRequestAssembler();
        accessRequestAssembler.setAccessToken(accessToken);
        ConsumeRecordTask balanceTask = new ConsumeRecordTask(accessRequestAssembler);
        balanceTask.setProgressHandler(new SimpleDialogProgress(context));

        balanceTask.setTaskListener(new TaskListener() {

            @Override
            public void onPostExecute(int taskEventCode, StatusInfo statusInfo) {
                super.onPostExecute(taskEventCode, statusInfo);
                // A status code of 0 counts as success, and the status is then cast to
                // JsonResponse, so a successful task must deliver that type.
                if (statusInfo.getCode() == 0) {
                    JsonResponse response = (JsonResponse) statusInfo;
                    if (response.getJson() != null && response.getJson().has("balance")) {
                        try {
                            callback.onTaskEvent(0, response.getJson().getString("balance"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
        balanceTask.execute();

    }
}
