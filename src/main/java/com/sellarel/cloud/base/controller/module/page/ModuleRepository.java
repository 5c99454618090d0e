/*
 * Looks up modules for an account, either one by string key or all of them.
 */
package com.sellarel.cloud.base.controller.module.page;

import com.sellarel.mcloud.base.data.bean.Account;

import java.util.List;

public interface ModuleRepository<T, S> {

	T obtain(Account account, String t);

	List<T> obtain(Account account);

}
