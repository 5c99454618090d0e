/*
 * Runs a long blood-oxygen measurement screen: a bound media service feeds device events into
 * handleMessage, which parses each "oxygen;rate" reading into the text views, triggers the oxygen
 * alarm and forwards waveform data to the two chart views. A SampleRecordTask on a Timer samples
 * the latest oxygen and rate fields every two seconds into the shared sample lists. The first
 * nonzero sample creates the stored record, and later batches are appended to it through
 * BloodOxygenLongCache. Pressing save, or destroying the view, flushes the remaining samples and
 * stores averages. dialogState and finishing keep one error dialog of each kind and stop a
 * finished measurement from being flushed again.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.component.BottomChartView;
import com.sellarel.component.DialogColors;
import com.sellarel.component.TopChartView;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.mcloud.util.UnitConverter;
import com.sellarel.media.bean.Media;
import com.sellarel.media.listener.ServiceConnect;
import com.sellarel.media.player.PlayMode;
import com.sellarel.media.service.ServiceManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Needs a MeasureActivity host, because onAttach casts to it; the fragment is both click listener
 * and service listener.
 */
public class BloodOxygenLongFragment extends BaseFragment implements View.OnClickListener, ServiceConnect {
	private View rootView;
	CloudDevice device;

	private TopChartView topChartView;
	private BottomChartView bottomChartView;
	private Button saveButton;
	private ServiceManager serviceManager;

	// 新数据记录task
	private SampleRecordTask sampleTask;
	// task Timer
	private Timer timer = null;
	private Dialog dialog;
	// 测量开始时间
	Long startTime = System.currentTimeMillis();
	// 是否测量出错
	private boolean measureFailed = false;
	private boolean paused = false;
	private boolean hasData = false;
	// 长程血氧信息
	BloodOxygenLong record;
	// 是否为第一条样本
	boolean firstSample = true;
	// 记录样本中的血氧Rate
	List<Integer> rateSamples = new ArrayList<Integer>();
	// 记录Sample中的血氧
	List<Integer> oxygenSamples = new ArrayList<Integer>();
	private String rawData;
	private boolean deleted = false;
	/**
	 * Only timeHandler posts and handles this message; it drives the once-per-second elapsed-time
	 * text.
	 */
	private final static int msgUpdateTimer = 0X110;
	// 是否开启血氧报警
	private boolean oxyAlertEnabled;
	/**
	 * Latest event-6 payload, kept so onResume can resend it to the charts after the screen
	 * returns.
	 */
	private String pendingData;
	private LinearLayout topContainer;
	private LinearLayout bottomContainer;
	BloodOxygenLongCache bloodOxygenCache;
	MeasureActivity activity;

	/** 记录收到的数据 */
	private String dataLog = "";

	// 计时 handler
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgUpdateTimer:
				// Elapsed time is recomputed from startTime on every tick rather than counted, so
				// late ticks do not drift the display; e.g. 3725000 ms elapsed gives 3725 s.
				int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
				timerView.setText(DateUtils.formatDuration(seconds));
				// Clearing queued ticks before re-posting stops repeated starts from multiplying
				// the ticks.
				removeMessages(msgUpdateTimer);
				sendEmptyMessageDelayed(msgUpdateTimer, 1000);
				break;

