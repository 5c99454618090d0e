/*
 * Runs one fetal-heart recording session from start to result. startMeasure() either begins at
 * once or parks a StartMeasureListener in pendingStart until handleMessage() sees the device
 * connect. While running, onDeviceData() buffers each valid rate with its second offset in
 * rates/rateTimes, and the timer's per-second call to updateRecordTime() flushes those buffers
 * into the FetalHeart record through FetalHeartRecorder. finishRecording() flushes the remainder
 * with the final flag, then either evaluates the record and opens the result page or deletes an
 * empty record and asks the user. The running flag gates the rate handling, the finish button, the
 * back key and the disconnect handling.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureDoneCallback;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartRecorder;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartRateDynamicChart;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartWave;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 胎心录音（测量中）页面。胎心仪（耳机孔上的音频胎心仪或蓝牙胎心仪）经测量服务、MeasureActivity送来：
 * 胎心率（514，arg1为命令4，detail如"142"，status为0时有效）、波形（513，命令5，detail为空格分隔的采样）
 * 与录音文件的路径（514，命令6）。胎心率画在动态图上并每秒存入本次的测量记录（FetalHeartRecorder），
 * 录音时长每秒更新（FetalHeartTimerHandler），录满15分钟（899秒）自动结束，录满15秒后可手动结束；
 * 结束后带着记录进入结果页。
 */
public class FetalHeartDataFragment extends MeasureGenericFragment<AbstractMeasureProxy<?>> implements View.OnClickListener {

	/**
	 * Tag for Logger.trace in updateRecordTime().
	 */
	private static final String TAG = "FetalHeartDataFragment";

	/** 结束或重测的对话框正在显示 */
	static boolean dialogShowing;

	/**
	 * Host cast in onAttach(); supplies connectState, startMeasure(), showResult(), isActive and
	 * finish().
	 */
	MeasureActivity activity;
	/** 本次测量的记录（开始录音时创建） */
	FetalHeart measureData;
	/** 录音时长 */
	TextView elapsedText;
	Button finishButton;
	/** 录音中：计时继续 */
	boolean running;
	/** 已计时的次数（每秒一次） */
	int tickCount;
	/**
	 * Its message 100 is the per-second tick. startMeasure() clears any queued tick before sending
	 * a new one, and stopping paths remove queued ticks.
	 */
	FetalHeartTimerHandler timerHandler = new FetalHeartTimerHandler(this);
	/**
	 * Only one at a time: showConfirmDialog() dismisses a showing one before replacing it.
	 */
	Dialog confirmDialog;

