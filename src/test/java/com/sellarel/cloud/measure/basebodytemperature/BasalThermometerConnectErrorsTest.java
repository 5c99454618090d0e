/*
 * Opens the BBT measure screen on its device page and feeds the activity a service message that
 * reports a failed connection, then checks the resulting state and dialog. The message goes
 * straight to MeasureActivity.onMessage on the main thread, so no Bluetooth device or scan is
 * involved. After idle, measureState must be -1 and the latest dialog must be showing the exact
 * Chinese text asking to check that Bluetooth is on and the thermometer is awake.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The BBT connect page's errors, as the measuring service reports them: a failed connection
 * stops the scan and asks to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class BasalThermometerConnectErrorsTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000056");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	private MeasureActivity open(boolean input) {
		BodyTemperatureFragmentFactory proxy = new BodyTemperatureFragmentFactory(MeasureType.BBT);
		// false opens the device page rather than the manual input page.
		proxy.putExtra("key_is_input_entry", input);
		return MeasureTestSupport.openMeasure(proxy, account.getId());
	}

	@Test
	public void aFailedConnectionIsShown() throws Exception {
		MeasureActivity screen = open(false);
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BBTDeviceMeasureFragment);
		// Message.obtain takes a message from the pool. The what, arg1 and arg2 values below are
		// the ones this test expects onMessage to read as a connect failure.
		android.os.Message failed = android.os.Message.obtain();
		failed.what = 100;
		failed.arg1 = 8;
		failed.arg2 = 1013;
		screen.onMessage(failed);
		// idle lets any work the message posted finish before the state and dialog are read.
		idle();
		assertEquals(-1, screen.measureState);
		// ShadowDialog keeps the most recently shown dialog. A null here would mean the failure
		// opened none.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("未能连接体温计，请确认蓝牙已打开且体温计已唤醒",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
