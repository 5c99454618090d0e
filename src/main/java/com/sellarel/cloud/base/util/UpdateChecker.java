/*
 * Starts an asynchronous update check whose result reaches the UI as an UpdateActivity launch or
 * an error dialog.
 */
package com.sellarel.cloud.base.util;

import android.content.Context;

import com.sellarel.ApplicationCloud;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 封装更新检索功能。
 */
public class UpdateChecker {

	private static boolean checking = false;
	
	/**
	 * 开始检索，全量版本更新提示。
	 * 
	 * @param context
	 * @param forced
	 */
	public static void checkForUpdate(final Context context, final boolean forced, final boolean alwaysNotify) {
		ApplicationCloud.initialized = true;
		// UpdateSource takes alwaysNotify before forced, the reverse of this method's parameters.
		// Its network call runs on the io scheduler, and results arrive on the main thread.
		Observable.create(new UpdateSource(alwaysNotify, forced))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new UpdateSubscriber(context));
	}
}
