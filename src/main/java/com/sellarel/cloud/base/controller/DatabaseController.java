/*
 * Keeps a per-account cache of beans in step with the UI and disk. List inserts, saves and
 * removals first change the cache, then call notifyDataChanged, then hand the changed items to the
 * cache's asynchronous flush or delete. Loading runs through a BaseListTask that the subclass
 * builds in createTask and that refresh starts on an eight-thread pool. Only one load task is held
 * at a time, and a new one starts only when the previous is absent or not RUNNING and a user is
 * logged in. reset cancels a running load, and onDetach also replaces the pool.
 */
package com.sellarel.cloud.base.controller;

import android.os.AsyncTask;

import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.store.BaseCache;
import com.sellarel.cloud.base.util.AndroidVersion;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskListener;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @param <T>
 *            the type of bean
 * @param <C>
 *            the type of cache which used in current class
 */
public abstract class DatabaseController<T extends BaseDatabaseObject, C extends BaseCache<T>> extends
		BaseController<C> {

	/**
	 * Latest load task; refresh replaces it only when it is null or not RUNNING, and reset cancels
	 * it while it runs.
	 */
	protected BaseListTask<T> loadTask;

	/**
	 * After the first markUpdated the same Date object is reused and only its time changes.
	 */
	protected Date lastUpdated;

	/**
	 * Replaced by a fresh pool in onDetach, because the old one is shut down there.
	 */
	protected ExecutorService executor;

	public DatabaseController() {
		this.executor = Executors.newFixedThreadPool(8);
	}

	@Override
	protected void onAccountChanged(Account a) {
		super.onAccountChanged(a);

		getCache().setAccountAttached(a);
	}

	public void markUpdated() {
		if (lastUpdated == null) {
			lastUpdated = new Date();
		} else {
			// Updates the existing Date in place, so any holder of this reference sees the new
			// time.
			lastUpdated.setTime(System.currentTimeMillis());
		}
	}

	/**
	 * Returns true only when a new task was started; when refused it still ends the
	 * pull-to-refresh animation so the view does not stay refreshing.
	 */
	public synchronized boolean refresh(ProgressHandler progressHandler, PullToRefreshBase<?> pullToRefreshListView,
			TaskListener listener) {

		if (canStartTask(loadTask)) {

			loadTask = createTask();

			loadTask.setProgressHandler(progressHandler);
			loadTask.setRefreshView(pullToRefreshListView);
			loadTask.setListener(listener);

			// From Honeycomb on, execute() would use the shared serial executor, so loads go to
			// this controller's pool instead.
			if (AndroidVersion.isHoneycombOrLater()) {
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

	/**
	 * refresh calls this with no arguments and needs a new, unstarted task each time.
	 */
	protected abstract BaseListTask<T> createTask(Object... params);

	protected final boolean onStateChanged(BaseTask task) {
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
			return true;
		}

		return false;
	}

	protected boolean canStartTask(BaseTask task) {
		// Both task checks test the same condition: null or not RUNNING; a logged-in user is also
		// required.
		if (onStateChanged(task) == true && isTaskNotRunning(task) && isLoggedIn()) {
			return true;
		}

		return false;
	}

	/**
	 * 从磁盘恢复缓存
	 * 
	 */
	protected boolean loadFromCache() {
		// A null or empty disk read returns false and triggers no notification.
		return prependList(getCache().read());
	}

	/**
	 * 前置数据加载
	 * 
	 */
	public boolean prependList(List<T> list) {
		return insertList(0, list);
	}

	/**
	 * 后置数据加载
	 * 
	 */
	public boolean appendList(List<T> list) {
		// Appends at the cache's current size, e.g. with 5 cached items the list is inserted
		// starting at index 5.
		return insertList(getCache().size(), list);
	}

	/**
	 * 保存一项
	 * 
	 */
	public void saveItem(T item) {

		getCache().addOrUpdate(item);

		addContent(item);
	}

	protected boolean insertList(int insertPos, List<T> list) {

		// Empty input changes nothing and sends no notification.
		if (list == null || list.size() == 0) {
			return false;
		}

		getCache().addAll(insertPos, list);

		notifyListChanged(list);

		return true;
	}

	/**
	 * 移除一项
	 * 
	 */
	public void removeItem(T item) {
		Preconditions.checkNotNull(item, "item");

		getCache().remove(item);

		notifyItemRemoved(item);
	}

	@Override
	public void reset() {
		// A task that is pending or finished is left alone; only a RUNNING one is cancelled, with
		// interruption allowed.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}

		super.reset();
	}

	/**
	 * callback method
	 * 
	 */
	protected void addContent(T item) {
		Preconditions.checkNotNull(item, "item");

		// Listeners are notified before the asynchronous flush is queued, so they may see the
		// change before it reaches disk.
		notifyDataChanged();

		flushItem(item);
	}

	/**
	 * callback method
	 * 
	 */
	protected void notifyListChanged(List<T> list) {
		Preconditions.checkNotNull(list, "list");

		notifyDataChanged();

		flushList(list);
	}

	/**
	 * callback method
	 * 
	 */
	protected void notifyItemRemoved(T item) {
		Preconditions.checkNotNull(item, "item");

		notifyDataChanged();

		deleteItem(item);
	}

	/**
	 * 刷新项
	 * 
	 */
	public void flushItem(T item) {
		getCache().asyncFlush(item);
	}

	/**
	 * 刷新列表
	 * 
	 */
	public void flushList(List<T> list) {
		Preconditions.checkNotNull(list, "list");

		getCache().asyncFlush(list);
	}

	/**
	 * 删除项
	 * 
	 */
	public void deleteItem(T item) {
		Preconditions.checkNotNull(item, "item");

		getCache().asyncDelete(item);
	}

	@Override
	protected void onDetach() {
		super.onDetach();

		reset();

		// The old pool's threads end; the new pool starts none until a task runs on it.
		executor.shutdown();
		// A shut-down pool rejects new work, so without this a refresh after reattaching would
		// fail on executeOnExecutor.
		executor = Executors.newFixedThreadPool(8);
	}

	protected static boolean isTaskNotRunning(BaseTask task) {
		return task == null || task.getStatus() != AsyncTask.Status.RUNNING;
	}
}
