/*
 * Routes incoming JPush notifications and notification clicks into app behaviour. dispatchPush and
 * onPushClicked wrap the Bundle in a CloudPush and hand it to deliverPush with a PushHandler,
 * which calls onBackground or onForeground depending on ActivityState. Those paths open the splash
 * screen, show the URL dialog for open_url pushes, or post a local notification. Local
 * notifications are tracked in a static queue of at most six pushes, and an evicted push has its
 * notification cancelled. Separate helpers map a push's JSON type to a broadcast action or a
 * numeric code, and forward service messages over EventBus.
 */
package com.sellarel.cloud.base.defender;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.sellarel.ApplicationCloud;
import com.sellarel.ForegroundTracker;
import com.sellarel.cloud.login.ActivitySplashScreen;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.ActivityState;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.event.PushReceivedEvent;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.service.model2.ServiceMessage;

import java.util.LinkedList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushDispatcher {

	// 推送消息处理
	// 记录最近收到的6条推送信息
	private static LinkedList<CloudPush> pushQueue = new LinkedList<CloudPush>();
	final static String logTag = PushDispatcher.class.getSimpleName();

	/**
	 * Once six pushes are held, evicts the oldest and cancels its notification by the same (int)
	 * msgId that createNotification used as the notification id, so the seventh push cancels and
	 * drops the first. With ordered true the new push goes to the head, which makes it the next
	 * one evicted.
	 */
	private static void addToHistory(CloudPush push, boolean ordered) {
		// 先淘汰第一个元素，就先取消显示，缺点就是，用户在应用内部关闭图层后，无法再回到通知栏
		if (pushQueue.size() >= 6) {
			((NotificationManager) (ApplicationCloud.getInstance().getApplicationContext()).getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) pushQueue.peekFirst().getMsgId());
			pushQueue.removeFirst();
		}
		if (!ordered)
			pushQueue.addLast(push);
		else
			pushQueue.addFirst(push);
	}

	/**
	 * Removes the first queued entry equal to push under CloudPush.equals; nothing happens if none
	 * matches.
	 */
	private static void removeFromHistory(CloudPush push) {
		if (pushQueue.size() > 0) {
			pushQueue.remove(push);
		}
	}

	static void createNotification(CloudPush push) {
		Logger.error(logTag, "jpush createNotification +");
		JPushLocalNotification local = new JPushLocalNotification();
		Logger.error(logTag, "jpush title = " + push.getTitle() + ", content =" + push.getMessage());
		// msgId doubles as the notification id, which addToHistory later uses to cancel the
		// notification.
		local.setNotificationId(push.getMsgId());
		local.setTitle(push.getTitle());
		local.setContent(push.getMessage());
		local.setExtras(push.getExtraJsonString());
		local.setBroadcastTime(System.currentTimeMillis());
		// JPush keeps only the three latest notifications in the bar, so fewer may be visible than
		// the six held in pushQueue.
		JPushInterface.setLatestNotificationNumber(ApplicationCloud.getInstance().getApplicationContext(), 3);
		JPushInterface.addLocalNotification(ApplicationCloud.getInstance().getApplicationContext(), local);
		addToHistory(push, false);
		Logger.error(logTag, "jpush createNotification +");
	}

	/**
	 * 收到推送消息
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void dispatchPush(Context context, Bundle bundle) {
		deliverPush(context, new CloudPush(bundle), new PushHandler() {

			@Override
			public void onBackground(Context context, CloudPush push) {
				// 如果是从后台收到的推送消息，直接打开首页
				startLauncherActivity(context, push);
			}

			@Override
			public void onForeground(Context context, CloudPush push) {
				// This second check uses ForegroundTracker rather than the ActivityState check in
				// deliverPush; if the two disagree, the push shows nothing.
				if (isAppVisible(context)) {
					// 发送本地通知，方便用户回退到通知列表再次查看
					PushDispatcher.createNotification(push);
				}
			}

		});
	}

	public static void sendBroadcast(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
		Logger.debug("MessageSessionCache", "sendBroadcast:" + action);
	}

	/**
	 * 通知栏消息点击事件
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void onPushClicked(Context context, Bundle bundle) {
		CloudPush push = new CloudPush(bundle);
		push.fillFromBundle(bundle);
		// Dropping the clicked push from the history keeps a later eviction from cancelling a
		// notification by its id, provided CloudPush.equals matches it.
		removeFromHistory(push);
		deliverPush(context, push, new PushHandler() {

			@Override
			public void onBackground(Context context, CloudPush push) {
				startLauncherActivity(context, push);
			}

			@Override
			public void onForeground(Context context, CloudPush push) {
				openPushTarget(context, push);
			}

		});
	}

	/**
	 * 执行推送动作，根据推送的APP状态打开相应的Activity
	 * 
	 * @param context
	 * @param push
	 */
	static void startLauncherActivity(final Context context, CloudPush push) {
		// An open_url push shows the dialog instead of the launcher screen.
		if (openUrlPush(context, push)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, ActivitySplashScreen.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		// MAIN/LAUNCHER with RESET_TASK_IF_NEEDED resumes the app's task as a launcher tap would;
		// NEW_TASK is required when context is not an Activity, as with a broadcast receiver.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The splash screen receives the original push extras under CloudPush.tag.
		intent.putExtra(CloudPush.tag, push.getBundle());
		context.startActivity(intent);
	}

	/**
	 * 点击某个Push项触发该动作
	 * 
	 * @param context
	 * @param push
	 */
	static void openPushTarget(Context context, final CloudPush push) {

		// shouldStartInBackground returns false, so this always reaches startSplashActivity.
		if (shouldStartInBackground(context, push)) {
			startTaskRootActivity(context, push);
		} else {
			startSplashActivity(context, push);
		}
	}

	private static void startSplashActivity(Context context, final CloudPush push) {
		if (openUrlPush(context, push)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, ActivitySplashScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(CloudPush.tag, push == null ? null : push.getBundle());
		context.startActivity(intent);
	}

	private static void startTaskRootActivity(Context context, final CloudPush push) {
		Intent intent = new Intent();
		intent.setClass(context, ActivitySplashScreen.class);
		// SINGLE_TOP reuses an existing top instance; no push data is attached on this path.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	static boolean openUrlPush(Context context, CloudPush push) {
		boolean result = false;

		if (push != null && TextUtils.equals(push.getType(), "open_url")) {
			// The URL is null when subtype is empty, otherwise base URL + "/push/" + subtype;
			// subtype "42" gives <base>/push/42.
			String url = TextUtils.isEmpty(push.getSubtype()) ? null : RequestFactory.getBaseUrl() + "/push/" + push.getSubtype();
			if (AppConfig.DEBUG) {
				ToastUtils.show(context, url + "content:" + push.getMessage());
			}
			PushDialogActivity.start(context, push.getMessage(), url);
			// True tells callers the push was handled, so they launch no activity.
			result = true;
		}
		return result;
	}

	/**
	 * Logs every key of the bundle at debug level, reading the notification id as an int, the
	 * connection flag as a boolean and every other key as a string. A null bundle logs nothing,
	 * and the returned string is always empty.
	 */
	public static String dumpBundle(Bundle bundle) {

		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					Logger.debug(logTag, "\n" + "key:" + key + ", value:" + bundle.getInt(key));
					continue;
				}

				if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
					Logger.debug(logTag, "\n" + "key:" + key + ", value:" + bundle.getBoolean(key));
					continue;
				}

				Logger.debug(logTag, "\n" + "key:" + key + ", value:" + bundle.getString(key));
			}
		}

		return "";

	}

	/**
	 * Parses the JPush extra JSON and maps its type to a broadcast action. Empty or malformed
	 * extras, a missing or null type, and JSON errors raised while resolving all yield an empty
	 * string.
	 */
	public static String getPushAction(Bundle bundle) {

		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (!TextUtils.isEmpty(extra)) {
			try {
				JSONObject json = new JSONObject(extra);
				if (json.has("type") && !json.isNull("type")) {
					return resolveActionName(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Chat messages are classified by which of group_id, sendid and syncid are zero. All three
	 * keys must be present, or getLong throws and getPushAction returns "". For example, group_id
	 * 0, syncid 5 and sendid 7 give the contact chat action. Other zero patterns and unknown types
	 * return an empty string.
	 */
	private static String resolveActionName(JSONObject json) throws JSONException {

		String type = json.getString("type");
		if (TextUtils.equals(type, "kicked")) {
			return "com.sellarel.cloud.defender.action_push_login_invalid";
		} else if (TextUtils.equals(type, "contact_invite")) {
			return "com.sellarel.cloud.defender.action_push_contact_invite";
		} else if (TextUtils.equals(type, "chat_message")) {
			long groupId = json.getLong("group_id");
			long sendid = json.getLong("sendid");
			long syncId = json.getLong("syncid");
			if (groupId == 0 && syncId != 0 && sendid != 0) {
				// 非订阅聊天且当前登录用户为非管理员身份
				return "com.sellarel.cloud.defender.action_push_contact_chat";
			} else if (groupId != 0 && syncId == 0 && sendid == 0) {
				// 订阅聊天且当前登录用户为订阅用户
				return "com.sellarel.cloud.definder.action_push_subscribe_chat";
			} else if (groupId != 0 && syncId == 0 && sendid != 0) {
				// 订阅聊天且当前登录用户为订阅管理员
				return "com.sellarel.cloud.definder.action_push_subscribe_admin_chat";
			} else if (groupId != 0 && syncId != 0 && sendid == 0) {
				return "com.sellarel.cloud.definder.action_push_subscribe_chat";
			}
		} else if (TextUtils.equals(type, "perm_apply")) {
			return "com.sellarel.cloud.defender.action_push_perm_apply";
		} else if (TextUtils.equals(type, "perm_response")) {
			return "com.sellarel.cloud.defender.action_push_perm_response";
		} else if (TextUtils.equals(type, "contact_del")) {
			return "com.sellarel.cloud.defender.action_push_contact_del";
		} else if (TextUtils.equals(type, "contact_response")) {
			return "com.sellarel.cloud.defender.action_push_contact_response";
		}
		return "";
	}

	/**
	 * The context argument is not used; the answer comes from ForegroundTracker.
	 */
	static boolean isAppVisible(Context context) {
		return ForegroundTracker.isInForeground();
	}

	private static boolean shouldStartInBackground(Context context, CloudPush push) {
		return false;
	}

	public static void deliverPush(Context context, CloudPush push, PushHandler handler) {
		if (!ActivityState.isAppForeground(context)) {
			handler.onBackground(context, push);
		} else {
			handler.onForeground(context, push);
		}
	}

	/**
	 * Maps the push type to a fixed integer. contact_invite, perm_apply and perm_response share
	 * 258, and unknown or null types give 256.
	 */
	public static int getPushCode(CloudPush push) {

		String type = push.getType();
		if (TextUtils.equals(type, "kicked")) {
			return 260;
		} else if (TextUtils.equals(type, "chat_message")) {
			return 261;
		} else if (TextUtils.equals(type, "contact_invite") || TextUtils.equals(type, "perm_apply") || TextUtils.equals(type, "perm_response")) {
			return 258;
		} else if (TextUtils.equals(type, "service_reply")) {
			return 264;
		} else if (TextUtils.equals(type, "service_msg")) {
			return 263;
		} else if (TextUtils.equals(type, "open_url")) {
			return 262;
		} else if (TextUtils.equals(type, "user_message")) {
			return 265;
		}
		return 256;
	}

	/**
	 * Always posts a PushReceivedEvent first. A user message is then posted as is, and a service
	 * message or reply gets the task attached before posting. Any other kind posts only the
	 * generic event.
	 */
	static void handleEventPush(JSONObject json, TaskCallback task) {
		ServiceMessage msg = new ServiceMessage(json);
		EventBus.getDefault().post(new PushReceivedEvent());
		if (msg.isUserMessage()) {
			EventBus.getDefault().post(msg);
		} else {
			if (msg.isServiceMsg() || msg.isServiceReply()) {
				msg.setTask(task);
				EventBus.getDefault().post(msg);
			}
		}
	}

}
