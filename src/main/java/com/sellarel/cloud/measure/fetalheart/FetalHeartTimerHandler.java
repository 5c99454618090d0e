/*
 * Runs the once-per-second tick of a running fetal heart measurement. Each message 100 updates the
 * elapsed-time label, ends the measurement at 899 seconds and enables the finish button after
 * enough ticks. While the presenter's running flag is set, it re-posts itself one second later.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.os.Handler;
import android.os.Message;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;

class FetalHeartTimerHandler extends Handler {
	
	final FetalHeartDataFragment presenter;
	
	FetalHeartTimerHandler(FetalHeartDataFragment presenter){
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: // 每1s更新一次时间
			long timestamp = System.currentTimeMillis();
			// The cast happens before the division, so elapsed milliseconds become whole seconds,
			// e.g. 10,500 ms gives 10; with no measureData the difference is 0.
			int existTime = (int) (timestamp - (presenter.measureData == null ? timestamp
					: presenter.measureData.getRecordBeginTime())) / 1000;// 秒，单位

			// 测量时间更新
			String measureTimeStr = DateUtils.formatDuration(existTime);
			presenter.elapsedText.setText(measureTimeStr);

			// 到达时间，判定结束
			if (existTime >= 899) {
				presenter.activity.stopMeasure();
				presenter.running = false;
				presenter.finishRecording();
			}

			// 测评完成按钮的使能设置
			if (AppConfig.DEBUG) {
				// tickCount is checked before it is incremented, so the button is enabled once
				// tickCount has reached 14 (3 in debug) at check time.
				if (presenter.tickCount >= 3) {
					presenter.finishButton.setEnabled(true);
				}
			} else {
				if (presenter.tickCount >= 14) {
					presenter.finishButton.setEnabled(true);
				}
			}
			++presenter.tickCount;

			if (presenter.running) {
				presenter.updateRecordTime(timestamp / 1000);
				presenter.timerHandler.sendEmptyMessageDelayed(100, 1000);
			}

			break;
		}
	}
}
