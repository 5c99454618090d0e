/*
 * Shows the check or inspection history for the shared CheckListModule in a pull-to-refresh list,
 * backed by CheckListController and its cache. onAttach takes the module from
 * CheckListModuleManager and empties the controller's paging cache and factor cache. onCreateView
 * wires the views, and initAdapter registers the adapter as a controller observer, which
 * onDestroyView removes again. A pull from the top calls loadData, a pull from the bottom calls
 * loadMore, and onStart refreshes each time the fragment starts. In debug builds two extra buttons
 * show the cache contents and a raw refresh result.
 */
package com.sellarel.cloud.archive;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.archive.adapter.CheckListHistoryAdapter;
import com.sellarel.cloud.archive.cache.FactorQuery;
import com.sellarel.cloud.archive.callback.ValueCallback2;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.DevPanelActivity;
import com.sellarel.component.pulltorefresh.OnRefreshListener;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullRefreshState;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.component.pulltorefresh.PullToRefreshListView;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.Arrays;
import java.util.List;

/**
 * 功能：检验检查引导界面
 * 
 */
public class CheckListFragment2 extends BaseFragment implements ValueCallback2 {

	/**
	 * Taken from the CheckListModuleManager singleton in onAttach, so every screen using the
	 * manager shares it until the manager is cleared.
	 */
	CheckListModule module;
	CheckListController controller;
	CheckListHistoryAdapter adapter;

	/**
	 * Read from the "key_from_context" argument; when set, the save button is hidden and the value
	 * is passed on to module.toDetail.
	 */
	String fromContext = null;

	public PullToRefreshListView listView;
	private LinearLayout container;
	public CheckListContainerActivity activity;// -----两个自定义pop

	private TextView titleText;
	private TextView descriptionText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CheckListContainerActivity, because the save button calls its
		// initPopWindow; any other host throws ClassCastException here.
		this.activity = (CheckListContainerActivity) activity;// -----两个自定义pop
		this.module = CheckListModuleManager.getInstance().getModule();
		this.controller = (CheckListController) this.module.getCacheControllerImpl();
		// Paging and the factor cache are emptied so the list starts blank on each attach and is
		// filled again by the refresh in onStart.
		this.controller.getPagingCache().reset();
		((FactorQuery) controller.getCache()).clear();
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
		View root = inflater.inflate(R.layout.fragment_checklist_history2_main, container, false);

