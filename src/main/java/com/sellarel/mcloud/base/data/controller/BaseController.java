/*
 * Base for data controllers: each owns a flushable cache, an account and a lazy map of fragments,
 * and as an Observable it notifies observers whenever the cache is reset. The constructor
 * registers the instance with the shared ControllerManager through a dispatcher, which adds it and
 * calls onAttach at once. Removal calls onDetach, which resets the cache, drops the controller's
 * queued actions and clears the account. Setting an account also resets the cache, and usage
 * timing is delegated to an ExpiryPolicy.
 */
package com.sellarel.mcloud.base.data.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.module.policy.ExpiryPolicy;

import java.util.Observable;

public abstract class BaseController<T extends FlushableCache<?>> extends Observable {

	private T					cache;

	private ControllerDispatcher	dispatcher;

	private Account				account;

	protected SparseArray<Fragment>	fragments;

	protected AttachInfo			info;

	private ExpiryPolicy		usageTracker;
	private long				startTime;

	public BaseController() {
		this.info = new AttachInfo();
		this.info.name = this.getClass().getName();
		this.info.count = 0;
		usageTracker = new ExpiryPolicy();
		createDispatcher();
		// Registration runs onAttach synchronously, before createCache below and before subclass
		// fields are initialised, so an onAttach override sees a null cache.
		getDispatcher().register(this);
		cache = createCache();
	}

	public void notifyDataChanged() {
		setChanged();
		notifyObservers();
	}

	protected abstract T createCache();

	public T getCache() {
		return cache;
	}

	public void reset() {
		cache.clear();
		notifyDataChanged();
	}

	public final void setAccount(Account account) {
		this.account = account;
		onAccountChanged(account);
	}

	public Account getAccount() {
		return account;
	}

	/**
	 * The default reaction to any new account, null included, is to empty the cache; an override
	 * that skips super keeps the old data.
	 */
	protected void onAccountChanged(Account account) {
		reset();
	}

	public void setTag(String tag) {
		this.info.tag = tag;
	}

	/** 是否登陆 */
	public boolean isLoggedIn() {
		return getAccount() != null;
	}

	protected void onAttach() {
	}

	protected void onDetach() {
		reset();
		// Removes queued actions tagged with this class name and drops the dispatcher; a later
		// getDispatcher builds a fresh one.
		releaseDispatcher();
		account = null;
	}

	/** 分发通知事件 */
	public void onStateChanged(AttachState state) {
		switch (state) {
			case ATTACH_COMPLETED:
				onAttach();
				break;
			case DETACH_COMPLETED:
				onDetach();
				break;
		}
	}

	public ControllerDispatcher getDispatcher() {
		if (dispatcher == null) {
			createDispatcher();
		}

		return dispatcher;
	}

	protected final void releaseDispatcher() {
		if (dispatcher != null) {
			dispatcher.removeActions(this);
			dispatcher = null;
		}
	}

	protected final void createDispatcher() {
		this.dispatcher = new ControllerDispatcher(ControllerManager.getInstance());
	}

	/**
	 * 记录启动时间
	 */
	protected void recordStartTime() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * 对某项任务记录使用时长
	 * 
	 * @param code
	 *            代码
	 * @param max
	 *            允许的最大时长
	 */
	protected void setUpdateInterval(int code, long max) {
		usageTracker.setInterval(code, max);
	}

	/**
	 * 查询某项任务使用时长
	 * 
	 * @param context
	 *            上下文
	 * @return 使用时长
	 */
	protected long getUsageDuration(Context context) {
		// Answers from the interval that setUpdateInterval stored in the tracker.
		return usageTracker.getInterval(context);
	}

	/**
	 * 判断某项任务是否已经超时
	 * 
	 * @param context
	 *            上下文
	 * @return 是否超时
	 */
	protected boolean isUsageExceeded(Context context) {
		// Checks against the time saved by recordStartTime; startTime stays 0 until that method is
		// called.
		return usageTracker.isExpired(context, startTime);
	}

	/**
	 * 获取Fragment
	 * 
	 * @param code
	 *            标识Fragment的唯一代码
	 * @param create
	 *            true 从仓库取, 没有则创建并放入仓库 / false 每次新建, 不放入仓库
	 * @return Fragment
	 */
	public Fragment getFragment(int code, boolean create) {
		Fragment fragment;
		if (create) {
			ensureFragmentMap();
			// A stored null counts as missing, so createFragment is tried again on each call while
			// it keeps returning null.
			if (!hasFragment(code) || fragments.get(code) == null) {
				putFragment(code, createFragment(code));
			}
			fragment = fragments.get(code);
		} else {
			// Uncached path: a new fragment is built on every call and never stored.
			fragment = createFragment(code);
		}
		return fragment;
	}

	/**
	 * 创建Fragment
	 * 
	 * @param code
	 *            标识ControllerFragment的唯一代号
	 * @return Fragment
	 */
	protected Fragment createFragment(int code) {
		// The default builds nothing, so getFragment returns null unless a subclass overrides this
		// or a fragment was put earlier.
		return null;
	}

	/**
	 * 注入Fragment,由外部注入
	 * 
	 * @param code
	 *            标识Fragment的唯一代号
	 * @param fragment
	 *            Fragment实例
	 */
	protected void putFragment(int code, Fragment fragment) {
		ensureFragmentMap();
		fragments.put(code, fragment);
	}

	/**
	 * 指定代码 Fragment是否创建
	 * 
	 * @param code
	 *            Fragment标识代码
	 * @return 找到返回true,否则返回false
	 */
	protected boolean hasFragment(int code) {
		ensureFragmentMap();
		// indexOfKey finds the key even when the stored value is null.
		return fragments.indexOfKey(code) >= 0;
	}

	private void ensureFragmentMap() {
		if (fragments == null)
			fragments = new SparseArray<Fragment>();
	}

}
