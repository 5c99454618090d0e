/*
 * Wraps the static JPushInterface calls around one stored context, which every method passes on;
 * setContext can swap that context.
 */
package com.sellarel.mcloud.defender;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送守护实例：在所在进程中开关JPush推送，并提供推送注册信息。
 */
public class Defender {

	private Context context;

	public Defender(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 注册推送并开启接收
	 */
	public void start() {
		// init registers with JPush, and resumePush undoes any earlier stopPush, so start also
		// works after stop.
		JPushInterface.init(context);
		JPushInterface.resumePush(context);
	}

	/**
	 * 停止接收推送
	 */
	public void stop() {
		JPushInterface.stopPush(context);
	}

	/**
	 * 重新开启推送：先停止，再开启
	 */
	public void restart() {
		JPushInterface.stopPush(context);
		JPushInterface.resumePush(context);
	}

	/**
	 * 推送注册ID，尚未注册时为空串
	 */
	public String getRegistrationId() {
		return JPushInterface.getRegistrationID(context);
	}

	public boolean isPushEnabled() {
		return !JPushInterface.isPushStopped(context);
	}
}
