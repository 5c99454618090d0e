/*
 * Base AsyncTaskLoader that ties the loader lifecycle to an optional ProgressHandler. Starting
 * forces a load and shows the handler at progress 0, and a delivered or cancelled result dismisses
 * it. Subclasses supply the background work. Its results must be StatusInfo or null, because both
 * callbacks cast them.
 */
package com.sellarel.mcloud.base.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.sellarel.framework.Logger;
import com.sellarel.framework.network.StatusInfo;

public abstract class BaseAsyncLoader extends AsyncTaskLoader {

	/**
	 * May be null, and every use checks it first.
	 */
	protected ProgressHandler callback;

	public BaseAsyncLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		Logger.trace("BaseAsyncLoader", "onStartLoading");
		// Every start forces a fresh load, so no cached result is delivered.
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		Logger.trace("BaseAsyncLoader", "onStopLoading");
		cancelLoad();
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();

		if (callback != null) {
			callback.show();
			callback.setProgress(0);
		}
	}

	public void handleDeliver(StatusInfo info) {
		super.deliverResult(info);
		Logger.trace("BaseAsyncLoader", "deliverResult");

		if (callback != null) {
			callback.dismiss();
		}
	}

	@Override
	public void deliverResult(Object info) {
		handleDeliver((StatusInfo) info);
	}

	@Override
	public void onCanceled(Object info) {
		handleCanceled((StatusInfo)info);
	}
	
	public void handleCanceled(StatusInfo info) {
		Logger.trace("BaseAsyncLoader", "onCanceled");
		if (callback != null) {
			callback.dismiss();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		Logger.trace("BaseAsyncLoader", "onReset");
		// Reset reuses onStopLoading so that a running load is cancelled.
		onStopLoading();
	}

	@Override
	protected void onAbandon() {
		super.onAbandon();
		Logger.trace("BaseAsyncLoader", "onAbandon");
	}


	public void setCallback(ProgressHandler callback) {
		this.callback = callback;
	}
	
}
