/*
 * Handles the reply to a physical-condition answer upload. On status code 0 it reads the JSON
 * body, logs an optional count and passes code 0 to the stored callback. Code 10001 shows a toast
 * and any other code shows an error dialog; neither reaches the callback. The activity supplies
 * the toast's context and text, while the separate context field is what the error dialog is shown
 * on.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.util.Log;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result handler for ActivityPhysicalCondition.uploadAnswers.
 */
class PhysicalConditionUploadListener extends TaskListener {

    final ActivityPhysicalCondition activity;

    final TaskCallback callback;

    final Context context;

    PhysicalConditionUploadListener(ActivityPhysicalCondition activity, TaskCallback callback, Context context) {
        this.activity = activity;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onPostExecute(int eventCode, StatusInfo info) {
        super.onPostExecute(eventCode, info);
        // The switch uses the status code carried by info, not eventCode, which is only handed to
        // the superclass.
        switch (info.getCode()) {
            case 0:
                // A code-0 reply is cast to JsonResponse to reach its parsed body, so success
                // replies must be of that type.
                JSONObject c = ((JsonResponse) info).getJson();
                // "count" is optional. has() and isNull() guard against both a missing key and
                // JSON null. getInt still throws on a non-numeric value, which is only logged. The
                // callback runs either way.
                if (c.has("count") && !c.isNull("count")) {
                    try {
                        Log.i("Main", "count-->" + c.getInt("count"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The callback is optional; when it is null, a successful upload only logs the
                // count.
                if (this.callback != null) {
                    this.callback.onTaskEvent(info.getCode(), null);// 恢复按钮点击状态
                }
                break;
            // The callback is not invoked on this path or the default path, so whatever it does on
            // success never runs after a failure.
            case 10001:
                ToastUtils.show(this.activity.getApplicationContext(), this.activity.getString(R.string.questionnaire_network_unavailable));
                break;
            default:
                ErrorDialogManager.showError(this.context, 13, info.getCode());
                break;
        }
    }
}