	private TextView rateText;
	private FetalHeartRateDynamicChart chart;
	private FetalHeartWave wave;
	/**
	 * Created in onAttach(), so it exists before startMeasure() calls createRecord().
	 */
	private FetalHeartRecorder recorder;
	/** 尚未存入记录的胎心率与各自的时间（录音开始后的秒数） */
	private final List<Integer> rates = new ArrayList<Integer>();
	/**
	 * Parallel to rates: index i holds the second offset of rates[i]. Both lists are always
	 * cleared together.
	 */
	private final List<Integer> rateTimes = new ArrayList<Integer>();
	/** 上一个胎心率的时间（秒），动态图按间隔右移 */
	private int lastRateTime;
	/** 胎心仪连上后开始测量 */
	private MeasureDoneCallback pendingStart;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a MeasureActivity.
		this.activity = (MeasureActivity) activity;
		recorder = new FetalHeartRecorder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_fetalheart_data, container, false);
		rateText = (TextView) root.findViewById(R.id.fh_data_rate);
		elapsedText = (TextView) root.findViewById(R.id.fh_data_elapsed);
		wave = (FetalHeartWave) root.findViewById(R.id.fh_data_wave);
		finishButton = (Button) root.findViewById(R.id.fh_data_finish);
		finishButton.setOnClickListener(this);
		// Disabled at creation; startMeasure() disables it again for each new session.
		finishButton.setEnabled(false);
		chart = new FetalHeartRateDynamicChart(getActivity());
		((FrameLayout) root.findViewById(R.id.fh_data_chart)).addView(chart.createChart());
		elapsedText.setText(DateUtils.formatDuration(0));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView(), so the button and text views that startMeasure() touches
		// already exist.
		startMeasure();
	}

	/**
	 * 开始录音：胎心仪未连上时先连接，连上（512/1012）后再开始。
	 */
	void startMeasure() {
		// Guards against a second start while a session is running, which would otherwise create a
		// second record.
		if (running) {
			return;
		}
		// Any state other than 4 goes through connecting first; onDeviceState() runs the parked
		// callback on 1012.
		if (activity.connectState != 4) {
			pendingStart = new StartMeasureListener(this);
			activity.startMeasure(null);
			return;
		}
		ApplicationCloud.isMeasuring = true;
		// Counters and buffers are reset so offsets and chart gaps start from zero for the new
		// record.
		tickCount = 0;
		lastRateTime = 0;
		rates.clear();
		rateTimes.clear();
		finishButton.setEnabled(false);
		rateText.setText(R.string.fh_data_no_rate);

		measureData = recorder.createRecord(null);
		running = true;
		// 命令2：胎心仪开始录音并测胎心率；命令6：音频胎心仪另存录音文件，回送文件路径。
		MeasureHelper.getInstance().requestCancel();
		// record() is skipped only for the one device tag compared here; TextUtils.equals returns
		// false for a null tag, so a device with a null tag still records.
		if (!TextUtils.equals(getProxy().getDevice().getDeviceTag(), "mCloud_FHB")) {
			MeasureHelper.getInstance().record();
		}
		// Removing queued ticks first keeps exactly one tick chain; the first tick is sent without
		// delay.
		timerHandler.removeMessages(100);
		timerHandler.sendEmptyMessage(100);
	}

	/**
	 * 每秒由计时器调用：把新的胎心率追加进记录并更新结束时间（秒）。
	 */
	void updateRecordTime(long seconds) {
		// Ticks can arrive after the record was deleted or before it was created; nothing is
		// appended then.
		if (measureData == null) {
			return;
		}
		// Copies are passed, so the clear() calls below cannot empty the lists handed to
		// appendRecord(); false marks this as a non-final append.
		measureData = recorder.appendRecord(measureData, new ArrayList<Integer>(rates), new ArrayList<Integer>(rateTimes), false);
		rates.clear();
		rateTimes.clear();
		Logger.trace(TAG, "record time " + seconds + ", samples " + (measureData.getHrArray() == null ? 0 : measureData.getHrArray().size()));
	}

	/**
	 * 结束录音：停止胎心仪，算出平均胎心率并保存，进入结果页；一个胎心率也没有时删除记录并提示。
	 */
	void finishRecording() {
		running = false;
		timerHandler.removeMessages(100);
		// 命令3：停止录音、胎心率与录音文件
		MeasureHelper.getInstance().requestPause();
		if (measureData == null) {
			return;
		}
		// The final append (true) also flushes rates that arrived since the last tick.
		measureData = recorder.appendRecord(measureData, new ArrayList<Integer>(rates), new ArrayList<Integer>(rateTimes), true);
		rates.clear();
		rateTimes.clear();
		List<Integer> all = measureData.getHrArray();
		// A record with no rate at all is deleted rather than evaluated.
		if (all == null || all.isEmpty()) {
			recorder.deleteRecord(measureData);
			measureData = null;
			showConfirmDialog(getString(R.string.fh_data_empty_title), getString(R.string.fh_data_empty_message),
					new FinishConfirmListener(this), getString(R.string.fh_data_confirm), getString(R.string.fh_data_quit));
			return;
		}
		MeasureManager.getInstance().evaluate(measureData);
		Bundle bundle = new Bundle();
		bundle.putSerializable(FetalHeart.class.getName(), measureData);
		activity.showResult(bundle);
	}

	private void showConfirmDialog(String title, String message, DialogCallback callback, String positive, String negative) {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		confirmDialog = new ConfirmDialog(activity, 1, callback, title, message, positive, negative).createDialog();
		// The exit dialog is the only one that does not set the shared static dialogShowing flag.
		if (!(callback instanceof ExitConfirmListener)) {
			dialogShowing = true;
		}
		// When the activity is not active, the dialog is created and kept in confirmDialog but not
		// shown.
		if (activity.isActive) {
			confirmDialog.show();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 512:
			onDeviceState(msg.arg1);
			break;
		case 514:
			// The status comes from the map's status entry when present, otherwise from arg2.
			onDeviceData(msg.arg1, status(msg.obj, msg.arg2), msg.obj);
			break;
		case 513:
			if (msg.arg1 == 5) {
				showWave(detail(msg.obj));
			}
			break;
		default:
			break;
		}
	}

	private void onDeviceState(int state) {
		switch (state) {
		case 1012: // 已连接
			if (pendingStart != null) {
				// Cleared before onDone(), so the callback runs once and any pendingStart it sets
				// is not wiped.
				MeasureDoneCallback callback = pendingStart;
				pendingStart = null;
				callback.onDone();
			}
			break;
		case 1007: // 断开（拔出）
		case 1013:
		case 1014:
			if (running) {
				// After 15 ticks the partial recording is kept and finished; before that it is
				// deleted and a retry is offered.
				if (tickCount >= 15) {
					finishRecording();
				} else {
					running = false;
					timerHandler.removeMessages(100);
					MeasureHelper.getInstance().requestPause();
					if (measureData != null) {
						recorder.deleteRecord(measureData);
						measureData = null;
					}
					showConfirmDialog(getString(R.string.fh_data_lost_title), getString(R.string.fh_data_lost_message),
							new RetryConfirmListener(this), getString(R.string.fh_data_retry), getString(R.string.fh_data_quit));
				}
			}
			break;
		default:
			break;
		}
	}

	private void onDeviceData(int command, int status, Object obj) {
		switch (command) {
		case 4: // 胎心率
			if (!running || measureData == null) {
				return;
			}
			int rate = 0;
			if (status == 0) {
				try {
					// For example, detail " 142 " trims and parses to 142. Text that is not a
					// number yields 0 and is treated like a non-zero status.
					rate = Integer.parseInt(detail(obj).trim());
				} catch (NumberFormatException e) {
					rate = 0;
				}
			}
			// Zero or negative rates are shown as no rate and never buffered or charted.
			if (rate <= 0) {
				rateText.setText(R.string.fh_data_no_rate);
				return;
			}
			// Seconds since recording began, truncated; for example, 12,345 ms after the begin
			// time gives 12.
			int time = (int) ((System.currentTimeMillis() - measureData.getRecordBeginTime()) / 1000L);
			rateText.setText(String.valueOf(rate));
			// The chart advances by the gap since the previous rate, e.g. 12 - 10 = 2; a negative
			// gap is clamped to 0.
			chart.addValue(rate, Math.max(0, time - lastRateTime));
			lastRateTime = time;
			rates.add(rate);
			rateTimes.add(time);
			break;
		case 6: // 录音文件
			// The path is stored only with a zero status and non-empty text; it overwrites any
			// earlier path.
			if (measureData != null && status == 0 && !TextUtils.isEmpty(detail(obj))) {
				measureData.setWavAddress(detail(obj));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 波形：空格分隔的采样交给波形视图（它读取"[a,b,...]"）。
	 */
	private void showWave(String samples) {
		Handler handler = wave == null ? null : wave.getWaveHandler();
		if (handler == null || TextUtils.isEmpty(samples.trim())) {
			return;
		}
		// For example, " 12  34 56 " becomes "[12,34,56]": trim, split on runs of whitespace, join
		// with commas.
		handler.obtainMessage(0, "[" + TextUtils.join(",", samples.trim().split("\\s+")) + "]").sendToTarget();
	}

	private static String detail(Object obj) {
		// A map payload contributes its detail entry; any other object is used as-is, and null
		// becomes "".
		Object detail = obj instanceof Map ? ((Map<?, ?>) obj).get("detail") : obj;
		return detail == null ? "" : String.valueOf(detail);
	}

	/**
	 * 设备数据的状态：obj为{status, detail}时取其status，否则为MeasureActivity放在arg2的状态。
	 */
	private static int status(Object obj, int arg2) {
		Object status = obj instanceof Map ? ((Map<?, ?>) obj).get("status") : null;
		// A non-numeric or missing status entry falls back to arg2.
		return status instanceof Number ? ((Number) status).intValue() : arg2;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored once recording has stopped, so finishRecording() cannot run twice
		// from the button.
		if (v.getId() == R.id.fh_data_finish && running) {
			finishRecording();
		}
	}

	/**
	 * 录音中返回：确认后退出。
	 */
	@Override
	public void goBack() {
		if (running) {
			showConfirmDialog(getString(R.string.fh_data_exit_title), getString(R.string.fh_data_exit_message),
					new ExitConfirmListener(this), getString(R.string.fh_data_confirm), getString(R.string.fh_data_cancel));
		} else {
			// With no recording running, back leaves the activity without asking.
			activity.finish();
		}
	}

	@Override
	public void onDestroy() {
		// Removes queued ticks so the handler does not call into a destroyed fragment; a running
		// device is also paused.
		timerHandler.removeMessages(100);
		if (running) {
			running = false;
			MeasureHelper.getInstance().requestPause();
		}
		// Cleared even when nothing was running.
		ApplicationCloud.isMeasuring = false;
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		super.onDestroy();
	}
}
