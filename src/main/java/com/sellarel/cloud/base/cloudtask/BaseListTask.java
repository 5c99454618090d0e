/*
 * Base for tasks that load a list: a subclass's runTask fetches the data and fills items.
 * doRequest then hands that list to an optional ListCallback through onListLoaded. onResult later
 * passes the list to onListChanged, notifies the listener set by setListener, and ends the
 * pull-to-refresh animation. Both callback steps fire only when the status code is 0 and a cache
 * is set. An attached refresh view is put into its refreshing state on progress and released on
 * either a result or a cancel.
 */
package com.sellarel.cloud.base.cloudtask;

import android.util.Log;

import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.task.TaskListener;

import java.util.List;

/**
 * {@link BaseCloudTask} 还不具备列表的处理能力，对异步的数据结果进行了封装.
 */
public abstract class BaseListTask<T extends BaseDatabaseObject> extends ApiTask {

	/**
	 * 由任务拼装的列表模型.
	 */
	protected List<T> items;

	/**
	 * 监听任务事件.
	 */
	private TaskListener listener;

	/**
	 * 刷新控件，当任务执行完成时该控件向外通知刷新完成.
	 */
	private PullToRefreshBase<?> refreshView;

	/**
	 * 缓存
	 */
	private ListCallback<T> cache;

	public BaseListTask() {
		super(0);
	}

	public void setRefreshView(PullToRefreshBase<?> refreshView) {
		this.refreshView = refreshView;
	}

	protected abstract StatusInfo runTask(Void... emptyParam);

	@Override
	protected void onProgress(Integer... values) {
		super.onProgress(values);
		if (refreshView != null) {
			refreshView.setRefreshing();
		}
	}

	@Override
	public void setTaskListener(TaskListener listener) {
		super.setTaskListener(listener);
		// The state check always receives false after the parent call; list tasks take their
		// listener through setListener instead, whose field is the one onResult reads.
		Preconditions.checkState(false, "如需覆写BaseGetControllerDataTask，考虑是否继承自BaseCloudTask更为合适。");
	}

	@Override
	protected final StatusInfo doRequest(Void... params) {
		StatusInfo result = runTask(params);
		// runTask must not return null, since getCode is read straight away; the list is handed to
		// the cache while holding the task's own lock.
		if (result.getCode() == 0 && cache != null) {
			synchronized (this) {
				cache.onListLoaded(items);
			}
		}
		return result;
	}

	@Override
	protected void onResult(StatusInfo result) {
		super.onResult(result);
		if (!isCancelled()) {
			if (AppConfig.DEBUG) {
				StringBuilder b = new StringBuilder("onPostExecute:");
				if (result == null) {
					b.append("no result");
				} else {
					b.append(result.getCode() + "," + result.getMessage());
				}
				Log.d("ContactController", b.toString());
			}

			// onListChanged runs only on code 0 with a cache set. It runs before the listener is
			// told.
			if (result.getCode() == 0 && cache != null) {
				cache.onListChanged(items);
			}

			if (listener != null) { // 将模型发回会执行任务的地方.
				listener.onPostExecute(requestCode, result);
			}
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
		super.onCancelled();
	}

	public void setCache(ListCallback<T> cache) {
		this.cache = cache;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

}
