/*
 * Routes an incoming push by its type string. In the foreground, the push is broadcast under the
 * action taken from its bundle and passed to handleEventPush, whose callback can post the
 * notification separately from the type checks. After that, the listed types get a notification
 * only while the app is not visible. In the background, the listed types are notified at once
 * without any visibility check. Types not listed for a path get no notification from that path.
 */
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
	public void onForeground(Context context, final CloudPush push) {
		Logger.error(PushDispatcher.logTag, "jpush showNotification$sendBroadcast");
		PushDispatcher.sendBroadcast(context, PushDispatcher.getPushAction(push.getBundle()), push.getBundle());
		// The callback holds this push. If the event task finishes with code 0, a notification is
		// posted from there as well as from any branch below.
		PushDispatcher.handleEventPush(push.getExtraJson(), new DueNotificationCallback(this, push));

		String type = push.getType();
		Logger.error(PushDispatcher.logTag, "jpush type = " + type);

		// TextUtils.equals treats null and a string as unequal. A push with no type therefore
		// matches no branch and gets only the broadcast and event handling above.
		if (TextUtils.equals(type, "kicked")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "contact_invite")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "chat_message")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "perm_apply")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "perm_response")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "pregnant_push")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "service_msg")) {
			Logger.error(PushDispatcher.logTag, "jpush type = service_msg");
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "service_reply")) {
			Logger.error(PushDispatcher.logTag, "jpush type = service_reply");
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		} else if (TextUtils.equals(type, "open_url")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			} else {
				PushDispatcher.openUrlPush(context, push);
			}
		} else if (TextUtils.equals(type, "user_message")) {
			if (!PushDispatcher.isAppVisible(context)) {
				PushDispatcher.createNotification(push);
			}
		}
	}

	@Override
	public void onBackground(Context context, CloudPush push) {
		// Unlike the foreground path, pregnant_push and open_url have no branch here, so they
		// produce no notification in the background.
		String type = push.getType();
		if (TextUtils.equals(type, "kicked")) {
			PushDispatcher.createNotification(push);
		} else if (TextUtils.equals(type, "contact_invite")) {
			PushDispatcher.createNotification(push);
		} else if (TextUtils.equals(type, "chat_message")) {
			PushDispatcher.createNotification(push);
		} else if (TextUtils.equals(type, "perm_apply")) {
			PushDispatcher.createNotification(push);
		} else if (TextUtils.equals(type, "perm_response")) {
			PushDispatcher.createNotification(push);
		} else if (TextUtils.equals(type, "service_msg")) {
			PushDispatcher.createNotification(push);
		} else if (TextUtils.equals(type, "service_reply")) {
			PushDispatcher.createNotification(push);
		} else if (TextUtils.equals(type, "user_message")) {
			PushDispatcher.createNotification(push);
		}
	}
}
