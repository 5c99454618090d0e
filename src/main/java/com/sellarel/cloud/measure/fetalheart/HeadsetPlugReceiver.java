/*
 * Reacts to headset plug broadcasts on the details page by switching the fragment's shared
 * AudioManager between communication mode with the speaker off and normal mode with the speaker
 * on.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * 记录详情页回放录音时的耳机插拔：插上耳机时声音走耳机（通讯模式），拔出时走外放。
 */
class HeadsetPlugReceiver extends BroadcastReceiver {

	final FetalHeartDetailsFragment fragment;

	HeadsetPlugReceiver(FetalHeartDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions and a fragment whose audio manager is still null are ignored, so nothing
		// happens until the fragment has set it.
		if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || fragment.audioManager == null) {
			return;
		}
		// The plug broadcast carries state 1 when a headset is connected; a missing extra reads as
		// 0 and is treated as unplugged.
		if (intent.getIntExtra("state", 0) == 1) {
			fragment.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			fragment.audioManager.setSpeakerphoneOn(false);
		} else {
			fragment.audioManager.setMode(AudioManager.MODE_NORMAL);
			fragment.audioManager.setSpeakerphoneOn(true);
		}
	}
}
