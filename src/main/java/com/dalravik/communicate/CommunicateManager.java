/*
 * Owns the device link for a measurement. Constructing one publishes it as the static instance,
 * and release clears it. start opens a device for the configured machine type. It then runs a
 * manage thread that takes packets from dataQueue to advance measureState, and a post thread that
 * sends that state and resends it on a timer. restart sends one command with a caller-given state
 * and starts no manage thread.
 */
package com.dalravik.communicate;

import android.os.Handler;

import com.dalravik.util.AudioUtil;
import com.dalravik.util.DataPacket;
import com.dalravik.util.MachineConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class CommunicateManager 
{
	 
	private static CommunicateManager instance = null; 
	Handler handler;
	private MeasureTimer timer;
	private MeasureDevice device;
	private LooperThread manageThread;
	private DataAnalyzeCallback callback;
	int retryCount = 0;
	int measureState;
	short lastCode;
	boolean running;
	LooperThread postThread;
	/**
	 * Bounded to 100 packets. It is handed to the device only for the blood sugar machine type.
	 */
	BlockingQueue<DataPacket> dataQueue = new ArrayBlockingQueue<DataPacket>(100);
	public CommunicateManager(Handler _handler, DataAnalyzeCallback _callback){
        handler = _handler;
        callback = _callback;
        instance = this;
    }
	
	static public CommunicateManager getInstance() {
		return instance;
	}
	
	private void startFull() {
		timer = new MeasureTimer(handler);
		manageThread = new LooperThread("CommunicateManageThread");
		postThread = new LooperThread("CommunicatePostThread");
		running = true;
		retryCount = 0;
		measureState = 1;
		manageThread.post(manageTask);
		postThread.post(postTask);
		device.start();
	}
	
	private void startPostOnly(int t) {
		timer = new MeasureTimer(handler);
		postThread = new LooperThread("CommunicatePostThread");
		running = true;
		measureState = t;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (running) {
					sendCommand();
				}	
			}
		};
		postThread.post(task);
		device.start();
	}
	
	/**
	 * Waits 100 ms after closing an old device and again after opening the new one, before
	 * anything is sent.
	 */
	private void createDevice() {
		if (device != null) {
			device.close();
			device = null;
			AudioUtil.sleep(100L);
		}
		if (MachineConfig.getMachineType().equals("EarTemperatureMachine")) {
			device = new MeasureDevice(handler, callback, null);
		} else if (MachineConfig.getMachineType().equals("BloodSugarMachine")) {
			device = new MeasureDevice(handler, callback, dataQueue);
		}
		device.open();
		AudioUtil.sleep(100L);
	}
	
	final void sendCommand() {
        timer.sendCommand(measureState);
    }
	
	Runnable manageTask = new Runnable() {
		@Override
		public void run() {
			DataPacket data;
			while (running) {
				try {
					// Blocks until a packet arrives. stopThreads interrupts this thread, and the
					// catch lets the loop recheck running and exit.
					data = dataQueue.take();
					AudioUtil.logDebug("CommunicateManager::", data.type + "," + data.status + ","+ data.code);
					// Any packet counts as an answer, so the resend counter in postTask starts
					// over.
					retryCount = 0;
					if ((data.status & 0xF) == 1) {
						measureState = 2;
					}
					// Example: a packet with code 0x20 followed by one with code 0x10 sets
					// measureState to 5, which the next resend then sends.
					if (lastCode == 0x20 && data.code == 0x10) {
						measureState = 5;
					}
					lastCode = data.code;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
		}
	};
	
	Runnable postTask = new Runnable() {
		@Override
		public void run() {
			if (running) {
				// resend every 2 s, give up after 8 tries without an answer
				int timeout = 2000;
				int maxCount = 8;
				LooperThread pt = postThread;
				// With no packets arriving, sends go out at 0, 2, 4 and so on up to 14 s. The run
				// at 16 s finds retryCount at 8, posts message 73 and stops rescheduling.
				if (retryCount < maxCount) {
					sendCommand();
					if (pt != null) {
						pt.postDelayed(postTask, timeout);
					}
					retryCount++;
				} else {
					AudioUtil.sendMessage("CommunicateManager", handler,
							73, 0xff, 0xff, "终端无响应，结束本次检测");
				}
					
			}
		}
	};
	
	public void release() {
		stopThreads();
		instance = null;	
	}
	
	public void start() {
		stopThreads();
		createDevice();
		startFull();
	}
	
	public void restart(int t) {
		stopThreads();
		createDevice();
		startPostOnly(t);
	}
	
	public void stopThreads() {
		running = false;
		if (postThread != null) {
			postThread.quit();
			postThread = null;
		}
		if (device != null) {
			device.close();
			device = null;
		}
		if (manageThread != null) {
			manageThread.quit();
			manageThread = null;
		}
	}
	
	public void updateCallbacks(Handler handler, DataAnalyzeCallback callback) {
		this.handler = handler;
		this.callback = callback;
		if (this.device != null) {
			this.device.setCallbacks(handler, callback);
		}
		if (timer != null) {
			timer.setHandler(handler);
		}
	}
}
