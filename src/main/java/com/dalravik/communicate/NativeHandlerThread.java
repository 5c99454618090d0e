package com.dalravik.communicate;

/**
 * Runs controller calls one at a time in posting order. After quit the calls are dropped
 * silently.
 */
final class NativeHandlerThread extends LooperThread {
	final AudioMeasureController controller;

	public NativeHandlerThread(AudioMeasureController controller, String name) {
		super(name);
		this.controller = controller;
	}

	public void startMeasure() {
		super.post(new Runnable() {
			@Override
			public void run() {
				controller.startMeasure();
			}
		});
	}
	
	public void startMeasure(final int t) {
		super.post(new Runnable() {
			@Override
			public void run() {
				controller.startMeasure(t);
			}
		});
	}

	public void stopMeasure() {
		super.post(new Runnable() {
			@Override
			public void run() {
				controller.stopMeasure();
			}
		});
	}

}
