/*
 * Drives the fetal movement counting page on Robolectric's clock, which the pass helper moves by
 * idling the main looper; the page's package is instrumented so that its
 * System.currentTimeMillis() reads that clock. The first test taps, sends the media broadcast two
 * minutes later and taps again just after five minutes. It checks the tap count, the movement
 * count, the error tip and the stored record's movement times. The second test recreates the
 * activity in landscape and checks that the page keeps counting into the same stored record. Each
 * test signs in on the local server first; teardown waits for background work before closing the
 * database.
 */
package com.sellarel.cloud.measure.fetalmovement;

import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.module.FetalMovementModule2;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Counting fetal movements as the app opens it (the measure screen of the fetal movement proxy):
 * every tap of the button or broadcast "com.sellarel.media.fetal" is counted, but a tap becomes a
 * movement only 5 minutes after the last movement; the record in the database follows each
 * movement.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented so the page's System.currentTimeMillis() reads Robolectric's clock, which idleFor moves
@Config(instrumentedPackages = "com.sellarel.cloud.measure.fetalmovement")
public class FetalMovementCountingTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000043");
		// Marks the signed-in account as not male before any screen opens.
		account.setMale(false);
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	private static void pass(Duration time) {
		// Moves Robolectric's clock and runs every main-looper task that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tapsWithinFiveMinutesOfAMovementAreCountedButNotAsMovements() {
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, new FetalMovementModule2(MeasureType.FM));
		// The fetal movement proxy makes the measure screen open straight on the counting
		// fragment.
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
		Fragment shown = shown(screen, R.id.activity_measure_fl);
		assertTrue(shown instanceof FetalMovementMeasureFragment);
		FetalMovementMeasureFragment counting = (FetalMovementMeasureFragment) shown;
		View root = counting.getView();

		Screen.tap(screen, root.findViewById(R.id.ivTapButton));
		assertEquals("1", text(root, R.id.tvTapNum));
		// The first tap counts as both a tap and a movement.
		assertEquals("1", text(root, R.id.tvCountNum));

		// two minutes later the media key's broadcast taps again: counted, no new movement
		pass(Duration.ofMinutes(2));
		app.sendBroadcast(new Intent("com.sellarel.media.fetal"));
		// The broadcast is handled on the main looper, so 100 ms are run before reading the
		// counts.
		pass(Duration.ofMillis(100));
		assertEquals("2", text(root, R.id.tvTapNum));
		assertEquals("1", text(root, R.id.tvCountNum));
		// The tip shows because this tap came within five minutes of the last movement.
		assertEquals(View.VISIBLE, root.findViewById(R.id.tv_measure_error_tip).getVisibility());

		// five minutes after the movement the next tap is one
		pass(Duration.ofMinutes(3).plusSeconds(1));
		// 2 min + 100 ms + 3 min 1 s puts this tap 5 min 1.1 s after the first movement, past the
		// five-minute rule.
		root.findViewById(R.id.ivTapButton).performClick();
		assertEquals("3", text(root, R.id.tvTapNum));
		assertEquals("2", text(root, R.id.tvCountNum));

		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(account);
		FetalMovement stored = cache.queryForMeasureUID(counting.fetalMovement.getMeasureUID());
		// Set before the stored lists are read.
		stored.setForceParse(true);
		assertEquals(3, stored.getHmClickCount());
		assertEquals(2, stored.getHmArray().size());
		// The stored movement times are at least 300 apart, the five minutes between the two
		// movements counted in seconds.
		assertTrue(stored.getHmArray().get(1) - stored.getHmArray().get(0) >= 300);
	}

	@Test
	public void turningTheScreenKeepsTheRecordBeingCounted() {
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, new FetalMovementModule2(MeasureType.FM));
		ActivityController<MeasureActivity> controller = Robolectric.buildActivity(MeasureActivity.class, intent).setup();
		FetalMovementMeasureFragment counting = (FetalMovementMeasureFragment) shown(controller.get(), R.id.activity_measure_fl);
		Screen.tap(controller.get(), counting.getView().findViewById(R.id.ivTapButton));
		// The measure UID of the record the first tap created, compared after the turn.
		String uid = counting.fetalMovement.getMeasureUID();

		// turned a minute in: the page comes back on the same record, which is still stored
		pass(Duration.ofMinutes(1));
		Configuration landscape = new Configuration(app.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Recreates the activity for the landscape configuration; the fragment is then looked up
		// again.
		controller.configurationChange(landscape);
		FetalMovementMeasureFragment turned = (FetalMovementMeasureFragment) shown(controller.get(), R.id.activity_measure_fl);
		assertEquals(uid, turned.fetalMovement.getMeasureUID());
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(account);
		// The record created before the turn is still in the database under the same UID.
		assertNotNull(cache.queryForMeasureUID(uid));
	}
}
