/*
 * Opens the ET measure screen on its device pages, plugs in the simulated ear thermometer from
 * EarThermometerMeasureTest, and waits for the connect page to show its connected layout and
 * enable the start button. Clicking start leads to the result page with 36.8. A second test checks
 * the title bar: its menu icon opens the input page, and on a fresh screen its left button
 * finishes the activity.
 */
package com.sellarel.cloud.measure.eartemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static com.sellarel.cloud.measure.eartemperature.EarThermometerMeasureTest.earThermometer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.Button;

import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The ear thermometer's connect page as the ET measure screen opens it: it waits for the probe,
 * connects it once plugged in (the insert animation playing), and its start button opens the live
 * page, which takes the reading.
 */
@RunWith(RobolectricTestRunner.class)
public class EarThermometerConnectTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		account = MeasureTestSupport.signIn(cloud, "13800000063");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		// Background tasks end before the measuring service stops and the database helper is
		// released.
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void thePluggedInThermometerIsConnectedAndStarted() throws Exception {
		MeasureActivity screen = EarThermometerMeasureTest.open(account, false);
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof EarTemperatureMeasureFragment);
		View page = shown(screen, R.id.activity_measure_fl).getView();
		// Before any device is plugged in, the waiting layout is shown.
		assertEquals(View.VISIBLE, page.findViewById(R.id.et_waiting_layout).getVisibility());

		earThermometer().plug(app);
		Button start = (Button) page.findViewById(R.id.et_action_button);
		// The wait needs both connectState at 4 and the start button enabled, and polls for up to
		// 20000.
		runUntil(() -> screen.connectState == 4 && start.isEnabled(), 20000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.et_content_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.et_connected_layout).getVisibility());
		// The help button is INVISIBLE rather than GONE, so it still keeps its place in the
		// layout.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.et_help_button).getVisibility());

		// the live page takes the reading and hands it to the result page
		start.performClick();
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof EarTemperatureMeasureFragment2, 20000);
		// The reading reaches the result page as the string "36.8" under the key "temperatue".
		assertEquals("36.8", shown(screen, R.id.activity_measure_fl).getArguments().getString("temperatue"));
	}

	@Test
	public void theBarsAddOpensTheInputPageAndItsBackLeaves() throws Exception {
		MeasureActivity screen = EarThermometerMeasureTest.open(account, false);
		Screen.tap(screen, screen.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon));
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof EarTemperatureFragment);

		// A second screen is opened because the first one has already moved on to the input page.
		MeasureActivity again = EarThermometerMeasureTest.open(account, false);
		Screen.tap(again, again.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_left));
		// Tapping the left button leaves the screen, so the activity is finishing.
		assertTrue(again.isFinishing());
	}
}
