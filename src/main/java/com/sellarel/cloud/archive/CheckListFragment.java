/*
 * Shows the inspection types (type 1) or check-list types (type 2) chosen for display, read from
 * CheckListModule, in a divided list. The adapter is built in onActivityCreated and refilled in
 * every onStart, so returning from the selection screen shows the new choice. Any other type
 * leaves the adapter without items.
 */
package com.sellarel.cloud.archive;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.adapter.FactorListAdapter;
import com.sellarel.cloud.archive.factor.CheckListModule;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.mcloud.base.ui.BaseFragment;

public class CheckListFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private FactorListAdapter adapter;

	private int checkType;

	public static CheckListFragment newInstance(int type) {
		CheckListFragment fragment = new CheckListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("check_type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frgt_check_list, null);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycle_add_new_check_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		recyclerView.setHasFixedSize(true);

		// Read here, before onActivityCreated builds the adapter that needs it.
		checkType = getArguments().getInt("check_type", 0);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupAdapter();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start so that changes saved on the selection screen appear.
		refreshData();
	}

	/* 配置结果显示列表+适配器 */
	private void setupAdapter() {

		adapter = new FactorListAdapter(getActivity(), checkType);
		recyclerView.setAdapter(adapter);
	}

	/* 按类型拿最新数据并显示：1 = 检验，2 = 检查单 */
	private void refreshData() {
		// Guards a start that comes before the adapter exists.
		if (adapter != null) {
			switch (checkType) {

			case 1: {
				adapter.setViewType(checkType);
				adapter.setItems(CheckListModule.getShowInspect());
				break;
			}
			case 2: {
				adapter.setViewType(checkType);
				adapter.setItems(CheckListModule.getShowCheckList());
				break;
			}
			}
		}
	}
}
