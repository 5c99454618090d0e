/*
 * Wires a pull-to-refresh list to a record cache. onAttach finds the module, from createModule or
 * else by moduleName from the module centre, and, unless one was set, its PagingCacheController.
 * onActivityCreated builds the adapter, hands it the controller's cache and registers it as an
 * observer. Pulls go to controller.refresh or loadOlder. PropertyCenter events for the module list
 * or history data redraw the list, and the empty hint is recomputed after every task and event.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.component.pulltorefresh.OnRefreshListener2;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.component.pulltorefresh.PullToRefreshListView;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 一种测量记录的分页列表（代测数据页、历史页）。记录来自模块的分页缓存控制器
 * （PagingCacheController）：下拉向服务器同步较新的记录，上拉先读本地较旧的一页，没有时再向服务器请求。
 * 子类给出列表项的适配器与所属模块，并可用layoutId换用自己的布局（其中需有id为paging_list_view的
 * 下拉列表，可有id为paging_empty_view的空白提示）。
 *
 * @param <T> 记录类型
 * @param <S> 分页键
 * @param <C> 记录缓存
 */
public abstract class PagingListFragment<T extends BaseIdDatabaseObject, S extends Navigable<S>, C extends RecordListCache<T, S>>
		extends BaseFragment implements PropertyChangeListener, OnRefreshListener2<ListView> {

	/** 页面布局 */
	protected int layoutId = R.layout.fragment_measure_record_list;
	/** 模块类的完整类名；createModule()没有给出模块时按它向模块中心取 */
	protected String moduleName;
	/** 没有记录时的提示 */
	protected View emptyView;
	protected MeasureModule<?> module;
	@SuppressWarnings("rawtypes")
	protected PagingCacheController controller;
	protected PagingListCacheAdapter<T, S, C> adapter;

	private PullToRefreshListView listView;
	private PullMode refreshMode = PullMode.BOTH;

	protected abstract PagingListCacheAdapter<T, S, C> createAdapter();

	protected abstract MeasureModule<?> createModule();

	/** 指定数据来源的控制器（不指定时用模块的缓存控制器） */
	@SuppressWarnings("rawtypes")
	public void setController(PagingCacheController controller) {
		// Set before onAttach to replace the module's controller, since onAttach fills it only
		// while null; the adapter is bound to it in onActivityCreated.
		this.controller = controller;
	}

	/** 列表可拉动的方向 */
	public void setRefreshMode(PullMode mode) {
		this.refreshMode = mode;
		// Before onCreateView the mode is only stored; onActivityCreated applies it.
		if (listView != null) {
			listView.setMode(mode);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and removed in onDestroy, so events can arrive before the view and
		// adapter exist; the handlers check for null.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		module = createModule();
		// moduleName is a fallback used only when createModule returns null.
		if (module == null && moduleName != null) {
			module = CloudMeasureModuleCentreRoot.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(),
					moduleName, true);
		}
		if (controller == null && module != null) {
			// Raw cast: the module's cache controller must be a PagingCacheController or attaching
			// throws ClassCastException.
			controller = (PagingCacheController) module.getCacheController();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(layoutId, container, false);
		listView = (PullToRefreshListView) root.findViewById(R.id.paging_list_view);
		emptyView = root.findViewById(R.id.paging_empty_view);
		// A placeholder keeps emptyView non-null for layouts without paging_empty_view, so
		// toggling it needs no further check.
		if (emptyView == null) {
			emptyView = new View(inflater.getContext());
		}
		return root;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a recreated view the old adapter is unregistered first, so the controller does not
		// notify two adapters.
		if (controller != null && adapter != null) {
			controller.deleteObserver(adapter);
		}
		adapter = createAdapter();
		if (controller != null) {
			// Unchecked cast: the controller's cache must be the C the adapter expects.
			adapter.setCache((C) controller.getCache());
			controller.addObserver(adapter);
		}
		if (listView != null) {
			// listView is null when the layout lacks paging_list_view; the adapter still exists
			// and observes the controller.
			listView.setAdapter(adapter);
			listView.setMode(refreshMode);
			listView.setOnRefreshListener(this);
		}
		updateEmptyView();
	}

	@Override
	public void onDestroy() {
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		if (controller != null && adapter != null) {
			controller.deleteObserver(adapter);
		}
		super.onDestroy();
	}

	private final TaskListener refreshListener = new TaskListener() {
		@Override
		public void onPostExecute(int taskId, StatusInfo result) {
			super.onPostExecute(taskId, result);
			updateEmptyView();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (controller == null) {
			// Without a controller the pull indicator is closed at once instead of spinning.
			refreshView.onRefreshComplete();
			return;
		}
		// refreshView is handed to the controller, and refreshListener updates the empty hint when
		// the task posts its result.
		controller.refresh(null, refreshView, refreshListener);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (controller == null) {
			refreshView.onRefreshComplete();
			return;
		}
		controller.loadOlder(null, refreshView, refreshListener);
	}

	/**
	 * 数据有变动（新测量、删除、同步）时刷新列表。
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (PropertyCenter.PROPERTY_REFRESH_MY_MODULES.equals(event.getPropertyName())
				|| PropertyCenter.PROPERTY_REFRESH_HISTORY_DATA.equals(event.getPropertyName())) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			updateEmptyView();
		}
	}

	private void updateEmptyView() {
		if (emptyView != null && adapter != null) {
			// Example: a pull that leaves 0 records shows the hint; once the adapter counts 1 or
			// more it is hidden.
			emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