			default:
				break;
			}
		}
	};
	TextView timerView;
	private TextView oxygenView;
	private TextView rateView;
	String oxygen;
	String rate;

	/* 弹窗提示状态 */
	int dialogState = 0;
	private static final int DIALOG_RETRY = 1;
	private static final int DIALOG_CONFRIM = 2;
	private static final int DIALOG_FINISH = 3;
	/* 避免多次flush文件 */
	boolean finishing = false;

	private BloodOxygenLongCache createCache() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		BloodOxygenLongCache cache = new BloodOxygenLongCache();
		cache.setAccountAttached(account);
		return cache;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureActivity) activity;
		ApplicationCloud.isMeasuring = true;
	}

	/**
	 * Must run before onStart passes device to startMeasure; it assumes the alert setting value is
	 * a Boolean.
	 */
	private void initState() {
		device = ((MeasureActivity) getActivity()).getDevice();
		bloodOxygenCache = createCache();
		this.oxyAlertEnabled = (Boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.OXY_ALERT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the record stored under "oxyl" by onSaveInstanceState, so samples keep
		// appending to the same record.
		if (savedInstanceState != null) {
			record = (BloodOxygenLong) savedInstanceState.get("oxyl");
		}

		initState();

		rootView = inflater.inflate(R.layout.fragment_measure_oxylong, container, false);
		timerView = (TextView) rootView.findViewById(R.id.tv_measure_record);
		rootView.findViewById(R.id.iv_measure_record_pointer).setVisibility(View.VISIBLE);
		timerView.setVisibility(View.VISIBLE);
		oxygenView = (TextView) rootView.findViewById(R.id.tv_oxylong_oxygen_value);
		rateView = (TextView) rootView.findViewById(R.id.tv_oxylong_rate_value);
		topContainer = (LinearLayout) rootView.findViewById(R.id.doctor_online_ll_chart01);
		bottomContainer = (LinearLayout) rootView.findViewById(R.id.doctor_online_ll_chart02);
		saveButton = (Button) rootView.findViewById(R.id.btn_measure_save);
		return rootView;
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams actionbarParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.container_layout_title, null);
		TextView textView = (TextView) layout.findViewById(R.id.tv_title_name);
		// With no contact the title keeps the layout's default text.
		if (getProxy().getContact() != null) {
			textView.setText(getProxy().getContact().getDisplayName());
		}
		ImageButton infosesttingButton = (ImageButton) layout.findViewById(R.id.title_actionbar_bt_show);
		infosesttingButton.setImageResource(R.drawable.icon_usersetting);
		// This fragment is the listener, so onClick routes this button to goBack.
		infosesttingButton.setOnClickListener(this);

		actionBar.setCustomView(layout, actionbarParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);

		setupAdViews();

		initMediaService();

		// Starts the elapsed-time loop; onDestroyView removes it.
		timeHandler.sendEmptyMessage(msgUpdateTimer);

	}

	@Override
	public void onStart() {
		super.onStart();
		// 保持屏幕常亮
		WakeLockUtil.acquire();
		// onResume clears paused only after onStart, so returning from the background skips
		// startMeasure and keeps the running measurement; only the initial start begins one.
		if (!paused) {
			startMeasure(device);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("oxyl", record);
	}

	@Override
	public void onResume() {
		paused = false;
		super.onResume();

		// Chart handlers are static and exist only once the charts are ready; resending also
		// requires that an event 6 has delivered non-empty data.
		if (TopChartView.handler != null && BottomChartView.handler != null && !TextUtils.isEmpty(pendingData) && hasData) {
			sendPendingMessages();
		}
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onDestroyView() {

		// Sampling is stopped before the flush below, so the timer schedules no new samples while
		// averages are saved.
		WakeLockUtil.release();
		stopTimers();
		timeHandler.removeMessages(msgUpdateTimer);

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// 释放service
		if (serviceManager != null) {
			serviceManager.next();
			serviceManager.release();
			serviceManager.stopService();
			serviceManager = null;
		}

		// 如果在没有删除record后，保存当前的血氧、心率均值
		if (!deleted) {
			// Flushes leftover samples and writes averages, unless onDiscardMeasure has deleted
			// the record.
			saveAverages();
			deleted = false;
		}

		// 通知My改变容器视图
		PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

		// Pairs with onAttach, which set the measuring flag.
		ApplicationCloud.isMeasuring = false;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		stopTimers();
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_actionbar_bt_show:
			goBack();
			break;
		case R.id.btn_measure_save:
			openDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * ServiceConnect callback: loads the raw warning clip as the only media item and plays it in a
	 * single-track loop.
	 */
	@Override
	public void pause() {
		List<Media> list = new LinkedList<Media>();
		Media media = new Media();
		media.setRawId(R.raw.warning);
		list.add(media);
		serviceManager.loadMedia(list, false);
		serviceManager.setPlayMode(PlayMode.SINGLE_LOOP_PLAY);
	}

	@Override
	public void onDiscardMeasure() {
		// 删除数据库中的record
		if (record == null)
			return;
		// Only a result other than -1 marks the record deleted; after a failed delete,
		// onDestroyView still saves averages.
		if (bloodOxygenCache.delete(record) != -1)
			deleted = true;
	}

	private void setupAdViews() {
		// Both charts are sized from the screen size held by the application; their static
		// handlers are what sendPendingMessages targets.
		topChartView = new TopChartView(activity, null, ApplicationCloud.screenWidth, ApplicationCloud.screenHeight);
		topContainer.addView(topChartView);

		bottomChartView = new BottomChartView(activity, null, ApplicationCloud.screenWidth, ApplicationCloud.screenHeight);
		bottomContainer.addView(bottomChartView);

		bottomContainer.setBackgroundColor(0xffd9ffff);
	}

	private void initMediaService() {
		serviceManager = new ServiceManager(activity);
		serviceManager.setListener(this);
		serviceManager.bindService();
	}

	private void sendPendingMessages() {
		// Each chart gets the same pendingData string; a chart whose handler is null is skipped.
		if (TopChartView.handler != null) {
			Message topMessage = TopChartView.handler.obtainMessage();
			if (topMessage != null) {
				topMessage.obj = pendingData;
				topMessage.sendToTarget();
			}
		}

		if (BottomChartView.handler != null) {
			Message bottomMessage = BottomChartView.handler.obtainMessage();
			if (bottomMessage != null) {
				bottomMessage.obj = pendingData;
				bottomMessage.sendToTarget();
			}
		}
	}

	/**
	 * Stops sampling, then, if a record exists, saves averages and opens its detail screen by
	 * measure UID. Without a record (no nonzero first sample yet) the host just finishes.
	 */
	final void openDetail() {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		stopTimers();
		if (record != null) {
			// 保存均值
			saveAverages();
			CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.OXYL).toSingleDetail(getActivity(), record.getMeasureUID(), false);
		}
		activity.finish();
	}

	/**
	 * 保存血氧，心率均值
	 */
	private void saveAverages() {
		if (record == null)
			return;
		// flush当前数据
		flushSamples();
		// Re-reads the stored record by measure UID, so the averages cover every appended sample
		// and not only the in-memory lists that flushSamples has just cleared.
		BloodOxygenLong target = bloodOxygenCache.queryForMeasureUID(record.getMeasureUID());
		if (target != null) {
			try {
				// The int cast drops any fraction of the average.
				int oxyll = (int) UnitConverter.average(target.getOxygenLongList());
				int rate = (int) UnitConverter.average(target.getRateLongList());

				target.setOxygenAverage(oxyll);
				target.setPeriod(2);
				target.setRateAverage(rate);
				target.setActionFlag(1001);
				target.invalidate();
				bloodOxygenCache.flush(target);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts pending samples to bytes and appends them to the record by id. Clearing only after
	 * the append keeps each sample from being written twice. With no record nothing is written.
	 */
	private void flushSamples() {
		if (record != null) {
			byte[] oxygenLongs = UnitConverter.toOxygenBytes(oxygenSamples);
			byte[] rateLongs = UnitConverter.toRateBytes(rateSamples);
			bloodOxygenCache.appendLongData(record.getId(), oxygenLongs, rateLongs);
			// flush成功后，清除样本
			oxygenSamples.clear();
			rateSamples.clear();
		}
	}

	/**
	 * Service callback. A what of 0X200 with arg1 1014 stops sampling and shows the confirm
	 * dialog. A what of 0X202 passes event (arg1), code (arg2) and the string payload to
	 * handleResult. The guard passes whenever the fragment is not detached, or is visible.
	 */
	@Override
	public void handleMessage(Message message) {
		// 判断这个方法执行时fragment是否可用
		if (!isDetached() || isVisible()) {
			switch (message.what) {
			case 0X200:
				final int arg1 = message.arg1;
				switch (arg1) {
				case 1014:
					stopTimers();
					showConfirmDialog();
					break;
				default:
					break;
				}
				break;
			case 0X202:
				handleResult(message.arg1, message.arg2, (String) message.obj);
				break;
			}
		}
	}

	/**
	 * Event 2 with a nonzero code, and event 0 with code -1, go to handleError. Event 1 with code
	 * 0 stores the payload in rawData. Event 2 with code 0 is a reading. Event 6 is chart data.
	 */
	private void handleResult(final int event, final int code, final String data) {
		if ((event == 2) && (code != 0)) {
			if (!isDetached()) {
				handleError(code, data);
			}
		} else if ((event == 1) && (code == 0)) {
			this.rawData = data;
		} else if ((event == 0) && (code == -1)) {
			if (!isDetached()) {
				handleError(code, getString(R.string.device_repeatedly_connected));
			}
		} else if ((event == 2) && (code == 0)) {
			// The sampling timer is created once, on the first reading; its first run is 2000 ms
			// later. stopTimers nulls timer, so a later reading creates a new one.
			if (timer == null) {
				if (sampleTask != null) {
					sampleTask.cancel();
				}
				sampleTask = new SampleRecordTask(this);
				timer = new Timer();
				// 两秒记录一次样本
				timer.schedule(sampleTask, 2000L, 2000L);
			}
			// 解析数据获取SpO2值和心率值
			String[] split = data.split(";");
			// A payload such as "97;72" gives oxygen "97" and rate "72"; a payload without ';' is
			// ignored.
			final int len = split != null ? split.length : 0;
			if (len > 1) {
				// A valid reading closes an open error dialog, unless a finish is under way.
				if (dialog != null && dialog.isShowing() && !finishing) {
					dialogState = 0;
					dialog.dismiss();
				}
				oxygen = split[0];
				rate = split[1];
				checkOxygenAlarm(oxygen);
				appendData(data);
				updateValues();

				// 长程血氧 12小时连续测量
				final long temp = System.currentTimeMillis();
				// 43200000 ms is 12 × 3600 × 1000. The first reading at or past that span ends the
				// measurement and opens the detail screen.
				if (startTime != null && (temp - startTime) >= 43200000L) {
					stopTimers();
					openDetail();
				}
			}

		} else if (event == 6) {
			if (dialog != null && dialog.isShowing() && !finishing) {
				dialog.dismiss();
				dialogState = 0;
			}
			// Stored so onResume can resend it when the charts come back.
			this.pendingData = data;
			this.hasData = true;
			sendPendingMessages();
		}
	}

	private void updateValues() {
		if (isVisible()) {
			// Values parse as integers, so a non-numeric field throws NumberFormatException; zero
			// or a negative value shows the no-data text.
			if (Integer.valueOf(oxygen).intValue() > 0) {
				oxygenView.setText(oxygen);
			} else {
				oxygenView.setText(getResString(R.string.no_data));
			}

			if (Integer.valueOf(rate).intValue() > 0) {
				rateView.setText(rate);
			} else {
				rateView.setText(getResString(R.string.no_data));
			}

			final int second = (int) ((System.currentTimeMillis() - startTime) / 1000);

			// 保存按钮在 30s之后才激活
			if (!firstSample && !saveButton.isEnabled() && (second > 30)) {
				saveButton.setEnabled(true);
			}

		}

	}

	private void checkOxygenAlarm(String downSample) {
		if (oxyAlertEnabled && hasService()) {
			// Readings from 1 to 89 call pause() on the service; anything else, including 0 for no
			// reading, calls stop(). Nothing happens when alerts are off or the service is gone.
			if (Integer.valueOf(downSample).intValue() > 0 && Integer.valueOf(downSample).intValue() < 90) {
				serviceManager.pause();
			} else {
				serviceManager.stop();
			}
		}

	}

	private void appendData(String data) {
		// Grows by one entry per reading, with each entry followed by '|'.
		dataLog += data + "|";
	}

	private boolean hasService() {
		return serviceManager != null;
	}

	/**
	 * Builds a dialog that cannot be cancelled, adding each button only when its listener is
	 * non-null. It is shown only while a host is set and the fragment is attached, and it replaces
	 * any dialog already showing. Its cancel and dismiss listeners reset dialogState to 0.
	 */
	private void showDialog(String msgTitle, String msgContent, String text1, DialogInterface.OnClickListener listener1, String text2, DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme());
		builder.setMessage(msgContent);
		builder.setTitle(msgTitle);

		if (listener1 != null) {
			builder.setPositiveButton(text1, listener1);
		}

		if (listener2 != null) {
			builder.setNegativeButton(text2, listener2);
		}

		if (activity != null) {
			if (!isDetached()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialogState = 0;
				}
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialogState = 0;
					}
				});
				dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dialogState = 0;
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	private void showFinishDialog(String msg) {
		// The state guard prevents stacking a second finish dialog while one is recorded as shown.
		if (dialogState != DIALOG_FINISH) {
			showDialog(getResString(R.string.error_hardwarenotexist), getString(R.string.error_badconnect), getResString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
					dialogState = 0;
					finishing = false;
				}
			}, null, null);
			dialogState = DIALOG_FINISH;
		}
	}

	private void showRetryDialog(String msg) {
		if (dialogState != DIALOG_RETRY) {
			showDialog(getResString(R.string.error_sensordetached), getString(R.string.error_recollectioncontent), getResString(R.string.title_and_measure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogState = 0;
					// Retry restarts measurement on the same device without recreating the
					// fragment.
					startMeasure(device);
				}
			}, getResString(R.string.back), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogState = 0;
					activity.finish();
				}
			});
			dialogState = DIALOG_RETRY;
		}
	}

	private void showConfirmDialog() {
		// 测量时间已满，确认后进入查看测量结果
		if (dialogState != DIALOG_CONFRIM) {
			showDialog(getResString(R.string.end), getResString(R.string.measure_time_more_than_ten), getResString(R.string.continue_to_measure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogState = 0;
					openDetail();
				}
			}, null, null);
			dialogState = DIALOG_CONFRIM;
		}
	}

	/**
	 * Zeroes the current values, so the next samples record 0, and disables save. Codes -1 and 2
	 * offer a retry. Codes 1 and 3 show the finish dialog, stop measuring and set finishing, so
	 * later errors and readings neither repeat this nor close the dialog. Other codes only zero
	 * the values.
	 */
	private void handleError(int code, String errorMsg) {
		measureFailed = true;
		oxygen = "0";
		rate = "0";
		saveButton.setEnabled(false);
		if (!isDetached()) {
			switch (code) {
			case -1:
			case 2:
				if (!finishing) {
					showRetryDialog(errorMsg);
				}
				break;
			case 1:
			case 3:
				if (!finishing) {
					showFinishDialog(errorMsg);
					stopMeasure();
					stopTimers();
					// 避免多次flush数据,增加状态
					finishing = true;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Also stops the device measurement. The task and timer are null-checked, and timer is nulled
	 * so handleResult can create a fresh one.
	 */
	private void stopTimers() {
		stopMeasure();

		if (sampleTask != null)
			sampleTask.cancel();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

	}

	/**
	 * Reads resources through the application instance, so unlike Fragment.getString it does not
	 * need the fragment attached.
	 */
	private String getResString(int id) {
		return ApplicationCloud.getInstance().getResources().getString(id);
	}

	/**
	 * Leaving asks for confirmation; on confirm the host discards the measurement (onDiscardMeasure)
	 * and closes.
	 */
	@Override
	public void goBack() {
		activity.confirmExit(null);
	}

}
