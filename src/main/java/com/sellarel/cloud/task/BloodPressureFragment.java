/*
 * Shows the blood-pressure task page: the assignment's progress, the newest cached reading, and
 * buttons that open manual input or device measurement. On start it takes the assignment from
 * saved state or from the fragment arguments. It then renders from the local cache at once and
 * starts a network sync. The sync callback parses the server data into the same assignment,
 * rereads the cache and renders again. A PropertyCenter listener, registered in onCreate and
 * removed in onDestroy, reruns the sync when modules are refreshed elsewhere, and the assignment
 * is saved and restored across recreation.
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DensityUtil;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.Assignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 血压界面的碎片Fragment。完成UI的绘制、测量流程的调用、夸页面事件的监听。
 * 
 * 
 */
public class BloodPressureFragment extends BaseFragment implements
		OnClickListener, PropertyChangeListener {

	private View						contentView;
	private View						actionBarView;

	private TextView					totalText;
	private TextView					measureTimeText;
	private TextView					bpValueText;
	private TextView					rateText;
	private TextView					snsTipText;

	private ImageView					stateImage;

	private Button						inputButton;
	private Button						measureButton;
	ImageView							statusImage;

	private ProgressMonitor				progressMonitor;
	private LinearLayout				dataLayout;
	private LinearLayout				emptyLayout;

	/**
	 * Shared by onStart, the sync callback and save/restore; the sync callback parses into this
	 * object in place rather than replacing it.
	 */
	Assignment							assignment			= null;
	/**
	 * Newest cached reading, or null when the cache returned nothing; null switches the page to
	 * the empty layout.
	 */
	private BloodPressure				latestRecord;
	private BloodPressureModule			module;
	/**
	 * Passed only to the introduction screen that the help button opens.
	 */
	private int							taskType	= 4;

	@Override
	protected void renderActionBar(android.support.v7.app.ActionBar bar) {
		super.renderActionBar(bar);
		actionBarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_actionbar, null);
		TextView okView = (TextView) actionBarView.findViewById(R.id.tv_acbar_ok);
		okView.setText(R.string.reset);
		okView.setOnClickListener(this);

		ImageButton backImageButton = (ImageButton) actionBarView
				.findViewById(R.id.ibtn_actionbar_back);
		backImageButton.setBackgroundResource(R.drawable.ab_btn_back_selector);
		backImageButton.setOnClickListener(this);

		/**
		 * 右上角说明按钮
		 */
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
	 * 进入页面时触发:
	 * 首先从外部取得Assignment对象，如果获取不到，直接finish。
	 * 获取MeasureModule是血压。
	 * 
	 * 先从网络上同步Assignment对象，指定任务类型。客户端会根据任务类型，更新缓存。
	 * 从本地更新Metric对象，用于绘制page视图。
	 * 加载Ui Views。
	 * 
	 */
	@Override
	public void onStart() {
		super.onStart();

		// parseArguments
		if (getArguments() == null
				|| !getArguments().containsKey("key_assignment")) {
			getActivity().finish();
		}

		// An assignment already restored from saved state is kept; the arguments are read only
		// when none exists.
		if (assignment == null)
			assignment = (Assignment) getArguments().getSerializable(
					"key_assignment");

		// get module
		module = (BloodPressureModule) MeasureModuleHelper
				.getModule(MeasureType.BP);

		// The sync runs asynchronously, so the next two calls render from local data right away,
		// and the callback repeats both once the server answers.
		fetchAssignment();
		loadLatestRecord();
		refreshViews();
	}

	final void loadLatestRecord() {
		// 获取最新的一条血压数据
		BloodPressureCache cache = (BloodPressureCache)module.getCacheController().getCache();
		
		// A default page window is read and its first entry is taken as the newest reading; a null
		// or empty list sets latestRecord to null.
		List<BloodPressure> list = cache.read(new PageWindow<PageKey>());
		if (list != null && list.size() > 0) {
			latestRecord = list.get(0);
		} else {
			latestRecord = null;
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; only view lookups happen here, and the click listeners are
		// attached later in refreshViews.
		contentView = inflater.inflate(R.layout.activity_task_blood_pressure,
				null);

		totalText = (TextView) contentView.findViewById(R.id.tv_total_bp_value);
		measureTimeText = (TextView) contentView.findViewById(R.id.tv_bp_time_content);
		bpValueText = (TextView) contentView.findViewById(R.id.tv_bp_blood_pressure_value);
		rateText = (TextView) contentView.findViewById(R.id.tv_bp_rate_value);
		snsTipText = (TextView) contentView.findViewById(R.id.tv_bp_snstip);

		stateImage = (ImageView) contentView.findViewById(R.id.iv_bp_state);

		inputButton = (Button) contentView.findViewById(R.id.btn_input_bp);
		measureButton = (Button) contentView.findViewById(R.id.btn_measure_bp);
		statusImage = (ImageView) contentView.findViewById(R.id.iv_task_bp_status);
		progressMonitor = (ProgressMonitor) contentView.findViewById(R.id.pg_task_tracker);
		dataLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout_bp_data);
		emptyLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout_bp_empty);
		return contentView;
	}

	final void refreshViews() {
		// Does nothing until an assignment exists, because the progress counts and the tip all
		// come from it.
		if (assignment != null) {
			progressMonitor.setTotalCount(assignment.getProgressTotal());
			progressMonitor.setFilledCount(assignment.getProgress());
			// The completed mark shows only when the monitor reports full; otherwise it is
			// INVISIBLE, so the layout keeps its space.
			statusImage.setVisibility(progressMonitor.isFull() ? View.VISIBLE
					: View.INVISIBLE);
			totalText.setText(String.valueOf(assignment.getProgressTotal()));

			if (latestRecord == null) {
				dataLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				dataLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);

				// Measure time is in seconds; multiplying by a long 1000 gives milliseconds in
				// long arithmetic, e.g. 1500000000 becomes 1500000000000, which would not fit in
				// an int.
				measureTimeText.setText(""
						+ DateUtils.DATE_TIME_FORMAT.format(latestRecord.getMeasureTime()
								* (long) 1000));

				// intValue drops fractions, so 120.7 over 80.2 shows as 120/80.
				String bpValue = latestRecord.getHigh().intValue() + "/"
						+ latestRecord.getLow().intValue();
				bpValueText.setText(bpValue);
				rateText.setText("" + latestRecord.getRate());

				stateImage
						.setBackgroundResource(module
								.getRecordStateResourceId(latestRecord));
			}

			snsTipText.setText(assignment.getSnstip() == null ? "" : assignment
					.getSnstip());

			// Listeners are reattached on every refresh; setting the same listener again has no
			// extra effect.
			inputButton.setOnClickListener(this);
			measureButton.setOnClickListener(this);
			dataLayout.setOnClickListener(this);

			// 调试模式下，点击提示文字显示尺寸换算结果。
			if (com.sellarel.mcloud.AppConfig.DEBUG) {
				snsTipText.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_acbar_ok:
			// Reset animates the bar up to the full total; the status mark gets status_stok when
			// the animation starts, then status_ok and visibility when it ends.
			progressMonitor.setFilledCountAnimated(assignment.getProgressTotal(),
					new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							statusImage.setBackgroundResource(R.drawable.status_stok);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							statusImage.setBackgroundResource(R.drawable.status_ok);
							statusImage.setVisibility(View.VISIBLE);

						}
					});
			break;
		case R.id.ibtn_actionbar_back:
			getActivity().finish();
			break;
		case R.id.ibtn_actionbar_more:
			// 显示
			ActivityTaskIntroduction.start(getActivity(), "file:///android_asset/attention_bp.html",taskType);
			break;
		case R.id.btn_input_bp:
			// The module's measure proxy is shared, so every launch sets all three extras,
			// overwriting values left by the other button.
			module.getMeasureFragmentProxy()
					.putExtra("key_measuretype",	"input");
			module.getMeasureFragmentProxy().putExtra("key_is_input_entry",	true);
			module.getMeasureFragmentProxy().putExtra("key_input_entry_helper",	true);
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
			break;
		case R.id.btn_measure_bp:
			module.getMeasureFragmentProxy().putExtra(	"key_measuretype",			"measure");
			module.getMeasureFragmentProxy().putExtra("key_is_input_entry",	false);
			module.getMeasureFragmentProxy().putExtra("key_input_entry_helper",	false);
			MeasureActivity.start(getActivity(), module.getMeasureFragmentProxy());
			break;
		case R.id.tv_bp_snstip:
			// Debug-only: toasts the dp-to-px conversions of 42 and 46 and the px-to-dp conversion
			// of 150.
			ToastUtils.show(getActivity(),""+ DensityUtil.dpToPx(getActivity(), 42));
			ToastUtils.show(getActivity(),""+ DensityUtil.dpToPx(getActivity(), 46));
			ToastUtils.show(getActivity(),""+ DensityUtil.pxToDp(getActivity(), 150));
			break;
		case R.id.linearlayout_bp_data:
			// The data layout is visible only when latestRecord is set, which is what lets this
			// read its UID.
			ActivityMeasureData.start(getActivity(),
					268435457,
					latestRecord.getMeasureUID(), false, module.getDevice());
		default:
			break;
		}
	}

	
	/**
	 * 首先获取最新的assignment_id的值,然后根据此值，在获取assignment的值
	 */
	private void fetchAssignment(){
		// Without a logged-in account or an assignment there is no task id to sync, so it logs and
		// returns.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if(account==null){
			Log.e(getClass().getSimpleName(), "通常是账号被注销的情况，请检查");
			return;
		}
		if(assignment==null){
			Log.e(getClass().getSimpleName(), "检查页面数据是否被销毁");
			return ;
		}
		
		// Syncs the task by its id; the listener below runs when the task finishes.
		TaskSyncTask task = new TaskSyncTask(account,assignment.getTaskId(), null, null);
		task.setTaskListener(new TaskListener(){
			@Override
			public void onPostExecute(int sequence, StatusInfo state) {
				super.onPostExecute(sequence, state);
				JsonResponse response = (JsonResponse) state;
				// A response without JSON leaves the current assignment and views untouched.
				if(response.getJson()==null){
					// 更新失败
					return;
				}
				
				// Updates the existing assignment in place, then rereads the cache because the
				// sync may have changed stored readings; views are redrawn only while the fragment
				// is visible.
				Assignment.parse(assignment, response.getJson());
				
				// 需要重新读取数据库，如果需要展示最近一次血压的花。
				loadLatestRecord();
				
				if(isVisible())
				refreshViews();
			}
		});
		task.execute();
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only the module-refresh property triggers a resync; null events and other names are
		// ignored.
		if(event!=null&&
		   event.getPropertyName()!=null&&
		   event.getPropertyName().equals("property_refresh_my_modules")){
		  fetchAssignment();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the listener lasts for the fragment's whole
		// life.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}
	
	@Override
	protected void onCloudFirstTimeLaunched() {
		super.onCloudFirstTimeLaunched();
		// First launch renders with whatever assignment and record onStart left in place.
		refreshViews();
	}

	@Override
	protected void onCloudRestoreState(Bundle savedInstanceState) {
		super.onCloudRestoreState(savedInstanceState);
		// Reads the key written by onCloudSaveState; both must use the same string.
		if (savedInstanceState != null)
			assignment = (Assignment) savedInstanceState
					.getSerializable("blood_presure_task");
	}

	@Override
	protected void onCloudSaveState(Bundle outState) {
		// Saved before calling super, under the key that onCloudRestoreState reads back.
		outState.putSerializable("blood_presure_task", assignment);
		super.onCloudSaveState(outState);
	}
	
}
