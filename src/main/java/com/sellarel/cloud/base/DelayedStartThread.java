/*
 * Waits DELAY milliseconds on its own thread, then posts a call to the fragment's resumePlayback
 * to the main looper, but makes it only while the fragment is still added and not being removed.
 */
package com.sellarel.cloud.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 测量结果页的延时播报：页面显示后稍等片刻（让页面与播放服务就绪），再在主线程上交给页面的
 * resumePlayback()，由页面决定是否播放。页面届时已离开则什么也不做。
 */
public class DelayedStartThread extends Thread {

	/** 延时（毫秒） */
	private static final long DELAY = 800;

	private final MediaPlayFragment<?> fragment;

	public DelayedStartThread(MediaPlayFragment<?> fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(DELAY);
		} catch (InterruptedException e) {
			// An interrupt cancels the delayed start entirely.
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (fragment.isAdded() && !fragment.isRemoving()) {
					fragment.resumePlayback();
				}
			}
		});
	}
}
