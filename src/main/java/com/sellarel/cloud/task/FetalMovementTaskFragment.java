/*
 * Shows the fetal movement measurement task: assignment progress and tip, and the newest cached
 * fetal movement record with its time, average count and state icon, with actions to measure, open
 * that record, read help or leave. onStart reads the assignment from the arguments, gets the fetal
 * movement module, starts a background task sync and fills the views from the local cache. The
 * sync callback re-reads the cache and refreshes while the fragment is visible. Between onCreate
 * and onDestroy it listens on PropertyCenter and re-syncs on the module-refresh property; the
 * assignment and latestRecord are shared by these paths.
 */
package com.sellarel.cloud.task;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.TaskSyncTask;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.widget.ProgressMonitor;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementModule;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.pregnancy.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class FetalMovementTaskFragment extends BaseFragment implements OnClickListener, PropertyChangeListener {

	private View rootView;

	private TextView totalCountView;
	private TextView measureTimeView;
	private TextView avgFetalView;
	private TextView tipView;
	private ImageView indicatorView;
	private ImageView stateIconView;
	private Button measureButton;
	private LinearLayout recordLayout;
	private LinearLayout emptyLayout;
	private ProgressMonitor progressMonitor;
	/**
	 * Filled from the arguments in onStart or saved state in onActivityCreated, and passed to
	 * Assignment.parse by the sync callback.
	 */
	Assignment assignment;
	/**
	 * First entry of the cached page, or null when the cache is empty; refreshViews and the
	 * record-row click read it.
	 */
	private FetalMovement latestRecord;
	private FetalMovementModule fetalMovementModule;
	/**
	 * Set on each press of the measure button from the module and handed to MeasureActivity.
	 */
	private AbstractMeasureProxy<?> measureFragmentProxy;

	@Override
	protected void renderActionBar(ActionBar p) {
		super.renderActionBar(p);
		View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_task, null);
		TextView textView = (TextView) actionBarView.findViewById(R.id.tv_title);
		textView.setText(R.string.title_fetal_movement);
		textView.setOnClickListener(this);

		ImageButton home = (ImageButton) actionBarView.findViewById(R.id.ib_back_home);
		home.setBackgroundResource(R.drawable.more_btn_back_mirror);
		home.setOnClickListener(this);

		ImageButton help = (ImageButton) actionBarView.findViewById(R.id.ib_help);
		help.setImageResource(R.drawable.assistant_ic_help);
		help.setOnClickListener(this);

		// MATCH_PARENT both ways lets the custom bar fill the action bar, and DISPLAY_SHOW_CUSTOM
		// as the only display option leaves the custom view as its content.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		p.setCustomView(actionBarView, lp);
		p.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		p.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removal in onDestroy, so refresh events reach the fragment for its whole
		// life, including before onStart, where requestAssignmentUpdate returns early on a null
		// assignment.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back under the same key in onActivityCreated; onStart, which runs later, replaces
		// it with the argument copy whenever the arguments hold one.
		outState.putSerializable("fetal_movement_task", assignment);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent and keeps the views refreshViews and onClick use; nothing is
		// filled until onStart has an assignment.
		rootView = inflater.inflate(R.layout.fragment_fetal_movement_task, null);

		totalCountView = (TextView) rootView.findViewById(R.id.total_count);
		measureTimeView = (TextView) rootView.findViewById(R.id.measure_time);
		avgFetalView = (TextView) rootView.findViewById(R.id.tv_ansyl_rate_value);
		tipView = (TextView) rootView.findViewById(R.id.tv_tips);

		indicatorView = (ImageView) rootView.findViewById(R.id.coin);
		stateIconView = (ImageView) rootView.findViewById(R.id.iv_abnormal);
		measureButton = (Button) rootView.findViewById(R.id.btn_measure);
		progressMonitor = (ProgressMonitor) rootView.findViewById(R.id.progress_monitor);
		recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_record);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without the key_assignment argument the host activity is closed before the module or
		// sync is used.
		if (getArguments() == null || !getArguments().containsKey("key_assignment")) {
			getActivity().finish();
			return;
		}

		assignment = (Assignment) getArguments().getSerializable("key_assignment");
		fetalMovementModule = (FetalMovementModule) MeasureModuleHelper.getModule(MeasureType.FM);

		// The sync runs in the background, so local cache data is shown right away and the
		// callback redraws later; loadLatestRecord needs fetalMovementModule, set just above.
		requestAssignmentUpdate();
		loadLatestRecord();
		refreshViews();
	}

	/**
	 * Reads a default page from the module's cache and keeps its first entry; a null or empty page
	 * clears latestRecord so refreshViews shows the empty layout.
	 */
	final void loadLatestRecord() {
		List<FetalMovement> fetalMovementRecords = null;

		FetalMovementCache cacheController = (FetalMovementCache) fetalMovementModule.getCacheController().getCache();
		fetalMovementRecords = cacheController.read(new PageWindow<PageKey>());

		if (fetalMovementRecords != null && fetalMovementRecords.size() > 0) {
			latestRecord = fetalMovementRecords.get(0);
		} else {
			latestRecord = null;
		}

	}

	/**
	 * Skips everything while no assignment is set. The record row's click listener is attached
	 * here, so the row reacts to taps only after a refresh with an assignment.
	 */
	final void refreshViews() {
		if (assignment != null) {

			progressMonitor.setTotalCount(assignment.getProgressTotal());
			progressMonitor.setFilledCount(assignment.getProgress());
			// INVISIBLE keeps the indicator's space in the layout when the monitor is not full.
			indicatorView.setVisibility(progressMonitor.isFull() ? View.VISIBLE : View.INVISIBLE);

			totalCountView.setText(String.valueOf(assignment.getProgressTotal()));
			// Only one of the two layouts is shown, so the record row, whose click reads
			// latestRecord, is visible only when a record exists.
			if (latestRecord == null) {
				recordLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				recordLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);

				// Measure time is treated as seconds; multiplying by the long literal yields a
				// long, so 1500000000 becomes 1500000000000 milliseconds without int overflow.
				measureTimeView.setText(DateUtils.DATE_FORMAT.format(latestRecord.getMeasureTime() * 1000l) + "");
				// Concatenating with an empty string turns the average into text, for example 12
				// into "12".
				avgFetalView.setText(latestRecord.getAvgFetal() + "");
				stateIconView.setBackgroundResource(fetalMovementModule.getRecordStateResourceId(latestRecord));
			}
			tipView.setText(assignment.getSnstip() == null ? "" : assignment.getSnstip());
			recordLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		measureButton.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			assignment = (Assignment) savedInstanceState.getSerializable("fetal_movement_task");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_measure:
				// A fresh proxy is taken from the module on each press and stored before
				// MeasureActivity starts with it.
				measureFragmentProxy = fetalMovementModule.getMeasureFragmentProxy();
				MeasureActivity.start(getActivity(), measureFragmentProxy);
				break;
			case R.id.ll_record:
				// Opens the stored measurement by latestRecord's UID with the module's device; the
				// row is only shown when latestRecord is set.
				ActivityMeasureData.start(getActivity(), 268435457, latestRecord.getMeasureUID(), false, fetalMovementModule.getDevice());
				break;
			case R.id.ib_back_home:
				getActivity().finish();
				break;
			case R.id.ib_help:
				// Help opens the bundled fetal movement attention page in
				// ActivityTaskIntroduction.
				ActivityTaskIntroduction.start(getActivity(), "file:///android_asset/attention_fm.html", 3);
				break;
		}
	}

	/**
	 * Starts a server sync for the assignment's task id under the current account; a response with
	 * JSON goes with the assignment to Assignment.parse, then the cache is re-read and the views
	 * redrawn while visible. It logs and returns when there is no account or no assignment yet.
	 */
	private void requestAssignmentUpdate() {
		Account ac = AccountProxy.getInstance().getCurrentAccount();
		if (ac == null) {
			Log.e(getClass().getSimpleName(), "通常是账号被注销的情况，请检查");
			return;
		}

		if (assignment == null) {
			Log.e(getClass().getSimpleName(), "检查页面数据是否被销毁");
			return;
		}

		TaskSyncTask tst = new TaskSyncTask(ac, assignment.getTaskId(), null, null);
		tst.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int order, StatusInfo info) {
				super.onPostExecute(order, info);
				JsonResponse jr = (JsonResponse) info;
				// A response without JSON leaves the assignment and views as they were.
				if (jr.getJson() != null) {

					Assignment.parse(assignment, jr.getJson());

					loadLatestRecord();
					// Hidden fragments skip the redraw; the next onStart reloads and refreshes the
					// views.
					if (isVisible()) {
						refreshViews();
					}

				}

			}

		});
		tst.execute();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt != null && evt.getPropertyName() != null && evt.getPropertyName().equals("property_refresh_my_modules")) {
			requestAssignmentUpdate();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

}
