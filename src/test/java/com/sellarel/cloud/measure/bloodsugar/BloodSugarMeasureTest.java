package com.sellarel.cloud.measure.bloodsugar;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.factory.BloodOxygenFragmentFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import devices.AudioJackDevice;
import devices.Fsk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Blood sugar measured with the glucometer on the headset jack, as the app opens it: the measure
 * screen of the blood sugar proxy asks for the meal period, connects the meter, shows the strip
 * hints, and the meter's reading (5.6 mmol/L) lands on the result page, which saves it for the
 * account; manual entry opens the input page and its value goes to the same result page.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarMeasureTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	/** A glucometer: ready for a strip, then a blood sample read as 5.6 mmol/L (56 tenths). */
	static AudioJackDevice glucometer() {
		final AudioJackDevice[] meter = new AudioJackDevice[1];
		meter[0] = new AudioJackDevice(n -> 0, samples -> {
			byte[] command = Fsk.demodulate(samples);
			int state = command.length == 4 ? command[2] : -1;
			if (state == 1) {
				meter[0].transmit(Fsk.modulate(Fsk.packet(2, 1, 0x11, 0x00, new byte[0])));
			} else if (state == 2) {
				meter[0].transmit(Fsk.modulate(Fsk.packet(2, 1, 0x52, 0x20, new byte[] { 0, 56 })));
				meter[0].transmit(Fsk.modulate(Fsk.packet(2, 1, 0x53, 0x10, new byte[] { 0, 56 })));
			}
		});
		return meter[0];
	}

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		account = MeasureTestSupport.signIn(cloud, "13800000042");
		// the application bound the helper before the service was there: bind it again to the service
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		// the database stays open (the next test's @Before reopens it)
	}

	/** The measure screen of the blood sugar proxy for the account itself. */
	private MeasureActivity open(boolean input) {
		BloodOxygenFragmentFactory proxy = new BloodOxygenFragmentFactory(MeasureType.BS);
		proxy.putExtra("key_is_input_entry", input);
		return MeasureTestSupport.openMeasure(proxy, account.getId());
	}

	@Test
	public void theGlucometersReadingIsShownAndSaved() throws Exception {
		// the history is open on this month while the reading is taken
		MeasureModuleHelper.getModule(MeasureType.BS).toDataCenter(app);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, shadowOf(app).getNextStartedActivity()).setup().get();
		idle();
		BloodSugarHistoryFragment2 history = (BloodSugarHistoryFragment2) shown(centre, R.id.measure_data_fl).getChildFragmentManager()
				.getFragments().stream().filter(f -> f instanceof BloodSugarHistoryFragment2).findFirst().get();

		glucometer().plug(app);
		MeasureActivity screen = open(false);
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodSugarConnectFragment);

		// the meal period is asked first: "before lunch" (3)
		ListView periods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bs_state_list);
		shadowOf(periods).performItemClick(3);
		assertEquals(3, (int) screen.getMeasureProxy().getExtra("measureState", -1));

		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof BloodSugarStatisticFragment, 30000);
		BloodSugarStatisticFragment result = (BloodSugarStatisticFragment) shown(screen, R.id.activity_measure_fl);
		TextView value = (TextView) result.getView().findViewById(R.id.blood_sugar_measure_text);
		assertEquals("5.6", value.getText().toString());

		result.getView().findViewById(R.id.measure_completeLL).performClick();
		BloodSugar saved = cache().queryForLast();
		assertNotNull(saved);
		assertEquals(5.6f, saved.getSugar(), 0.001f);
		assertEquals(3, saved.getMeasureState().intValue());
		// 5.6 before a meal is normal for someone without diabetes
		assertEquals(4, saved.getAbnormal().intValue());
		// the save opens the record's detail and the record goes up to the cloud
		assertTrue(screen.isFinishing());
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "bs").isEmpty(), 10000);
		// the open history's row of today shows it
		View today = history.adapter.getView(history.adapter.getCount() - 1, null, history.listView.getRefreshableView());
		assertEquals("5.6", ((TextView) today.findViewById(R.id.bs_row_before_lunch)).getText().toString());
	}

	@Test
	public void aManualEntryGoesToTheResultPage() throws Exception {
		MeasureActivity screen = open(true);
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodSugarMeasureFragment2);
		BloodSugarMeasureFragment2 input = (BloodSugarMeasureFragment2) shown(screen, R.id.activity_measure_fl);
		input.valueText.setText("7.2");
		input.measureState = 2;
		View add = new View(app);
		add.setId(R.id.add);
		input.onClick(add);
		idle();

		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodSugarStatisticFragment);
		Bundle args = shown(screen, R.id.activity_measure_fl).getArguments();
		assertEquals("7.2", args.getString("blood_sugar"));
		assertTrue(args.getLong("measureTime") > 0);
	}

	private BloodSugarCache cache() {
		BloodSugarCache cache = new BloodSugarCache();
		cache.setAccountAttached(account);
		return cache;
	}
}
