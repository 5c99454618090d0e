package com.sellarel.cloud.base.controller.module;

import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 记录正在为哪个账号创建与查找测量模块。
 */
public final class locator {

	private static final locator instance = new locator();

	private Account account;

	private locator() {
	}

	public static locator getInstance() {
		return instance;
	}

	public synchronized void setAccount(Account account) {
		this.account = account;
	}

}
