/*
 * Base AsyncTask in which a subclass performs its request on a background thread. The main-thread
 * callbacks drive an optional progress handler and an optional listener, and both are told the
 * requestCode. The listener and handler must be set before execute for onPreExecute to see them.
 * After a normal finish, onResult dismisses progress and reports the result. A cancelled task
 * reaches onCancelled instead, which also dismisses progress.
 */
package com.sellarel.mcloud.base.task;

import android.os.AsyncTask;

import com.sellarel.framework.network.StatusInfo;

/**
 * 异步请求任务：后台执行{@link #doRequest(Void...)}，主线程中把结果交给{@link #onResult(StatusInfo)}，
 * 再通知{@link TaskListener}。设置了{@link ProgressHandler}时，执行期间显示进度。
 */
public abstract class BaseTask extends AsyncTask<Void, Integer, Object> {

	/**
	 * 调用方给定的任务标识，回调时原样带回。
	 */
	protected int requestCode;

	private TaskListener taskListener;

	private ProgressHandler progressHandler;

	public BaseTask(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * 在后台线程执行请求。
	 */
	protected abstract StatusInfo doRequest(Void... params);

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public void setTaskListener(TaskListener listener) {
		this.taskListener = listener;
	}

	public void setProgressHandler(ProgressHandler progressHandler) {
		this.progressHandler = progressHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressHandler != null) {
			progressHandler.show();
		}
		if (taskListener != null) {
			taskListener.onPreExecute(requestCode);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgress(values);
	}

	/**
	 * 进度更新（主线程）。
	 */
	protected void onProgress(Integer... values) {
		// Only the first value is used; publishProgress(40, 100) sets progress to 40.
		if (progressHandler != null && values != null && values.length > 0) {
			progressHandler.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The background result is the StatusInfo returned by doRequest, so the cast holds.
		onResult((StatusInfo) result);
	}

	/**
	 * 请求结果（主线程）：关闭进度并通知监听者。
	 */
	protected void onResult(StatusInfo result) {
		if (progressHandler != null) {
			progressHandler.dismiss();
		}
		// Progress is dismissed even when the task is marked cancelled, but the listener then
		// hears only through onCancelled.
		if (taskListener != null && !isCancelled()) {
			taskListener.onPostExecute(requestCode, result);
		}
	}

	@Override
	protected void onCancelled() {
		if (progressHandler != null) {
			progressHandler.dismiss();
		}
		if (taskListener != null) {
			taskListener.onCancelled(requestCode);
		}
	}

}
