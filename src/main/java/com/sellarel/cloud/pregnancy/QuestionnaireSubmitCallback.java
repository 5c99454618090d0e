package com.sellarel.cloud.pregnancy;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.home.questionnaire.QuestionnaireSubmittedEvent;
import com.sellarel.mcloud.base.task.TaskCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Submit callback. On success it clears the pre-fill reminder, opens the main screen, tells the
 * screens that led here (QuestionnaireSubmittedEvent) and closes this one. Other codes leave the screen open.
 */
class QuestionnaireSubmitCallback implements TaskCallback {

    final ActivityHomeQuestionnaire activity;

    QuestionnaireSubmitCallback(ActivityHomeQuestionnaire activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskEvent(int eventCode, Object result) {
        switch (eventCode) {
            case 0:
                // 更新Preference的问卷提醒状态
                AccountPreferences.findConfig().setPreFillInQuestionnaire(0);
                ActivityMain.launch(this.activity);
                EventBus.getDefault().post(new QuestionnaireSubmittedEvent());
                this.activity.finish();
                break;
            default:
                break;
        }
    }
}
