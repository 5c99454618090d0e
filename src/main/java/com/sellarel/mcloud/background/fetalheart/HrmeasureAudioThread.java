/*
 * Drives fetal-heart audio measurement as a BFactory worker. loadclass registers it, init creates
 * the HrmeasureAudio engine and posts an opened message, and sendTo maps command ids to starting,
 * stopping or saving a wave file. startRun launches three threads that each run one engine loop,
 * and startWriteWave adds a fourth that writes PCM and saves it as WAV. stopRun asks each loop to
 * stop and clears its thread field. init must run before any command, because every path uses
 * mHrmeasureAudio, and all results go back to the handler as delayed messages.
 */
package com.sellarel.mcloud.background.fetalheart;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BFactory.ChannelType;
import com.sellarel.mcloud.background.abHelper.IWorker;

import java.util.HashMap;

public class HrmeasureAudioThread implements IWorker {
	private Thread auidoRecordingThread;
	private Thread auidoDataProcessingThread;
	private Thread audioWaveDataGettingThread;
	private int mLastVolume = 0;
	HrmeasureAudio mHrmeasureAudio;
	private Handler handler;
	private AudioManager mAudioManager;
	/**
	 * Needs a Context that can supply the audio service; the music-stream volume is read once
	 * here.
	 */
	public HrmeasureAudioThread(Context context, Handler handler) {
		this.handler = handler;
		 mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	       mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Device id 5 is its own only child, uses the audio channel, opens automatically, and names
	 * this class as the worker to create.
	 */
	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.FETAL_HEART;
		md.deviceId = 5;
		md.childDeviceIds = new int[] { 5 };
		md.channelType = ChannelType.AUDIO;
		md.isAutoOpen = true;
		md.workerClass = HrmeasureAudioThread.class;
		
		BFactory.registerMeasureDevice(md);
	}

	@Override
	public int init(String address, int port) {
	
		mHrmeasureAudio = new HrmeasureAudio(handler);
		onOpened();
		return 0;
	}

	@Override
	public int sendTo(int id, HashMap<?, ?> payload) {
		// Ids 2 and 3 send startRun's or stopRun's status back under the same id; id 6 replies
		// from inside startWriteWave; other ids are ignored. The method returns 0 in every case,
		// so callers learn results only through the handler.
		switch (id) {
		case 2:
			reply(2, startRun(), null);
			break;
		case 3:
			reply(3, stopRun(), null);
			break;
		case 6:
			startWriteWave();
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Each routing helper blocks the caller for 400 ms after changing the audio mode; an interrupt
	 * ends the wait early and is only printed.
	 */
	private void setAudioNormal() {
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(false);
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
	}
	
	private void setAudioHeadset() {
		   int currVersion = android.os.Build.VERSION.SDK_INT;  
		    if (mAudioManager.isWiredHeadsetOn()) {
		        // SDK versions above 11 use MODE_IN_COMMUNICATION and older ones MODE_IN_CALL.
		        // Without a wired headset the mode is left as it is, but the sleep still happens.
		        if (currVersion > 11) {  
		            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);  
		        } else {  
		            mAudioManager.setMode(AudioManager.MODE_IN_CALL);  
		        }  
		        mAudioManager.setSpeakerphoneOn(false);  
		    }  
		    try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
	}
	private void setAudioSpeaker() {
	     int currVersion = android.os.Build.VERSION.SDK_INT;  
	        if (mAudioManager.isWiredHeadsetOn()) {
	            if (currVersion > 11) {  
	                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);  
	            } else {  
	                mAudioManager.setMode(AudioManager.MODE_IN_CALL);  
	            }  
	            // Unlike setAudioHeadset, this turns the speakerphone on, and again only when a
	            // wired headset is reported.
	            mAudioManager.setSpeakerphoneOn(true);  
	        }  
	        try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
	}
	
	/**
	 * Posts what=200 with the device number in arg1, the command id in arg2, and a map of status
	 * and detail; detail may be null. Every reply is delayed by 100 ms.
	 */
	private void reply(int id, int status, String detail) {
		Message msg = handler.obtainMessage();
		msg.what = 200;
		msg.arg1 = BFactory.getDeviceNum(DeviceType.FETAL_HEART);
		msg.arg2 = id;
		HashMap data = new HashMap();
		data.put("status", status);
		data.put("detail", detail);
		msg.obj = data;
		handler.sendMessageDelayed(msg, 100);
	}

