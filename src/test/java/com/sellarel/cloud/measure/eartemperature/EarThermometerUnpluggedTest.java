/*
 * Connects the simulated ear thermometer on the ET screen's device pages, pulls it out, and checks
 * that the connect page goes back to waiting. On the way back a dialog shows, the retry and help
 * views are visible, and start is disabled. The title bar's menu icon then opens the input page
 * with the body-site selector turned off.
 */
package com.sellarel.cloud.measure.eartemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static com.sellarel.cloud.measure.eartemperature.EarThermometerMeasureTest.earThermometer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import devices.AudioJackDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ear thermometer's connect page when the probe is pulled out after connecting: it asks to
 * retry, disables the start and shows the help again; the title bar's right button opens the entry
 * page without the body-site selector.
 */
@RunWith(RobolectricTestRunner.class)
public class EarThermometerUnpluggedTest {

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
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void pulledOutItAsksToRetryAndTheRightButtonOpensTheEntryPage() throws Exception {
		MeasureActivity screen = EarThermometerMeasureTest.open(account, false);
		View page = shown(screen, R.id.activity_measure_fl).getView();
		// One device object is kept here so that the same thermometer that is plugged in is later
		// unplugged.
		AudioJackDevice ear = earThermometer();
		ear.plug(app);
		// connectState must reach 4, the same value the connect test waits for alongside an
		// enabled start button, before the probe is pulled.
		runUntil(() -> screen.connectState == 4, 20000);

		ear.unplug(app);
		// After unplugging, the wait is for connectState to drop to 2.
		runUntil(() -> screen.connectState == 2, 20000);
		// Once the state is 2, the latest dialog must be showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, page.findViewById(R.id.et_retry_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.et_help_button).getVisibility());
		assertFalse(page.findViewById(R.id.et_action_button).isEnabled());
		assertEquals(View.VISIBLE, page.findViewById(R.id.et_waiting_layout).getVisibility());

		screen.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon).performClick();
		// idle() lets the switch to the input page run before it is checked.
		MeasureTestSupport.idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof EarTemperatureFragment);
		// getExtra falls back to true, so Boolean.FALSE shows the proxy's extra was set to false
		// rather than missing.
		assertEquals(Boolean.FALSE, screen.getMeasureProxy().getExtra("ear_is_show_section_selector", true));
	}
}
