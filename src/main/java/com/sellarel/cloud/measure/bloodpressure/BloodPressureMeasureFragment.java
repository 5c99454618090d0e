/*
 * A single Timer drives the guide animation. onStart starts it, and onStop, onDestroyView, a
 * connection failure and a completed connection stop it. Pressing start sets measuring and stage,
 * then asks MeasureActivity to connect. Device status comes back through handleMessage, which
 * reacts only while measuring is set, and either moves on to the wait page or opens the reset
 * dialog. resetViews returns the page to its idle state and clears measuring.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.ConfirmDialog;

import java.util.Timer;

/**
 * 血压计的连接与引导页：轮流显示佩戴袖带的三张引导图，按下开始后连接血压计；连上后进入等待测量结果的页面
 * （BloodPressureWaitFragment）。连接失败或断开时询问重新测量还是退出。
 * 引导动画由三个计时任务驱动：CounterTimerTask轮换引导图，StageTimerTask把指示灯移到引导位置，
 * PhaseTimerTask在重置后让指示灯跟随引导视图（都经AnimationHandler在主线程执行）。
 */
public class BloodPressureMeasureFragment extends MeasureGenericFragment implements View.OnClickListener {

	/**
	 * Set in onAttach by casting, so the host activity must be a MeasureActivity.
	 */
	MeasureActivity activity;
	/** 引导图 */
	ImageView stateImage;
	/** 指示灯 */
	View indicatorImage;
	/** 指示灯要移到的位置 */
	View guideView;
	/** 指示灯移动的基准 */
	View anchorView;
	/** 自动播报测量结果 */
	CheckBox autoPlayCheckBox;
	/** 状态提示 */
	TextView statusText;
	private View startButton;

	/**
	 * Holds the reset or exit dialog; onDestroyView dismisses it if it is still showing.
	 */
	Dialog dialog;
	/** 已开始连接测量 */
	boolean measuring = false;

	/** 当前引导图（0..2） */
	int counter = 0;
	/** 指示灯的阶段（5：跟随引导视图） */
	int phase = -1;
	/** 指示灯移动的阶段（3：移到引导位置） */
	int stage = -1;

	Handler handler = new AnimationHandler(this);