	private void onOpened() {
		Message msg = handler.obtainMessage();
		msg.what = 1012;
		// Puts the device number in both 16-bit halves of arg1: number 3 gives 3 | (3 << 16) =
		// 196611.
		msg.arg1 = BFactory.getDeviceNum(DeviceType.FETAL_HEART)|(BFactory.getDeviceNum(DeviceType.FETAL_HEART) << 16);
		msg.arg2 = 0;
		handler.sendMessageDelayed(msg, 100);
	}

	private void onClosed() {
		Message msg = handler.obtainMessage();
		msg.what = 1014;
		msg.arg1 = BFactory.getDeviceNum(DeviceType.FETAL_HEART)|(BFactory.getDeviceNum(DeviceType.FETAL_HEART) << 16);
		msg.arg2 = 0;
		handler.sendMessageDelayed(msg, 100);
	}

	@Override
	public int uninit() {
		// Stops every running loop before dropping the engine, so any command after this needs a
		// new init.
		stopRun();
		mHrmeasureAudio = null;
		return 0;
	}

	@Override
	public int sendRelayTo(int relayTag, HashMap<?, ?> payload) {
		return 0;
	}

	@Override
	public int cancelRelay(int id) {
		return 0;
	}
	/**
	 * Blocks a second writer thread. startWriteWave sets it, and only stopRun clears it.
	 */
	private boolean isWriteWave = false;
	public int startRun() {
		// Starts only when all three thread fields are null, that is when nothing has run yet or
		// stopRun has cleared them. Otherwise it returns 1, which sendTo reports as the status.
		if(auidoRecordingThread == null && auidoDataProcessingThread == null && audioWaveDataGettingThread == null) {
			
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					
					mHrmeasureAudio.startRecording();
				}
			};
			auidoRecordingThread = new Thread(r, "auidoRecordingThread");
			// Only the recording thread gets maximum priority; the processing and wave-data
			// threads keep the default priority.
			auidoRecordingThread.setPriority(Thread.MAX_PRIORITY);
			auidoRecordingThread.start();
			r = new Runnable() {
				
				@Override
				public void run() {
					
					mHrmeasureAudio.startAudioProcessingToGetFreq();
				}
			};
			auidoDataProcessingThread = new Thread(r, "auidoDataProcessingThread");
			auidoDataProcessingThread.start();
			
			r = new Runnable() {
				
				@Override
				public void run() {
					
					mHrmeasureAudio.startAudioWaveDataGetting();
				}
			};
			audioWaveDataGettingThread = new Thread(r, "audioWaveDataGettingThread");
			audioWaveDataGettingThread.start();
			return 0;
		}else {
			return 1;
		}
	
	}
	
	private Thread auidoDataWritingThread;
	/**
	 * A second call while writing replies with status 1 and no path. Otherwise the path is
	 * generated on the calling thread before the writer starts, so the status-0 reply can carry it
	 * at once. Whether recording has been started is not checked.
	 */
	public int startWriteWave() {
		if(isWriteWave) {
			reply(6, 1, null);
			return 1;
		}
		isWriteWave = true;
		final String wave_path = mHrmeasureAudio.generateFilePath();
		Runnable r = new Runnable() {
			
			@Override
			public void run() {

					mHrmeasureAudio.startWritingPcmAndSaveToWav(wave_path);
			}
		};
		auidoDataWritingThread = new Thread(r, "auidoDataWritingThread");
		auidoDataWritingThread.start();
		reply(6, 0, wave_path);
		return 0;
	}

 

	
	/**
	 * Each part is stopped only if its thread field is set, so a repeated call, or one made before
	 * startRun, does nothing but log. The engine's stop method runs before the interrupt, and the
	 * recording thread gets no interrupt at all. Nulling the fields lets startRun's check pass
	 * again.
	 */
	public int stopRun() {
		if(auidoRecordingThread != null) {
			mHrmeasureAudio.stopRecording();
			auidoRecordingThread = null;
		}
		if(isWriteWave) {
			mHrmeasureAudio.stopWritingPcmAndSaveToWav();
			auidoDataWritingThread.interrupt();
			auidoDataWritingThread = null;
			isWriteWave = false;
		}
		if(auidoDataProcessingThread != null) {
			mHrmeasureAudio.stopAudioProcessingToGetFreq();
			auidoDataProcessingThread.interrupt();
			auidoDataProcessingThread = null;
		}
		if(audioWaveDataGettingThread != null) {
			mHrmeasureAudio.stopAudioWaveDataGetting();
			audioWaveDataGettingThread.interrupt();
			audioWaveDataGettingThread = null;
		}
	    Log.d("Thread", "停止测量");
		return 0;
	}

	
}
