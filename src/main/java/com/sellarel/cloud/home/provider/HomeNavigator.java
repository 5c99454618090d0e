/*
 * Static entry points that open the stage guide, the main screen or the home questionnaire. The
 * two loaders each take the caller's TaskCallback and report back with event 0 and a null extra
 * before any screen switch or error dialog. The stage guide opens only once its questions arrive
 * as an ArrayList. The questionnaire result also decides whether the main screen opens, depending
 * on the stored pre-fill flag.
 */
package com.sellarel.cloud.home.provider;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.pregnancy.ActivityHomeQuestionnaire;
import com.sellarel.cloud.pregnancy.ActivityStageGuide;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.ArrayList;
import java.util.List;

public class HomeNavigator {

    public static void openStageGuide(final Context context, final TaskCallback callback) {
        // Questions of type "_pn" are loaded first, and the guide starts from inside the loader's
        // callback with the list it delivered.
        ActivityStageGuide.loadQuestions(context, "_pn", new TaskCallback() {
            @Override
            public void onTaskEvent(int what, Object extra) {
                // Any other event code or payload is ignored, and in that case the caller's
                // callback is never invoked.
                if (what == 0 && extra != null && extra instanceof ArrayList) {
                    ArrayList qestions = (ArrayList) extra;
                    if (callback != null) {
                        callback.onTaskEvent(0, null);
                    }
                    ActivityStageGuide.start(context, qestions);
                }
            }
        });
    }

    public static void openMain(Context context) {
        ActivityMain.launch(context);
    }

    public static void openQuestionnaire(final Context context, String type, List<QAHealth> answers, boolean fromMain, final TaskCallback callback) {
        ActivityHomeQuestionnaire.loadQuestionnaire(fromMain, context, type, null, true,
                answers, new TaskCallback() {
                    @Override
                    public void onTaskEvent(int what, Object extra) {
                        // Event 0 is the success path; 10001 and every other code show error
                        // dialog 13 with that code.
                        switch (what) {
                            case 0:
                                if (callback != null) {
                                    callback.onTaskEvent(0, null);
                                }
                                // On success, a non-null extra resets the pre-fill flag to 0 and
                                // opens the main screen; a null extra only notifies the caller.
                                if (extra != null) {
                                    AccountPreferences.findConfig().setPreFillInQuestionnaire(0);
                                    ActivityMain.launch(context);
                                }
                                break;
                            // Code 10001 shows the error without opening the main screen.
                            case 10001:
                                if (callback != null) {
                                    callback.onTaskEvent(0, null);
                                }
                                ErrorDialogManager.showError(context, 13, what);
                                break;
                            default:
                                if (callback != null) {
                                    callback.onTaskEvent(0, null);
                                }
                                // For other codes, the main screen opens first only while the
                                // pre-fill flag is 0, and the error dialog follows in either case.
                                if (AccountPreferences.findConfig().getPreFillInQuestionnaire() == 0) {
                                    ActivityMain.launch(context);
                                }
                                ErrorDialogManager.showError(context, 13, what);
                                break;
                        }
                    }
                });
    }
}
