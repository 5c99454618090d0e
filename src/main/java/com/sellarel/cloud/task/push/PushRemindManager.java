/*
 * Keeps the task push reminder switch for the current account in two places: a boolean stored
 * through AccountManager under KEY_REMIND_PUSH plus the account id, and the server, which is
 * reached through EditQAHealthTask. fetchPushRemind reads the server value, and updatePushRemind
 * sends a new one. The resulting state is posted on the default EventBus as a Boolean, and the
 * local copy is stored on success. When a request fails, updatePushRemind and a parse failure in
 * handlePushResponse post the locally stored value instead, so subscribers fall back to the last
 * known state.
 */
package com.sellarel.cloud.task.push;

import android.content.Context;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskListener;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PushRemindManager {

    private void saveRemindState(boolean enabled) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // There is no null check here, so the caller must have a current account.
        String key = KEY_REMIND_PUSH + AccountProxy.getInstance().getCurrentAccount().getId();
        map.put(key, enabled);
        AccountManager.getInstance().saveAll(map);
    }

    public boolean isRemindEnabled() {
        if (AccountProxy.getInstance().getCurrentAccount() == null) {
            return false;
        }

        // With no account this returns false. With an account but no stored value it returns true,
        // so reminders count as on until a value is saved.
        return AccountManager.getInstance().getBoolean(KEY_REMIND_PUSH + AccountProxy.getInstance().getCurrentAccount().getId(), true);
    }

    /** 任务推送提醒开关的存储键前缀 */
    private static final String KEY_REMIND_PUSH = "key_push_remind_";

    public void fetchPushRemind(final Context context) {
        // The body is null here, unlike updatePushRemind, which sends the JSON built by
        // buildPushJson.
        final EditQAHealthTask task = new EditQAHealthTask(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, null);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int type, StatusInfo status) {
                super.onPostExecute(type, status);
                JsonResponse response = (JsonResponse) status;
                switch (response.getCode()) {
                    case 0:
                        handlePushResponse(response.getJson());
                        break;
                    // A non-zero code posts nothing and changes nothing; only debug builds show a
                    // toast.
                    default:
                        if (AppConfig.DEBUG) {
                            ToastUtils.show(context, status.getCode() + "," + status.getMessage());
                        }
                        break;
                }
            }
        });
        task.execute();
    }

    public void updatePushRemind(final Context context, final boolean enabled) {
        EditQAHealthTask task = new EditQAHealthTask(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), buildPushJson(enabled), null);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int type, StatusInfo status) {
                super.onPostExecute(type, status);
                switch (status.getCode()) {
                    case 0:
                        // The requested value is posted before it is stored, so a subscriber that
                        // calls isRemindEnabled at once may still read the old value.
                        EventBus.getDefault().post(enabled);
                        saveRemindState(enabled);
                        break;
                    default:
                        // 设置失败时发布本地保存的状态
                        EventBus.getDefault().post(isRemindEnabled());
                        if (AppConfig.DEBUG) {
                            ToastUtils.show(context, status.getCode() + "," + status.getMessage());
                        }
                        break;
                }
            }
        });
        task.execute();
    }

    private String buildPushJson(Boolean enabled) {
        // For example, true builds {"task_push":"Y"} and false builds {"task_push":"N"}.
        return "{\"task_push\":" + (enabled ? "\"Y\"}" : "\"N\"}");
    }

    private void handlePushResponse(JSONObject response) {
        if (response != null) {
            try {
                String key = "task_push";
                JSONArray array = response.getJSONArray("root");
                // Each element of the root array that has a task_push key saves and posts its own
                // value, so several matches produce several events, and the last one saved wins.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.has(key)) {
                        // The flag is read from "value" rather than from task_push. org.json's
                        // getBoolean accepts a boolean or the strings "true" and "false", and
                        // anything else throws, which leads to the fallback post below.
                        boolean enabled = jsonObject.getBoolean("value");
                        saveRemindState(enabled);
                        EventBus.getDefault().post(enabled);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(isRemindEnabled());
            }
        }
    }
}
