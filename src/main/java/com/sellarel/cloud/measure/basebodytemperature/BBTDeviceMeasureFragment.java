/*
 * Drives the device search screen of a body temperature measurement from
 * MeasureActivity.measureState and from the Message codes the handler passes to handleMessage,
 * moving between scanning, waiting, error dialogs and the measure page. While scanning, two timers
 * call startMeasure and requestPollingDeviceStatus on the activity; the waiting status stops them
 * and starts a blink timer that flashes the status text. A device dialog listing the activity's
 * device names is built, refreshed and dismissed through messages 256, 257 and 258. The destroyed
 * flag, set by onDestroyView and showErrorDialog, suppresses the three error dialogs until
 * refreshState clears it when scanning restarts.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.comp.detect.adapter.AdapterDetectionDevice;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.setting.ActivitySettingPersonalInfo;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 和 MeasureActivity 做交互，根据状态修改界面
 */
public class BBTDeviceMeasureFragment extends MeasureGenericFragment implements
		View.OnClickListener {

	private static final String TAG = BBTDeviceMeasureFragment.class
			.getSimpleName();

	private View rootView;

	private TextView statusView;

	private ImageView loadingView;

	private Timer blinkTimer;

	private TimerTask blinkTask;

	private Timer scanTimer;

	private TimerTask scanTask;

	private Timer pollTimer;

	private TimerTask pollTask;

	int idleState = 0;

	int waitState = 3;

	int timeoutState = 5;

	// 为 true 时不再弹出错误提示
	boolean destroyed = false;

	/**
	 * Set in onAttach by casting the host, so the host must be a MeasureActivity; every state
	 * check and timer task reads it.
	 */
	MeasureActivity measureActivity;

	ImageView imageView;

	private LayoutInflater inflater;
	private TextView titleView;
	private ListView deviceListView = null;
	private AdapterDetectionDevice deviceAdapter;
	private View dialogView;

	/**
	 * Holds the dialog that showDeviceDialog stores and that dismissDeviceDialog clears; the
	 * dialog built in onStart is not stored here.
	 */
	Dialog deviceDialog = null;
	/**
	 * One slot shared by the confirm error dialog and the reconnect dialog, so showing either
	 * replaces the other's reference.
	 */
	Dialog alertDialog;

	private String[] deviceNames = null;

	// 将消息交给 handleMessage 处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BBTDeviceMeasureFragment.this.handleMessage(msg);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	public void onStart() {

		// Starts the search animation and takes the wake lock that onDestroyView releases.
		ImageAnimator.playImageFrames(loadingView, R.drawable.mcloud_array_search);
		WakeLockUtil.acquire();
		// The returned dialog is discarded, but the call leaves deviceListView and deviceAdapter
		// set, and refreshDeviceList needs both later.
		createDeviceDialog(measureActivity.getDeviceNames());// 创建蓝牙设备弹窗
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.mcloud_fragment_measure, container, false);
		imageView = (ImageView) rootView.findViewById(R.id.iv_head_portrait);
		loadingView = (ImageView) rootView
				.findViewById(R.id.iv_loading_searching);

		titleView = (TextView) rootView.findViewById(R.id.title);

		titleView.setText(Constants.V_BLOOD_BBT);

		rootView.findViewById(R.id.iv_user_info_view).setOnClickListener(this);
		statusView = (TextView) rootView.findViewById(R.id.status);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Closes any alert left from an earlier view before refreshState may open a new one.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		refreshState();
	}

	/**
	 * State 0 only starts scanning. States -1, 4 and 5, which handleStatus would answer with error
	 * dialogs, instead rebuild the device dialog, restart scanning and clear destroyed so a later
	 * error can show again. Every other state goes to handleStatus, so state 3 switches straight
	 * to the waiting display.
	 */
	private void refreshState() {

		if (measureActivity.measureState == 0) {
			startScanTimer();
			startPollTimer();
		} else if (measureActivity.measureState == -1
				|| measureActivity.measureState == 4
				|| measureActivity.measureState == 5) {
			createDeviceDialog(measureActivity.getDeviceNames());
			startScanTimer();
			startPollTimer();
			destroyed = false;
		} else
			handleStatus();

	}

	/**
	 * Runs startMeasure 100 ms after the call and then every 1600 ms on the timer thread. A thrown
	 * exception cancels both the timer and the task, which ends scanning, though the fields stay
	 * set until stopTimers. java.util.Timer rejects a task that was already scheduled or
	 * cancelled, so stopTimers must null the fields before this is called again.
	 */
	final void startScanTimer() {
		if (scanTimer == null) {
			scanTimer = new Timer();
		}
		if (scanTask == null) {
			scanTask = new TimerTask() {
				@Override
				public void run() {
					try {
						measureActivity.startMeasure(null);
					} catch (Exception e) {
						if (scanTimer != null) {
							scanTimer.cancel();
						}
						if (scanTask != null) {
							scanTask.cancel();
						}
					}
				}
			};
		}
		scanTimer.schedule(scanTask, 100, 1600);
	}

	/**
	 * Polls device status first at 1600 ms and then every 800 ms, so polls fall at 1600, 2400 and
	 * 3200 ms while scans fall at 100, 1700 and 3300 ms; a failure is handled as in
	 * startScanTimer.
	 */
	final void startPollTimer() {
		if (pollTimer == null) {
			pollTimer = new Timer();
		}
		if (pollTask == null) {
			pollTask = new TimerTask() {
				@Override
				public void run() {
					try {
						measureActivity.requestPollingDeviceStatus();
					} catch (Exception e) {
						if (pollTimer != null)
							pollTimer.cancel();
						if (pollTask != null)
							pollTask.cancel();
					}
				}
			};
		}
		pollTimer.schedule(pollTask, 1600, 800);
	}

	/**
	 * Cancels and nulls every timer and task, so each start method then builds fresh ones; with
	 * nothing running it does nothing.
	 */
	final void stopTimers() {
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
		if (blinkTask != null) {
			blinkTask.cancel();
			blinkTask = null;
		}
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		if (scanTask != null) {
			scanTask.cancel();
			scanTask = null;
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		// 展开ActionBar
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View customView = LayoutInflater.from(getActivity()).inflate(
				R.layout.mcloud_actionbar_base_custom_view_center, null);
		LinearLayout left_container = (LinearLayout) customView
				.findViewById(R.id.ll_container_left);
		TextView tv_name = (TextView) customView
				.findViewById(R.id.actionbar_title);
		tv_name.setTextColor(getResources().getColorStateList(
				R.color.textcolor_default_selector));
		// With no contact, the title keeps the layout's default text.
		if (getProxy().getContact() != null) {
			tv_name.setText(getProxy().getContact().getDisplayName());
		}
		ImageView leftView = (ImageView) customView
				.findViewById(R.id.iv_container_left_tip);

		// The self tag is clickable when key_is_self_enter is set or absent, yet the next check
		// still hides it unless designated tests are allowed.
		if (measureActivity.getMeasureProxy().getExtra("key_is_self_enter", true)) {

			leftView.setImageResource(R.drawable.ic_tag_self);

			left_container.setOnClickListener(this);
		}
		// 未允许指定测试时隐藏 leftView
		if (!measureActivity
				.getMeasureProxy()
				.getExtra("key_allow_designated_test", false)) {
			leftView.setVisibility(View.GONE);
		}
		ImageButton btnHistory = (ImageButton) customView.findViewById(R.id.ib_1);
		btnHistory.setImageResource(R.drawable.ic_member_history);
		btnHistory.setOnClickListener(this);
		// 跳转到手动输入按钮
		ImageButton btnInput = (ImageButton) customView.findViewById(R.id.ib_2);
		btnInput.setImageResource(R.drawable.ic_device_input);
		btnInput.setOnClickListener(this);

		actionBar.setCustomView(customView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * destroyed is set before teardown so that status messages arriving later open no error
	 * dialog; the wake lock taken in onStart is released here.
	 */
	@Override
	public void onDestroyView() {
		destroyed = true;
		WakeLockUtil.release();
		stopTimers();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onDestroyView();
	}

	// 创建错误弹窗
	private void showDialog(String title, String content) {

		// Builds the confirm dialog only when the slot is empty and does not show it;
		// BBTErrorConfirmCallback gets this fragment to handle the dialog's response.
		if (alertDialog == null) {
			DialogCallback callback = new BBTErrorConfirmCallback(this);
			alertDialog = new ConfirmDialog(measureActivity,
					1, callback, title, content,
					getString(R.string.mcloud_ok),
					getString(R.string.mcloud_cancel)).createDialog();

		}

	}

	/**
	 * Setting destroyed first makes later error codes show nothing while this dialog stands;
	 * nothing opens if the activity is already finishing.
	 */
	private void showErrorDialog(String title, String content) {
		destroyed = true;
		stopTimers();
		if (!measureActivity.isFinishing()) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			showDialog(title, content);
			// Any existing alertDialog, even one showRetryDialog built, is replaced by one with
			// the new text.
			alertDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// ll_container_left reaches here only when renderActionBar attached this listener, which
		// it does only when key_is_self_enter is set or absent.
		switch (v.getId()) {
		case R.id.ib_1:
			exitMeasure();
			break;
		case R.id.ib_2:// 进入手动输入
			// The extras go onto the activity's measure proxy before showInputPage, so they are in
			// place when that page is shown.
			measureActivity.getMeasureProxy().putExtra("key_is_input_entry", true);
			measureActivity.getMeasureProxy().putExtra("bbt_is_show_section_selector",true);
			measureActivity.getMeasureProxy().putExtra("key_measure_entry", "bbt");
			measureActivity.showInputPage((Bundle) null);
			break;
		case R.id.iv_user_info_view:// 点击跳转个人资料
			ActivitySettingPersonalInfo.start(getActivity());
			break;
		case R.id.ll_container_left:
			measureActivity.startSelfMeasure(null);
			break;

		default:
			break;
		}
	}

	/**
	 * Message codes with no case here are ignored. For 514, an arg1 of -1 does nothing; otherwise
	 * arg2 >> 4 picks the branch: an arg2 of 9 gives 0 and shows the tip dialog, while 18 gives 1
	 * and -1 stays -1, and both of those open the measure page.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 256:
			showDeviceDialog();
			break;
		case 257:
			refreshDeviceList();
			break;
		case 258:
			dismissDeviceDialog();
			break;
		case 512:// BBT改变状态
			// 1011 reaches the same waiting display as message 513. 1012 and 1015 both end in
			// proceedIfReady, but 1012 first stops the timers and calls onMeasureSaved. Unlisted
			// codes do nothing.
			switch (msg.arg1) {
			case 1013:
				showFirstErrorDialog();
				break;
			case 1011:
				onWaitingStatus();
				break;
			case 1014:
				showSecondErrorDialog();
				break;
			case 1006:
				showThirdErrorDialog();
				break;
			case 1012:
				finishMeasure();
				break;
			case 1015:
				proceedIfReady();
				break;
			default:
				break;
			}
			break;
		case 513:
			onWaitingStatus();
			break;
		case 514:
			Logger.trace(
					TAG,
					"msg->arg1:" + msg.arg1 + " arg2:" + msg.arg2 + " obj:"
							+ msg.obj);
			if (msg.arg1 != -1) {
				switch (msg.arg2 >> 4) {
				case 0:
					showTipDialog();
					break;
				default:
					measureActivity.showMeasurePage((Bundle) null);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Builds a new dialog on each call, kept apart from the alertDialog field; the bt_ok button in
	 * its layout closes it.
	 */
	private void showTipDialog() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.mcloud_dialog_error_device_temperature_tip, null);
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),
				DialogColors.getDialogTheme()).setView(v).create();

		v.findViewById(R.id.bt_ok).setOnClickListener(
				new MDialogOnclickListener(alertDialog));

		alertDialog.show();
	}

	/**
	 * Static, so it keeps only the dialog it closes and no reference to the fragment.
	 */
	static class MDialogOnclickListener implements View.OnClickListener {

		AlertDialog alertDialog;

		MDialogOnclickListener(AlertDialog dialog) {
			alertDialog = dialog;
		}

		@Override
		public void onClick(View v) {
			alertDialog.dismiss();
		}

	}

	/**
	 * Only states 2 and above open the measure page; for example -1, 0 or 1 leave the screen as it
	 * is.
	 */
	private void proceedIfReady() {
		if (measureActivity.measureState >= 2) {
			measureActivity.showMeasurePage((Bundle) null);
		}
	}

	/**
	 * Nulling the field makes the next showDeviceDialog build a new dialog instead of refreshing
	 * this one.
	 */
	private void dismissDeviceDialog() {
		if (deviceDialog != null) {
			deviceDialog.dismiss();
			deviceDialog = null;
		}
	}

	/**
	 * Replaces the adapter's items with the activity's current names. deviceAdapter and
	 * deviceListView must already exist from createDeviceDialog, and the names must not be null,
	 * because Arrays.asList rejects a null array. A dialog that exists but is hidden is shown
	 * here.
	 */
	private void refreshDeviceList() {

		deviceNames = measureActivity.getDeviceNames();

		deviceAdapter.items.clear();
		deviceAdapter.items.addAll(Arrays.asList(deviceNames));

		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
		deviceListView.invalidate();
		if (deviceDialog != null && !deviceDialog.isShowing())
			deviceDialog.show();
	}

	/**
	 * Inflates a new dialog layout on every call and points deviceListView at it. With an existing
	 * dialog the list is refreshed; otherwise createDeviceDialog builds one around this new view
	 * and it is stored, but it is not shown until a later refreshDeviceList.
	 */
	private void showDeviceDialog() {

		inflater = (LayoutInflater) measureActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.mcloud_device_dialog, null);
		deviceListView = (ListView) dialogView
				.findViewById(R.id.list_mcloud_device);

		if (deviceDialog != null) {
			refreshDeviceList();
		} else {
			deviceNames = measureActivity.getDeviceNames();
			deviceDialog = createDeviceDialog(deviceNames);
		}
	}

	/**
	 * 结束测量
	 */
	@Override
	public void exitMeasure() {
		// Finishing the activity leads to onDestroyView, which stops the timers and releases the
		// wake lock.
		measureActivity.finish();
	}

	/**
	 * Skipped once destroyed is set.
	 */
	private void showFirstErrorDialog() {
		if (!destroyed) {
			showErrorDialog(getString(R.string.mcloud_measure_error_connect),
					getString(R.string.mcloud_measure_error_connect_content));
		}
	}

	/**
	 * Also skipped while measureState is 0 or 3, so a 1014 message during scanning or waiting
	 * shows nothing.
	 */
	private void showSecondErrorDialog() {
		if (measureActivity.measureState != 0
				&& measureActivity.measureState != 3 && !destroyed)
			showErrorDialog(getString(R.string.heart_rate_measure_error),
					getString(R.string.heart_rate_measure_content));
	}

	private void showThirdErrorDialog() {
		if (!destroyed) {
			showErrorDialog(getString(R.string.mcloud_measure_tip_notice),
					getString(R.string.mcloud_device_error));
		}
	}

	/**
	 * 提示连接断开，是否重新连接
	 */
	private void showRetryDialog() {
		// Unlike showErrorDialog, it neither checks destroyed nor stops the timers.
		DialogCallback callback = new BBTReconnectCallback(this);
		// Replaces the alertDialog field each time. Only the reconnect button is given; its OK
		// resets the state and scans again.
		alertDialog = new ConfirmDialog(measureActivity, 0,
				callback, getString(R.string.mcloud_alert_title_warning),
				getString(R.string.mcloud_connection_break_message),
				getString(R.string.mcloud_reconnect), null).createDialog();
		alertDialog.show();
	};

	/**
	 * 根据 MeasureActivity 当前的状态码刷新界面
	 */
	private void handleStatus() {

		// States without a case, such as 0 and 1, leave the screen unchanged. Coming from
		// refreshState, only states other than 0, -1, 4 and 5 arrive here, so on that path only 2,
		// 3 and 6 act.
		Logger.warn("taylor", "获取的状态------->" + measureActivity.measureState);

		switch (measureActivity.measureState) {
		case -1:
			showFirstErrorDialog();
			break;
		case 2:
			finishMeasure();
			break;
		case 3:
			onWaitingStatus();
			break;
		case 4:
			showSecondErrorDialog();
			break;
		case 5:
			showThirdErrorDialog();
			break;
		case 6:
			showRetryDialog();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void onWaitingStatus() {
		stopTimers();
		startBlinkTimer();
		statusView.setText(R.string.scan_sgm_status);
	}

	/**
	 * onMeasureSaved runs before the state check, so the page advances only if measureState is 2
	 * or more at that moment.
	 */
	private void finishMeasure() {
		stopTimers();
		measureActivity.onMeasureSaved();
		// Connected: go on to the live reading.
		proceedIfReady();
	}

	/**
	 * Each run hides the text, sleeps 500 ms on the timer thread, then shows it again. With an 800
	 * ms period the text is hidden for about 500 ms and visible for about 300 ms per cycle, and
	 * the first cycle starts at once.
	 */
	private void startBlinkTimer() {
		if (blinkTimer == null) {
			blinkTimer = new Timer();
		}
		if (blinkTask == null) {
			blinkTask = new TimerTask() {
				@Override
				public void run() {
					setScanIndicator(false);
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
					}
					setScanIndicator(true);
				}
			};
		}
		blinkTimer.schedule(blinkTask, 0, 800);
	}

	/**
	 * Shows or hides the status text; may be called off the UI thread (the blink timer does).
	 */
	private void setScanIndicator(final boolean on) {
		statusView.post(new Runnable() {
			@Override
			public void run() {
				statusView.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	/**
	 * 创建搜索界面弹窗
	 * 
	 * @param deviceNames 蓝牙设备名
	 * @return 设备弹窗
	 */
	public Dialog createDeviceDialog(String[] deviceNames) {

		// Uses the list view showDeviceDialog set up, or inflates one when none exists yet (as in
		// onStart). deviceNames must not be null. Each call replaces deviceAdapter.
		if (deviceListView == null) {
			dialogView = LayoutInflater.from(measureActivity).inflate(R.layout.mcloud_device_dialog, null);
			deviceListView = (ListView) dialogView.findViewById(R.id.list_mcloud_device);
		}
		deviceAdapter = new AdapterDetectionDevice(measureActivity);
		deviceAdapter.setPrefix("mCloud-T");
		deviceAdapter.items.addAll(Arrays.asList(deviceNames));
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();

		// A local variable shadows the deviceDialog field, so this method never stores the dialog;
		// showDeviceDialog assigns the return value, while onStart drops it.
		AlertDialog deviceDialog = new AlertDialog.Builder(measureActivity)
				.setTitle(R.string.mcloud_detection)
				.setView(dialogView).create();
		deviceAdapter.setDialog(deviceDialog);

		// Touching outside the dialog cancels it and runs BBTDeviceDialogCancelListener with this
		// fragment.
		deviceDialog.setCanceledOnTouchOutside(true);
		deviceDialog.setOnCancelListener(new BBTDeviceDialogCancelListener(this));

		return deviceDialog;
	}
}
