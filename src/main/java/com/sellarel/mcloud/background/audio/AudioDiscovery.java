/*
 * Detects a wired headset being plugged in or pulled out and reports it to the Handler given at
 * construction. init gets the AudioManager, saves the music volume, registers an AudioReceiver for
 * headset-plug broadcasts, and takes audio focus while broadcasting a pause command. search
 * records the device number and reports a headset that is already plugged in. uninit unregisters
 * the receiver and gives up focus. AudioReceiver calls the plug callbacks and the routing methods,
 * and init must run before search because search reads mLocalAudioManager.
 */
package com.sellarel.mcloud.background.audio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IDiscovery;

/**
 * 音频设备设备发现
 */
public class AudioDiscovery implements IDiscovery {
	public static final String		TAG				= null;
	/**
	 * Music-stream volume saved in init; setAudioNormal restores it.
	 */
	private int						mLastVolume;

	/**
	 * Device number set by search and packed into every plug message; it stays 0 if a plug is
	 * reported before search runs.
	 */
	private int						mDeviceType;
	private Handler					mResultNotifier;
	private AudioReceiver			mAudioReceiver;
	private AudioManager			mLocalAudioManager;
	private MyOnAudioFocusChangeListener mFocusListener = new MyOnAudioFocusChangeListener(
															this);
	private Context					mContext;

	public AudioDiscovery(Handler notifier) {
		// 新建时只需要拿到Handler，用以同步时提供反馈使用。
		mResultNotifier = notifier;
	}

	@Override
	public int init(Context context) {
		mLocalAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mLastVolume = mLocalAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The null check keeps a repeated init from registering a second receiver; mContext is
		// only assigned inside it.
		if (mAudioReceiver == null) {
			mAudioReceiver = new AudioReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			context.registerReceiver(mAudioReceiver, intentFilter);
			mContext = context;
			// Must follow the mContext assignment, since stopMusic sends its broadcast through
			// mContext.
			stopMusic();
		}
		return 0;
	}

	@Override
	public int search(DeviceType type, String address) {
		mDeviceType = BFactory.getDeviceNum(type);
		// 启动需要主动测试设备是否处于接入状态。通过AudioManager
		if (mLocalAudioManager.isWiredHeadsetOn())
			onPluged();
		return 0;
	}

	@Override
	public int research(DeviceType type, String address) {
		// 不存在重新搜索事宜。
		return 0;
	}

	@Override
	public int cancel() {
		// 不存在搜索中止事宜
		return 0;
	}

	@Override
	public int uninit(Context app) {
		if (mAudioReceiver != null) {
			app.unregisterReceiver(mAudioReceiver);
			// Clearing the field lets a later init register a fresh receiver.
			mAudioReceiver = null;
			resumeMusic();
		}
		return 0;
	}

	public void setAudioNormal() {
		mLocalAudioManager.setMode(AudioManager.MODE_NORMAL);
		mLocalAudioManager.setSpeakerphoneOn(false);
		mLocalAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mLastVolume, AudioManager.FLAG_PLAY_SOUND);
	}

	public void setAudioSpeaker() {
		mLocalAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		mLocalAudioManager.setSpeakerphoneOn(true);
	}

	public void setAudioHeadSet() {
		mLocalAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		// 当使用耳机时，禁用扬声器.
		mLocalAudioManager.setSpeakerphoneOn(false);
	}

	/**
	 * 
	 * 停止播放背景音乐
	 */
	private void stopMusic() {
		// The focus listener only logs changes, so holding focus here mainly tells other players
		// to stop.
		mLocalAudioManager.requestAudioFocus(mFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		Intent pause = new Intent();
		pause.setAction("com.android.music.musicservicecommand.pause");
		pause.putExtra("command", "pause");
		mContext.sendBroadcast(pause);
	}

	private void resumeMusic() {
		mLocalAudioManager.abandonAudioFocus(mFocusListener);
	}

	final void onPluged() {
		/**
		 * 耳机设备的插入动作。
		 */
		Message message = mResultNotifier.obtainMessage();
		message.what = 12288;
		// The device number goes in both 16-bit halves, e.g. 3 becomes 3 | 3 << 16 = 0x00030003;
		// unplug sends the plain number with arg2 set to 1.
		message.arg1 = mDeviceType | mDeviceType << 16;
		message.obj = null;// 搜索设备时候带来的参数
		mResultNotifier.sendMessage(message);
		// Each plug-in requests focus and pauses music again, as init does.
		stopMusic();
	}

	final void onUnPluged() {
		/**
		 * 耳机设备的拔出动作。
		 */
		Message message = mResultNotifier.obtainMessage();
		message.what = 1014;
		message.arg1 = mDeviceType;
		message.arg2 = 1;
		mResultNotifier.sendMessage(message);
	}

	@Override
	public boolean isProbable(String mac) {
		// 音频设备不存在可能申明的设备。
		return false;
	}
}