		this.container = (LinearLayout) root.findViewById(R.id.heightchart_history_container);
		titleText = (TextView) root.findViewById(R.id.checklist_guide2_txt_2);
		root.findViewById(R.id.memory_size).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Debug only: compares the factors held in memory with those read from storage for
				// the current module id.
				List<CheckListFactor> memoryFactors = ((FactorQuery)controller.getCache()).valuesFor(module.getId());
				PageWindow notfilter = new PageWindow();
				// A limit of Integer.MAX_VALUE turns paging off, so the query returns every stored
				// row.
				notfilter.setLimit(Integer.MAX_VALUE);
				List<CheckListFactor> diskFactors = ((FactorQuery)controller.getCache()).queryByValueDate(module.getId(), notfilter);
				DevPanelActivity.show(getActivity(), "memory size:" + memoryFactors.size() + "==>\n" + Arrays.toString(memoryFactors.toArray()) + "\ndisk size:" + diskFactors.size() + "==>\n" + Arrays.toString(diskFactors.toArray()));
			}
		});
		root.findViewById(R.id.fatch_data).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Debug only: runs a refresh with no arguments and shows the returned status code
				// followed by the message.
				controller.refresh(null, null, new TaskListener() {
					@Override
					public void onPostExecute(int taskUID, StatusInfo result) {
						super.onPostExecute(taskUID, result);
						DevPanelActivity.show(getActivity(),  result.getCode() + result.getMessage());
					}
				});
			}
		});
		if (!AppConfig.DEBUG) {
			root.findViewById(R.id.memory_size).setVisibility(View.GONE);
			root.findViewById(R.id.fatch_data).setVisibility(View.GONE);
		}

		if (getArguments() != null) {
			if (getArguments().containsKey("key_from_context")) {
				fromContext = getArguments().getString("key_from_context");
			}
		}
		// Without a calling context, the save button stays visible and opens the host activity's
		// popup.
		if (fromContext != null) {
			root.findViewById(R.id.heightChart_save).setVisibility(View.GONE);
		} else {
			root.findViewById(R.id.heightChart_save).setVisibility(View.VISIBLE);
			// -----pop
			root.findViewById(R.id.heightChart_save).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.initPopWindow(v);
				}
			});
		}
		listView = (PullToRefreshListView) root.findViewById(R.id.heightchart_history_guidelist);
		descriptionText = (TextView) root.findViewById(R.id.checklist_history2_no_itme_attr_layout_2);
		// The title and the empty-state text depend on whether the module's id is a check list id.
		if (module.isCheckList(module.getId())) {
			titleText.setText(R.string.checkList_title_2);
			descriptionText.setText(R.string.checkList_description_2);
		} else {
			titleText.setText(R.string.checkList_title_1);
			descriptionText.setText(R.string.checkList_description_1);
		}

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullRefreshState state, PullMode direction) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getUpdateTimeLabel());
				// Acts only when the gesture resets: a pull from the top refreshes with a progress
				// display, and a pull from the bottom loads the next page.
				if (state == PullRefreshState.RESET && direction == PullMode.PULL_FROM_START) {
					loadData(true);
				}
				if (state == PullRefreshState.RESET && direction == PullMode.PULL_FROM_END) {
					loadMore();
				}
				// 通知加载完成
				refreshView.onRefreshComplete();
			}
		});


		/**
		 * init 集成的listview
		 */
		initAdapter();

		/**
		 * bind callback
		 */
		bindItemClick();

		return root;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新
	 */
	protected void loadData(boolean displayProgress) {
		// Both fields are set only after onAttach and onCreateView, so a call that comes earlier
		// does nothing.
		if (controller == null || listView == null) {
			return;
		}
		// When the fragment is not added, only the data is refreshed; the label and spinner are
		// skipped because getUpdateTimeLabel reads resources through getActivity().
		if (!isAdded()) {
			controller.refreshCheckList(module.getId());
			listView.onRefreshComplete();
		} else {

			listView.getLoadingLayoutProxy().setLastUpdatedLabel(getUpdateTimeLabel());
			if (displayProgress) {
				listView.setRefreshing(true, true);
			}
			controller.refreshCheckList(module.getId());
			listView.onRefreshComplete();
		}
	}

	/**
	 * 加载更多
	 */
	protected void loadMore() {
		if (controller != null) {

			controller.loadCheckList(module.getId());

			listView.onRefreshComplete();
		}
	}

	/**
	 * Builds the last-updated text by placing the current time, formatted with
	 * DateUtils.TIME_FORMAT, into the updated_at string resource.
	 */
	final String getUpdateTimeLabel() {
		String now = DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_FORMAT);
		String template = getActivity().getResources().getString(R.string.updated_at);
		return String.format(template, now);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the screen reloads the list for the module id.
		controller.refreshCheckList(module.getId());
	}

	@Override
	public void onDestroyView() {
		if (controller != null) {
			// Pairs with addObserver in initAdapter, so the controller stops notifying an adapter
			// whose views are gone.
			controller.deleteObserver(adapter);
		}
		super.onDestroyView();
	}

	/**
	 * 绑定ListView的Item点击事件
	 */
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of the adapter index, so a tap at position 1 opens
				// adapter item 0.
				CheckListFactor factor = (CheckListFactor) adapter.getItem(position - 1);
				module.toDetail(getActivity(), factor.getMeasureUID(), fromContext);
			}

		});

	}

	/**
	 * 设置ListView适配器
	 */
	private void initAdapter() {
		// The adapter is kept when the view is rebuilt; only its data binding and its observer
		// registration are redone.
		if (adapter == null) {
			adapter = new CheckListHistoryAdapter(getActivity());
		}
		adapter.setData(module.getId(), container, controller);
		// The empty-state container is shown when there is no cache or when the cache counts zero
		// factors for the module, and hidden otherwise.
		if (controller.getCache() == null) {
			container.setVisibility(View.VISIBLE);
		} else {
			if (((FactorQuery) controller.getCache()).countOf(module.getId()) != 0) {
				container.setVisibility(View.GONE);
			} else {
				container.setVisibility(View.VISIBLE);
			}
		}

		controller.addObserver(adapter);
		listView.setAdapter(adapter);
	}

	@Override
	public void onValues(String pathLocal, String pathRemote, String result) {
		// Called once an image has a local and a remote path and a result: stores the upload,
		// remote path and OCR result on the module, then opens the add page for the local file.
		module.uploadImage(pathLocal);
		module.setRemotePath(pathRemote);
		module.setOcrResult(result);
		module.toAddPage(getActivity(), pathLocal);
	}

}
