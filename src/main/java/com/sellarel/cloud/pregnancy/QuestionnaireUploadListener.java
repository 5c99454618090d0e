/*
 * Handles the reply to a questionnaire answer upload, first logging every reply's code and
 * message. Code 0 saves the profile through the activity, logs the JSON body and then reports 0 to
 * the optional callback. Code 10001 shows a network toast and any other code an error dialog. Only
 * code 0 reaches the callback.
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

/**
 * Result handler for ActivityHomeQuestionnaire.uploadAnswers.
 */
class QuestionnaireUploadListener extends TaskListener {

    final ActivityHomeQuestionnaire activity;

    final TaskCallback callback;

    final Context context;

    QuestionnaireUploadListener(ActivityHomeQuestionnaire activity, TaskCallback callback, Context context) {
        this.activity = activity;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onPostExecute(int eventCode, StatusInfo info) {
        super.onPostExecute(eventCode, info);
        Log.d("EditQAHealthTask", "修改结果：" + info.getCode() + "," + info.getMessage());
        switch (info.getCode()) {
            case 0:
                // The profile is written to the account before the callback runs, so the callback
                // sees the updated values.
                this.activity.saveProfile();
                // Logging the body casts info to JsonResponse, so a code-0 reply must be of that
                // type.
                Log.d("EditQAHealthTask", "修改结果详情：" + ((JsonResponse) info).getJson().toString());
                if (this.callback != null) {
                    this.callback.onTaskEvent(info.getCode(), null);
                }
                break;
            case 10001:
                // The toast is shown on the application context, while its text is read from the
                // context field's resources.
                ToastUtils.show(this.activity.getApplicationContext(), this.context.getResources().getString(R.string.questionnaire_network_unavailable));
                break;
            default:
                ErrorDialogManager.showError(this.context, 13, info.getCode());
                break;
        }
    }
}
