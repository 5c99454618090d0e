/*
 * Checks that leaving a running long-term oximeter measurement first asks the user and, once
 * confirmed, deletes its stored record. Before each test it signs in against the rule's fake cloud
 * server and starts the measuring service. After each test it waits for background tasks, stops
 * the service and sets BLE support back to true. The test reuses the measure test's startSampling
 * to reach the sampling page and waits for a running record. It then looks that record up by
 * measure UID before the back press and again after confirming.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.measure.bloodoxygenlong.proxy.BloodOxygenLongMeasureProxy;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Leaving a long-term blood oxygen measurement (the oximeter of LongOximeterMeasureTest; its own
 * class, as the device layer keeps per-process state): the host asks first, and once the user
 * confirms, the measurement is discarded.
 */
@RunWith(RobolectricTestRunner.class)
public class LongOximeterDiscardTest {

	/**
	 * A fresh fake cloud server for each test; sign-in and uploads go to it.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private ServiceController<MMeasureService> service;
	private Account account;

	@Before
	public void signedInWithTheMeasuringService() throws Exception {
		account = MeasureTestSupport.signIn(cloud, "13800000052");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		// Background tasks are drained before the service is stopped, then the BLE support flag is
		// reset to true for the next test.
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		BFactory.setBleSipport(true);
	}

	/**
	 * A new cache bound to the signed-in account is built for each lookup, so the queries before
	 * and after the discard are made separately.
	 */
	private BloodOxygenLongCache cache() {
		BloodOxygenLongCache cache = new BloodOxygenLongCache();
		cache.setAccountAttached(account);
		return cache;
	}

	/** Leaving asks first; once confirmed, the measurement is discarded: its record is deleted. */
	@Test
	public void aDiscardedMeasurementLeavesNoRecord() throws Exception {
		final MeasureActivity screen = MeasureTestSupport.openMeasure(new BloodOxygenLongMeasureProxy(MeasureType.OXYL), account.getId());
		final BloodOxygenLongFragment sampling = LongOximeterMeasureTest.startSampling(screen);
		// The record must exist (up to 15 s) and be stored before leaving, so the later null
		// lookup shows a deletion and not a record that was never saved.
		runUntil(() -> sampling.record != null, 15000);
		assertNotNull(cache().queryForMeasureUID(sampling.record.getMeasureUID()));

		// Back does not finish the screen on its own; it shows a confirmation dialog whose
		// positive button is pressed next.
		screen.onBackPressed();
		idle();
		assertFalse(screen.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
		// Same measure UID as before the discard: the stored row is gone.
		assertNull(cache().queryForMeasureUID(sampling.record.getMeasureUID()));
	}
}
