/*
 * Forwards headset-plug broadcasts to the owning AudioDiscovery: state 0 reports an unplug and
 * restores normal routing, and state 1 reports a plug and routes audio to the headset.
 */
package com.sellarel.mcloud.background.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AudioReceiver extends BroadcastReceiver {
	final AudioDiscovery discovery;

	AudioReceiver(AudioDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with no state extra, or with a state other than 0 or 1, are ignored.
		if (intent.hasExtra("state"))
			if (intent.getIntExtra("state", 0) == 0) {
				this.discovery.onUnPluged();
				intent.getStringExtra("name");
				this.discovery.setAudioNormal();
			} else if (intent.getIntExtra("state", 0) == 1) {
				this.discovery.onPluged();
				intent.getStringExtra("name");
				this.discovery.setAudioHeadSet();
			}
	}
}
