/*
 * Pages records from a RecordListCache into the controller's list and keeps pagingState spanning
 * the earliest and latest keys loaded. That range is widened through notifyListChanged and
 * saveItem using pickEarlier and pickLater. Newer pages read from the cache are prepended and
 * older ones appended. When the cache has no older page, loadOlder starts a background load of
 * type 2, while refresh and the auto update cycle start type 1 loads on the forward window. After
 * a sync, applyChanges rereads the cache in the direction given by the serial. The deprecated page
 * methods use legacyPagingState, a separate window with its own range.
 */
package com.sellarel.cloud.base.controller;

import android.util.SparseArray;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.cloud.base.util.AndroidVersion;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskListener;

import java.util.List;

/**
 * 带Cache缓存,直接查询Cache的Fragment缓存视图控制器。
 * 
 * PagingCacheController 控制器所关联的Cache缓存，必须是基于
 * <code>RecordListCache</code> 及以上的缓存所实现的。
 * 
 * 注意，<code>notifyListChanged()</code>方法这里会将新查询到的数据，
 * 通知到整个控制器。并且将游标范围更新。
 * 
 * 
 * 
 * @param <T>
 *            通用惯例的对象映射
 */
public abstract class PagingCacheController<T extends BasePagingContent, S extends Navigable<S>, C extends RecordListCache<T, S>>
		extends MeasureSyncController {

    /**
     * 上下文会话游标
     */
    protected PageWindow<S> pagingState = new PageWindow<>();

	/**
	 * Read only by the deprecated page methods and refreshPage; restore=true resets it with a
	 * limit of 50, while reset() leaves it untouched.
	 */
	@Deprecated
	protected PageWindow<S> legacyPagingState = new PageWindow<S>();

	/**
	 * Set by setVisible and required by refreshIfOverdue, so clearing it also stops an already
	 * posted runnable from rescheduling itself.
	 */
	private boolean mAutoUpdate = false;
	/**
	 * Posted with a delay by scheduleUpdate and removed by cancelUpdate, both through the
	 * dispatcher with this controller passed alongside.
	 */
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.warn(getClass().getSimpleName(), "overdue:updateRunnable is running." + getClass().getSimpleName());
			// The runnable reschedules itself only through refreshIfOverdue, so periodic updates
			// stop once data is not overdue, auto update is off or isUsageExceeded refuses.
			refreshIfOverdue(null, null, null);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void addContent(BaseDatabaseObject baseDO) {
		saveItem((T) baseDO);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean loadFromCache() {
		// 取默认配置的数据
		PageWindow<S> pageKey = new PageWindow<>();
		List<T> dataSetList = readPage(pageKey);

		if (dataSetList != null && dataSetList.size() > 0) {
			int index = dataSetList.size() - 1;
			T tempBasePager = dataSetList.get(index);
			// Only one trailing divider is dropped; dividers elsewhere in the page stay.
			if (tempBasePager.isDivider()) {
				dataSetList.remove(index);
			}
		}
		return prependList(dataSetList);
	}

	/**
	 * A missing prev or next prints as 0 or MAX. Key values are multiplied by 1000 before
	 * formatting, so they are read as seconds.
	 */
	protected void logPagingRange(String TAG, PageWindow<PageKey> pagingState) {
		final PageKey prev = pagingState.getPrev();
		final PageKey next = pagingState.getNext();
		TAG = TAG.concat(getClass().getSimpleName());
		if (prev == null && next == null) {
			Logger.trace("jordan", TAG + ">>>当前页码:" + pagingState.getOffset() + "范围：（0,MAX)>>>"
					+ pagingState.getLimit());
		} else if (prev == null && null != next) {
			Logger.trace("jordan", TAG + ">>>当前页码:" + pagingState.getOffset() + "范围：（0,"
					+ DateUtils.formatDateTime(next.getValue() * 1000L) + ")>>>" + pagingState.getLimit());
		} else if (prev != null && null == next) {
			Logger.trace("jordan", TAG + ">>>当前页码:" + pagingState.getOffset() + "范围：（" + DateUtils.formatDateTime(prev.getValue() * 1000L)
					+ ",MAX)>>>" + pagingState.getLimit());
		} else {
			Logger.trace("jordan", TAG + ">>>当前页码:" + pagingState.getOffset() + "范围：（" + DateUtils.formatDateTime(prev.getValue() * 1000L)
					+ "," + DateUtils.formatDateTime(next.getValue() * 1000L) + ")>>>" + pagingState.getLimit());
		}
	}

	/**
	 * 读取更新的Page
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public synchronized boolean loadNewerPage() {

		final PageWindow<S> pageKey = pagingState.forwardWindow();

		pageKey.setLimit(8);

		// readPage fires notifyDataChanged before the divider trim, so a page holding only a
		// divider still notifies, yet this method returns false.
		List<T> dataSetList = readPage(pageKey);

		if (dataSetList != null && dataSetList.size() > 0) {
			int index = dataSetList.size() - 1;
			T tempBasePager = dataSetList.get(index);
			if (tempBasePager.isDivider()) {
				dataSetList.remove(index);
			}
		}

		// Only an empty list returns false; a null result still goes on to prependList.
		if (dataSetList != null && dataSetList.size() == 0) {
			dataSetList = null;
		} else {
			return prependList(dataSetList);
		}
		return false;
	}

	/**
	 * 读取更旧的Page.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public synchronized boolean loadOlderPage() {
		// Mirrors loadNewerPage, but reads backward from pagingState and appends the result.
		final PageWindow<S> pageKey = pagingState.backwardWindow();

		pageKey.setLimit(8);

		List<T> dataSetList = readPage(pageKey);

		if (dataSetList != null && dataSetList.size() > 0) {
			int index = dataSetList.size() - 1;
			T tempBasePager = dataSetList.get(index);
			if (tempBasePager.isDivider()) {
				dataSetList.remove(index);
			}
		}

		if (dataSetList != null && dataSetList.size() == 0) {
			dataSetList = null;
		} else {
			return appendList(dataSetList);
		}
		return false;
	}

	/**
	 * 加载指定范围内的Page.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected boolean loadWindow(final PageWindow<S> pageKey) {
		// Uses the caller's window, including its limit, and appends the result.
		List<T> dataSetList = readPage(pageKey);

		if (dataSetList != null && dataSetList.size() > 0) {
			int index = dataSetList.size() - 1;
			T tempBasePager = dataSetList.get(index);
			if (tempBasePager.isDivider()) {
				dataSetList.remove(index);
			}
		}

		if (dataSetList != null && dataSetList.size() == 0) {
			dataSetList = null;
		} else {
			return appendList(dataSetList);
		}
		return false;
	}

	/**
	 * 读取一页数据
	 * Page
	 * 
	 * @param pageKey
	 *            读取的Key
	 */
	@SuppressWarnings("unchecked")
	public List<T> readPage(PageWindow<S> pageKey) {
		// notifyDataChanged fires only for a non-empty read; the list is returned as read, with
		// any divider still in it.
		List<T> result = ((RecordListCache<T, S>) getCache()).read(pageKey);

		if (result != null && result.size() > 0) {
			notifyDataChanged();
		}

		return result;
	}

	@Override
	public void reset() {
		// Only pagingState is reset here; legacyPagingState keeps its range until a restore.
		if (pagingState != null) {
			pagingState.reset();
		}
		super.reset();
	}

	/**
	 * 取出数据时，在数据同步到界面之前，调用该方法，更新上下文游标
	 * 
	 * @param dataSet
	 *            显示到Activity中的数据源
	 * @hide
	 */
	protected void updateDeprecatedRange(List<T> dataSet) {
		// Widens legacyPagingState, then calls super.notifyListChanged directly, which bypasses
		// this class's override so legacy reads never widen pagingState. A null list skips the
		// widening but is still passed on.
		if (dataSet != null) {
			legacyPagingState.setPrev(pickEarlier(legacyPagingState.getPrev(), minKeyOf(dataSet)));
			legacyPagingState.setNext(pickLater(legacyPagingState.getNext(), maxKeyOf(dataSet)));
		}
		super.notifyListChanged(dataSet);
	}

	/**
	 * @deprecated
	 *             请使用
	 * @see <code>refreshPage(boolean)</code>
	 */
	@Deprecated
	@SuppressWarnings("unchecked")
	public List<T> loadDeprecatedPage(boolean restore) {
		// restore clears the legacy range and sets 50 items per read; without it, the read
		// continues backward from the range built up by earlier calls.
		if (restore) {
			legacyPagingState.reset();
			legacyPagingState.setLimit(50);
		}

		PageWindow<S> pageKey = legacyPagingState.backwardWindow();
		List<T> dataSetList = readPage(pageKey);

		if (dataSetList != null && dataSetList.size() > 0) {
			int index = dataSetList.size() - 1;
			T tempBasePager = dataSetList.get(index);
			if (tempBasePager.isDivider()) {
				dataSetList.remove(index);
			}
		}

		if (dataSetList != null && dataSetList.size() == 0) {
			// 没有查询出数据时返回null
			dataSetList = null;
		} else {
			// Reached for a non-empty list or a null one; an empty list becomes null and skips the
			// notify.
			updateDeprecatedRange(dataSetList);
		}
		return dataSetList;
	}

	/**
	 * 读取一页数据
	 * Page
	 * 
	 * @param restore
	 *            是否重置游标
	 */
	@SuppressWarnings("unchecked")
	public List<T> refreshPage(boolean restore) {
		if (restore) {
			legacyPagingState.reset();
			legacyPagingState.setLimit(50);
		}
		return loadPageContents(true);
	}

	/**
	 * 读取一页数据
	 * Page
	 * 
	 * @param distinct
	 *            true时读取去重后的数据
	 */
	@SuppressWarnings("unchecked")
	protected List<T> loadPageContents(boolean distinct) {
		List<T> result = null;
		if (distinct) {
			result = ((RecordListCache<T, S>) getCache()).readDistinct(legacyPagingState.backwardWindow());
		} else {
			result = ((RecordListCache<T, S>) getCache()).read(legacyPagingState.backwardWindow());
		}

		if (result != null && result.size() > 0) {
			notifyDataChanged();
		}

		if (result != null && result.size() > 0) {
			int index = result.size() - 1;
			T tempBasePager = result.get(index);
			if (tempBasePager.isDivider()) {
				result.remove(index);
			}
		}

		if (result != null && result.size() == 0) {
			// 没有查询出数据时返回null
			result = null;
		} else {
			// 更新游标范围并通知
			updateDeprecatedRange(result);
		}
		return result;
	}

	/**
	 * 设置是否自动更新。开启时立即刷新并启动定时任务，关闭时取消定时任务
	 * 
	 * @param update
	 */
	public void setVisible(boolean update) {
		// The flag is stored before anything else so the runnable's refreshIfOverdue sees it. true
		// restarts the timer and loads at once; false only cancels the pending runnable.
		this.mAutoUpdate = update;
		if (update) {
			resetAndRefresh(null, null, null);
		} else {
			cancelUpdate();
		}
	}

	/**
	 * 是否开启自动更新
	 */
	protected boolean isAutoUpdate() {
		return mAutoUpdate;
	}

	private boolean isAutoUpdateAllowed() {
		// The gate passes exactly when isUsageExceeded returns true for the application context.
		return isUsageExceeded(ApplicationCloud.getInstance().getApplicationContext());
	}

	private void cancelUpdate() {
		getDispatcher().removeAction(this, updateRunnable);
	}

	private void scheduleUpdate() {
		// The delay comes from getUsageDuration, and recordStartTime runs just before the runnable
		// is posted.
		long period = getUsageDuration(ApplicationCloud.getInstance().getApplicationContext());
		recordStartTime();
		getDispatcher().postActionDelayed(this, updateRunnable, period);
		getDispatcher().executeActions();
	}

	/**
	 * 下拉刷新,这里是向更新的数据发起请求
	 * 
	 * @param extCancelable
	 * @param adapterView
	 * @param padapterViewListener
	 */
	protected void refreshIfOverdue(ProgressHandler extCancelable, final PullToRefreshBase<?> adapterView,
			final TaskListener padapterViewListener) {
		// 下行
		if (isLoggedIn() && isAutoUpdate() && isAutoUpdateAllowed()) {
			// The next run is scheduled before the load, so the cycle continues while login, the
			// auto update flag and the usage gate all hold at each run; one failing check ends it.
			scheduleUpdate();
			executeDataLoadingTask(1, extCancelable, adapterView, padapterViewListener,
					pagingState.forwardWindow(), null);
			Logger.trace(getClass().getSimpleName(), "#executeDataLoadingTask is running."
					+ "[1] auto update.>>>" + pagingState.hashCode());
		}
	}

	/**
	 * 下拉刷新,这里是向更新的数据发起请求
	 * 
	 * @param extCancelable
	 * @param adapterView
	 * @param padapterViewListener
	 */
	private void resetAndRefresh(ProgressHandler extCancelable, final PullToRefreshBase<?> adapterView,
			final TaskListener padapterViewListener) {
		// Removing the pending runnable first leaves a single scheduled run. Unlike
		// refreshIfOverdue, this skips the login and auto update checks, so a manual refresh also
		// starts the timer; the timer's next run stops unless those checks pass.
		cancelUpdate();
		scheduleUpdate();
		executeDataLoadingTask(1, extCancelable, adapterView, padapterViewListener,
				pagingState.forwardWindow(), null);
	}

	@Override
	public synchronized boolean refresh(ProgressHandler extCancelable, final PullToRefreshBase adapterView,
			final TaskListener padapterViewListener) {
		resetAndRefresh(extCancelable, adapterView, padapterViewListener);
		return true;
	}

	public void loadOlder(ProgressHandler extCancelable, final PullToRefreshBase<?> adapterView,
			final TaskListener padapterViewListener) {
		// A cache hit finishes the pull gesture and reports status 0 to the listener at once, so
		// adapterView and padapterViewListener must be non-null on that path. Only a miss starts a
		// type 2 load.
		if (!loadOlderPage()) {
			executeDataLoadingTask(2, extCancelable, adapterView, padapterViewListener,
					pagingState.backwardWindow(), null);
		} else {
			adapterView.onRefreshComplete();
			StatusInfo status = new StatusInfo();
			padapterViewListener.onPostExecute(0, status);
		}
	}

	@SuppressWarnings("unchecked")
	protected synchronized boolean executeDataLoadingTask(final int type, ProgressHandler extCancelable,
			PullToRefreshBase<?> adapterView, TaskListener padapterViewListener, PageWindow<S> query, T filter) {
		// When canStartTask refuses, no task is created and only the pull view is completed; true
		// is returned on every path.
		if (canStartTask(loadTask)) {
			// The task receives the window and the type code; the serial values 1 and 2 in
			// checkLoadResult use the same codes.
			loadTask = createTask(new Object[] { query, type });
		} else {
			if (adapterView != null) {
				adapterView.onRefreshComplete();
			}
			return true;
		}

		if (loadTask != null) {
			loadTask.setProgressHandler(extCancelable);
			loadTask.setRefreshView(adapterView);
			loadTask.setListener(padapterViewListener);

			if (AndroidVersion.isHoneycombOrLater()) {
				loadTask.executeOnExecutor(executor, new Void[] {});
			} else {
				loadTask.execute(new Void[] {});
			}
		}
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void applyChanges(String requestKey, SparseArray from, int serial) {
		super.applyChanges(requestKey, from, serial);
		// Runs after super.applyChanges returns and rereads the cache in the direction given by
		// serial.
		checkLoadResult(requestKey, serial);
	}

	/**
	 * Serial 1 reads a newer page and 2 an older one; any other value reads nothing.
	 */
	protected void checkLoadResult(String requestKey, int serial) {
		// 按请求类型从缓存读取对应方向的数据
		switch (serial) {
		case 1:
			if (!loadNewerPage()) {
				// 如果没有更新到真实数据，则提示
				Logger.warn(getClass().getSimpleName(), "--->The current data is the latest!");
			}
			Logger.debug(getClass().getSimpleName(), "--->cache.size:" + ((RecordListCache<T, S>) getCache()).size());
			break;
		case 2:
			if (!loadOlderPage()) {
				// 如果没有更新到真实数据，则提示
				Logger.warn(getClass().getSimpleName(), "--->The current data is the oldest!");
			}
			break;
		default:
			break;
		}
	}

    /**
     * Supplies each item's ordering key; minKeyOf, maxKeyOf and saveItem all depend on it.
     */
    protected abstract S toNavigable(T obj);

	/**
	 * 获取当前范围
	 */
	public PageWindow<S> getPagingState() {
		return pagingState;
	}

    /**
     * Returns b when a is null or not before b, so ties go to b; e.g. keys 5 and 3 give 3, and
     * (null, 3) gives 3. pickLater mirrors this: (3, 5) gives 5.
     */
    public S pickEarlier(S a, S b) {
		return (a == null || a.compareTo(b) >= 0) ? b : a;
	}

	public S pickLater(S a, S b) {
		return (a == null || a.compareTo(b) <= 0) ? b : a;
	}

	public S minKeyOf(List<T> data) {
        // Returns null for a null or empty list; each item's key comes from toNavigable.
        S res = null;
		if (data != null && data.size() > 0) {
			for (T obj : data) {
				res = pickEarlier(res, toNavigable(obj));
			}
		}
		return res;
	}

	/**
	 * Folds pickLater over the items from a null start; e.g. keys 7, 2, 9 give 7, then 7, then 9.
	 */
	public S maxKeyOf(List<T> data) {
        S res = null;
		if (data != null && data.size() > 0) {
			for (T obj : data) {
				res = pickLater(res, toNavigable(obj));
			}
		}
		return res;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void notifyListChanged(List dataSet) {
		if (dataSet != null) {
			// Every list shown through this path widens pagingState, so prev only moves earlier
			// and next only later until reset.
			pagingState.setPrev(pickEarlier(pagingState.getPrev(), (S) minKeyOf(dataSet)));
			pagingState.setNext(pickLater(pagingState.getNext(), (S) maxKeyOf(dataSet)));
		}
		super.notifyListChanged(dataSet);
	}

	/**
	 * 更新游标范围，并将单条数据交给父类添加。
	 * 
	 * @param obj
	 */
	protected void saveItem(final T obj) {
		// A null item leaves the range unchanged but is still passed to super.addContent.
		if (obj != null) {
			pagingState.setPrev(pickEarlier(pagingState.getPrev(), toNavigable(obj)));
			pagingState.setNext(pickLater(pagingState.getNext(), toNavigable(obj)));
		}
		super.addContent(obj);
	}
}
