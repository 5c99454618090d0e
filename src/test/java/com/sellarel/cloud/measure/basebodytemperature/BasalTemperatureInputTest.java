/*
 * Opens the BBT measure screen in manual-input mode through BodyTemperatureFragmentFactory and
 * checks that a typed value reaches the result page. The helper open() sets key_is_input_entry on
 * the factory before MeasureTestSupport.openMeasure starts the activity for the account, so that
 * flag decides which fragment first fills activity_measure_fl. The measuring service is started in
 * setup. In teardown it is stopped after background tasks finish and before the database is
 * closed.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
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
 * A basal temperature entered by hand, as the BBT measure screen opens the input page: the value
 * goes to the result page with its measure time.
 */
@RunWith(RobolectricTestRunner.class)
public class BasalTemperatureInputTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000055");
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
		// With true, the first fragment is the manual input page.
		// BasalThermometerConnectErrorsTest passes false to get the device page instead.
		proxy.putExtra("key_is_input_entry", input);
		return MeasureTestSupport.openMeasure(proxy, account.getId());
	}

	@Test
	public void aTemperatureEnteredByHandGoesToTheResultPage() throws Exception {
		MeasureActivity screen = open(true);
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BodyTemperatureInputFragment);
		BodyTemperatureInputFragment input = (BodyTemperatureInputFragment) shown(screen, R.id.activity_measure_fl);
		((TextView) input.getView().findViewById(R.id.manual_input_measure_value)).setText("36.45");
		// A plain View given the id right_bt is passed straight to onClick, so the fragment's
		// handling for that id runs without finding the title bar button.
		android.view.View save = new android.view.View(app);
		save.setId(R.id.right_bt);
		input.onClick(save);
		// idle lets the fragment replacement posted by the save finish before the container is
		// checked.
		idle();

		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof TemperatureSaveFragment);
		TemperatureSaveFragment result = (TemperatureSaveFragment) shown(screen, R.id.activity_measure_fl);
		// The typed text is passed on verbatim as the bbt argument: 36.45 keeps both decimals.
		assertEquals("36.45", result.getArguments().getString("bbt"));
		// The time is not entered on the page, so only its presence as a positive value is
		// checked.
		assertTrue(result.getArguments().getLong("measureTime") > 0);
	}
}
