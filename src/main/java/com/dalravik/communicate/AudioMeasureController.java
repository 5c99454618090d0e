/*
 * Runs a measurement session for a subclass. Public start, stop and release queue work on a
 * private handler thread, so session changes run one at a time in call order. That queued work
 * creates, reuses or releases the process-wide CommunicateManager. The constructor registers a
 * headset-plug receiver, which release unregisters and resume registers again against a new
 * context.
 */
package com.dalravik.communicate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class AudioMeasureController {

	private NativeHandlerThread mNativeHandlerThread;
	private CommunicateManager mCommunicateManager;
	private DataAnalyzeCallback mDataAnalyzeCallback;
	
	private Context mContext;
	private Handler mHandler;
	private LocalAudioManager mLocalAudioManager;
	/**
	 * Guards unregisterReceiver so the receiver is removed at most once per registration, because
	 * Android throws when a receiver that is not registered is unregistered.
	 */
	private boolean isHeadstRegistered = false;

	public AudioMeasureController(Context context, Handler handler, DataAnalyzeCallback callback, String tag) {
		mContext = context;
		mHandler = handler;
		mDataAnalyzeCallback = callback;
		registerHeadsetPlugReceiver();
		mNativeHandlerThread = new NativeHandlerThread(this, "NativeHandlerThread@" + tag);
	}
	
	/**
	 * Reads a static flag shared by every LocalAudioManager, so the result reflects the last plug
	 * broadcast any of them received.
	 */
	public boolean getHeadsetPlugState() {
		return LocalAudioManager.isHeadsetPlugged();
	}
	
	private void registerHeadsetPlugReceiver() {
		if (mContext != null) {
			mLocalAudioManager  = new LocalAudioManager(mContext, mHandler);
			mLocalAudioManager.resetAudioRoute();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			mContext.registerReceiver(mLocalAudioManager, filter);
			isHeadstRegistered = true;
		}
	}
	
	/**
	 * Runs on the handler thread. If a manager is already live, t is ignored and only the handler
	 * and callback are swapped in.
	 */
	final synchronized void startMeasure(int t) {
		mCommunicateManager = CommunicateManager.getInstance();
		if (mCommunicateManager == null) {
			mCommunicateManager = new CommunicateManager(mHandler, mDataAnalyzeCallback);
			mCommunicateManager.restart(t);
		} else {
			mCommunicateManager.updateCallbacks(mHandler, mDataAnalyzeCallback);
		}
	}
	
	final synchronized void startMeasure() {
		mCommunicateManager = CommunicateManager.getInstance();
		if (mCommunicateManager == null) {
			mCommunicateManager = new CommunicateManager(mHandler, mDataAnalyzeCallback);
			mCommunicateManager.start();
		} else {
			mCommunicateManager.updateCallbacks(mHandler, mDataAnalyzeCallback);
		}
	}
	
	final synchronized void stopMeasure() {
		mCommunicateManager = CommunicateManager.getInstance();
		if (mCommunicateManager != null) {
			mCommunicateManager.release();
		}
	}
	
	private void unregisterReceiver() {
		if (mLocalAudioManager != null && mContext != null) {
			if (isHeadstRegistered) {
				mContext.unregisterReceiver(mLocalAudioManager);
				isHeadstRegistered = false;
			}
		}
	}
	
	public void start() {
		// Queuing a stop first releases any live manager, so the startMeasure that follows finds
		// no instance and starts a fresh session.
		mNativeHandlerThread.stopMeasure();
		mNativeHandlerThread.startMeasure();
	}
	
	public void start(int t) {
		mNativeHandlerThread.stopMeasure();
		mNativeHandlerThread.startMeasure(t);
	}

	public void stop() {
		mNativeHandlerThread.stopMeasure();
	}
	
	public void release() {
		stop();
		// quit below drops the stop still queued on the thread, so the shared manager (and its
		// recording) is released here as well
		stopMeasure();
		unregisterReceiver();
		if (mNativeHandlerThread != null) {
			mNativeHandlerThread.quit();
			mNativeHandlerThread = null;
		}
	}
	
	/**
	 * The new receiver and the shared manager report to the handler given here.
	 */
	public void resume(Context context, Handler handler) {
		// The old receiver is removed before mContext is replaced, because it must be unregistered
		// from the context it was registered with.
		unregisterReceiver();
		mContext = context;
		mHandler = handler;
		registerHeadsetPlugReceiver();
		configure();
		if (mCommunicateManager != null) {
			mCommunicateManager.updateCallbacks(mHandler, mDataAnalyzeCallback);
		}
	}
	
	public abstract void configure();
}
