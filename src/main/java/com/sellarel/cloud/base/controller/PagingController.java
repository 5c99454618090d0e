package com.sellarel.cloud.base.controller;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.util.AndroidVersion;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.store.PagingDataStore;

import java.util.List;

/**
 * a cache controller with pages load function
 * 
 * <p>
 * The data sources are made up of pages that will be load from server.
 * 
 * 
 * @param <K>
 *            the type of key
 * @param <T>
 *            the type of paging content
 */
public abstract class PagingController<K, T extends BasePagingContent<K>, S extends Navigable<S>, C extends PagingDataStore<K, T, S>>
		extends BaseIdUseTaskMapCacheController<K, T, C> {

	/**
	 * paging cache window object
	 */
	protected PageWindow<S> pagingCache;

	@Deprecated
	protected PageWindow<S> legacyCache;

	private boolean autoUpdate = false;// 默认模块不需要自定义自动刷新时间

	public PagingController() {
		super();

		this.pagingCache = new PageWindow<S>();
		this.legacyCache = new PageWindow<S>();

		this.updateRunnable = new UpdateRunnable(this);
	}

	/**
	 * load the next window front the current window, shift the window forward
	 * 
	 * @param id
	 *            key of the list
	 * @return whether or not success
	 */
	public synchronized boolean loadLatest(K id) {

		// next window is not last, window forward
		PageWindow<S> nextWindow = pagingCache.forwardWindow();
		// Each forward step reads at most 8 items from the store.
		nextWindow.setLimit(8);

		// load data to complete forward window
		List<T> items = fetchPage(id, nextWindow);

		// A divider left as the last item is dropped before saving. Only the final element is
		// checked, so dividers elsewhere stay.
		if (items != null && items.size() > 0) {
			int last = items.size() - 1;
			if (items.get(last).isDivider()) {
				items.remove(last);
			}
		}

		// An empty list returns false with nothing saved. A null list goes on to prependItems,
		// which also returns false for it.
		if (items == null || items.size() != 0) {

			// save current window data & advance window range
			return prependItems(id, items);

		}
		return false;

	}

	/**
	 * load the window before the current window
	 * 
	 * @param id
	 * @return whether or not success
	 */
	public synchronized boolean loadOldest(K id) {

		// before window is not self, window forward
		PageWindow<S> oldWindow = pagingCache.backwardWindow();
		// Same 8-item limit as loadLatest, but reading the window behind the current one.
		oldWindow.setLimit(8);

		// load data to complete backward window
		List<T> items = fetchPage(id, oldWindow);

		if (items != null && items.size() > 0) {
			int last = items.size() - 1;
			if (items.get(last).isDivider()) {
				items.remove(last);
			}
		}

		if (items == null || items.size() != 0) {

			// save current window data & advance window range
			return appendItems(id, items);

		}
		return false;

	}

	/**
	 * reads the items of the given window from the cache, notifies a change if any were found
	 */
	public List<T> fetchPage(K id, PageWindow<S> page) {

		List<T> items;
		items = getCache2().read(id, page);

		// Listeners are notified only when the store returned at least one item.
		if (items != null && items.size() > 0) {
			notifyDataChanged();
		}
		return items;
	}

	@Override
	public void reset() {
		if (pagingCache != null) {
			// Only the window range is cleared here; everything else is left to super.reset().
			pagingCache.reset();
		}
		super.reset();
	}

	// UPDATE CONCERNING===============

	private Runnable updateRunnable = null;

	protected boolean isAutoUpdate() {
		return autoUpdate;
	}

	private boolean isUpdateAllowed() {
		return isUsageExceeded(ApplicationCloud.getInstance()
				.getApplicationContext());
	}

	private void cancelUpdate() {

		// Removes only the callback posted under this controller, so pending updates of other
		// controllers stay.
		getDispatcher().removeAction(this, updateRunnable);
	}

	private void scheduleUpdate() {

		long interval = getUsageDuration(ApplicationCloud.getInstance()
				.getApplicationContext());

		recordStartTime();

		getDispatcher().postActionDelayed(this, updateRunnable, interval);

		getDispatcher().executeActions();
	}

	/**
	 * 如果用户已经登陆且允许自动更新，重新计划更新并加载最新数据
	 * 
	 */
	protected void refreshIfOverdue(ProgressHandler progressHandler,
			PullToRefreshBase<?> pullToRefreshListView, TaskListener listener) {

		// Each run reschedules itself through scheduleUpdate. Auto update therefore repeats only
		// while login, auto-update and the usage check all hold; once one fails, nothing is posted
		// again.
		if (isLoggedIn() && isAutoUpdate() && isUpdateAllowed()) {
			scheduleUpdate();

			// Method 1 makes onMergeComplete call loadLatest for the forward window.
			executeDataLoadingTask(1, progressHandler,
					pullToRefreshListView, listener,
					pagingCache.forwardWindow(), null);
			Logger.trace(getClass().getSimpleName(),
					"#executeDataLoadingTask is running.[1] auto update."
							+ ">>>" + pagingCache.hashCode());
		}
	}

	private void resetAndRefresh(ProgressHandler progressHandler,
			PullToRefreshBase<?> pullToRefreshListView, TaskListener listener) {

		// Cancelling first keeps a single pending update for this controller in the dispatcher.
		cancelUpdate();

		scheduleUpdate();

		executeDataLoadingTask(1, progressHandler, pullToRefreshListView,
				listener, pagingCache.forwardWindow(), null);
	}

	@Override
	public synchronized boolean refresh(ProgressHandler progressHandler,
			PullToRefreshBase<?> pullToRefreshListView, TaskListener listener) {

		resetAndRefresh(progressHandler, pullToRefreshListView, listener);

		// Returns true even when executeDataLoadingTask found a load already running.
		return true;
	}

	protected synchronized boolean executeDataLoadingTask(int method,
			ProgressHandler progressHandler,
			PullToRefreshBase<?> pullToRefreshListView, TaskListener listener,
			PageWindow<S> window, T dialogue) {

		// Only one load task runs at a time. While one runs, this call just ends the
		// pull-to-refresh state so the view stops spinning.
		if (isTaskNotRunning(loadTask)) {

			// The task receives the window and the method code: 1 loads newer items, 2 older.
			loadTask = createTask(new Object[] { window, method });

			loadTask.setProgressHandler(progressHandler);
			loadTask.setRefreshView(pullToRefreshListView);
			loadTask.setListener(listener);

			// Before Honeycomb, AsyncTask has no executeOnExecutor, so the default executor is
			// used there.
			if (AndroidVersion.isHoneycombOrLater()) {
				loadTask.executeOnExecutor(executor);
			} else {
				loadTask.execute();
			}

		} else {
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
		}

		return true;
	}

	@Override
	protected void onMergeComplete(K id, String tag, int method) {

		// Codes other than 1 and 2 are ignored, and a false load result is only logged.
		switch (method) {

		case 1:
			if (!loadLatest(id)) {
				Logger.warn(getClass().getSimpleName(),
						"--->The current data is the latest!");
			}
			break;

		case 2:
			if (!loadOldest(id)) {
				Logger.warn(getClass().getSimpleName(),
						"--->The current data is the oldest!");
			}
			break;

		}
	}

	// HELPER METHODS============

	protected abstract S getNavigable(T item);

	// MINIMUM CONCERNING
	public S minimum(S existing, S newValue) {

		// Ties return newValue. For example, existing 5 and new 3 give 3, and existing 3 and new 5
		// give 3. A null existing always yields newValue.
		if (existing == null
				|| existing.compareTo(newValue) >= 0)
			return newValue;
		else
			return existing;
	}

	// MAXIMUM CONCERNING
	public S maximum(S existing, S newValue) {

		// Mirror of minimum: existing 3 and new 5 give 5. Ties and a null existing yield newValue.
		if (existing == null
				|| existing.compareTo(newValue) <= 0)
			return newValue;
		else
			return existing;
	}

	// UTILITY METHODS===========

	public S findMinimum(List<T> list) {

		// Stays null for a null or empty list.
		S minimum = null;

		if (list != null && list.size() > 0) {

			for (T element : list) {
				minimum = minimum(minimum, getNavigable(element));
			}

		}

		return minimum;
	}

	public S findMaximum(List<T> list) {

		S maximum = null;

		if (list != null && list.size() > 0) {

			for (T element : list) {
				maximum = maximum(maximum, getNavigable(element));
			}

		}

		return maximum;
	}

	public PageWindow<S> getPagingCache() {
		return pagingCache;
	}

	// OVERRIDE METHODS==========

	@Override
	protected void notifyItemsLoaded(List<T> items) {

		if (items != null) {

			// The window only widens: prev keeps the smaller bound and next the larger. Loaded
			// items extend the range but never shrink it.
			pagingCache.setPrev(minimum(pagingCache.getPrev(),
					findMinimum(items)));

			pagingCache.setNext(maximum(pagingCache.getNext(),
					findMaximum(items)));
		}

		super.notifyItemsLoaded(items);
	}

}
