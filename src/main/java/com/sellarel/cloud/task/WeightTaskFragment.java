/*
 * Shows a weight task: the progress of the assignment, the recommended weight range for the
 * current pregnancy week and the latest weight record, with entry points to measure or type in a
 * weight. onAttach registers with PropertyCenter and reads the assignment from the arguments.
 * onCreateView binds the views. onStart obtains the weight module, requests fresh task detail,
 * reads the newest cached record and redraws. An input-weight property event swaps in the new
 * record. onDestroy unregisters. The pregnancy state set through setPregnantState changes the
 * action bar, the title and the gestation text.
 */
package com.sellarel.cloud.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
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

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.TaskSyncTask;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.comp.widget.ProgressMonitor;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.WeightRange;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.Assignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class WeightTaskFragment extends BaseFragment implements android.view.View.OnClickListener, PropertyChangeListener
{

	/**
	 * Passed unchanged as the mode argument when the attention page opens.
	 */
	@Deprecated
	private static int introductionMode = 5;

	private View rootView;
	private View actionbarView;

	private LinearLayout recordLayout;
	private LinearLayout emptyLayout;

	private TextView progressTotalText;
	private TextView weightText;
	private TextView rangeText;
	private TextView measureTimeText;
	private TextView gestationText;
	private TextView weightValueText;
	private TextView snsTipText;
	private TextView titleText;
	private ImageView completeIcon;
	private ImageView stateIcon;
	private Button inputButton;
	private ProgressMonitor progressMonitor;

	/**
	 * Comes from the "key_assignment" argument. fetchAssignmentDetail updates it in place from the
	 * server JSON.
	 */
	Assignment assignment;
	/**
	 * Stays null until setPregnantState is called. Null hides the attention button but is
	 * otherwise treated like pregnancy, so gestation text and the task container are shown.
	 */
	private PregnantData.State pregnantState;
	/**
	 * Holds the first cached weight entry or the record from an input event. Null shows the empty
	 * layout.
	 */
	private WeightEntity latestRecord;
	/**
	 * Is obtained in onStart, so the click handlers and loadLatestRecord depend on onStart having
	 * run.
	 */
	private WeightModule weightModule;

	@Override
	protected void renderActionBar(android.support.v7.app.ActionBar actionBar)
	{
		super.renderActionBar(actionBar);

		// The custom bar takes the app-wide action bar height and a layout weight of 17.
		int displayFlag = ApplicationCloud.actionBarHeight;
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayFlag, 17.0F);
		actionbarView = LayoutInflater.from(getActivity()).inflate(R.layout.sp_actionbar_back, null);
		actionbarView.setLayoutParams(layoutParams);

		TextView titleView;
		ImageButton imageButton;
		ImageButton attentionButton;
		titleView = (TextView) actionbarView.findViewById(R.id.tv_actionbar_title);
		titleView.setText(R.string.weight_task_title);
		titleView.setOnClickListener(this);

		imageButton = (ImageButton) actionbarView.findViewById(R.id.ib_actionbar_left);
		imageButton.setBackgroundResource(R.drawable.sp_selector_nutrition_actionbar);
		imageButton.setOnClickListener(this);

		attentionButton = (ImageButton) actionbarView.findViewById(R.id.ib_actionbar_right);
		attentionButton.setImageResource(R.drawable.sp_selector_nutrition_attention);
		attentionButton.setOnClickListener(this);
		// The attention button appears only in PREGNANCY state, so the state must be set before
		// the action bar is rendered.
		if (null != pregnantState && pregnantState == PregnantData.State.PREGNANCY) {
			attentionButton.setVisibility(View.VISIBLE);
		} else {
			attentionButton.setVisibility(View.GONE);
		}

		android.support.v7.app.ActionBar.LayoutParams actionBarParams = new android.support.v7.app.ActionBar.LayoutParams(android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The custom view fills the bar, and DISPLAY_SHOW_CUSTOM drops the default title and home
		// display.
		actionBar.setCustomView(actionbarView, actionBarParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// 添加事件监听
		PropertyCenter.getInstance().addPropertyChangeListener(this);

		// A missing "key_assignment" leaves assignment null, which onStart answers by finishing
		// the activity.
		this.assignment = (Assignment) getArguments().getSerializable("key_assignment");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Finishing does not stop this method. The steps below tolerate a null assignment:
		// fetchAssignmentDetail logs and returns, and updateView skips the progress values.
		if (null == assignment) {
			getActivity().finish();
		}

		// Must come before loadLatestRecord and updateView, which read the module's cache and
		// state icons.
		weightModule = (WeightModule) MeasureModuleHelper.getModule(MeasureType.WEIGHT);

		// 获取任务详情最新数据
		fetchAssignmentDetail();

		// The request above is asynchronous, so the cached record is shown first and its listener
		// may redraw later.
		loadLatestRecord();

		this.updateView();
	}

	public void loadLatestRecord()
	{
		// The first entry of the module's weight cache is taken as the latest record, and an empty
		// or null cache clears it.
		WeightCache mCache = (WeightCache) weightModule.getCacheController().getCache();
		final List<WeightEntity> items = mCache.read();

		if (null != items && items.size() > 0) {
			latestRecord = items.get(0);
		} else {
			latestRecord = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.sp_task_fragment_weight, null);

		progressTotalText = (TextView) rootView.findViewById(R.id.progress_total);// 任务进度总数

		weightText = (TextView) rootView.findViewById(R.id.weight_text); // 体重
		rangeText = (TextView) rootView.findViewById(R.id.range); // 范围
		measureTimeText = (TextView) rootView.findViewById(R.id.measuretime_text); // 测量时间
		gestationText = (TextView) rootView.findViewById(R.id.gestation_text); // 孕周
		weightValueText = (TextView) rootView.findViewById(R.id.weightvalue_text); // 体重值
		snsTipText = (TextView) rootView.findViewById(R.id.sns_tip_text); // 操作提示
		titleText = (TextView) rootView.findViewById(R.id.title_text); // 标题提示信息
		completeIcon = (ImageView) rootView.findViewById(R.id.complete_icon); // 任务完成图标
		stateIcon = (ImageView) rootView.findViewById(R.id.state_icon); // 标识数据状态的图标
		inputButton = (Button) rootView.findViewById(R.id.input_button); // 录入按钮
		progressMonitor = (ProgressMonitor) rootView.findViewById(R.id.progress_monitor); // 进度条

		recordLayout = (LinearLayout) rootView.findViewById(R.id.record_layout);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);

		// Only the measure button gets its listener here. The input button gets its listener in
		// updateView and the record layout in onActivityCreated.
		View measureButton = rootView.findViewById(R.id.measure_button);
		measureButton.setOnClickListener(this);

		return rootView;
	}

	final void updateView()
	{

		inputButton.setOnClickListener(this);
		if (assignment != null) {
			progressMonitor.setTotalCount(assignment.getProgressTotal());
			progressMonitor.setFilledCount(assignment.getProgress());
			progressTotalText.setText(String.valueOf(assignment.getProgressTotal()));
		}
		// Is evaluated even with no assignment, using whatever counts the monitor already holds.
		completeIcon.setVisibility(progressMonitor.isFull() ? View.VISIBLE : View.INVISIBLE);

		int weekOnLunarDate = PregnantUtil.getPregnancyWeeks();
		PregnantUtil.getPregnancyDays();
		float pregnancyWeight = AccountPreferences.findConfig().getPregnancyWeight();
		// The range comes from the current pregnancy week and the configured pregnancy weight,
		// height and weight, and is shown as "min - max".
		WeightRange range = WeightRange.obtain(weekOnLunarDate, pregnancyWeight, AccountPreferences.findConfig().getTall(), AccountPreferences.findConfig().getWeight());
		weightText.setText(String.valueOf(pregnancyWeight));
		rangeText.setText(range.minValue + " - " + range.maxValue);

		if (null == latestRecord) {
			recordLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {

			// 当日测量数据显示时间
			recordLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);

			// The measure time is scaled by 1000, as seconds to milliseconds, for both the
			// week/day split and the date text.
			int[] weekDayOnMeasureTime = PregnantUtil.getWeekDayOn(latestRecord.getMeasureTime() * 1000);
			measureTimeText.setText(DateUtils.DATE_FORMAT.format(latestRecord.getMeasureTime() * 1000));

			if (null != pregnantState && pregnantState == PregnantData.State.PRE_PREGNANT) {
				gestationText.setVisibility(View.GONE);
			} else {
				// For example, a split of {12, 3} gives "12周+3日".
				gestationText.setText(weekDayOnMeasureTime[0] + "周" + "+" + weekDayOnMeasureTime[1] + "日");
				gestationText.setVisibility(View.VISIBLE);
			}
			// A record without a weight leaves the value text empty.
			weightValueText.setText(latestRecord.getWeight() != null ? latestRecord.getWeight().toString() : null);
			stateIcon.setBackgroundResource(weightModule.getRecordStateResourceId(latestRecord));
		}

		// Pre-pregnancy hides the task container and uses its own title. Any other state shows the
		// sns tip, or an empty string when there is none.
		if (null != this.pregnantState && pregnantState == PregnantData.State.PRE_PREGNANT) {
			titleText.setText(R.string.task_pre_pregnant_title);
			rootView.findViewById(R.id.task_container_title_key).setVisibility(View.GONE);
			rootView.findViewById(R.id.task_container_layout).setVisibility(View.GONE);
		} else {
			snsTipText.setText(assignment == null || assignment.getSnstip() == null ? "" : assignment.getSnstip());
			rootView.findViewById(R.id.task_container_title_key).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.task_container_layout).setVisibility(View.VISIBLE);
			titleText.setText(R.string.task_title_b5001_weight);
		}
	}

	public void setPregnantState(PregnantData.State state)
	{
		this.pregnantState = state;
	}

	/**
	 * Used after an input event. Unlike updateView it ignores pregnantState, always shows
	 * gestation, sets the filled count to the total and hides the complete icon.
	 */
	private void showRecordView()
	{
		// 当日测量数据显示时间
		recordLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		// 孕周计算
		int weekOnLunarDate = PregnantUtil.getPregnancyWeeks();
		PregnantUtil.getPregnancyDays();
		// Needs latestRecord to be non-null, and propertyChange sets it from the event just before
		// calling this.
		int[] weekDayOnMeasureTime = PregnantUtil.getWeekDayOn(latestRecord.getMeasureTime() * 1000);
		float pregnancyWeight = AccountPreferences.findConfig().getPregnancyWeight();
		WeightRange range = WeightRange.obtain(weekOnLunarDate, pregnancyWeight, AccountPreferences.findConfig().getTall(), AccountPreferences.findConfig().getWeight());
		weightText.setText(String.valueOf(pregnancyWeight));
		rangeText.setText(range.minValue + " - " + range.maxValue);
		measureTimeText.setText(DateUtils.DATE_FORMAT.format(latestRecord.getMeasureTime() * 1000));
		// 标注已经获取的任务进度数量
		if (assignment != null) {
			progressMonitor.setFilledCount(assignment.getProgressTotal());
		}
		completeIcon.setVisibility(View.INVISIBLE);
		gestationText.setText(weekDayOnMeasureTime[0] + "周" + "+" + weekDayOnMeasureTime[1] + "日");
		weightValueText.setText(latestRecord.getWeight() != null ? latestRecord.getWeight().toString() : null);
		stateIcon.setBackgroundResource(weightModule.getRecordStateResourceId(latestRecord));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs before onStart, so on a fresh fragment latestRecord is still null and the empty
		// layout shows until onStart reloads.
		this.updateView();
		recordLayout.setOnClickListener(this);
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the registration in onAttach so PropertyCenter stops notifying a destroyed
		// fragment.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{

		// A title click reaches the default branch and does nothing.
		switch (view.getId())
		{
		case R.id.ib_actionbar_left:
			getActivity().finish();
			break;
		case R.id.ib_actionbar_right:
			ActivityTaskIntroduction.start(getActivity(), "file:///android_asset/attention_weight.html", introductionMode);
			break;
		case R.id.measure_button:
			// These extras put the shared proxy into measure mode rather than input mode, for the
			// user's own contact.
			weightModule.getMeasureFragmentProxy().putExtra("key_measuretype", "measure");
			weightModule.getMeasureFragmentProxy().putExtra("key_is_input_entry", false);
			weightModule.getMeasureFragmentProxy().putExtra("key_input_entry_helper", false);

			AbstractMeasureProxy measureProxy = weightModule.getMeasureFragmentProxy();
			measureProxy.putExtra("key_is_supplement_measurement_data", false);
			measureProxy.bindContact(ContactPersonController.createSelfContactPerson());
			MeasureActivity.start(getActivity(), measureProxy);
			break;
		case R.id.record_layout:
			// The record layout is visible only when latestRecord exists, which this detail
			// request relies on.
			ActivityMeasureData.start(getActivity(), 268435457, latestRecord.getMeasureUID(), false, weightModule.getDevice());
			break;
		case R.id.input_button:
			weightModule.getMeasureFragmentProxy().putExtra("key_measuretype", "input");
			weightModule.getMeasureFragmentProxy().putExtra("key_is_input_entry", true);
			weightModule.getMeasureFragmentProxy().putExtra("key_input_entry_helper", true);

			// The cast needs the weight module's proxy to be a WeightMeasureController. Input mode
			// and the Normal weight type are set before the start call.
			WeightMeasureController controller = (WeightMeasureController) weightModule.getMeasureFragmentProxy();
			controller.setInput(true);
			controller.setWeightType(WeightType.Normal);

			controller.putExtra("key_is_supplement_measurement_data", false);
			controller.bindContact(ContactPersonController.createSelfContactPerson());
			MeasureActivity.start(getActivity(), controller);
			break;
		default:
			break;
		}
	}

	/**
	 * 体重录入事件监听
	 *
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Only the input-weight property is handled, and any other event is ignored.
		if (TextUtils.equals("property_refresh_input_weight", event.getPropertyName())) {

			// Events that arrive after detaching or while finishing are dropped, since redrawing
			// needs a live activity.
			if (null == getActivity() || getActivity().isFinishing()) {
				return;
			}

			// The event's new value is expected to be the saved WeightEntity.
			latestRecord = (WeightEntity) event.getNewValue();
			// 获取任务详情最新数据
			fetchAssignmentDetail();
			// Shows the new record at once, and the detail fetch may redraw again with updated
			// progress.
			showRecordView();

		}

	}

	/**
	 * 获取任务详情
	 */
	private void fetchAssignmentDetail()
	{
		// No account or no assignment means no request, only a log entry.
		Account curAccount = AccountProxy.getInstance().getCurrentAccount();
		if (null == curAccount) {
			Log.e(this.getClass().getSimpleName(), "通常是账号被注销的情况，请检查");
			return;
		} else if (null == assignment) {
			Log.e(this.getClass().getSimpleName(), "检查页面数据是否被销毁");
			return;
		}

		if (AppConfig.DEBUG) {
			ToastUtils.show(getActivity(), "dev: task id:" + assignment.getTaskId());
		}

		// Only the account and task id are supplied to the sync task.
		TaskSyncTask task = new TaskSyncTask(curAccount, assignment.getTaskId(), null, null);
		task.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int taskEventCode, StatusInfo statusInfo)
			{
				super.onPostExecute(taskEventCode, statusInfo);
				// The status is cast to JsonResponse, and a response without JSON leaves
				// everything unchanged.
				JsonResponse response = (JsonResponse) statusInfo;
				if (response.getJson() != null) {
					// Parsing into the existing assignment updates its progress fields in place,
					// so updateView reads the new counts.
					Assignment.parse(assignment, response.getJson());

					loadLatestRecord();
					// A hidden fragment is not redrawn here, and the next onStart refreshes it.
					if (isVisible()) {
						updateView();
					}
				}
			}

		});
		task.execute();
	}
}
