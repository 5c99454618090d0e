/*
 * Ear thermometer connection screen: it mirrors the host measure activity's audio connection
 * state, animates the probe-insertion and connection indicators, and lets the user open the
 * measure page once connected. State changes come in through handleMessage, which re-reads
 * measureActivity.connectState and updates the layouts, help button and error dialog; onStart and
 * onActivityCreated seed the same view state. Three Timer and TimerTask pairs post frame codes to
 * uiHandler, which swaps images on the UI thread, and cancelTimers stops all three. onAttach must
 * run first, because most methods dereference measureActivity. The recording permission is
 * required: refusing it finishes the activity.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;
import rx.functions.Func1;

import com.sellarel.ApplicationCloud;
import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：耳温测量界面</br>
 */
public class EarTemperatureMeasureFragment extends MeasureGenericFragment implements View.OnClickListener {

	private static final String TAG = EarTemperatureMeasureFragment.class.getSimpleName();

	/**
	 * FRAGMENT的根View</br>
	 */
	private View rootView;

	/**
	 * 等待连接耳温枪布局</br>
	 */
	private LinearLayout waitingLayout;

	/**
	 * 上层测量布局</br>
	 */
	private FrameLayout contentLayout;

	/**
	 * 动画层的父布局</br>
	 */
	FrameLayout animationLayout;

	/**
	 * 插入耳温枪的图片</br>
	 */
	ImageView probeImage;

	/**
	 * 耳温枪连接状态指示灯</br>
	 */
	ImageView indicatorImage;

	/**
	 * 测量控制区域</br>
	 */
	private LinearLayout connectedLayout;

	/**
	 * 重试控制区域</br>
	 */
	private LinearLayout retryLayout;

	/**
	 * 测量按钮</br>
	 */
	private Button actionButton;

	/**
	 * 耳温枪测量状态提示文本</br>
	 */
	TextView statusText;

	/**
	 * 用户耳放入耳套</br>
	 */
	private TextView hintText;

	/**
	 * 帮助按钮上面的标题</br>
	 */
	private TextView titleText;

	/**
	 * 所属的测量界面</br>
	 */
	MeasureActivity measureActivity;

	/**
	 * 错误弹框</br>
	 */
	Dialog errorDialog;

	/**
	 * 用于动画的定时器。</br>作用：不断替换连接状态指示灯的图层。
	 */
	private Timer measureTimer;

	/**
	 * 指示灯动画的任务</br>
	 */
	private TimerTask measureTask;

	/**
	 * 插入动画的定时器</br>
	 */
	private Timer animTimer;

	/**
	 * 插入动画的任务</br>
	 */
	private TimerTask animTask;

	/**
	 * 放入耳温枪动画的定时器</br>
	 */
	private Timer blinkTimer;

	/**
	 * 放入耳温枪动画的任务</br>
	 */
	private TimerTask blinkTask;

	/**
	 * 指示灯动画的当前帧</br> 初始值
	 */
	int stepIndex = 0;

	/**
	 * 插入动画定时器发送的消息</br> 初始值
	 */
	int frameIndex = 3;

	/**
	 * 放入耳温枪动画定时器发送的消息</br> 初始值
	 */
	int frameCount = 5;

	/**
	 * 处理动画的Handler
	 */
	Handler uiHandler = new Handler() {
		// Message codes: 0 to 2 each pick one of three connection-indicator frames, 3 slides the
		// probe image left, and 5 replays the fade-in on the animation layer. Any other code is
		// ignored, including the -1 the insert timer posts after its first tick.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				indicatorImage.setImageResource(R.drawable.guideview_connection_01);
				break;
			case 1:
				indicatorImage.setImageResource(R.drawable.guideview_connection_02);
				break;
			case 2:
				indicatorImage.setImageResource(R.drawable.guideview_connection_03);
				break;
			case 3:
				ImageAnimator.slideLeft(probeImage, probeImage.getLeft());
				break;
			case 5:
				showAnimatedView(animationLayout);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 上一次的音频状态，用于判断是否显示连接失败对话框</br>
	 */
	private int lastAudioState = 2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.trace(
				TAG,
				">>>#handleMessage-->what" + msg.what + "--" + msg.arg1 + "--" + msg.arg2
						+ "---" + (String) msg.obj);
		// The message fields are only logged. The decision comes from the activity's current
		// connectState, so several messages in a row just re-apply the latest state.
		handleAudioState();
	}

