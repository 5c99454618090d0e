/*
 * Shows the blood-sugar task page: the assignment's progress, the newest cached reading with its
 * state text and a rule-based icon, and buttons that open manual input or device measurement. On
 * start it takes the assignment from saved state or from the arguments, renders from the local
 * cache, and starts a network sync. The sync callback parses into the same assignment, rereads the
 * cache and renders again. The PropertyCenter listener is added in onCreateView and removed in
 * onDestroy, and it reruns the sync on module refresh. Click listeners for the buttons and the
 * data area are attached on first launch.
 */
package com.sellarel.cloud.task;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.TaskSyncTask;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.widget.ProgressMonitor;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.RuleCache;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.Assignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BloodSugarFragment extends BaseFragment implements OnClickListener,PropertyChangeListener {

	private View						contentView;
	private View						actionBarView;

	private TextView					totalText;
	private TextView					measureTimeText;

	private TextView					measureStateText;
	private TextView					sugarValueText;
	private TextView					snsTipText;

	private ImageView					stateImage;
	private ImageView statusImage;
	private Button						inputButton;
	private Button						measureButton;

	/** 任务内容模块 **/
	private LinearLayout				dataLayout;
	/** 空数据模块 **/
	private LinearLayout				emptyLayout;

	/** 任务进度监控条 **/
	private ProgressMonitor				progressMonitor;

	
	/**
	 * Shared by onStart, the sync callback and save/restore; the callback parses into this same
	 * object.
	 */
	Assignment assignment = null;
	/**
	 * Null when the cache has no reading, which selects the empty layout.
	 */
	private BloodSugar latestRecord;
	private BloodSugarModule module;

	@Override
	protected void renderActionBar(android.support.v7.app.ActionBar bar) {
		super.renderActionBar(bar);
		actionBarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_actionbar, null);
		TextView okView = (TextView) actionBarView.findViewById(R.id.tv_acbar_ok);
		okView.setText(R.string.bs_acbar_ok);
		okView.setOnClickListener(this);

		ImageButton backImageButton = (ImageButton) actionBarView
				.findViewById(R.id.ibtn_actionbar_back);
		backImageButton.setBackgroundResource(R.drawable.ab_btn_back_selector);
		backImageButton.setOnClickListener(this);

		ImageButton ufoImageButton = (ImageButton) actionBarView
				.findViewById(R.id.ibtn_actionbar_more);
		ufoImageButton.setImageResource(R.drawable.ic_hl_mark);
		ufoImageButton.setOnClickListener(this);

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		bar.setCustomView(actionBarView, layout);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
	};

	/**
	 * 进入页面时触发: 首先从外部取得Assignment对象，如果获取不到，直接finish。 获取MeasureModule是血糖。
	 * 
	 * 先从网络上同步Assignment对象，指定任务类型。客户端会根据任务类型，更新缓存。 从本地更新Metric对象，用于绘制page视图。
	 * 加载Ui Views。
	 * 
	 */
	@Override
	public void onStart() {
		super.onStart();
		// parseArguments
		if (getArguments() == null || !getArguments().containsKey(
				"key_assignment"))
			getActivity().finish();
		// A restored assignment wins; the arguments are read only when none was restored.
		if (assignment == null)
			assignment = (Assignment) getArguments().getSerializable(
					"key_assignment");

		module = (BloodSugarModule) MeasureModuleHelper.getModule(MeasureType.BS);
		
		// 先同步Assignment,再根据Assignment取得最新的数据。
		fetchAssignment();
		// The sync is asynchronous, so these calls render from local data immediately, and the
		// callback repeats them later.
		loadLatestRecord();
		refreshViews();
	}

	final void loadLatestRecord() {
		// 获取最新的一条血糖数据

		BloodSugarCache cache = (BloodSugarCache) module.getCacheController().getCache();
		
		// The first entry of a default page window is taken as the newest reading; a null or empty
		// list gives null.
		List<BloodSugar> list = cache.read(new PageWindow<PageKey>());
		// Logs the whole list under the tag Main.
		Log.i("Main", String.valueOf(list));
		if (list != null && list.size() > 0) {
			latestRecord = list.get(0);
		} else {
			latestRecord = null;
		}
	}

	final void refreshViews() {
		// Skipped until an assignment exists, since all counts and the tip come from it.
		if (assignment != null) {
			
			progressMonitor.setTotalCount(assignment.getProgressTotal());
			progressMonitor.setFilledCount(assignment.getProgress());
			// The done mark shows only when the monitor reports full; otherwise it stays
			// INVISIBLE, so the layout keeps its space.
			statusImage.setVisibility(progressMonitor.isFull()?View.VISIBLE:View.INVISIBLE);
			
			totalText.setText(String.valueOf(assignment.getProgressTotal()));
		

			if (latestRecord == null) {
				dataLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				dataLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);

				// Seconds are scaled to milliseconds in long arithmetic, e.g. 1500000000 becomes
				// 1500000000000.
				measureTimeText.setText("" + DateUtils.DATE_TIME_FORMAT.format(latestRecord.getMeasureTime()*(long)1000));
				measureStateText.setText(latestRecord.getMeasureStateDisplay());
				sugarValueText.setText(latestRecord.getSugarDisplay());

				// 更新血糖Image
				RuleCache ruleCache = MeasureManager.getInstance().getCache();
				// The icon URL is looked up by the blood-sugar tag and the reading's abnormal
				// value, then loaded into the state image.
				String bsIcons = ruleCache.getImageUrl(MeasureType.BS.getTag(),latestRecord.getAbnormal());
				CloudImageLoader.getLoader()
				      .displayImage(bsIcons, stateImage);
			}

			snsTipText.setText(assignment.getSnstip() == null ? "" : assignment.getSnstip());
		}

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching, so layout params come from the parent;
		// ids shared with the pressure layout are looked up the same way.
		contentView = inflater.inflate(R.layout.activity_task_blood_sugar,
				container, false);

		totalText = (TextView) contentView.findViewById(R.id.tv_total_bp_value);
		measureTimeText = (TextView) contentView.findViewById(R.id.tv_bp_time_content);
		
		measureStateText = (TextView) contentView.findViewById(R.id.tv_bs_content_state);
		sugarValueText = (TextView) contentView.findViewById(R.id.tv_bs_sugar_value);
		snsTipText = (TextView) contentView.findViewById(R.id.tv_bs_snstip);

		stateImage = (ImageView) contentView.findViewById(R.id.iv_bs_state);
		inputButton = (Button) contentView.findViewById(R.id.btn_input_bp);
		statusImage = (ImageView) contentView.findViewById(R.id.iv_task_bp_status);
		measureButton = (Button) contentView.findViewById(R.id.btn_measure_bp);

		progressMonitor = (ProgressMonitor) contentView.findViewById(R.id.pg_task_tracker);

		dataLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout_bp_data);
		emptyLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout_bp_empty);
		
		// 初始化
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_actionbar_back:
			getActivity().finish();
			break;
		// Opens the sugar introduction page with type 0.
		case R.id.ibtn_actionbar_more:
			// 显示
			ActivityTaskIntroduction.start(getActivity(),
					"file:///android_asset/attention_bs.html",0);
			break;
		case R.id.btn_input_bp:
			// The module's measure proxy is shared, so each launch sets all three extras,
			// overwriting the other button's values.
			module.getMeasureFragmentProxy().putExtra(
					"key_measuretype","input");
			module.getMeasureFragmentProxy().putExtra("key_is_input_entry",	true);
			module.getMeasureFragmentProxy().putExtra("key_input_entry_helper",	true);
			
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
			break;
		case R.id.btn_measure_bp:
			module.getMeasureFragmentProxy().putExtra(
					"key_measuretype","measure");
			module.getMeasureFragmentProxy().putExtra("key_is_input_entry",	false);
			module.getMeasureFragmentProxy().putExtra("key_input_entry_helper",	false);
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
			break;
		case R.id.linearlayout_bp_data:
				// Reachable only while the data layout is visible, which happens only when
				// latestRecord is set.
				ActivityMeasureData.start(
						getActivity(),
						268435457,
						latestRecord.getMeasureUID(),
						false, module.getDevice());
			break;

		default:
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Ignores null events and names; only the module-refresh property starts a resync.
		if(event!=null&&
		   event.getPropertyName()!=null&&
		   event.getPropertyName().equals("property_refresh_my_modules")){
		  fetchAssignment();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreateView.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}
	
	/**
	 * 首先获取最新的assignment_id的值,然后根据此值，在获取assignment的值
	 */
	private void fetchAssignment(){
		// No account or no assignment means no task id to sync, so it logs and returns.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if(account==null){
			Log.e(getClass().getSimpleName(), "通常是账号被注销的情况，请检查");
			return;
		}
		if(assignment==null){
			Log.e(getClass().getSimpleName(), "检查页面数据是否被销毁");
			return ;
		}
		
		TaskSyncTask task = new TaskSyncTask(account,assignment.getTaskId(), null, null);
		task.setTaskListener(new TaskListener(){
			@Override
			public void onPostExecute(int sequence, StatusInfo state) {
				super.onPostExecute(sequence, state);
				JsonResponse response = (JsonResponse) state;
				// No JSON means the sync failed, and the current data stays as it is.
				if(response.getJson()==null){
					return;
				}
				// Parses into the existing assignment, rereads the cache, and redraws only while
				// the fragment is visible.
				Assignment.parse(assignment, response.getJson());
				
				// 需要重新读取数据库，如果需要展示最近一次血糖的花。
				loadLatestRecord();
				
				if(isVisible())
				refreshViews();
			}
		});
		task.execute();
		
	}

	// rule:onCreate :this is init
	@Override
	protected void onCloudFirstTimeLaunched() {
		super.onCloudFirstTimeLaunched();
		// Renders first, then attaches the button and data-area listeners, which refreshViews here
		// does not set.
		refreshViews();
		inputButton.setOnClickListener(this);
		measureButton.setOnClickListener(this);
		dataLayout.setOnClickListener(this);
	}

	// 恢复之前保存下来的数据
	@Override
	protected void onCloudRestoreState(Bundle savedInstanceState) {
		super.onCloudRestoreState(savedInstanceState);
		// Uses the same key that onCloudSaveState writes.
		if (savedInstanceState != null)
			assignment = (Assignment) savedInstanceState
					.getSerializable("blood_sugar_task");
	}

	@Override
	protected void onCloudSaveState(Bundle outState) {
		// Saved under the key that onCloudRestoreState reads back, before calling super.
		outState.putSerializable("blood_sugar_task", assignment);
		super.onCloudSaveState(outState);
	}
	
	

}
