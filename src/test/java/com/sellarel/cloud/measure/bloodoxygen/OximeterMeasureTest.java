/*
 * Drives the Bluetooth path of spot blood oxygen. A ClassicPeer listens as an oximeter and answers
 * the app's writes through oximeter(). The test connects it, moves from the spot page to the live
 * page, waits for the reading, submits it and completes, then checks the stored row and the
 * upload. Each test signs in and starts MMeasureService; afterwards background work is awaited,
 * the service is stopped and BFactory's BLE flag is set back to true.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import devices.ClassicPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Spot blood oxygen with the Bluetooth oximeter (classic Bluetooth stand-in): once the oximeter
 * is connected the spot page leads to the live page, which starts the oximeter; its reading
 * (97 %, 72 /min) goes to the result page and is saved for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class OximeterMeasureTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * The controller is kept so that the same service instance can be stopped after the test.
	 */
	private ServiceController<MMeasureService> service;
	private Account account;

	/** The oximeter: on the start the app sends (0x51), three readings of 97 % and 72 /min with their pulse wave. */
	public static List<byte[]> oximeter(byte[] written) {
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
		account = MeasureTestSupport.signIn(cloud, "13800000051");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		// The BLE support flag is static in BFactory, so it is set back to true so that later
		// tests see it on whatever this run set it to.
		BFactory.setBleSipport(true);
	}

	@Test
	public void theOximetersReadingIsShownAndSaved() throws Exception {
		final ClassicPeer peer = new ClassicPeer("mCloud-O", "00:11:22:33:44:99", true, OximeterMeasureTest::oximeter);
		// The peer listens before the screen opens, so it is reachable when connect runs.
		peer.listen();
		BloodOxygenFragmentFactory proxy = new BloodOxygenFragmentFactory(MeasureType.OXY);
		final MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, account.getId());
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenSingleFragment);
		// The spot page's title shows the device version text.
		assertEquals("设备版本V2.0", ((TextView) shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.gen_measure_title)).getText().toString());

		// the spot page starts no search itself: the host's start (as the other device pages call it)
		MeasureTestSupport.connect(screen, peer);
		// After connecting, the action button moves to the live page, whose start is what writes
		// the start packet to the peer.
		shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.blooxy_action_button).performClick();
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenMeasureFragment);

		final BloodOxygenMeasureFragment live = (BloodOxygenMeasureFragment) shown(screen, R.id.activity_measure_fl);
		final TextView oxygen = (TextView) live.getView().findViewById(R.id.measure_finger_oxygen_show_oxygen_value);
		// The display reaches 97 only once the peer's frames have been received and decoded, so
		// this waits up to 20 seconds.
		runUntil(() -> "97".equals(oxygen.getText().toString()), 20000);
		live.getView().findViewById(R.id.measure_bt_submit_data).performClick();
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenMeasureFragment2);
		// The result page carries over the rate of 72 from the live reading.
		assertEquals("72", ((TextView) shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.bloodoxygen_measure_rateT)).getText().toString());

		shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.bo_measure_bottom_complete).performClick();
		final BloodOxygenCache cache = new BloodOxygenCache();
		cache.setAccountAttached(account);
		// Completing stores the reading asynchronously, so the account's newest row is polled
		// until it appears.
		runUntil(() -> cache.queryForLast() != null, 10000);
		BloodOxygen saved = cache.queryForLast();
		assertEquals(97, saved.getOxygen().intValue());
		assertEquals(72, saved.getRate().intValue());
		// 97 is at least 95, so the reading is rated normal (state 1), the same rule
		// BloodOxygenRulesTest checks.
		assertEquals(1, saved.getAbnormal().intValue());
		// The upload is waited for separately, because the local row can exist before the server
		// has the record.
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "oxy").isEmpty(), 10000);
	}
}