	/**
	 * Null while no timer runs; startTimers replaces it each time.
	 */
	private Timer timer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureActivity) activity;
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		// The back button is wired to onClick and so to goBack, the title shows the proxy
		// contact's name only when there is one, and the right button is hidden.
		View deviceLayout = LayoutInflater.from(getActivity()).inflate(R.layout.items_for_xxlistview, null);
		if (getProxy().getContact() != null) {
			((TextView) deviceLayout.findViewById(R.id.showtxt_title)).setText(getProxy().getContact().getDisplayName());
		}
		ImageButton leftImageButton = (ImageButton) deviceLayout.findViewById(R.id.imgbtn_leftbutton);
		leftImageButton.setImageResource(R.drawable.a2_7_wcg_return);
		leftImageButton.setOnClickListener(this);
		deviceLayout.findViewById(R.id.imgbtn_right).setVisibility(View.GONE);
		actionBar.setCustomView(deviceLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.module_bloodpressure_measure, container, false);
		stateImage = (ImageView) view.findViewById(R.id.bp_measure_state_image);
		indicatorImage = view.findViewById(R.id.bp_measure_indicator);
		guideView = view.findViewById(R.id.bp_measure_guide);
		anchorView = view.findViewById(R.id.bp_measure_anchor);
		statusText = (TextView) view.findViewById(R.id.bp_measure_status);
		autoPlayCheckBox = (CheckBox) view.findViewById(R.id.bp_measure_auto_play);
		startButton = view.findViewById(R.id.bp_measure_start);
		startButton.setOnClickListener(this);
		autoPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AccountPreferences.findConfig().setAccountFlagBpAutoPlay(isChecked);
			}
		});
		view.post(new AutoPlayCheckRunnable(this));
		// resetViews uses the views found above, so it must come after them.
		resetViews();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The timers run only while the fragment is started.
		startTimers();
	}

	@Override
	public void onStop() {
		stopTimers();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		stopTimers();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// A start click is ignored while measuring, besides the button being disabled.
		if (v.getId() == R.id.bp_measure_start && !measuring) {
			startMeasuring();
		} else if (v.getId() == R.id.imgbtn_leftbutton) {
			goBack();
		}
	}

	/**
	 * 开始连接血压计。
	 */
	private void startMeasuring() {
		measuring = true;
		setMeasureEnabled(false);
		statusText.setText(R.string.bp_test_status_connecting);
		// Setting stage 3 hands the indicator move to the next StageTimerTask tick.
		stage = 3;
		activity.startMeasure(null);
	}

	/**
	 * 启动引导动画的计时任务：引导图每秒换一张，指示灯每半秒检查一次。
	 */
	final void startTimers() {
		// The previous timer is stopped first so two timers never post at once, and a cancelled
		// Timer cannot schedule again, hence the new instance.
		stopTimers();
		timer = new Timer();
		timer.schedule(new CounterTimerTask(this), 0, 1000);
		timer.schedule(new StageTimerTask(this), 500, 500);
		timer.schedule(new PhaseTimerTask(this), 500, 500);
	}

	final void stopTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 指示灯移到target处。
	 */
	void moveIndicator(View target) {
		// Does nothing when the target is hidden or gone, or before the views exist.
		if (target == null || indicatorImage == null || target.getVisibility() != View.VISIBLE) {
			return;
		}
		indicatorImage.clearAnimation();
		// The distance is the gap between the two views' left edges, e.g. target left 300 and
		// indicator left 100 give 200 px.
		ImageAnimator.slideRight((ImageView) indicatorImage, target.getLeft() - indicatorImage.getLeft());
	}

	/**
	 * 指示灯回到起点。
	 */
	void resetAnimation() {
		if (indicatorImage != null) {
			indicatorImage.clearAnimation();
		}
	}

	/**
	 * 页面回到未开始测量的样子。
	 */
	void resetViews() {
		// Clearing measuring makes handleMessage ignore device events from here on.
		measuring = false;
		guideView.setVisibility(View.VISIBLE);
		statusText.setText(R.string.bp_test_status_inital);
		stateImage.setImageResource(R.drawable.help_bloodpressure_1);
		setMeasureEnabled(true);
	}

	void setMeasureEnabled(boolean enabled) {
		startButton.setEnabled(enabled);
	}

	/**
	 * 重新测量时按上次的测量数据刷新页面（状态提示中给出上次的结果）。
	 */
	void loadData(Bundle data) {
		// Shown only when the bundle carries a high value; low and rate are read without a check.
		if (data != null && data.getString("high") != null) {
			statusText.setText(getString(R.string.bp_test_last_result, data.getString("high"), data.getString("low"),
					data.getString("rate")));
		}
	}

	/**
	 * 连接失败或断开：询问重新测量（ResetDialogCallback）还是退出。
	 */
	private void showResetDialog(int messageId) {
		// Nothing is shown once the activity is gone or finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Timers stop before the showing check, so a second failure while the dialog is open still
		// stops them but opens nothing new.
		stopTimers();
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new ConfirmDialog(activity, 1, new ResetDialogCallback(this), getString(R.string.bp_test_connect_failed_title),
				getString(messageId), getString(R.string.common_retry), getString(R.string.activity_finish)).createDialog();
		// Cancelling, e.g. with the back key, goes to FinishOnCancelListener rather than to either
		// button.
		dialog.setOnCancelListener(new FinishOnCancelListener(this));
		dialog.show();
	}

	/**
	 * 还在连接时退出：确认后关闭测量（ExitDialogCallback）。
	 */
	@Override
	public void goBack() {
		// Before a connection starts, back exits at once without asking.
		if (!measuring) {
			exitMeasure();
			return;
		}
		dialog = new ConfirmDialog(activity, 1, new ExitDialogCallback(this), getString(R.string.bp_test_exit_title),
				getString(R.string.bp_test_exit_msg), getString(R.string.activity_finish), getString(R.string.common_cancel)).createDialog();
		dialog.show();
	}

	@Override
	public void handleMessage(Message msg) {
		// Only messages with what 512 count, and only after start was pressed.
		if (msg.what != 512 || !measuring) {
			return;
		}
		switch (msg.arg1) {
		case 1003: // 发现设备
		case 1005: // 搜索中
			statusText.setText(R.string.bp_test_status_connecting);
			break;
		case 1012: // 已连接：进入等待结果的页面
			// The animation stops before the wait page replaces this one, which gets the same
			// arguments.
			stopTimers();
			statusText.setText(R.string.bp_test_status_connected);
			activity.showMeasurePage(getArguments());
			break;
		case 1006: // 连接失败
			showResetDialog(R.string.bp_test_connect_failed_msg);
			break;
		case 1013: // 未连接
		// 1008 falls through to the same disconnected message as 1013.
		case 1008:
			showResetDialog(R.string.bp_test_disconnected_msg);
			break;
		default:
			break;
		}
	}

}
