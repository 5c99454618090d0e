/*
 * Maps the three action strings MusicPlayer broadcasts onto calls to the one listener stored in
 * ListenerHolder, so clients handle completion, error and preparation by setting that field.
 */
package com.sellarel.media.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 匹配三个action，使用回调方式通知客户端。
 * <p/>
 * 底层播放器播放结束、出错或准备完成时会发送广播，收到广播后就调用回调示意客户端处理行为。<br/>
 * 主要功能：
 * <li>分离广播的接受和处理</li>
 * <li>客户端通过回调处理行为更加简洁</li>
 * 
 */

public class CompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener set, each broadcast is dropped, not kept for later.
		if (intent == null || intent.getAction() == null
				|| ListenerHolder.listener == null) {
			return;
		}
		if (intent.getAction().equals("android.intent.action.completeAction")) {
			ListenerHolder.listener.onCompleted();
		} else if (intent.getAction()
				.equals("android.intent.action.errorAction")) {
			ListenerHolder.listener.error();
		} else if (intent.getAction().equals(
				"android.intent.action.preparedAction")) {
			ListenerHolder.listener.onPrepared();
		}
	}
}
