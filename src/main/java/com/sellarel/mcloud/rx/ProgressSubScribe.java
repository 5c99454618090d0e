/*
 * A subscriber that shows a CustomDialogProgress with the given tip, empty by default, and ignores
 * emitted items, so completion and errors are handled by ResultDispatchSubscriber.
 */
package com.sellarel.mcloud.rx;

import android.content.Context;

import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;

/**
 * 订阅事件，带进度框
 */
public class ProgressSubScribe<T> extends ResultDispatchSubscriber<T> {


	public ProgressSubScribe(Context context) {
		this(context,"");
	}

	public ProgressSubScribe(Context context,String tip) {
		super(context);
		setProgressHandler(new CustomDialogProgress(context,tip));
	}

	@Override
	public void onNext(T t) {

	}
}
