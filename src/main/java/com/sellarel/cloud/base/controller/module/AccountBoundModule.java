/*
 * Base for modules tied to one account: init runs the base init with the context and then keeps
 * the account, and unInit drops the account again.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.BaseModule;

/**
 * 和用户相关联的module。
 */
public abstract class AccountBoundModule extends BaseModule {

	protected Account account;

	public void init(Context context, Account account) {
		super.init(context);
		this.account = account;
	}

	public void unInit() {
		account = null;
	}
}
