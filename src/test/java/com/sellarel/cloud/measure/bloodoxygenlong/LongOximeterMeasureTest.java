package com.sellarel.cloud.measure.bloodoxygenlong;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodoxygen.OximeterMeasureTest;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.measure.bloodoxygenlong.proxy.BloodOxygenLongMeasureProxy;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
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

import java.util.List;

/**
 * Long-term blood oxygen with the Bluetooth oximeter (classic Bluetooth stand-in): once it is
 * connected the start button opens the sampling page, which starts the oximeter and keeps its
 * latest reading (97 %, 72 /min) every 2 s in a running record - a tick with no new reading
 * keeps 0 -; saving stores the samples and their averages and opens the record's result.
 */
@RunWith(RobolectricTestRunner.class)
public class LongOximeterMeasureTest {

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
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		BFactory.setBleSipport(true);
	}

	/** Connects the oximeter, opens the sampling page and waits for its first reading (97 %). */
	static BloodOxygenLongFragment startSampling(MeasureActivity screen) throws Exception {
		final ClassicPeer peer = new ClassicPeer("mCloud-O", "00:11:22:33:44:AA", true, OximeterMeasureTest::oximeter);
		peer.listen();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenLongMeasureFragment);

		// the search page starts no search itself: the host's start (as the other device pages call it)
		MeasureTestSupport.connect(screen, peer);
		shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.btn_start_final).performClick();
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenLongFragment);

		final BloodOxygenLongFragment sampling = (BloodOxygenLongFragment) shown(screen, R.id.activity_measure_fl);
		final TextView oxygen = (TextView) sampling.getView().findViewById(R.id.tv_oxylong_oxygen_value);
		runUntil(() -> "97".equals(oxygen.getText().toString()), 20000);
		return sampling;
	}

	@Test
	public void samplesAreKeptAndTheAveragesSaved() throws Exception {
		final MeasureActivity screen = MeasureTestSupport.openMeasure(new BloodOxygenLongMeasureProxy(MeasureType.OXYL), account.getId());
		final BloodOxygenLongFragment sampling = startSampling(screen);
		// the first tick starts the record, the next one finds no new reading (2 s apart in real time)
		runUntil(() -> !sampling.firstSample && sampling.oxygenSamples.size() >= 1, 15000);
		sampling.getView().findViewById(R.id.btn_measure_save).performClick();
		idle();

		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), detail.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		BloodOxygenLongCache cache = new BloodOxygenLongCache();
		cache.setAccountAttached(account);
		BloodOxygenLong saved = cache.queryForLast();
		List<Integer> samples = saved.getOxygenLongList();
		assertTrue(samples.size() >= 2);
		assertEquals(97, samples.get(0).intValue());
		assertEquals(72, saved.getRateLongList().get(0).intValue());
		int sum = 0;
		for (int sample : samples) {
			// the reading, or 0 for a tick after the oximeter went quiet
			assertTrue(String.valueOf(sample), sample == 97 || sample == 0);
			sum += sample;
		}
		assertEquals(sum / samples.size(), saved.getOxygenAverage().intValue());
		assertEquals(1001, saved.getActionFlag().intValue());
		// the measure page at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
	}
}
