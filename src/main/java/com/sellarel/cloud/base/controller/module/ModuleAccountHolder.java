/*
 * Process-wide singleton that holds one Account. The private constructor makes the eagerly built
 * instance the only one, and setAccount replaces the held account under that instance's lock.
 */
package com.sellarel.cloud.base.controller.module;

import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 记录正在为哪个账号创建与查找测量模块。
 */
public final class ModuleAccountHolder {

	private static final ModuleAccountHolder instance = new ModuleAccountHolder();

	private Account account;

	private ModuleAccountHolder() {
	}

	public static ModuleAccountHolder getInstance() {
		return instance;
	}

	public synchronized void setAccount(Account account) {
		this.account = account;
	}

}
