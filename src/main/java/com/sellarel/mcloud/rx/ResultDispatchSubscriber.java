/*
 * A base RxJava subscriber that shows an optional progress handler on start and hides it on
 * completion or error. It turns each error into a numeric message code. That code goes first to
 * session handling, which posts an EventBus event, and then to the subclass hook interceptCode. If
 * neither claims it, the code is shown as an error toast. A subclass can skip all of this by
 * returning true from interceptError.
 */
package com.sellarel.mcloud.rx;

import android.content.Context;

import rx.Subscriber;

import com.google.gson.JsonSyntaxException;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.exception.ApiException;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.model.RequestBuilder;
import com.sellarel.mcloud.util.ErrorToaster;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

/**
 * 结果分发订阅类
 */
public abstract class ResultDispatchSubscriber<T> extends Subscriber<T> {

	Context appContext;

	private ProgressHandler progressHandler;

	public ResultDispatchSubscriber(Context context) {
		// Only the application context is kept, and error toasts and session events use it.
		appContext = context.getApplicationContext();
	}

	public ResultDispatchSubscriber(Context context, ProgressHandler progressHandler) {
		this(context);
		this.progressHandler = progressHandler;
	}

	public void setProgressHandler(ProgressHandler progressHandler) {
		this.progressHandler = progressHandler;
	}

	private void dismissProgress() {
		if (progressHandler != null) {
			// Exceptions from showing or dismissing the progress are swallowed so they cannot
			// break the stream's callbacks.
			try {
				progressHandler.dismiss();
			} catch (Exception e) {

			}
		}
	}

	private void showProgress() {
		if (progressHandler != null) {
			try {
				progressHandler.show();
			} catch (Exception e) {

			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		showProgress();
	}

	@Override
	public void onCompleted() {
		dismissProgress();
		Logger.info(ResultDispatchSubscriber.class.getSimpleName(), "onCompleted");
	}

	@Override
	public void onError(Throwable e) {
		dismissProgress();
		if (!interceptError(e)) {
			// Errors of any other type keep code 0. Example: a SocketTimeoutException becomes
			// 10006, and an ApiException carrying 40001 keeps 40001.
			int msgCode = 0;

			if (e instanceof SocketTimeoutException) {//网络超时
				msgCode = 10006;
			} else if (e instanceof UnknownHostException) {//domain解析问题
				msgCode = 10001;
			} else if (e instanceof ApiException) {
				msgCode = ((ApiException) e).getCode();
			} else if (e instanceof JsonSyntaxException) {//json解析问题
				msgCode = 10005;
			}

			// Session handling runs first and short-circuits, so interceptCode never sees 40001 or
			// 40002 and those codes are never toasted.
			if (!handleSessionCode(msgCode) && !interceptCode(msgCode)) {
				ErrorToaster.showErrorToast(appContext, msgCode);
			}
		}
	}

	public boolean handleSessionCode(int msgCode) {
		boolean handled = false;
		// these codes are posted as an event instead of being shown directly
		if (msgCode == 40001 ||
				msgCode == 40002) {
			handled = true;
		}
		if (handled) {
			// The event carries the application context and a StatusInfo holding the code, and it
			// is posted on the default EventBus.
			RequestBuilder buildUpon = new RequestBuilder();
			StatusInfo statusInfo = new StatusInfo();
			statusInfo.setCode(msgCode);

			buildUpon.setContext(appContext);
			buildUpon.setCallback(statusInfo);

			EventBus.getDefault().post(buildUpon);
		}
		return handled;

	}

	/**
	 * 出现异常时触发,处理所有异常
	 *
	 * @return 是否拦截此异常的默认处理
	 */
	protected boolean interceptError(Throwable e) {
		return false;
	}

	/**
	 * 出现异常时触发，处理特定错误码
	 *
	 * @return 是否拦截此错误码的默认处理
	 */
	public boolean interceptCode(int msgCode) {
		return false;
	}
}