	/**
	 * 处理音频的不同状态
	 */
	@SuppressLint("NewApi")
	private void handleAudioState() {
		// The trace logs name these states: 3 connecting, 4 connected, -1 connect error, 1 probe
		// inserted, 2 probe removed. Any other value, such as 0, changes no view but is still
		// stored in lastAudioState.
		switch (measureActivity.connectState) {
		case 3:
			Logger.trace(TAG, ">>>#audio_state-->AUDIO_STATE_CONNECTING");
			statusText.setText(R.string.temp_et_status_connecting);
			// View.setAlpha is missing on the oldest platform levels, hence the version check and
			// the NewApi suppression. Here it makes the animation layer fully opaque again.
			if (ApplicationCloud.isSdkAtLeast(13)) {
				animationLayout.setAlpha(1.0F);
			}
			// Cancelling first stops the insert and blink timers and any earlier indicator timer,
			// so only the connection indicator animation runs while connecting.
			cancelTimers();
			startMeasureTimer();
			break;

		case 4:
			Logger.trace(TAG, ">>>#audio_state-->AUDIO_STATE_CONNECT_SUCCESS");
			cancelTimers();
			updateControlPanel(true);
			break;

		case -1:
			Logger.trace(TAG, ">>>#audio_state-->AUDIO_STATE_CONNECT_ERROR");
			updateControlPanel(false);
			showErrorDialog(getString(R.string.temp_et_connect_error_title),
					getString(R.string.temp_et_connect_error_content));
			break;

		case 1:
			Logger.trace(TAG, ">>>#audio_state-->AUDIO_STATE_INSERT_IN");
			showInsertState(true);
			break;

		case 2:
			Logger.trace(TAG, ">>>#audio_state-->AUDIO_STATE_INSERT_OUT");
			// The dialog appears only on the change into state 2, not on repeated polls that
			// report 2 again. lastAudioState starts at 2, so a first report of 2 shows no dialog.
			if (lastAudioState != measureActivity.connectState) {
				showErrorDialog(getString(R.string.temp_et_connect_error_title),
						getString(R.string.temp_et_connect_error_content));
			}
			updateControlPanel(false);
			showInsertState(false);
			break;
		default:
			break;

		}
		// Stored after every branch, unhandled values included, so the next call compares against
		// the latest state.
		lastAudioState = measureActivity.connectState;
	}

