/*
 * Turns three system broadcasts into flags in TemporaryData, but only while a HomeActivity is
 * attached. Screen off sets two screen-off flags. Closing system dialogs, which the system
 * broadcasts among other times when the home key is pressed, sets two home-key flags. User unlock
 * sets two resume flags only when the home activity is not resumed.
 */
package com.sellarel.cloud.pregnancy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.HomeActivity;

/**
 * 记录锁屏、home键以及解锁事件的临时标记
 */
public class AndroidHomeKeyScreenOffOnReceiver extends BroadcastReceiver {

	private HomeActivity home = null;

	public AndroidHomeKeyScreenOffOnReceiver(HomeActivity home) {
		this.home = home;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			if (home != null) {

				TemporaryData.save(
						"KEY_KEEP_SCREEN_OFF_HOME", true);
				TemporaryData.save(
						"KEY_KEEP_SCREEN_OFF_TASK", true);

			}

		} else if (intent.getAction().equals(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

			if (home != null) {

				TemporaryData.save(
						"KEY_KEEP_HOME_KEY_HOME",
						true);

				TemporaryData.save(
						"KEY_KEEP_HOME_KEY_TASK",
						true);

			}

		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

			// Unlocks are recorded only while the home activity is not in the foreground. If it is
			// already resumed, nothing is saved.
			if (home != null)
				if (!home.isResumed()) {

					TemporaryData.save(
							"KEY_FP_ISREUME",
							true);

					TemporaryData.save(
							"KEY_FT_ISREUME",
							true);

				}
		}
	
	}

}
