/*
 * Shows the progress of a basal body temperature task and the newest cached temperature record.
 * The Assignment comes from the key_assignment argument, or from saved state under bbt_task.
 * onStart gets the BBT measure module, starts a TaskSyncTask for the assignment, reads the newest
 * cached record and redraws. The sync listener re-parses the response into the same Assignment,
 * reloads the record and redraws if visible. The property_refresh_my_modules event starts another
 * sync. Clicks open the measure screen in measure or input mode, the record detail, or the
 * introduction page.
 */
package com.sellarel.cloud.task;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.TaskSyncTask;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.widget.ProgressMonitor;
import com.sellarel.cloud.comp.widget.ResultListener;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.basebodytemperature.BBTModule;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.java.Assignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BbtTaskFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

	/**
	 * Shared by saved state, onStart and the sync listener, which passes this object to
	 * Assignment.parse.
	 */
	Assignment assignment = null;

	private View actionBarView;
	/**
	 * Index into ActivityTaskIntroduction's title list. 7 selects 基础体温.
	 */
	private int itemIndex = 7;
	private View rootView;
	private TextView progressText, measureTimeText, temperatureText, snsTipText;
	private ImageView stateIcon;
	private ProgressMonitor progressMonitor;
	ImageView progressIcon;
	private Button inputButton, measureButton;
	private BBTModule bbtModule;
	/**
	 * Newest cached record, or null when the cache read returns nothing. It decides whether
	 * dataLayout or emptyLayout is shown.
	 */
	private BaseBodyTemperature latestRecord;
	private LinearLayout dataLayout, emptyLayout;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		actionBarView = LayoutInflater.from(this.getActivity()).inflate(R.layout.actionbar_title, null);
		TextView title = (TextView) actionBarView.findViewById(R.id.tv_title);
		title.setText(R.string.text_morning_temperature_remind);
		title.setOnClickListener(this);
		ImageButton goBack = (ImageButton) actionBarView.findViewById(R.id.ib_back);
		goBack.setBackgroundResource(R.drawable.ic_cloud_back_selector);
		goBack.setOnClickListener(this);
		ImageButton btnRight = (ImageButton) actionBarView.findViewById(R.id.btn_right);
		btnRight.setImageResource(R.drawable.bbt_remind);
		// The right button is hidden, so its click branch runs only if the button is made visible.
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(this);

		LayoutParams actionbarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

		actionBar.setCustomView(actionBarView, actionbarLayoutParams);
		actionBar.setDisplayOptions(16);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.bbt_task_layout, null);
		progressText = (TextView) rootView.findViewById(R.id.stageText);
		measureTimeText = (TextView) rootView.findViewById(R.id.text_measure_time);
		temperatureText = (TextView) rootView.findViewById(R.id.text_temperature);
		snsTipText = (TextView) rootView.findViewById(R.id.text_tips);
		stateIcon = (ImageView) rootView.findViewById(R.id.stateIcon);
		inputButton = (Button) rootView.findViewById(R.id.bbt_task_input);
		measureButton = (Button) rootView.findViewById(R.id.bbt_task_measure);
		progressIcon = (ImageView) rootView.findViewById(R.id.iconLady);
		progressMonitor = (ProgressMonitor) rootView.findViewById(R.id.progressMonitor);
		dataLayout = (LinearLayout) rootView.findViewById(R.id.rl_temperature_data);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_temperature_data);
		return rootView;
	}

	@Override
	protected void onCloudFirstTimeLaunched() {
		super.onCloudFirstTimeLaunched();
		updateViews();
	}

	@Override
	protected void onCloudRestoreState(Bundle savedInstanceState) {
		super.onCloudRestoreState(savedInstanceState);
		if (savedInstanceState != null) {
			// A restored assignment takes precedence, because onStart reads the arguments only
			// while this is still null.
			assignment = (Assignment) savedInstanceState.getSerializable("bbt_task");
		}
	}

	@Override
	protected void onCloudSaveState(Bundle outState) {
		outState.putSerializable("bbt_task", assignment);
		super.onCloudSaveState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener stays registered from onCreate to onDestroy, so refresh events can arrive
		// while the fragment is not shown.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// 检查传递过来的参数；
		if ((getArguments() == null) || (!getArguments().containsKey("key_assignment"))) {
			getActivity().finish();
		}

		if (assignment == null) {
			// Read only when nothing was restored, so a restored or already-synced assignment is
			// kept across later onStart calls.
			assignment = (Assignment) getArguments().getSerializable("key_assignment");
		}
		// The module must be set before loadLatestRecord and updateViews, because both of them use
		// it.
		bbtModule = (BBTModule) MeasureModuleHelper.getModule(MeasureType.BBT);

		// The sync result is handled in its listener. The two calls below draw straight away from
		// the data already held.
		requestTaskData();
		loadLatestRecord();

		updateViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_temperature_data:
			// dataLayout is visible only when latestRecord is non-null, so this branch runs with a
			// record present.
			ActivityMeasureData.start(getActivity(), 268435457, latestRecord.getMeasureUID(), false, bbtModule.getDevice());
			break;
		case R.id.bbt_task_measure:
			// The measure proxy belongs to the module, so each branch writes the extras it needs
			// before starting MeasureActivity.
			bbtModule.getMeasureFragmentProxy().putExtra("key_is_supplement_measurement_data", false);
			bbtModule.getMeasureFragmentProxy().putExtra("key_measuretype", "measure");
			bbtModule.getMeasureFragmentProxy().putExtra("key_is_input_entry", false);
			bbtModule.getMeasureFragmentProxy().putExtra("key_input_entry_helper", false);
			bbtModule.getMeasureFragmentProxy().putExtra("key_measure_entry", "bbt");
			MeasureActivity.start(getActivity(), bbtModule.getMeasureFragmentProxy());
			break;
		case R.id.bbt_task_input:
			bbtModule.getMeasureFragmentProxy().putExtra("key_is_supplement_measurement_data", false);
			bbtModule.getMeasureFragmentProxy().putExtra("key_measuretype", "input");
			bbtModule.getMeasureFragmentProxy().putExtra("key_is_input_entry", true);
			bbtModule.getMeasureFragmentProxy().putExtra("key_input_entry_helper", true);
			bbtModule.getMeasureFragmentProxy().putExtra("key_measure_entry", "task");
			// Only the input path sets this extra.
			bbtModule.getMeasureFragmentProxy().putExtra("bbt_is_show_section_selector", false);
			MeasureActivity.start(getActivity(), bbtModule.getMeasureFragmentProxy());
			break;
		case R.id.ib_back:
			getActivity().finish();
			break;
		case R.id.tv_title:
			// A title tap fills the monitor up to the total count. The icon is shown when the
			// monitor reports true to the listener.
			progressMonitor.setFilledCount(assignment.getProgressTotal(), new ResultListener() {
				@Override
				public void onResult(boolean isRight) {
					progressIcon.setVisibility(isRight ? View.VISIBLE : View.INVISIBLE);

				}
			});
			break;
		case R.id.btn_right:
			ActivityTaskIntroduction.start(getActivity(), "file:///android_asset/attention_bbt.html", itemIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ((event != null) && (event.getPropertyName() != null)) {
			// A module refresh event starts a new sync for the current assignment.
			if (event.getPropertyName().equals("property_refresh_my_modules")) {
				requestTaskData();
			}
		}
	}

	/**
	 * Draws nothing until an assignment exists. The monitor takes its total and filled counts from
	 * the assignment, the icon follows isFull, and the text shows the total. For example, total 30
	 * and progress 12 fill 12 of 30 slots and show "30".
	 */
	final void updateViews() {

		if (assignment != null) {

			progressMonitor.setTotalCount(assignment.getProgressTotal());
			progressMonitor.setFilledCount(assignment.getProgress());
			progressIcon.setVisibility(progressMonitor.isFull() ? View.VISIBLE : View.INVISIBLE);
			progressText.setText(String.valueOf(assignment.getProgressTotal()));

			if (latestRecord == null) {
				dataLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				dataLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				// The measure time is in seconds. Casting to long before multiplying keeps the
				// product from overflowing: 1,500,000,000 × 1000 is far past the int limit but
				// fits in a long as milliseconds.
				measureTimeText.setText(DateUtils.DATE_TIME_FORMAT.format(((long) latestRecord.getMeasureTime()) * 1000));
				temperatureText.setText(latestRecord.getTemperatureDisplay());
				stateIcon.setBackgroundResource(bbtModule.getRecordStateResourceId(latestRecord));
			}

			// A null tip is shown as empty text.
			snsTipText.setText(assignment.getSnstip() == null ? "" : assignment.getSnstip());

			// Click listeners are attached here instead of in onCreateView, so the buttons respond
			// only after an assignment has been drawn.
			inputButton.setOnClickListener(this);
			measureButton.setOnClickListener(this);
			dataLayout.setOnClickListener(this);

			if (AppConfig.DEBUG) {
				snsTipText.setOnClickListener(this);
			}

		}
	}

	private void requestTaskData() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// Without a current account no sync runs, and the views keep their current data.
		if (account == null) {
			Log.e(this.getClass().getSimpleName(), "通常是账号被注销的情况，请检查");
			return;
		}

		if (assignment != null) {
			TaskSyncTask task = new TaskSyncTask(account, assignment.getTaskId(), null, null);
			task.setTaskListener(new TaskListener() {
				@Override
				public void onPostExecute(int callBackId, StatusInfo resultInfo) {
					super.onPostExecute(callBackId, resultInfo);
					// A response whose JSON is null leaves the assignment and the views unchanged.
					JsonResponse resp = (JsonResponse) resultInfo;
					if (resp.getJson() != null) {
						Assignment.parse(assignment, resp.getJson());
						loadLatestRecord();
						// The record is reloaded even when the fragment is hidden. Only the redraw
						// waits for visibility.
						if (isVisible()) {
							updateViews();
						}
					}
				}

			});
			task.execute();
		} else {
			Log.e(this.getClass().getSimpleName(), "检查页面数据是否被销毁");
		}
	}

	final void loadLatestRecord() {
		// bbtModule must already be set by onStart.
		BBTCache cache = (BBTCache) bbtModule.getCacheController().getCache();

		// Reads with a default PageWindow and treats element 0 as the latest record.
		List<BaseBodyTemperature> record = cache.read(new PageWindow<PageKey>());

		if ((record != null) && (record.size() > 0)) {
			latestRecord = record.get(0);
		} else {
			latestRecord = null;
		}

	}

}
