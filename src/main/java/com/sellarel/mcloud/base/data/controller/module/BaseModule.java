/*
 * Base for feature modules that stores the application-level Context taken from init, or null when
 * given null.
 */
package com.sellarel.mcloud.base.data.controller.module;

import android.content.Context;

/**
 * 功能模块的基类：持有应用的Context。
 */
public abstract class BaseModule {

	protected Context context;

	public void init(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
	}

}
