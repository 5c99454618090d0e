/*
 * Opens the fetal heart result page by handing MeasureActivity a finished record through
 * showResult, the same bundle the live recording uses. It then checks what saving does: the note
 * reaches the database, exactly one server record carries it, and the wav reaches the server
 * through the attachment queue at /x/fh/<recordid>.mp3. Other tests use the resultPage helper to
 * check that the page's playback polling thread ends when the page is destroyed, and that a slide
 * on the chart does not stop the playing MediaPlayer. Setup signs in and starts the measuring
 * service. Teardown waits for background work, then stops the service and closes the database.
 */
package com.sellarel.cloud.measure.fetalheart;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartRecorder;
import com.sellarel.cloud.measure.fetalheart.module.FetalHeartFragmentFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.media.service.MediaPlayerService;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The fetal heart result page as the finished recording opens it (the proxy's result stage with
 * the record): it shows the average, keeps the note, and saving stores the record, sends it to
 * the server with its recording and opens its report.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalHeartResultTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	/**
	 * Started in setup and stopped in teardown, after the background work has finished.
	 */
	private ServiceController<MMeasureService> service;

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000065");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void theNoteIsSavedAndTheRecordingSent() throws Exception {
		File wav = new File(app.getFilesDir(), "fh-1.wav");
		// Twelve readable bytes, compared byte for byte with what the server later returns.
		byte[] recording = { 'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E' };
		try (FileOutputStream out = new FileOutputStream(wav)) {
			out.write(recording);
		}
		// the record as the live recording leaves it
		FetalHeartRecorder recorder = new FetalHeartRecorder();
		FetalHeart record = recorder.createRecord(wav.getAbsolutePath());
		// A one-minute span and a 60-second duration, as a finished recording would have.
		record.setRecordEndTime(record.getRecordBeginTime() + 60000L);
		record.setMeasureDuration(60);
		// Three rates give the average (140 + 144 + 142) / 3 = 426 / 3 = 142, which the page must
		// show.
		record = recorder.appendRecord(record, Arrays.asList(140, 144, 142), Arrays.asList(1, 2, 3), true);

		FetalHeartFragmentFactory proxy = new FetalHeartFragmentFactory(MeasureType.FH);
		// Binds the self contact so that the save has a person to store the record for.
		proxy.bindContact(ContactPersonController.createSelfContactPerson());
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
		Bundle result = new Bundle();
		// The record goes under its class name as the key, and showResult switches the screen to
		// the result page.
		result.putSerializable(FetalHeart.class.getName(), record);
		screen.showResult(result);
		// Runs the posted fragment transaction so the result page is in place before it is looked
		// up.
		MeasureTestSupport.idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof FetalHeartMeasureFragment2);
		FetalHeartMeasureFragment2 page = (FetalHeartMeasureFragment2) shown(screen, R.id.activity_measure_fl);
		assertTrue(((TextView) page.getView().findViewById(R.id.fh_result_avgText)).getText().toString().contains("142"));

		((EditText) page.getView().findViewById(R.id.fh_result_readme)).setText("晚饭后");
		// Saving finishes the screen and opens the data centre, which the next two lines wait for
		// and check.
		page.getView().findViewById(R.id.complete_LL).performClick();
		runUntil(() -> screen.isFinishing(), 5000);
		assertEquals(ActivityMeasureData.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		FetalHeartCache cache = new FetalHeartCache();
		cache.setAccountAttached(account);
		// Reads the stored record back by the record itself and checks that the typed note was
		// saved.
		FetalHeart saved = cache.queryForMeasureUID(record);
		assertNotNull(saved);
		assertEquals("晚饭后", saved.getReadme());
		// (an earlier sync may have sent the finished record before its note)
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "fh", "readme", "晚饭后").isEmpty(), 10000);
		// Exactly one server record for this owner and type, so sending the note did not create a
		// second record.
		List<Map<String, Object>> sent = cloud.server.where("record", "owner", (long) account.getId(), "type", "fh");
		assertEquals(1, sent.size());
		// the recording follows through the attachment queue and is played back from the record's address
		String address = "http://127.0.0.1:" + cloud.port + "/x/fh/" + sent.get(0).get("recordid") + ".mp3";
		// The recording arrives later than the record, so this polls the address for up to 10 s.
		runUntil(() -> MeasureTestSupport.fetch(address) != null, 10000);
		assertArrayEquals(recording, MeasureTestSupport.fetch(address));
	}

	/** The result page of a minute's recording, as the finished recording opens it. */
	private ActivityController<MeasureActivity> resultPage() throws Exception {
		File wav = new File(app.getFilesDir(), "fh-2.wav");
		// An empty wav file is enough, because these tests only need the file to exist.
		new FileOutputStream(wav).close();
		FetalHeartRecorder recorder = new FetalHeartRecorder();
		FetalHeart record = recorder.createRecord(wav.getAbsolutePath());
		record.setRecordEndTime(record.getRecordBeginTime() + 60000L);
		record = recorder.appendRecord(record, Arrays.asList(140, 144, 142), Arrays.asList(1, 2, 3), true);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, new FetalHeartFragmentFactory(MeasureType.FH));
		// Returns the controller rather than the activity so that callers can drive the lifecycle.
		ActivityController<MeasureActivity> page = Robolectric.buildActivity(MeasureActivity.class, intent).setup();
		Bundle result = new Bundle();
		result.putSerializable(FetalHeart.class.getName(), record);
		page.get().showResult(result);
		MeasureTestSupport.idle();
		return page;
	}

	private static boolean polling() {
		// True while any live thread's class is nested in FetalHeartMeasureFragment2; the page's
		// playback polling runs on such a thread.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getEnclosingClass() == FetalHeartMeasureFragment2.class);
	}

	@Test
	public void thePlaybackPollingEndsWithThePage() throws Exception {
		ActivityController<MeasureActivity> page = resultPage();
		assertTrue(polling());
		// After destroy, the polling thread must be gone within 3 s of real time.
		page.pause().stop().destroy();
		runUntil(() -> !polling(), 3000);
	}

	@Test
	public void playbackGoesOnAfterTheChartIsSlid() throws Exception {
		// A one-slot array so that the create listener's lambda can hand back the player.
		final MediaPlayer[] player = new MediaPlayer[1];
		// Each media source reports a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		// Binding to MediaPlayerService returns the binder of a service built here, so play
		// reaches a real service object.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
				Robolectric.buildService(MediaPlayerService.class).create().get().onBind(new Intent(app, MediaPlayerService.class)));
		FetalHeartMeasureFragment2 page = (FetalHeartMeasureFragment2) shown(resultPage().get(), R.id.activity_measure_fl);
		page.getView().findViewById(R.id.fh_result_play).performClick();
		assertTrue(player[0].isPlaying());
		// a finger slides the chart and lets go
		ViewGroup chart = (ViewGroup) page.getView().findViewById(R.id.fh_result_chart_container);
		// Down at x 200, a move to x 100 and up at x 100: a 100-pixel slide to the left.
		int[][] slide = { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } };
		for (int[] touch : slide) {
			// Sent to the chart's first child at y 50, with zero times.
			chart.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 50, 0));
		}
		// The player is still playing after the finger lifts.
		assertTrue(player[0].isPlaying());
	}
}
