/*
 * An activity that clears its worker-thread field when recreated from saved state, and interrupts
 * and drops that thread when destroyed.
 */
package com.sellarel.tests;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.getLong("thread_id");
			workerThread = null;
		}

	}

	Thread workerThread;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workerThread != null) {
			// Interrupting only asks the thread to stop; it keeps running until it checks its
			// interrupt status or blocks.
			workerThread.interrupt();
			workerThread = null;
		}
	}
	
}