	/**
	 * 显示是否有插入状态</br>
	 */
	private void showInsertState(boolean isInserted) {
		// With no probe, the waiting layout replaces the content layout. Both texts become
		// INVISIBLE, keeping their space, and the status text is set anyway so it is ready when
		// shown again.
		if (!isInserted) {
			statusText.setText(R.string.temp_et_status_insert_probe);
			contentLayout.setVisibility(View.GONE);
			waitingLayout.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.INVISIBLE);
			hintText.setVisibility(View.INVISIBLE);
		} else {
			statusText.setText(R.string.temp_et_status_inserted);
			waitingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			// The insertion fade-in replays on every inserted report.
			showAnimatedView(animationLayout);
		}
	}

	/**
	 * 刷新测量区域，同时改变帮助按钮的可见性。
	 * 
	 * @param hasConnected
	 *            是否连接
	 */
	private void updateControlPanel(boolean hasConnected) {
		// The action button is disabled whenever the retry area is shown. onClick also checks
		// connectState 4, so an enabled button alone does not open the measure page.
		if (hasConnected) {
			connectedLayout.setVisibility(View.VISIBLE);
			retryLayout.setVisibility(View.GONE);
			actionButton.setEnabled(true);
			setHelpVisible(false);
		} else {
			connectedLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
			actionButton.setEnabled(false);
			setHelpVisible(true);
		}
	}

	@Override
	public void onStart() {
		// Paired with the release in onDestroyView.
		WakeLockUtil.acquire();
		// The view is set from the current insertion flag before polling is requested.
		showInsertState(measureActivity.isDeviceInserted());
		measureActivity.requestPollingAudioStatus();
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ear_temperature_connect, container, false);
		waitingLayout = (LinearLayout) rootView.findViewById(R.id.et_waiting_layout);
		contentLayout = (FrameLayout) rootView.findViewById(R.id.et_content_layout);
		probeImage = (ImageView) rootView.findViewById(R.id.et_probe_image);
		indicatorImage = (ImageView) rootView.findViewById(R.id.et_indicator_image);
		statusText = (TextView) rootView.findViewById(R.id.et_status_text);
		hintText = (TextView) rootView.findViewById(R.id.et_hint_text);
		titleText = (TextView) rootView.findViewById(R.id.et_title_text);
		titleText.setText(Constants.V_BLOODEARTEMP);
		rootView.findViewById(R.id.et_help_button).setOnClickListener(this);
		connectedLayout = (LinearLayout) rootView.findViewById(R.id.et_connected_layout);
		retryLayout = (LinearLayout) rootView.findViewById(R.id.et_retry_layout);
		actionButton = (Button) rootView.findViewById(R.id.et_action_button);
		animationLayout = (FrameLayout) rootView.findViewById(R.id.et_animation_layout);
		statusText.setVisibility(View.INVISIBLE);
		// 录音权限
		final RxPermissions permission = new RxPermissions(
				getActivity());
		// The request runs only when the permission is missing. The filter passes only denial
		// results, so a refusal finishes the host activity and a grant triggers nothing further.
		if (!permission.isGranted(Manifest.permission.RECORD_AUDIO)) {
			permission.request(new String[] { Manifest.permission.RECORD_AUDIO })
					.filter(new Func1<Boolean, Boolean>() {
						@Override
						public Boolean call(Boolean granted) {
							return !granted;
						}
					}).subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							getActivity().finish();
						}
					});
		}

		return rootView;
	}

	/**
	 * 设置帮助按钮是否可见，不可见时设置为INVISIBLE
	 * 
	 * @param isVisiable
	 *            boolean
	 */
	private void setHelpVisible(boolean isVisiable) {
		// INVISIBLE rather than GONE keeps the help button's layout space, so the controls around
		// it do not shift.
		if (isVisiable) {
			rootView.findViewById(R.id.et_help_button).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.et_help_button).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.actionButton.setOnClickListener(this);
		// Closes a dialog left open from an earlier view of this fragment instance before the
		// state is rendered again.
		if (errorDialog != null)
			errorDialog.dismiss();
		// 刷新状态
		refreshState();
	}

	/**
	 * 刷新当前动画指示状态
	 */
	private void refreshState() {
		// State 0 only starts the insert and blink animations. State -1 first syncs the insertion
		// view and then starts them. Every other state goes through handleAudioState.
		if (measureActivity.connectState == 0) {
			startAnimTimer();
			startBlinkTimer();
		} else if (measureActivity.connectState == -1) {
			showInsertState(measureActivity.isDeviceInserted());
			startAnimTimer();
			startBlinkTimer();
		} else {
			handleAudioState();
		}
	}

	/**
	 * 显示放入耳温枪的动画
	 * 
	 * @param view
	 *            View
	 */
	private void showAnimatedView(View view) {
		// The animation layer is always made visible, even when a different view is passed, and
		// the fade animation then plays on the given view.
		animationLayout.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils
				.loadAnimation(measureActivity, com.sellarel.pregnancy.R.anim.open_device_alpha));
	}

	/**
	 * 启动插入动画计时器
	 */
	private void startAnimTimer() {
		// The timer and task are created lazily and kept in fields so cancelTimers can stop them.
		// With a 1600 ms period starting at once, the first tick posts 3 (probe slide) and sets
		// frameIndex to -1, so later ticks post -1, which the handler ignores.
		if (animTimer == null) {
			animTimer = new Timer();
		}
		if (animTask == null) {
			animTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = frameIndex;
					uiHandler.sendMessage(msg);
					if (frameIndex == 3)
						frameIndex = -1;
				}
			};
		}
		animTimer.schedule(animTask, 0, 1600);
	}

	/**
	 * 启动放入耳温枪动画计时器
	 */
	private void startBlinkTimer() {
		if (blinkTimer == null) {
			blinkTimer = new Timer();
		}
		if (blinkTask == null) {
			blinkTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = frameCount;
					uiHandler.sendMessage(msg);
				}
			};
		}
		// The first run is at 1600 ms, after the insert timer's slide at 0 ms. It then runs every
		// 800 ms, each time posting 5 to replay the fade-in.
		blinkTimer.schedule(blinkTask, 1600, 800);
	}

	/**
	 * 启动连接进度动画计时器
	 */
	private void startMeasureTimer() {
		if (measureTimer == null) {
			measureTimer = new Timer();
		}
		if (measureTask == null) {
			// Cycles 0, 1, 2, 0 and on. After posting 2 the index is set to -1, and the increment
			// brings it back to 0.
			measureTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = stepIndex;
					uiHandler.sendMessage(msg);
					if (stepIndex == 2)
						stepIndex = -1;
					stepIndex++;
				}
			};
		}
		// Starts at once and then ticks every 15 000 ms, i.e. 15 seconds per indicator frame.
		measureTimer.schedule(measureTask, 0, 15 * 1000);
	}

	/**
	 * 取消计时器
	 */
	private void cancelTimers() {
		// A cancelled Timer cannot be scheduled again, so each field is nulled and the start
		// methods then build a fresh Timer and TimerTask.
		if (measureTimer != null) {
			measureTimer.cancel();
			measureTimer = null;
		}
		if (measureTask != null) {
			measureTask.cancel();
			measureTask = null;
		}
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
		if (animTask != null) {
			animTask.cancel();
			animTask = null;
		}
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
		if (blinkTask != null) {
			blinkTask.cancel();
			blinkTask = null;
		}

	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		// The custom title bar fills the action bar. The title shows the proxy contact's display
		// name only when a contact exists.
		final ActionBar.LayoutParams actionBarLp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View titlebar = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_actionbar_back_title, null);
		LinearLayout mSelfEnter = (LinearLayout) titlebar.findViewById(R.id.icon_view);
		// add title
		TextView nameText = (TextView) titlebar.findViewById(R.id.actionbar_title);
		nameText.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
		if (getProxy().getContact() != null)
			nameText.setText(getProxy().getContact().getDisplayName());
		// add self enter icon
		ImageView selfImage = (ImageView) titlebar.findViewById(R.id.et_self_enter_icon);
		// The switch-user icon and its click handler are set only when the key_is_self_enter extra
		// holds, which defaults to true.
		if (measureActivity.getMeasureProxy().getExtra("key_is_self_enter", true)) {
			selfImage.setImageResource(R.drawable.guideview_ic_cutoveruser);
			mSelfEnter.setOnClickListener(this);
		}
		// add left button
		ImageButton mBluetoothSetting = (ImageButton) titlebar
				.findViewById(R.id.actionbar_left);
		mBluetoothSetting
				.setImageResource(R.drawable.selector_personalinformationview_ic_cancel);
		// The left button exits the measurement through onClick.
		mBluetoothSetting.setOnClickListener(this);
		// add right button
		ImageButton mSectionSelector = (ImageButton) titlebar
				.findViewById(R.id.menu_icon);
		mSectionSelector.setImageResource(R.drawable.actionbar_icon_add);
		// The right button opens manual input through onClick.
		mSectionSelector.setOnClickListener(this);
		// addView
		actionBar.setCustomView(titlebar, actionBarLp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onDestroyView() {
		// Releases the wake lock taken in onStart. It also stops every timer so none keeps posting
		// to uiHandler after the views are gone, and it dismisses any open error dialog.
		WakeLockUtil.release();
		cancelTimers();
		if (errorDialog != null)
			errorDialog.dismiss();
		super.onDestroyView();
	}

	/**
	 * 创建错误提示对话框
	 */

	private void createErrorDialog(String title, String description) {

		// Built only once, so the title and description from the first call stay for every later
		// showing.
		if (errorDialog == null) {

			errorDialog = new ConfirmDialog(measureActivity,
					1, new DialogCallback() {

						@Override
						public void onConfirm() {
							// Confirm hides the animation layer and resets all three frame
							// counters to their initial values. This lets the next timers start
							// again from the probe slide and frame 0.
							errorDialog.dismiss();
							animationLayout.setVisibility(View.GONE);
							stepIndex = 0;
							frameIndex = 3;
							frameCount = 5;
							// showInsertState is skipped when the fragment is detached, but the
							// status text is still set to the inserted message.
							if (getActivity() != null)
								showInsertState(measureActivity.isDeviceInserted());
							statusText.setText(R.string.temp_et_status_inserted);
						}

						@Override
						public void onCancel() {
							// Cancel closes the whole measure activity.
							errorDialog.dismiss();
							measureActivity.finish();
						}

					}, title, description, getString(R.string.measure_finish_confirm),
					getString(R.string.action_exit)).createDialog();
		}
	}

	/**
	 * 显示错误对话框
	 */
	private void showErrorDialog(String title, String description) {
		// All animation timers stop before any dialog logic. While the activity is finishing, the
		// dialog is neither created nor shown.
		cancelTimers();
		// 如果Dialog已经存在，就不要再创建一个了
		if (!measureActivity.isFinishing()) {
			if (errorDialog == null) {
				createErrorDialog(title, description);
			}
			errorDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// One handler, dispatched by view id, serves the help button, the three title-bar controls
		// and the action button.
		switch (v.getId()) {
		case R.id.et_help_button:
			measureActivity.getMeasureProxy().showGuide(getActivity());
			break;
		case R.id.actionbar_left:
			exitMeasure();
			break;
		case R.id.menu_icon:
			// Clears the section-selector flag before opening the manual input page.
			measureActivity.getMeasureProxy().putExtra("ear_is_show_section_selector", false);
			measureActivity.showInputPage(null);
			break;
		case R.id.icon_view:
			measureActivity.startSelfMeasure(null);
			break;
		case R.id.et_action_button:
			// The measure page opens only in state 4, the connected state, matching when
			// updateControlPanel enables this button.
			if (measureActivity.connectState == 4) {
				measureActivity.showMeasurePage(null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void exitMeasure() {
		// Leaving the measurement finishes the host activity, not just this fragment.
		measureActivity.finish();
	}

}
