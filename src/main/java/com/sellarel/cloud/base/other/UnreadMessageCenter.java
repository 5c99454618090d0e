/*
 * Process-wide set of unread notification ids, kept in insertion order and without duplicates.
 * Both methods lock the class, so adding and clearing never interleave.
 */
package com.sellarel.cloud.base.other;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 推送到达、尚未在通知列表中读取的通知消息id。
 */
public final class UnreadMessageCenter {

	private static final Set<Integer> notifications = new LinkedHashSet<Integer>();

	private UnreadMessageCenter() {
	}

	/**
	 * 记下一条未读通知；id为空时忽略。
	 */
	public static synchronized void addNotification(Integer messageId) {
		if (messageId != null) {
			// Adding an id that is already present changes neither the set nor its order.
			notifications.add(messageId);
		}
	}

	/**
	 * 清除全部未读通知（已读取通知列表，或账号登出）。
	 */
	public static synchronized void removeAllNotification() {
		notifications.clear();
	}

}
