/*
 * During preLoadData it passes "action_stop_alarm" to ClockController.launchClockService, using
 * itself as the context, and then calls finish right away.
 */
package com.sellarel.cloud.clock;

import android.os.Bundle;

import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.mcloud.activity.BaseActivity;

/**
 * 启动后通知停止闹钟，然后立即关闭自身
 */
public class ActivityClockTransit extends BaseActivity {

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		ClockController.launchClockService(this, "action_stop_alarm");
		finish();
	}

}
