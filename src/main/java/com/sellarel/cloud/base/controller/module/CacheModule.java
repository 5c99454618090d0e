/*
 * Lazily creates one cache controller through createCacheController and keeps it bound to the
 * module's account. init passes the account to it after the superclass init, and unInit clears
 * that account only if a controller was ever created.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;

import com.sellarel.cloud.base.controller.DatabaseController;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 持有一个缓存控制器的模块：init时把账号交给控制器（控制器据此重新加载本地数据），
 * unInit时解除账号并清空缓存。
 */
public abstract class CacheModule extends AccountBoundModule {

	protected DatabaseController<?, ?> controller;

	protected abstract DatabaseController<?, ?> createCacheController();

	public DatabaseController<?, ?> getCacheController() {
		if (controller == null) {
			controller = createCacheController();
		}
		return controller;
	}

	@Override
	public void init(Context context, Account account) {
		super.init(context, account);
		getCacheController().setAccount(account);
	}

	@Override
	public void unInit() {
		super.unInit();
		// Reading the field rather than calling getCacheController avoids creating a controller
		// during teardown.
		if (controller != null) {
			controller.setAccount(null);
		}
	}
}
