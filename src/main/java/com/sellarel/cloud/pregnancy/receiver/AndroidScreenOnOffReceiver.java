/*
 * Checks each broadcast for the screen-off action. The matching branch is empty, so no broadcast
 * changes any state.
 */
package com.sellarel.cloud.pregnancy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AndroidScreenOnOffReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
		}

	}

}
