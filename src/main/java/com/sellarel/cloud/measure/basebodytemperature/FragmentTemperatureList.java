/*
 * Shows a list of temperature readings handed in through the arguments and lets the user save or
 * discard them. Saving stops the measurement and stores the first item's timestamp under the
 * device id in the current account's preferences. Each adapter item then becomes either a BBT
 * record or an ear-temperature record, which is evaluated and flushed in per-type batches to its
 * cache. The activity then finishes and the data center opens. The fragment registers on EventBus
 * in onAttach and unregisters in onDestroy; an EmptyListEvent swaps the list for the empty layout.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.basebodytemperature.adapter.TemperatureListAdapter;
import com.sellarel.cloud.measure.basebodytemperature.event.EmptyListEvent;
import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureType;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTContactPersonController;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureDataController;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTemperatureList extends
		BaseFragment<BodyTemperatureFragmentFactory> implements
		OnClickListener {
	public static final String TAG = FragmentTemperatureList.class
			.getSimpleName();
	private String deviceId;
	private ArrayList<TemperatureListItem> historyList;
	private TemperatureListAdapter adapter;
	private RecyclerView recyclerView;
	private TextView saveView, cancelView;
	private BBTContactPersonController bbtController;
	private EarTemperatureDataController earController;
	private MeasureActivity measureActivity;
	private LinearLayout emptyLayout, listLayout;

	/**
	 * The "history" and "device_id" keys must match those read back in onActivityCreated.
	 */
	public static FragmentTemperatureList newInstance(
			ArrayList<TemperatureListItem> itemList, String deviceId) {
		Bundle args = new Bundle();
		args.putParcelableArrayList("history", itemList);
		args.putString("device_id", deviceId);
		FragmentTemperatureList fragment = new FragmentTemperatureList();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void goBack() {
		getActivity().finish();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MeasureActivity, or a ClassCastException is thrown.
		measureActivity = (MeasureActivity) activity;
		bbtController = new BBTContactPersonController();
		earController = new EarTemperatureDataController();
		// The guard keeps a second attach from registering twice, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void renderActionBar(ActionBar actionbar) {
		super.renderActionBar(actionbar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		View customActionBarView = LayoutInflater.from(getActivity())
				.inflate(R.layout.actionbar_temperature_list,
						null);
		ImageButton back = (ImageButton) customActionBarView
				.findViewById(R.id.imb_actionbar_back_transparent);
		back.setBackgroundResource(R.drawable.selector_personalinformationview_ic_cancel);

		TextView title = (TextView) customActionBarView
				.findViewById(R.id.tv_actionbar_title);
		customActionBarView.findViewById(R.id.imb_actionbar_menu).setVisibility(
				View.GONE);
		title.setText(R.string.temp_title_device_history);
		// The back button is routed into onClick, where its id triggers goBack.
		back.setOnClickListener(this);

		actionbar.setCustomView(customActionBarView, layoutParams);
		// Setting DISPLAY_SHOW_CUSTOM alone replaces the other display options, so only the custom
		// view is shown.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.fragment_temperature_list, container, false);
		saveView = (TextView) rootView.findViewById(R.id.save2);
		cancelView = (TextView) rootView.findViewById(R.id.cancel2);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
		listLayout = (LinearLayout) rootView.findViewById(R.id.listLayout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
		recyclerView
				.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		// An orientation of 1 is the vertical divider orientation, matching the vertical
		// LinearLayoutManager.
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
				1));
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(true);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		saveView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// The adapter survives view recreation and is only rebound to the new RecyclerView.
		if (adapter == null) {
			adapter = new TemperatureListAdapter();
		}
		// The list is re-read from the arguments on every activity creation.
		historyList = getArguments().getParcelableArrayList("history");
		deviceId = getArguments().getString("device_id");
		recyclerView.setAdapter(adapter);
		adapter.setItems(historyList);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_actionbar_back_transparent:
			this.goBack();
			break;
		case R.id.cancel2:
			// Cancel stops the measurement and closes the activity without saving anything.
			measureActivity.stopMeasure();
			measureActivity.finish();
			break;
		case R.id.save2:
			/**
			 * 保存记录；按照设备记录保存的时间戳
			 */
			adapter.notifyDataSetChanged();
			// Measuring stops before anything is stored. saveRecords runs last because it finishes
			// the activity.
			measureActivity.stopMeasure();
			uploadHistory();
			saveRecords();
			break;
		}
	}

	/** 按设备保存历史列表首条记录的时间戳 */
	private void uploadHistory() {
		// Only the first item's timestamp is kept. For example, items with timestamps 300 and 200
		// store 300 under deviceId. A null or empty list stores nothing.
		if (!CollectionUtils.isEmpty(historyList)) {
			AccountPreferences account = AccountPreferences.findConfig();
			// Attaching the current account scopes the stored value to that account.
			account.attachAccount(AccountProxy.getInstance()
					.getCurrentAccount());
			account.setLongValue(deviceId, historyList.get(0).getTimestamp());
		}
	}

	private void saveRecords() {
		// Records are built from the adapter's items rather than from historyList.
		List<TemperatureListItem> list = adapter.getItems();
		// An empty list saves nothing, shows no toast and leaves the activity open.
		if (!CollectionUtils.isEmpty(list)) {
			List<BaseBodyTemperature> bbts = new ArrayList<>();
			List<EarTemperature> ets = new ArrayList<>();
			MeasureManager mManager = MeasureManager.getInstance();
			for (TemperatureListItem eachItem : list) {
				// Items typed BBT become body-temperature records; every other type is saved as an
				// ear temperature.
				if (eachItem.getType() == TemperatureType.BBT) {
					BaseBodyTemperature bbt = bbtController.buildTemperature(deviceId,
							eachItem.getTemperature(), eachItem.getTimestamp());
					// The state map is filled before MeasureManager evaluates the record.
					bbt.toMap(bbt.getStateMap());
					mManager.evaluate(bbt);
					bbts.add(bbt);
				} else {
					EarTemperature earTemperature = earController.createMeasure(
							deviceId, eachItem.getTemperature(),
							eachItem.getTimestamp());
					earTemperature
							.setValueType(EarTemperature.MeasureSection.OralCavity.getValue());
					earTemperature.toMap(earTemperature.getStateMap());
					mManager.evaluate(earTemperature);
					ets.add(earTemperature);
				}
			}
			// Each cache is flushed once with its whole batch, and only when that batch has items.
			if (!CollectionUtils.isEmpty(bbts)) {
				((BBTCache) bbtController.getCache()).flush(bbts);
			}
			if (!CollectionUtils.isEmpty(ets)) {
				((EarTemperatureCache) earController.getCache()).flush(ets);
			}
			ToastUtils.show(measureActivity, R.string.temp_toast_history_saved);
			// Zero transitions around finish suppress the closing animation.
			measureActivity.overridePendingTransition(0, 0);
			measureActivity.finish();
			measureActivity.overridePendingTransition(0, 0);
			// If any BBT record was saved, the data center opens on BBT; otherwise it opens on ET.
			// For example, two BBT items and one ear item open BBT.
			if (!CollectionUtils.isEmpty(bbts))
				ActivityMeasureData.start(measureActivity,
						805306369, null,
						false, MeasureType.BBT,
						Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
			else
				ActivityMeasureData.start(measureActivity,
						805306369, null,
						false, MeasureType.ET, Intent.FLAG_ACTIVITY_CLEAR_TOP,
						true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventNoData(EmptyListEvent event) {
		listLayout.setVisibility(View.INVISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		saveView.setVisibility(View.INVISIBLE);
		cancelView.setVisibility(View.VISIBLE);
	}
}
