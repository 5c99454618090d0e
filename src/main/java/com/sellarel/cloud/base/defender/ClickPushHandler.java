/*
 * Routes a push to PushDispatcher: onBackground calls startLauncherActivity, onForeground calls
 * openPushTarget, each with the same context and push.
 */
package com.sellarel.cloud.base.defender;

import android.content.Context;

import com.sellarel.mcloud.defender.CloudPush;

final class ClickPushHandler implements PushHandler {
	@Override
	public void onBackground(Context context, final CloudPush push) {
		PushDispatcher.startLauncherActivity(context, push);
	}

	@Override
	public void onForeground(Context context, final CloudPush push) {
		PushDispatcher.openPushTarget(context, push);
	}
}
