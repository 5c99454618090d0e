/*
 * Runs a live blood-oxygen measurement screen. Device messages arrive through handleMessage, and
 * handleResult sorts them by type and status into connection info, live readings, record ids or
 * errors; the readings drive the value labels, the submit button and an optional low-oxygen sound
 * alarm. Errors go through handleError to one of three modal dialogs, whose kind is tracked in
 * dialogType and reset by the package-level listener classes. onActivityCreated uses views
 * inflated in onCreateView and sets startTime before starting the per-second timer that reads it.
 * Submitting, by hand or after twelve hours, hands the values to the host MeasureActivity.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.DialogColors;
import com.sellarel.component.OxygenChartView;
import com.sellarel.component.RateChartView;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.media.bean.Media;
import com.sellarel.media.listener.ServiceConnect;
import com.sellarel.media.player.PlayMode;
import com.sellarel.media.service.ServiceManager;

import java.util.LinkedList;
import java.util.List;

public class BloodOxygenMeasureFragment extends BaseFragment implements
		View.OnClickListener, ServiceConnect {

	private String deviceId;
	private ServiceManager serviceManager;
	/**
	 * Latest readings as the decimal strings received from the device; handleError resets both to
	 * "0", and submitResult substitutes "0" when either is empty.
	 */
	private String oxygen, rate;
 
	/**
	 * paused is set in onPause and cleared in onResume, so onStart calls startMeasure only when it
	 * did not follow a pause. oxyAlert comes from the OXY_ALERT setting and gates updateAlarm.
	 * hasRecord stays true after the first type-6 result so that onResume can re-send the record
	 * id.
	 */
	private boolean hasError = false,   
			paused = false, oxyAlert, hasRecord = false;

	private String tag = "";

	/**
	 * 处理来自设备的消息
	 */
	@Override
	public void handleMessage(Message msg) {

		// Messages are dropped only when the fragment is both detached and not visible; either
		// condition alone still lets them through.
		if (isDetached() && !isVisible()) {
			return;
		}
		switch (msg.what) {
		// Code 512 with arg1 1014 stops the measurement and shows the connection-interrupted
		// dialog; other arg1 values under 512 are ignored.
		case 512:
			switch (msg.arg1) {
			case 1014:
				stopMonitor();
				showErrorDialog();
				break;
			default:
				break;
			}
			break;
		case 514:
			// For 514 the result type is arg1, the status is arg2 and the extra text is obj, which
			// must be a String or the cast throws.
			handleResult(msg.arg1, msg.arg2, (String) msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param type
	 *            type
	 * @param status
	 *            0 表示成功
	 * @param advancedInformation
	 *            附带的信息，type不同，信息不同
	 */
	private void handleResult(int type, int status, String advancedInformation) {

		// 如果是数据错误，直接显示错误Dialog
		if (type == 2 && status != 0) {
			if (!isDetached()) {
				// The status code, not the type, becomes handleError's type, so status 1 or 3 ends
				// the measurement and status 2 asks to retry.
				handleError(status, advancedInformation);
			}
			return;
		}

		// 如果连接成功
		if (type == 1 && status == 0) {
			// Kept only so that submitResult can send it as device_id; it stays null if no type-1
			// success arrived.
			deviceId = advancedInformation;
			return;
		}

		// 如果连接失败
		if (type == 0 && status == -1) {
			if (!isDetached()) {
				// Status -1 reaches handleError's -1 case, which shows the retry dialog unless the
				// finish dialog has already been shown.
				handleError(status,
						getString(R.string.error_message_device_not_found));
			}
			return;
		}

		// 如果数据获取正确
		if(type == 2 && status == 0){
			
			// Readings come as "oxygen;rate", e.g. "97;72" gives oxygen "97" and rate "72", and
			// text with fewer than two parts is ignored. Both parts must be decimal integers,
			// because updateAlarm and refreshValues parse them with Integer.valueOf, which throws
			// otherwise.
			String[] args = advancedInformation.split(";");
			int length = args != null ? args.length : 0;
			// 如果数据正确，弹出的询问重测提示框直接强制关闭
			if (length > 1) {
				// A dialog is closed here only while dialogShown is false, so once the finish
				// dialog has been shown, new readings no longer dismiss the current dialog.
				if (dialog != null && dialog.isShowing() && !dialogShown) {
					dialogType = 0;
					dialog.dismiss();
				}
				oxygen = args[0];
				rate = args[1];
				updateAlarm(oxygen);
				refreshValues();
				// startTime is null until onActivityCreated runs, so readings that arrive before
				// then can't trigger the automatic stop and submit below.
				long currentTime = System.currentTimeMillis();
				// 测量持续满12小时后自动提交结果
				if (startTime != null
						&& currentTime - startTime >= 43200000L) {
					stopMonitor();
					submitResult();
				}
			}
		} else if (type == 6) {
			// 测量有结果到来，整个流程算是成功了
			if (dialog != null && dialog.isShowing() && !dialogShown) {
				dialog.dismiss();
				dialogType = 0;
			}
			
			// Stored so onResume can re-send it; that path needs both a non-empty id and
			// hasRecord.
			recordId = advancedInformation;
			hasRecord = true;
			// 通知UI呈现数据
			notifyRecordReceived();
			
		}
			
	}

	private LinearLayout pulseContainer;

	private RateChartView rateChart;

	private LinearLayout oxygenContainer;

	private OxygenChartView oxygenChart;

	private TextView rateValue;
	private TextView oxygenValue;
	private Button submitButton;
	private View rootView;
	/**
	 * Package-visible because ElapsedTimeHandler writes the formatted elapsed time into it every
	 * second.
	 */
	TextView timerText;

	/**
	 * Set in onAttach and used by the dialog listener classes, which finish the activity or
	 * restart measuring through it.
	 */
	MeasureActivity activity;
	/**
	 * Loaded in onCreateView and passed to startMeasure both from onStart and from
	 * RetryMeasureClickListener.
	 */
	CloudDevice device;
	private String recordId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a MeasureActivity; isMeasuring
		// stays true until onDestroyView clears it.
		this.activity = (MeasureActivity) activity;
		ApplicationCloud.isMeasuring = true;
	}

	/**
	 * 加载Device状态
	 */
	private void loadDeviceState() {
		device = ((MeasureActivity) getActivity()).getDevice();
		// The cast unboxes into a boolean, so the setting must hold a non-null Boolean.
		oxyAlert = (Boolean) MeasureModuleHelper
				.getSettingValue(MeasureSetting.OXY_ALERT);
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {

		// Runs before inflation, so device is set by the time onStart calls startMeasure.
		loadDeviceState();

		rootView = inflater.inflate(
				R.layout.fm_measure_bloodoxygen_measure_fragment, container,
				false);
		timerText = (TextView) rootView.findViewById(R.id.timer);
		View editIcon = rootView.findViewById(R.id.lncMeasureModuleIcon);
		editIcon.setVisibility(View.VISIBLE);
		timerText.setVisibility(View.VISIBLE);
		oxygenValue = (TextView) rootView
				.findViewById(R.id.measure_finger_oxygen_show_oxygen_value);
		rateValue = (TextView) rootView
				.findViewById(R.id.measure_finger_oxygen_show_rate_value);
		pulseContainer = (LinearLayout) rootView
				.findViewById(R.id.measure_ll_show_pulse);

		oxygenContainer = (LinearLayout) rootView
				.findViewById(R.id.measure_ll_show_oxygen);

		submitButton = (Button) rootView
				.findViewById(R.id.measure_bt_submit_data);
		return rootView;
	};

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_measure_bitmap_title, null);
		TextView centreTitle = (TextView) v
				.findViewById(R.id.tv_actionBar_title);
		// The title text is set only when the module has a name; otherwise the title view is left
		// as inflated.
		if (getProxy().getModule().getName() != null) {
			centreTitle.setText(getProxy().getModule().getName());
		}
		ImageButton leftIcon = (ImageButton) v
				.findViewById(R.id.ib_actionBar_left_img);
		leftIcon.setImageResource(R.drawable.btn_actionbar_add_medication_selector);
		// Clicks on this icon route through onClick to goBack, which calls finishMeasure on the
		// activity.
		leftIcon.setOnClickListener(this);
		actionBar.setCustomView(v, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
 
		// The charts are built with the activity field, so this relies on onAttach having run.
		addCharts();

		initServiceManager();
		// This must come before the first timer message, because ElapsedTimeHandler unboxes
		// startTime on every tick and would throw on null.
		startTime = System.currentTimeMillis();
		timerHandler.sendEmptyMessage(WHAT_TIMER);
	};

	@Override
	public void onStart() {
		super.onStart();
		WakeLockUtil.acquire();
		// After onPause and onStop, paused is still true here, so a restart after leaving the
		// screen does not call startMeasure again.
		if (!paused) {
			startMeasure(device);
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		paused = false;
		super.onResume();
		

		// Re-sends the record id when a type-6 result arrived earlier, so charts that were away
		// still receive it; both static chart handlers must exist before anything is sent.
		if (RateChartView.handler != null
				&& OxygenChartView.handler != null
				&& !TextUtils.isEmpty(recordId) 
				&& hasRecord) 
		{
			notifyRecordReceived();
		}
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Releases the wake lock taken in onStart and stops measuring before the service manager
		// is torn down.
		WakeLockUtil.release();
		stopMonitor();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (serviceManager != null) {
			// After these calls the manager is dropped, so isServiceReady returns false and
			// updateAlarm does nothing from then on.
			serviceManager.next();
			serviceManager.release();
			serviceManager.stopService();
			serviceManager = null;
		}

		if (!destroyed) {
			destroyed = false;
		}

		// Fires the module-refresh property change with null values, then clears the global
		// measuring flag that onAttach set.
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_my_modules", null, null);
		ApplicationCloud.isMeasuring = false;
		super.onDestroyView();
	};

	@Override
	public void onDetach() {
		stopMonitor();
		super.onDetach();
	}

	/**
	 * The single modal dialog this fragment shows at a time; showAlertDialog dismisses the
	 * previous one before replacing it, and onDestroyView dismisses and clears it.
	 */
	private Dialog dialog;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.measure_bt_submit_data:
			submitResult();
			break;
			
		case R.id.ib_actionBar_left_img:
			goBack();
			break;
		}
	}

	@Override
	public void pause() {
		// Queues the raw measuring clip as the only media item and loops it. It needs
		// serviceManager, so it can only run between initServiceManager and onDestroyView.
		List<Media> mediaList = new LinkedList<Media>();
		Media media = new Media();
		media.setRawId(R.raw.measuring);
		mediaList.add(media);
		serviceManager.loadMedia(mediaList, false);
		serviceManager.setPlayMode(PlayMode.SINGLE_LOOP_PLAY);
	}

	private void addCharts() {
		// Both charts are sized from the global screen dimensions and added to containers taken
		// from the inflated layout.
		rateChart = new RateChartView(activity, null,
				ApplicationCloud.screenWidth, ApplicationCloud.screenHeight);
		pulseContainer.addView(rateChart);

		oxygenChart = new OxygenChartView(activity, null,
				ApplicationCloud.screenWidth, ApplicationCloud.screenHeight);
		oxygenContainer.addView(oxygenChart);
		oxygenContainer.setBackgroundColor(0xffd9eeff);
	}

	private void initServiceManager() {
		// The fragment registers itself as the ServiceConnect listener before binding, so that
		// callbacks such as pause() reach it.
		serviceManager = new ServiceManager(activity);
		serviceManager.setListener(this);
		serviceManager.bindService();
	}

	/**
	 * Each chart exposes a static handler. Each handler gets its own message with the record id as
	 * obj and the default what, and a chart whose handler is null is skipped.
	 */
	private void notifyRecordReceived() {
		// 左右的chartview各自处理
		if (RateChartView.handler != null) {
			Message rateMessage = RateChartView.handler.obtainMessage();
			if (rateMessage != null) {
				rateMessage.obj = recordId;
				rateMessage.sendToTarget();
			}
		}
		if (OxygenChartView.handler != null) {
			Message oxygenMessage = OxygenChartView.handler.obtainMessage();
			if (oxygenMessage != null) {
				oxygenMessage.obj = recordId;
				oxygenMessage.sendToTarget();
			}
		}
	}

	private void submitResult() {
		// Closes any dialog the host activity holds before the result is shown.
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// Empty values become "0"; for example, a submit before any reading sends oxygen "0" and
		// rate "0", and device_id is null if no connection succeeded.
		if (TextUtils.isEmpty(oxygen)) {
			oxygen = "0";
		}
		if (TextUtils.isEmpty(rate)) {
			rate = "0";
		}
		Bundle data = new Bundle();
		data.putString("oxygen", oxygen);
		data.putString("rate", rate);
		data.putString("device_id", deviceId);
		activity.showResult(data);
	}

	private void refreshValues() {
		// Nothing is updated while the fragment is not visible, so the labels and the button keep
		// their last state until the next reading.
		if (isVisible()) {
			if (Integer.valueOf(oxygen) > 0) {
				oxygenValue.setText(oxygen);
			} else {
				oxygenValue.setText(getResString(R.string.measure_value_show_default));
			}

			if (Integer.valueOf(rate) > 0) {
				rateValue.setText(rate);
			} else {
				rateValue.setText(getResString(R.string.measure_value_show_default));
			}
			// Submit is enabled only when both values are positive; for example, "0;72" shows the
			// placeholder for oxygen and 72 for rate, and disables the button.
			if (Integer.valueOf(oxygen) <= 0 || Integer.valueOf(rate) <= 0) {
				submitButton.setEnabled(false);
				return;
			} else {
				hasError = false;
				submitButton.setEnabled(true);
			}
		}
	}

	private void updateAlarm(String o2) {
		if (!oxyAlert)
			return;
		if (!isServiceReady())
			return;

		// Only a reading strictly between 0 and 90, e.g. 85, calls pause on the service manager; 0
		// or 95 call stop. The guards above make this a no-op when the alert setting is off or the
		// manager is gone.
		if (Integer.valueOf(o2) > 0 && Integer.valueOf(o2) < 90) {
			serviceManager.pause();
		} else {
			serviceManager.stop();
		}
	}

	private boolean isServiceReady() {
		return serviceManager != null;
	}

	/**
	 * Wall-clock start in milliseconds, set in onActivityCreated and read by the 12-hour check and
	 * by ElapsedTimeHandler.
	 */
	Long startTime;

	/**
	 * 弹出一个对话框，点击外部或者back键不会关闭
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            提示内容
	 * @param okText
	 *            确定按钮显示的文字
	 * @param okListener
	 *            确定按钮的监听器
	 * @param cancelText
	 *            取消按钮显示的文字
	 * @param cancelListener
	 *            取消按钮的监听器
	 */
	private void showAlertDialog(String title, String msg, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				DialogColors.getDialogTheme());
		builder.setMessage(msg).setTitle(title);
		// A button is added only together with its listener, so a null cancel listener, as in
		// showFinishDialog, leaves a single button.
		if (okListener != null) {
			builder.setPositiveButton(okText, okListener);
		}
		if (cancelListener != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		}

		// Callers set dialogType after this returns, whether or not a dialog was created here.
		if (activity != null && !isDetached()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialogType = 0;
			}
			// The cancel and dismiss listeners both reset dialogType to 0, so the next show call
			// of any kind passes its guard.
			builder.setOnCancelListener(new DialogCancelListener(this));
			dialog = builder.create();
			dialog.setOnDismissListener(new DialogDismissListener(this));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Kind of the current dialog: 0 for none, 1 for retry, 2 for connection error and 3 for
	 * finish. Each show method skips itself when its own kind is already recorded.
	 */
	int dialogType = 0;
	/**
	 * Set once the finish dialog has been shown. It blocks further finish and retry dialogs and
	 * keeps fresh data from dismissing dialogs; only ExitMeasureClickListener clears it.
	 */
	boolean dialogShown = false;

	/**
	 * 显示完成测量的对话框，点击确定关闭页面
	 * 
	 * @param msg
	 */
	private void showFinishDialog(String msg) {
		// The only button uses ExitMeasureClickListener, which finishes the activity.
		if (dialogType != 3) {
			showAlertDialog(getResString(R.string.measure_module_measure_finish_hint),
					getString(R.string.measure_end_measure_hint),
					getResString(R.string.measure_ok), new ExitMeasureClickListener(
							this), null, null);
			dialogType = 3;
		}
	}

	/**
	 * 弹出一个重测量的提示框，如果用户选择确定按钮，就重新开始测量
	 * 
	 * @param msg
	 */
	private void showRetryDialog(String msg) {
		if (dialogType != 1) {
			// Retry restarts measuring on the same device, and the other button closes the
			// activity.
			showAlertDialog(getResString(R.string.measure_module_read_error),
					getString(R.string.measure_read_error_hint),
					getResString(R.string.measure_retry_now),
					new RetryMeasureClickListener(this),
					getResString(R.string.measure_closefrm), new CloseActivityClickListener(
							this));
			dialogType = 1;
		}
	}

	/**
	 * 如果点击确定，重新开始测量；点击取消则关闭页面
	 */
	private void showErrorDialog() {
		if (dialogType != 2) {
			// The positive button sends the activity back to measuring through returnToMeasure,
			// and the negative one finishes it.
			showAlertDialog(getResString(R.string.measure_connection_interrupted),
					getResString(R.string.measure_connection_suggestion),
					getResString(R.string.measure_connection_restart),
					new RestartMeasureClickListener(this),
					getResString(R.string.measure_closefrm), new QuitActivityClickListener(
							this));
			dialogType = 2;
		}
	}

	private void handleError(int type, String info) {

		// State is reset before the detach check, so even a detached fragment drops its readings
		// and disables submit.
		hasError = true;
		oxygen = "0";
		rate = "0";
		submitButton.setEnabled(false);

		if (isDetached()) {
			return;
		}

		switch (type) {
		case 1:
		case 3: {
			// 弹出测量结束的提示框，并停止测量
			if (!dialogShown) {
				// Guarded by dialogShown, so repeated end statuses show the finish dialog and stop
				// measuring only once.
				showFinishDialog(info);
				stopMeasure();
				stopMonitor();
				dialogShown = true;
			}
		}
			break;
		case -1:
		// Types -1 and 2 offer a retry; any other type only resets the values.
		case 2:
			if (!dialogShown)
				showRetryDialog(info);
			break;
		default:
			break;
		}
	}

	private void stopMonitor() {
		stopMeasure();
	}
 
	private String getResString(int resId) {
		// Reads strings from the application's resources rather than the fragment's, so it does
		// not need the fragment to be attached.
		return ApplicationCloud.getInstance().getResources().getString(resId);
	}

	/**
	 * Created together with the fragment; once onActivityCreated sends the first message, it keeps
	 * rescheduling itself.
	 */
	private Handler timerHandler = new ElapsedTimeHandler(this);
	/**
	 * 0x110 equals 272, the value that ElapsedTimeHandler matches.
	 */
	private static final int WHAT_TIMER = 0x110;
	private boolean destroyed = false;
 
	@Override
	public void goBack() {
		// Delegates to the activity's finishMeasure.
		activity.finishMeasure();
	}

}
