package com.sellarel.cloud.measure.eartemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.measure.eartemperature.proxy.EarTemperatureModuleFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import devices.AudioJackDevice;
import devices.Fsk;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The ear thermometer on the headset jack as the app opens it: the ET measure screen connects the
 * thermometer once it is plugged in, the live page takes its reading (36.8), and the result page
 * saves it for the account and syncs it up.
 */
@RunWith(RobolectricTestRunner.class)
public class EarThermometerMeasureTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	/** The ear thermometer: woken, it answers its id and a reading of 36.8 (368 tenths). */
	static AudioJackDevice earThermometer() {
		final AudioJackDevice[] ear = new AudioJackDevice[1];
		ear[0] = new AudioJackDevice(n -> 0, samples -> {
			byte[] command = Fsk.demodulate(samples);
			if (command.length == 4 && command[2] == 1) {
				ear[0].transmit(Fsk.modulate(Fsk.packet(3, 2, 0x01, 0x01, new byte[] { 0x20, 0x16, 0x05, 0x01 })));
				ear[0].transmit(Fsk.modulate(Fsk.packet(2, 2, 0x03, 0x10, new byte[] { 0x01, 0x70 })));
			}
		});
		return ear[0];
	}

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		account = MeasureTestSupport.signIn(cloud, "13800000052");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	/** A sync of the controller is under way (its task not finished yet). */
	static boolean syncing(Object controller) throws Exception {
		java.lang.reflect.Field f = com.sellarel.cloud.base.controller.DatabaseController.class.getDeclaredField("loadTask");
		f.setAccessible(true);
		android.os.AsyncTask<?, ?, ?> task = (android.os.AsyncTask<?, ?, ?>) f.get(controller);
		return task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED;
	}

	/** The ET measure screen for the account, on its input page or its device pages. */
	static MeasureActivity open(Account account, boolean input) {
		EarTemperatureModuleFactory proxy = new EarTemperatureModuleFactory(MeasureType.ET);
		proxy.putExtra("key_is_input_entry", input);
		return MeasureTestSupport.openMeasure(proxy, account.getId());
	}

	/** Saves the result page's record for the account and waits until it is synced up as "et". */
	static EarTemperature saveAndSync(CloudServer cloud, Account account, EarTemperatureMeasureFragment2 result) throws Exception {
		EarTemperatureController controller = (EarTemperatureController) CloudMeasureModuleCentreRoot.getInstance()
				.obtainCurrent(MeasureType.ET).getCacheController();
		runUntil(() -> !syncing(controller), 10000);
		result.getView().findViewById(R.id.complete_layout).performClick();
		EarTemperatureCache cache = new EarTemperatureCache();
		cache.setAccountAttached(account);
		EarTemperature saved = cache.queryForLast();
		assertNotNull(saved);
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "et").isEmpty(), 10000);
		runUntil(() -> !syncing(controller), 10000);
		return saved;
	}

	@Test
	public void theThermometersReadingGoesToTheResultAndIsSaved() throws Exception {
		MeasureActivity screen = open(account, true);
		earThermometer().plug(app);
		// the connect page's start button opens the live page once the thermometer is connected
		screen.showMeasurePage(null);
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof AudioMeasureFragment);

		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof EarTemperatureMeasureFragment2, 20000);
		EarTemperatureMeasureFragment2 result = (EarTemperatureMeasureFragment2) shown(screen, R.id.activity_measure_fl);
		assertEquals("36.8", result.getArguments().getString("temperatue"));

		EarTemperature saved = saveAndSync(cloud, account, result);
		assertEquals(36.8f, saved.getTemperature(), 0.001f);
		assertEquals(36.8, ((Number) cloud.server.where("record", "owner", (long) account.getId(), "type", "et").get(0)
				.get("value1")).doubleValue(), 0.001);
	}

}
