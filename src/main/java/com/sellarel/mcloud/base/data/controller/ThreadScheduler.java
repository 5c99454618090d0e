/*
 * Gives each thread its own ActionQueue through a ThreadLocal and lazily builds one shared Handler
 * that all those queues post to.
 */
package com.sellarel.mcloud.base.data.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sellarel.framework.Logger;

/**
 * 线程调度器
 */
final class ThreadScheduler {

	static final String					tag			= ThreadScheduler.class.getSimpleName();

	private static final ThreadLocal<ActionQueue>	localQueue	= new ThreadLocal<ActionQueue>();

	private static Handler					handler;

	static Handler getHandler() {
		// 非主线程且尚无 Looper 时先准备 Looper
		if (Looper.getMainLooper().getThread() != Thread.currentThread() && Looper.myLooper() == null) {
			// Handler() binds to the current thread's Looper, so one must exist first; the Handler
			// is built once, on whichever thread calls this first, and later callers reuse it.
			Looper.prepare();
		}

		if (handler == null) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Logger.info(tag, "执行完一条命令.");
				}
			};
		}
		return handler;
	}

	public static ActionQueue getQueue() {
		ActionQueue actionQueue = localQueue.get();
		if (actionQueue == null) {
			actionQueue = new ActionQueue();
			localQueue.set(actionQueue);
		}

		return actionQueue;
	}
}
