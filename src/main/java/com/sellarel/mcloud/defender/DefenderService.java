/*
 * Creates a Defender in onCreate and registers one receiver for four JPush actions, then
 * unregisters it in onDestroy. Remote callers reach the Defender through the binder that onBind
 * returns. The receiver turns JPush broadcasts into the service's own action broadcasts and hands
 * message and click bundles to PushDispatcher.
 */
package com.sellarel.mcloud.defender;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.cloud.base.defender.PushDispatcher;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送守护服务（运行在":DefenderService"进程）。<BR>
 * 绑定时返回DefenderServiceConnectStub，供应用进程远程开关推送；同时接收JPush的广播，
 * 转换成守护广播(com.sellarel.cloud.defender.action_*)并分发推送消息。
 */
public class DefenderService extends Service {

	static final String TAG = "DefenderService";

	private Defender defender;

	/**
	 * Every call runs on the defender field, which onCreate sets before the system can call
	 * onBind.
	 */
	private final DefenderServiceConnectStub binder = new DefenderServiceConnectStub() {

		@Override
		public void start() {
			defender.start();
		}

		@Override
		public void stop() {
			defender.stop();
		}

		@Override
		public void restart() {
			defender.restart();
		}

		@Override
		public String getStatus() {
			return defender.getRegistrationId();
		}

		@Override
		public boolean switchEnabled(boolean enable) {
			// Calls the binder's own start or stop, then reports the state read back from JPush,
			// not the state that was requested.
			if (enable) {
				start();
			} else {
				stop();
			}
			return defender.isPushEnabled();
		}
	};

	/**
	 * JPush的广播：注册成功、透传消息、通知被点击、连接状态变化
	 */
	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "onReceive:" + action + PushDispatcher.dumpBundle(bundle));
			// Registration and connection actions are handled before the bundle null check, so
			// they go out even without extras; the connection broadcast carries no extras.
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
				PushDispatcher.sendBroadcast(context, "com.sellarel.cloud.defender.action_registration_id", bundle);
			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				// A missing EXTRA_CONNECTION_CHANGE counts as disconnected.
				PushDispatcher.sendBroadcast(context, connected ? "com.sellarel.cloud.defender.action_net_connected"
						: "com.sellarel.cloud.defender.action_net_disconnected", null);
			} else if (bundle == null) {
				return;
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
				String pushAction = PushDispatcher.getPushAction(bundle);
				// The custom action broadcast is sent only when the bundle names one, but
				// dispatchPush runs for every received message.
				if (!TextUtils.isEmpty(pushAction)) {
					PushDispatcher.sendBroadcast(context, pushAction, bundle);
				}
				PushDispatcher.dispatchPush(context, bundle);
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
				PushDispatcher.onPushClicked(context, bundle);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		defender = new Defender(getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(JPushInterface.ACTION_REGISTRATION_ID);
		filter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		filter.addAction(JPushInterface.ACTION_CONNECTION_CHANGE);
		registerReceiver(pushReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 被杀后由系统重新启动，保持推送接收
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate; leaving it out leaks the receiver when the
		// service is destroyed.
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}
}
