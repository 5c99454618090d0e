/*
 * Works like DatabaseController, but the cache is a DataStore keyed by K, with a separate item
 * list per key. Items are inserted into the list for one key, then notifyDataChanged runs and the
 * items are passed to the store's flush. getCache and getCache2 both return the base class's cache
 * cast to C. One load task at a time is started by refresh on an eight-thread pool, only when none
 * is running and a user is logged in; reset cancels it and onDetach also renews the pool.
 */
package com.sellarel.cloud.base.controller;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.util.AndroidVersion;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.store.DataStore;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @param <K>
 *            the type of key
 * @param <T>
 *            the type of bean
 * @param <C>
 *            the type of cache which used in current class
 */
public abstract class PagedDatabaseController<K, T extends BaseDatabaseObject, C extends DataStore<K, T>> extends
		BaseController {

	protected BaseListTask<T> loadTask;

	protected Date lastUpdated;

	protected ExecutorService executor;

	/**
	 * The cast to C is unchecked, so a store of another type fails only where the result is used
	 * as C.
	 */
	@SuppressWarnings("unchecked")
	public C getCache2() {
		return (C) super.getCache();
	}

	/**
	 * Routes both getters through the same cast, so callers always receive C.
	 */
	@Override
	public C getCache() {
		return getCache2();
	}

	public PagedDatabaseController() {
		this.executor = Executors.newFixedThreadPool(8);
	}

	@Override
	protected void onAccountChanged(Account a) {
		super.onAccountChanged(a);

		// The base class handles the account change first, then the store is attached to the new
		// account.
		getCache2().setAccountAttached(a);
	}

	protected void updateTimestamp() {
		if (lastUpdated == null) {
			lastUpdated = new Date();
		} else {
			// Reuses the existing Date object after the first call.
			lastUpdated.setTime(System.currentTimeMillis());
		}
	}

	/**
	 * Returns false and ends the refresh animation when a load is already running or no user is
	 * logged in.
	 */
	@SuppressLint("NewApi")
	public synchronized boolean refresh(ProgressHandler progressHandler, PullToRefreshBase<?> pullToRefreshListView,
			TaskListener listener) {

		if (canStartTask(loadTask)) {

			loadTask = createTask();

			loadTask.setProgressHandler(progressHandler);
			loadTask.setRefreshView(pullToRefreshListView);
			loadTask.setListener(listener);

			if (AndroidVersion.isHoneycombOrLater()) {
				// Honeycomb and later run the load on this controller's pool instead of the shared
				// serial executor.
				loadTask.executeOnExecutor(executor);
			} else {
				loadTask.execute();
			}

		} else {
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			return false;
		}

		return true;
	}

	protected abstract BaseListTask<T> createTask(Object... params);

	protected final boolean onStateChanged(BaseTask task) {
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
			return true;
		}

		return false;
	}

	protected boolean canStartTask(BaseTask task) {
		if (onStateChanged(task) == true && isTaskNotRunning(task) && isLoggedIn()) {
			return true;
		}

		return false;
	}

	/**
	 * 前置数据加载
	 * 
	 */
	public boolean prependItems(K key, List<T> item) {
		return insertItems(key, 0, item);
	}

	/**
	 * 后置数据加载
	 * 
	 */
	public boolean appendItems(K key, List<T> item) {
		// Appends after the key's current count, e.g. a key holding 3 items receives the new list
		// from index 3.
		return insertItems(key, getCache2().countOf(key), item);
	}

	protected boolean insertItems(K key, int insertPos, List<T> list) {

		// A null or empty list leaves the store untouched and returns false.
		if (list == null || list.size() == 0) {
			return false;
		}

		// Inserts into the list that valuesFor returns for this key.
		getCache2().valuesFor(key).addAll(insertPos, list);

		notifyItemsLoaded(list);

		return true;
	}

	@Override
	public void reset() {
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}

		super.reset();
	}

	/**
	 * callback method
	 * 
	 */
	protected void notifyItemsLoaded(List<T> items) {

		// The UI is notified before the store is flushed.
		notifyDataChanged();

		flushItems(items);
	}

	/**
	 * 刷新列表
	 * 
	 */
	public void flushItems(List<T> items) {
		Preconditions.checkNotNull(items, "pullToRefreshListView");

		getCache2().flush(items);
	}

	@Override
	protected void onDetach() {
		super.onDetach();

		reset();

		// The old pool's threads end; the new pool starts none until a task runs on it.
		executor.shutdown();
		// A shut-down pool rejects tasks, so a fresh one is needed for loads after reattaching.
		executor = Executors.newFixedThreadPool(8);
	}

	protected static boolean isTaskNotRunning(BaseTask task) {
		return task == null || task.getStatus() != AsyncTask.Status.RUNNING;
	}
}
