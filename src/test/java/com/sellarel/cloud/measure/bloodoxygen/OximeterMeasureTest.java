package com.sellarel.cloud.measure.bloodoxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import devices.ClassicPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * Spot blood oxygen with the Bluetooth oximeter (classic Bluetooth stand-in): once the oximeter
 * is connected the spot page leads to the live page, which starts the oximeter; its reading
 * (97 %, 72 /min) goes to the result page and is saved for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class OximeterMeasureTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	interface Condition {
		boolean met() throws Exception;
	}

	static void runUntil(Condition condition, long realTimeoutMs, Runnable each) throws Exception {
		long end = System.currentTimeMillis() + realTimeoutMs;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in " + realTimeoutMs + " ms");
			}
			if (each != null) {
				each.run();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** The oximeter: on the start the app sends (0x51), three readings of 97 % and 72 /min with their pulse wave. */
	static List<byte[]> oximeter(byte[] written) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (written.length > 3 && (written[3] & 0xFF) == 0x51) {
			for (int n = 1; n <= 3; n++) {
				out.add(Decode.encode(2, 0xA2, 0x41, n, new byte[] { 97, 72, 5, (byte) 0x85, 0x10, 0x20 }));
			}
		}
		return out;
	}

	@Before
	public void signedInWithTheMeasuringService() throws Exception {
		java.lang.reflect.Field taps = ActionConfirmDialog.class.getDeclaredField("lastRun");
		taps.setAccessible(true);
		((Map<?, ?>) taps.get(null)).clear();
		app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000051", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000051", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		service = Robolectric.buildService(MMeasureService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
				service.get().onBind(new Intent()));
		MeasureHelper.destroy();
		MeasureHelper.init(app);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		MeasureHelper.destroy();
		service.destroy();
		BFactory.setBleSipport(true);
	}

	static Fragment shown(MeasureActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
	}

	@Test
	public void theOximetersReadingIsShownAndSaved() throws Exception {
		final ClassicPeer peer = new ClassicPeer("mCloud-O", "00:11:22:33:44:99", true, OximeterMeasureTest::oximeter);
		peer.listen();
		BloodOxygenFragmentFactory proxy = new BloodOxygenFragmentFactory(MeasureType.OXY);
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		proxy.bindContact(self);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		final MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
		assertTrue(shown(screen) instanceof BloodOxygenSingleFragment);

		// the spot page starts no search itself: the host's start (as the other device pages call it)
		screen.startMeasure(null);
		runUntil(() -> screen.measureState == 2, 30000, () -> peer.answerDiscovery(app));
		shadowOf(Looper.getMainLooper()).idle();
		shown(screen).getView().findViewById(R.id.blooxy_action_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(screen) instanceof BloodOxygenMeasureFragment);

		final BloodOxygenMeasureFragment live = (BloodOxygenMeasureFragment) shown(screen);
		final TextView oxygen = (TextView) live.getView().findViewById(R.id.measure_finger_oxygen_show_oxygen_value);
		runUntil(() -> "97".equals(oxygen.getText().toString()), 20000, null);
		live.getView().findViewById(R.id.measure_bt_submit_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(screen) instanceof BloodOxygenMeasureFragment2);
		assertEquals("72", ((TextView) shown(screen).getView().findViewById(R.id.bloodoxygen_measure_rateT)).getText().toString());

		shown(screen).getView().findViewById(R.id.bo_measure_bottom_complete).performClick();
		final BloodOxygenCache cache = new BloodOxygenCache();
		cache.setAccountAttached(account);
		runUntil(() -> cache.queryForLast() != null, 10000, null);
		BloodOxygen saved = cache.queryForLast();
		assertEquals(97, saved.getOxygen().intValue());
		assertEquals(72, saved.getRate().intValue());
		assertEquals(1, saved.getAbnormal().intValue());
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "oxy").isEmpty(), 10000, null);
	}
}
