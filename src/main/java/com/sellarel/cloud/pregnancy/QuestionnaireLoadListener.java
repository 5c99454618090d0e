/*
 * Handles the result of the home-questionnaire fetch. When it gets code 0 and a non-empty list, it
 * saves the list, type, id and baby answers in TemporaryData, launches ActivityHomeQuestionnaire
 * and then tells the callback. Each outcome reports to callback only when one was given.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

final class QuestionnaireLoadListener extends TaskListener {

    final String qaType;

    final Integer otherId;

    final List babyAnswers;

    final Context context;

    final boolean fromType;

    final TaskCallback callback;

    QuestionnaireLoadListener(String qaType, Integer otherId, List babyAnswers, Context context, boolean fromType, TaskCallback callback) {
        this.qaType = qaType;
        this.otherId = otherId;
        this.babyAnswers = babyAnswers;
        this.context = context;
        this.fromType = fromType;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(int eventCode, StatusInfo info) {
        super.onPostExecute(eventCode, info);
        int code = info.getCode();
        switch (code) {
            case 0:
                // 创建一个List，用来存储问答方面的对象
                List<QAHealth> list = QAHealth.createQAHealthList((JsonResponse) info);
                // The callback gets a null result after a launch and "OK" when there were no
                // questions, so the caller can tell the two outcomes apart.
                if (list != null && list.size() > 0) {
                    TemporaryData.save("key_qa_list", list);
                    TemporaryData.save("key_qa_type", this.qaType);
                    TemporaryData.save("key_qa_other_id", this.otherId);
                    // Full is always saved as null. ActivityHomeQuestionnaire then passes that
                    // null to the upload.
                    TemporaryData.save("key_qa_full", null);
                    TemporaryData.save("key_qa_baby", this.babyAnswers);
                    ActivityHomeQuestionnaire.launch(this.context, this.fromType, this.qaType);
                    if (this.callback != null) {
                        this.callback.onTaskEvent(code, null);// 恢复按钮点击状态
                    }
                } else {
                    if (this.callback != null) {
                        this.callback.onTaskEvent(code, "OK");
                    }
                }
                break;
            // Calls the callback, then shows the expired-access-token tooltip.
            case 10001:
                if (this.callback != null) {
                    this.callback.onTaskEvent(code, null);// 恢复按钮点击状态
                }
                ToastUtils.show(this.context, this.context.getResources().getString(R.string.tooltip_error_accesstoken_expire));
                break;
            default:
                if (this.callback != null) {
                    this.callback.onTaskEvent(code, null);// 恢复按钮点击状态
                }
                // Passes the response code on to the error dialog.
                ErrorDialogManager.showError(this.context, 13, code);
                break;
        }
    }
}
