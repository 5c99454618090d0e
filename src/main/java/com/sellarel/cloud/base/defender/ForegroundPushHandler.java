package com.sellarel.cloud.base.defender;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.framework.Logger;
import com.sellarel.mcloud.defender.CloudPush;

/**
 * The foreground path always broadcasts and hands the push to handleEventPush. Most types post a notification
 * only when the UI is not running.
 */
final class ForegroundPushHandler implements PushHandler {
	@Override
	public void onForeground(Context context, final CloudPush ex) {
		Logger.error(PushDispatcher.logTag, "jpush showNotification$sendBroadcast");
		// The broadcast goes out for every type, including types not listed below.
		PushDispatcher.sendBroadcast(context, PushDispatcher.getPushAction(ex.getBundle()), ex.getBundle());
		// This callback may post a notification of its own, apart from the type checks below.
		PushDispatcher.handleEventPush(ex.getExtraJson(), new DueNotificationCallback(this, ex));

		String type = ex.getType();
		Logger.error(PushDispatcher.logTag, "jpush type = " + type);

		if (TextUtils.equals(type, "kicked")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "contact_invite")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "chat_message")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "perm_apply")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "perm_response")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "pregnant_push")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "service_msg")) {
			Logger.error(PushDispatcher.logTag, "jpush type = service_msg");
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "service_reply")) {
			Logger.error(PushDispatcher.logTag, "jpush type = service_reply");
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		} else if (TextUtils.equals(type, "open_url")) {
			// With the UI running, the url is opened directly instead of posting a notification.
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			} else {
				PushDispatcher.openUrlPush(context, ex);
			}
		} else if (TextUtils.equals(type, "user_message")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(ex);
			}
		}
	}

	/**
	 * Every listed type posts a notification without checking the UI. pregnant_push and open_url
	 * are not listed here, so they post nothing in the background.
	 */
	@Override
	public void onBackground(Context context, CloudPush ex) {
		String type = ex.getType();
		if (TextUtils.equals(type, "kicked")) {
			PushDispatcher.createNotification(ex);
		} else if (TextUtils.equals(type, "contact_invite")) {
			PushDispatcher.createNotification(ex);
		} else if (TextUtils.equals(type, "chat_message")) {
			PushDispatcher.createNotification(ex);
		} else if (TextUtils.equals(type, "perm_apply")) {
			PushDispatcher.createNotification(ex);
		} else if (TextUtils.equals(type, "perm_response")) {
			PushDispatcher.createNotification(ex);
		} else if (TextUtils.equals(type, "service_msg")) {
			PushDispatcher.createNotification(ex);
		} else if (TextUtils.equals(type, "service_reply")) {
			PushDispatcher.createNotification(ex);
		} else if (TextUtils.equals(type, "user_message")) {
			PushDispatcher.createNotification(ex);
		}
	}
}
