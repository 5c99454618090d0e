/*
 * Produces a View on a background thread through a ViewLoader and makes the load last at least
 * minDelay milliseconds. onPreLoad runs before the work and onPostLoad receives the view
 * afterwards.
 */
package com.sellarel.cloud.base.cloudtask;

import android.os.AsyncTask;
import android.view.View;

import com.sellarel.mcloud.base.task.ViewLoader;

public class DelayedViewTask extends AsyncTask<Void, Void, View> {

	private ViewLoader callback;
	private int minDelay;

	public DelayedViewTask(ViewLoader callback, int minDelay) {
		this.callback = callback;
		this.minDelay = minDelay;
	}

	@Override
	protected void onPreExecute() {
		callback.onPreLoad();
	}

	@Override
	protected View doInBackground(Void... params) {

		long startDelta = System.currentTimeMillis();

		final View view = callback.getView();

		long endDelta = System.currentTimeMillis();
		long delta = endDelta - startDelta;
		// Only the remaining time is slept: with minDelay 500 and getView taking 120 ms, the
		// thread sleeps 380 ms; at 600 ms it does not sleep at all.
		if (delta < minDelay) {
			try {
				Thread.sleep(minDelay - delta);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return view;
	}

	@Override
	protected void onPostExecute(View view) {
		deliverView(view);
	}

	/**
	 * Subclasses can override this to change how the finished view is handed on.
	 */
	protected void deliverView(View view) {
		callback.onPostLoad(view);
	}

}
