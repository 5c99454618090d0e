package com.sellarel.cloud.measure.bloodsugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.factory.BloodOxygenFragmentFactory;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import server.Server;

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

	interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper (and with it the clock) in 50 ms steps until the condition holds. */
	static void runUntil(Condition condition, long realTimeoutMs) throws Exception {
		long end = System.currentTimeMillis() + realTimeoutMs;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in " + realTimeoutMs + " ms");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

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
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000042", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000042", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		service = Robolectric.buildService(MMeasureService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
				service.get().onBind(new Intent()));
		// the application bound the helper before the service was there: bind it again to the service
		MeasureHelper.destroy();
		MeasureHelper.init(app);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		MeasureHelper.destroy();
		service.destroy();
		// the database stays open: the app's sync and cache writes still run on worker threads
		// (the next test's @Before reopens it)
	}

	private static Fragment shown(MeasureActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
	}

	/** The measure screen of the blood sugar proxy for the account itself. */
	private MeasureActivity open(boolean input) {
		BloodOxygenFragmentFactory proxy = new BloodOxygenFragmentFactory(MeasureType.BS);
		proxy.putExtra("key_is_input_entry", input);
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		proxy.bindContact(self);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		return Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
	}

	@Test
	public void theGlucometersReadingIsShownAndSaved() throws Exception {
		glucometer().plug(app);
		MeasureActivity screen = open(false);
		assertTrue(shown(screen) instanceof BloodSugarConnectFragment);

		// the meal period is asked first: "before lunch" (3)
		ListView periods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bs_state_list);
		shadowOf(periods).performItemClick(3);
		assertEquals(3, (int) screen.getMeasureProxy().getExtra("measureState", -1));

		runUntil(() -> shown(screen) instanceof BloodSugarStatisticFragment, 30000);
		BloodSugarStatisticFragment result = (BloodSugarStatisticFragment) shown(screen);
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
	}

	@Test
	public void aManualEntryGoesToTheResultPage() throws Exception {
		MeasureActivity screen = open(true);
		assertTrue(shown(screen) instanceof BloodSugarMeasureFragment2);
		BloodSugarMeasureFragment2 input = (BloodSugarMeasureFragment2) shown(screen);
		input.valueText.setText("7.2");
		input.measureState = 2;
		View add = new View(app);
		add.setId(R.id.add);
		input.onClick(add);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shown(screen) instanceof BloodSugarStatisticFragment);
		Bundle args = shown(screen).getArguments();
		assertEquals("7.2", args.getString("blood_sugar"));
		assertTrue(args.getLong("measureTime") > 0);
	}

	private BloodSugarCache cache() {
		BloodSugarCache cache = new BloodSugarCache();
		cache.setAccountAttached(account);
		return cache;
	}
}
