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
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Intents without "state", or with a state other than 0 or 1, are ignored.
		if (paramIntent.hasExtra("state"))
			if (paramIntent.getIntExtra("state", 0) == 0) {
				// The unplug is reported before audio goes back to normal mode.
				this.discovery.onUnPluged();
				paramIntent.getStringExtra("name");
				this.discovery.setAudioNormal();
			} else if (paramIntent.getIntExtra("state", 0) == 1) {
				this.discovery.onPluged();
				paramIntent.getStringExtra("name");
				this.discovery.setAudioHeadSet();
			}
	}
}
