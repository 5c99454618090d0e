/*
 * Receives headset-plug broadcasts and records the plug state in a static flag. Each change is
 * reported to the handler as message 70 with arg 1 or 0, and on plug-in the music stream volume is
 * raised. The static instance points at the most recently constructed receiver.
 */
package com.dalravik.communicate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import com.dalravik.util.AudioUtil;

public class LocalAudioManager extends BroadcastReceiver {
	private Context context;
	private AudioManager audioManager = null;
	private Handler handler;
	private static boolean headsetPlugged = false;
	private static LocalAudioManager instance = null;

	public LocalAudioManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		audioManager = (AudioManager) (this.context.getSystemService(Context.AUDIO_SERVICE));
		instance = this;
	}
	
	static public LocalAudioManager getInstance() {
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without a state extra, or with a state other than 0 or 1, change nothing.
		if (intent.hasExtra("state")) {
			if (intent.getIntExtra("state", 0) == 0) {
				setHeadsetPlugged(false);
				AudioUtil.sendMessage("LocalAudioManager", handler,
						70,
						0, 0, "请插入设备");
				return;
			}
			if (intent.getIntExtra("state", 0) == 1) {
				setHeadsetPlugged(true);
				AudioUtil.sendMessage("LocalAudioManager", handler,
						70,
						1, 0, "设备已插入");

				// 插入设备时调高音量
				reduceVolume();
			}
		}
	}
	
	public static boolean isHeadsetPlugged() {
		return headsetPlugged;
	}

	// 音量低于最大值减一时，将其调到最大值减一
	private synchronized void reduceVolume() {
		if (audioManager == null) return;
		int maxVolume;
		int currentVolume;
		int expectVolume;

		// Example: with a maximum of 15 and a current volume of 10, the stream is set to 14. At 14
		// or 15 it is left alone.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		expectVolume = maxVolume - 1;

		if (currentVolume < expectVolume) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					expectVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}

	private void setHeadsetPlugged(boolean plugged) {
		LocalAudioManager.headsetPlugged = plugged;
	}
	
	/**
	 * Clears microphone mute and speakerphone only when they are set, so a normal route is left
	 * untouched.
	 */
	public void resetAudioRoute() {
		if (audioManager != null) {
			if (audioManager.isMicrophoneMute()) {
				audioManager.setMicrophoneMute(false);
			}
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
			}
		} else {
			AudioUtil.logError("LocalAudioManager",
					"setMicrophoneOn() failed: audioManager==null");
		}
	}
}
