/*
 * Wraps a started HandlerThread and its Handler. Posts run in order on that thread and do nothing
 * once quit has cleared the handler.
 */
package com.dalravik.communicate;

import android.os.Handler;
import android.os.HandlerThread;

public class LooperThread {
	private HandlerThread thread;
	private Handler handler;
	
	public LooperThread(String name) {
		thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper());
	};
	
	public void post(Runnable r) {
		if (handler != null) {
			handler.post(r);
		}
	}
	
	public void postDelayed(Runnable r, long delay) {
		if (handler != null) {
			handler.postDelayed(r, delay);
		}
	}
	
	public boolean quit() {
		if (thread != null) {
			handler.removeCallbacksAndMessages(null);
			// The interrupt wakes a task blocked on this thread so it can leave its loop.
			thread.interrupt();
			thread.getLooper().quit();
			thread = null;
			handler = null;
			return true;
		}
		return true;
	}
}
