/*
 * Drives the audio-jack blood sugar measurement on top of AudioMeasureController. It shares its
 * static instance and handler with SearchAudioCallback. The constructor configures the library,
 * saves the music volume and then publishes itself, and release clears the instance again. init
 * starts measuring in normal mode at near-maximum volume. uninit stops it and restores speaker
 * routing with the saved volume. The relay and send methods do nothing and return 0.
 */
package com.sellarel.mcloud.background.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.dalravik.core.AudioConfig;
import com.dalravik.core.AudioUtils;
import com.dalravik.communicate.AudioMeasureController;
import com.dalravik.communicate.DataAnalyzeCallback;
import com.sellarel.mcloud.background.abHelper.IWorker;

import java.util.HashMap;
import java.util.Map;

public class SearchAudioWork extends AudioMeasureController implements IWorker {
	private static final String TAG = "SearchAudioWork";
	/**
	 * Set last in the constructor and cleared by release; the callback drops results while it is
	 * null.
	 */
	static SearchAudioWork mInstance;
	/**
	 * Static so the callback can reach it; resume replaces it.
	 */
	static Handler mHandler;
	private static final DataAnalyzeCallback callback = new SearchAudioCallback();
	private Map<String, String> map = new HashMap<String, String>();
	// 原有音量。
	private int mLastVolume;

	/**
	 * Public and starts false; getHeadsetPlugState returns it unchanged.
	 */
	public boolean mbReceived = false;

	private AudioManager mAudioManager = null;

	public SearchAudioWork(Context context, Handler handler) {
		super(context, handler, callback, TAG);
		mHandler = handler;
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Has to come after mAudioManager is assigned, because configure reads the current volume
		// through it.
		configure();
		mInstance = this;
	}

	public static SearchAudioWork getInstance() {
		return mInstance;
	}

	@Override
	public void configure() {
		map.put("测量类型", "BloodSugarMachine");
		map.put("录音线程优先级", String.valueOf(Process.THREAD_PRIORITY_URGENT_AUDIO));
		map.put("显示所有结果", String.valueOf(true));
		map.put("调试", String.valueOf(true));
		// 保存数据
		map.put("保存波形到文件", String.valueOf(false));
		map.put("保存结果到数据库", String.valueOf(false));
		map.put("保存结果到文件", String.valueOf(false));

		// Captured before start raises the volume, so setAudioSpeaker can put it back.
		mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		AudioConfig.setParameters(map);
		AudioUtils.log(TAG, "configure() execute");
	}

	@Override
	public void resume(Context ctx, Handler handler) {
		mHandler = handler;
		// The field is updated before super.resume so that callback messages go to the new
		// handler.
		super.resume(ctx, mHandler);
	}

	@Override
	public void release() {
		super.release();
		mInstance = null;
	}

	@Override
	public void start() {
		// Routing and volume are set before capture starts.
		setAudioNormal();
		super.start();
	}

	@Override
	public void stop() {
		setAudioSpeaker();
		super.stop();
	}

	/**
	 * 设置为正常模式，为音乐播放设置
	 */
	private void setAudioNormal() {
		Log.v(TAG, "enableAudio mode = 2");
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(false);
		// The volume is set one step below maximum, e.g. 14 when the maximum is 15.
		int volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		try {
			// Blocks the calling thread for 400 ms after the volume change; an interrupt only
			// prints the stack trace, and the method returns normally.
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复系统模式
	 */
	private void setAudioSpeaker() {
		// Switches to in-call mode with the speaker on and restores the volume saved in configure.
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		mAudioManager.setSpeakerphoneOn(true);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mLastVolume,
				AudioManager.FLAG_PLAY_SOUND);
	}

	@Override
	public int init(String address, int timeout) {
		// The address and timeout are ignored; init only starts the measurement.
		start();
		return 0;
	}

	@Override
	public int sendTo(int cmd, HashMap<?, ?> params) {
		return 0;
	}

	@Override
	public int sendRelayTo(int cmd, HashMap<?, ?> params) {
		return 0;
	}

	@Override
	public int cancelRelay(int cmd) {
		return 0;
	}

	@Override
	public int uninit() {
		stop();
		return 0;
	}

	@Override
	public boolean getHeadsetPlugState() {
		return mbReceived;
	}

}
