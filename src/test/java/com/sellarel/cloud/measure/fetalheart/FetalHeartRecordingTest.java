package com.sellarel.cloud.measure.fetalheart;

import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartRecorder;
import com.sellarel.cloud.measure.fetalheart.module.FetalHeartFragmentFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import devices.AudioJackDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;

/**
 * Fetal heart recording as the app opens it: the measure screen of the fetal heart proxy connects
 * the doppler on the headset jack, its measure button opens the live recording, which shows the
 * doppler's heart rate, saves it with the wav file and ends on the result page with the average;
 * the recording stops by itself after 15 minutes.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented so the recording's System.currentTimeMillis() reads Robolectric's clock, which runUntil moves
@Config(instrumentedPackages = "com.sellarel.cloud.measure.fetalheart")
public class FetalHeartRecordingTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;

	/** A doppler: 80 ms beat bursts of a 1 kHz tone at the given rate over a faint 600 Hz hum. */
	static AudioJackDevice.Signal doppler(final int bpm) {
		return n -> {
			double t = n / (double) AudioJackDevice.RATE;
			double x = t % (60.0 / bpm);
			double amp = x < 0.08 ? 12000 * Math.pow(Math.sin(Math.PI * x / 0.08), 2) : 0;
			return (short) (amp * Math.sin(2 * Math.PI * 1000 * t) + 400 * Math.sin(2 * Math.PI * 600 * t));
		};
	}

	/**
	 * Moves the clock in 50 ms steps and runs the main looper until the condition holds. Each step
	 * runs at most 500 tasks: the audio threads post without pause, and a loaded machine would
	 * otherwise never leave the looper.
	 */
	static void runUntil(MeasureTestSupport.Condition condition, long realTimeoutMs) throws Exception {
		long end = Instant.now().toEpochMilli() + realTimeoutMs;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!condition.met()) {
			if (Instant.now().toEpochMilli() > end) {
				fail("condition not met in " + realTimeoutMs + " ms");
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			for (int i = 0; i < 500 && !main.isIdle(); i++) {
				main.runOneTask();
			}
			Thread.sleep(5);
		}
	}

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		// signed in on the server, so the app's syncs are accepted and keep the session
		MeasureTestSupport.signIn(cloud, "13800000041");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	/** The measure screen of the fetal heart module, connected to the doppler, on the live recording. */
	private FetalHeartDataFragment recording(MeasureActivity screen) throws Exception {
		runUntil(() -> screen.connectState == 4, 10000);
		// the start page at a phone's size: its options, measure button and shop link show their words
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
		Screen.tap(screen, screen.findViewById(R.id.measure_button));
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof FetalHeartDataFragment, 20000);
		final FetalHeartDataFragment live = (FetalHeartDataFragment) shown(screen, R.id.activity_measure_fl);
		runUntil(() -> live.measureData != null && live.measureData.getWavAddress() != null, 10000);
		return live;
	}

	private MeasureActivity open() {
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, new FetalHeartFragmentFactory(MeasureType.FH));
		return Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
	}

	@Test
	public void theDopplerIsRecordedAndTheResultShowsItsAverageRate() throws Exception {
		new AudioJackDevice(doppler(140), samples -> { }).plug(app);
		MeasureActivity screen = open();
		FetalHeartDataFragment live = recording(screen);

		final TextView rate = (TextView) live.getView().findViewById(R.id.fh_data_rate);
		runUntil(() -> rate.getText().toString().matches("1[34][0-9]"), 20000);
		assertTrue(Math.abs(Integer.parseInt(rate.getText().toString()) - 140) <= 2);

		// the finish button comes on after 15 seconds of recording
		runUntil(() -> live.finishButton.isEnabled(), 20000);
		assertTrue(live.tickCount >= 15);
		live.finishButton.performClick();

		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof FetalHeartMeasureFragment2, 20000);
		FetalHeart saved = ((FetalHeartMeasureFragment2) shown(screen, R.id.activity_measure_fl)).fetalHeart;
		assertEquals(1001, saved.getActionFlag().intValue());
		assertTrue("average " + saved.getAvgFetal(), Math.abs(saved.getAvgFetal() - 140) <= 2);
		assertTrue(new File(saved.getWavAddress()).getName().endsWith(".wav"));
		// the timer ticks at 0 s, 1 s, ...: the 15th tick, which turns the button on, is 14 s in
		assertTrue("duration " + saved.getMeasureDuration(), saved.getMeasureDuration() >= 14);
	}

	@Test
	public void recordingStopsByItselfAtFifteenMinutes() throws Exception {
		new AudioJackDevice(doppler(130), samples -> { }).plug(app);
		MeasureActivity screen = open();
		FetalHeartDataFragment live = recording(screen);
		runUntil(() -> live.measureData.getHrArray() != null && !live.measureData.getHrArray().isEmpty(), 20000);

		// 899 seconds into the recording the clock ends it and shows the result (read on the app's
		// clock: the wall clock runs ahead of it on a loaded machine)
		live.measureData.setRecordBeginTime(org.robolectric.shadows.ShadowSystem.currentTimeMillis() - 899000L);
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof FetalHeartMeasureFragment2, 20000);
		assertEquals(false, live.running);
	}

	@Test
	public void theAverageCoversEverySampleOfTheRecording() {
		FetalHeartRecorder recorder = new FetalHeartRecorder();
		FetalHeart record = recorder.createRecord("/sdcard/mCloud/fetalheart/1.wav");
		assertNotNull(record);

		record = recorder.appendRecord(record, Arrays.asList(140, 150), Arrays.asList(1, 2), false);
		assertEquals(1002, record.getActionFlag().intValue());
		record = recorder.appendRecord(record, Arrays.asList(130), Arrays.asList(3), true);

		assertEquals(Arrays.asList(140, 150, 130), record.getHrArray());
		assertEquals(Arrays.asList(1, 2, 3), record.getHrTimeArray());
		assertEquals(140, record.getAvgFetal().intValue());
		assertEquals(1001, record.getActionFlag().intValue());
		assertEquals("/sdcard/mCloud/fetalheart/1.wav", record.getWavAddress());
	}

	@Test
	public void theDevicePickerComesBackAfterATapOutsideIt() throws Exception {
		AudioJackDevice jack = new AudioJackDevice(doppler(140), samples -> { });
		jack.plug(app);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, new FetalHeartFragmentFactory(MeasureType.FH));
		ActivityController<MeasureActivity> page = Robolectric.buildActivity(MeasureActivity.class, intent).setup();
		MeasureActivity screen = page.get();
		runUntil(() -> screen.connectState == 4, 10000);
		// the doppler leaves the jack: the device name in the bar switches to the bluetooth one
		jack.unplug(app);
		runUntil(() -> screen.findViewById(R.id.basic_label_mTitle).isShown(), 10000);
		Screen.tap(screen, screen.findViewById(R.id.basic_label_mTitle));
		// its search finds one: the picker lists it, and a tap outside closes it
		screen.onMessage(Message.obtain(null, 100, 0, 1002, null));
		screen.onMessage(Message.obtain(null, 100, 0, 1003, "mCloud-FH-1"));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// the search goes on and finds another: the picker is back
		screen.onMessage(Message.obtain(null, 100, 0, 1003, "mCloud-FH-2"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// leaving the page stops its device polling
		page.pause().stop().destroy();
	}
}
