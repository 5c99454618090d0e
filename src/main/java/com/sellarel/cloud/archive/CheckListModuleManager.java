/*
 * Holds, behind a lazily created singleton, the one CheckListModule that the check list screens
 * share, plus a static cache of factory modules keyed by account id. obtain(account) returns the
 * cached list when it has entries; otherwise loadModules makes sure an entry exists and returns
 * it. obtain(account, key) searches that list by module id. clear disposes of the module and
 * empties the cache, so the next getModule builds a new one.
 */
package com.sellarel.cloud.archive;

import android.util.SparseArray;

import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.archive.AbstractInterfaceCheckListFactoryModule;
import com.sellarel.mcloud.base.data.bean.Account;

import java.util.ArrayList;
import java.util.List;

public class CheckListModuleManager {
	private static CheckListModuleManager instance;
	public CheckListModule module;
	private static SparseArray<List<AbstractInterfaceCheckListFactoryModule<?>>> moduleCache = new SparseArray<List<AbstractInterfaceCheckListFactoryModule<?>>>();

	public static CheckListModuleManager getInstance() {
		if (instance == null) {
			instance = new CheckListModuleManager();
		}

		return instance;
	}

	/**
	 * Synchronized so that callers on different threads get the same lazily created module.
	 */
	public synchronized CheckListModule getModule() {
		if (module == null) {
			module = new CheckListModule();
		}
		return module;
	}

	/**
	 * 判断Account参数是否有效
	 */
	private boolean isValidAccount(Account account) {
		// Both null and an id of -1 count as no account.
		return account != null && account.getId() != -1;
	}

	/**
	 * 判断是否能够获取已经缓存的Modules
	 */
	private boolean hasCachedModules(Account account) {
		return hasCache(account);
	}

	public AbstractInterfaceCheckListFactoryModule<?> obtain(Account account, String modulekey) {
		AbstractInterfaceCheckListFactoryModule<?> mModule = null;
		List<AbstractInterfaceCheckListFactoryModule<?>> modules = obtain(account);
		// A null list is treated as empty and null entries are skipped; the first module whose id
		// equals modulekey is returned, or null if none matches.
		for (int i = 0; i < (modules == null ? 0 : modules.size()); i++) {
			if (modules.get(i) != null) {
				if (modules.get(i).getId().equals(modulekey)) {
					mModule = modules.get(i);
					break;
				}
			}
		}
		return mModule;
	}

	/**
	 * 获取某个指定Account的模块列表
	 */
	public List<AbstractInterfaceCheckListFactoryModule<?>> obtain(Account account) {
		List<AbstractInterfaceCheckListFactoryModule<?>> list = null;

		// Only a non-empty list counts as cached, so an empty entry goes through loadModules
		// again. A valid account therefore gets a list, possibly empty, and an invalid one gets
		// null.
		if (hasCachedModules(account)) {
			list = getModules(account);
		} else {
			list = loadModules(account);
		}

		return list;
	}

	/**
	 * 初始化一个Account对应的Cache内容，其中存放模块的标识列表
	 */
	private void ensureCacheEntry(Account account) {
		if (!isValidAccount(account)) {
			return;
		}
		List<AbstractInterfaceCheckListFactoryModule<?>> cache = moduleCache.get(account.getId());
		if (cache == null) {
			cache = new ArrayList<AbstractInterfaceCheckListFactoryModule<?>>();
		}
		// The put also runs when the list already existed, which leaves that same list in place.
		moduleCache.put(account.getId(), cache);
	}

	/**
	 * 初始化用户数字对应的模块列表
	 */
	private List<AbstractInterfaceCheckListFactoryModule<?>> loadModules(Account account) {
		List<AbstractInterfaceCheckListFactoryModule<?>> modules = null;

		if (isValidAccount(account)) {
			// 确保Account对应的列表存在
			ensureCacheEntry(account);
			ensureLoaded(account);

			modules = getModules(account);
		}

		return modules;
	}

	private void ensureLoaded(Account account) {

		if (getModules(account) != null && (getModules(account).size() == 0)) {

		}


	}

	/**
	 * 判断是否存在该账户的模块缓存信息
	 */
	private boolean hasCache(Account account) {

		if (isValidAccount(account) && moduleCache != null && moduleCache.indexOfKey(account.getId()) >= 0 && moduleCache.get(account.getId()) != null && moduleCache.get(account.getId()).size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取某一用户标识对应的模块列表
	 */
	private List<AbstractInterfaceCheckListFactoryModule<?>> getModules(Account account) {

		List<AbstractInterfaceCheckListFactoryModule<?>> list = null;

		if (isValidAccount(account)) {

			list = moduleCache.get(account.getId());
			if (list == null) {
				list = null;
			}
		}

		return list;
	}

	/**
	 * module.clear() runs before the reference is dropped; the next getModule call then creates a
	 * new module.
	 */
	public void clear() {
		if (this.module != null) {
			this.module.clear();
		}
		moduleCache.clear();
		this.module = null;
	}
}
