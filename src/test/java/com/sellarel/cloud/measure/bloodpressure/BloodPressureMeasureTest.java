/*
 * Tests the blood pressure measure flow through MeasureActivity against a fake cloud server with
 * the measuring service running. The main test connects a classic Bluetooth peer whose monitor
 * function replies to writes. It waits for the result page, saves the reading and checks it
 * locally and on the server. Other tests feed a failure message to the search page, open the page
 * from the detection centre grid, and check manual and supplementary entry, including kPa input.
 * The last one advances the looper clock to the 120 s result timeout. Setup and teardown match the
 * other measure tests: sign in and start the service, then drain tasks, stop it and reset BLE
 * support.
 */
package com.sellarel.cloud.measure.bloodpressure;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.comp.detect.adapter.ModuleAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.proxy.BloodPressureModule2;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Blood pressure measured with the Bluetooth cuff as the app opens it: the measure screen of the
 * blood pressure proxy connects the monitor (classic Bluetooth stand-in), waits for its reading
 * (128/82, pulse 71), shows it on the result page, and saving it stores it and sends it up.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureMeasureTest {

	/**
	 * Per-test fake cloud server that receives the uploaded record.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	/** The monitor: its id on a start, then a cuff pressure and the reading 128/82, pulse 71. */
	static List<byte[]> monitor(byte[] written) {
		// Replies only to writes of more than three bytes whose fourth byte, read unsigned, is
		// 0x51. That start gets three encoded frames in a fixed order; any other write gets an
		// empty list.
		List<byte[]> out = new ArrayList<byte[]>();
		if (written.length > 3 && (written[3] & 0xFF) == 0x51) {
			out.add(Decode.encode(1, 0xA1, 0, 0, new byte[] { 1, 0, 0, 0, 0x12, 0x34 }));
			out.add(Decode.encode(1, 0xA5, 0, 1, new byte[] { 0, (byte) 160 }));
			out.add(Decode.encode(1, 0xA2, 0, 3, new byte[] { 0, (byte) 128, 82, 71 }));
		}
		return out;
	}

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000044");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		BFactory.setBleSipport(true);
	}

	@Test
	public void theCuffsReadingIsShownAndSaved() throws Exception {
		// The peer answers with monitor for each write it receives.
		final ClassicPeer peer = new ClassicPeer("mCloud-P", "00:11:22:33:44:88", true, BloodPressureMeasureTest::monitor);
		peer.listen();
		BloodPressureModule2 proxy = new BloodPressureModule2(MeasureType.BP);
		final MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, account.getId());
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodPressureMeasureFragment);

		// Pressing start begins the search; discovery is answered inside the wait loop.
		shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.bp_measure_start).performClick();
		// Each poll that does not yet see the result fragment answers discovery again, for up to
		// 30 s, so the peer is found whenever the search asks.
		runUntil(() -> {
			if (shown(screen, R.id.activity_measure_fl) instanceof BloodPressureMeasureFragment3) {
				return true;
			}
			peer.answerDiscovery(app);
			return false;
		}, 30000);
		Fragment result = shown(screen, R.id.activity_measure_fl);
		assertEquals("128", ((TextView) result.getView().findViewById(R.id.tv_input_high)).getText().toString());
		assertEquals("82", ((TextView) result.getView().findViewById(R.id.tv_input_low)).getText().toString());
		assertEquals("71", ((TextView) result.getView().findViewById(R.id.tv_input_rate)).getText().toString());

		// The complete button saves the reading and closes the screen.
		result.getView().findViewById(R.id.ll_complete_right).performClick();
		BloodPressureCache cache = new BloodPressureCache();
		cache.setAccountAttached(account);
		// The save is polled for up to 10 s before its values are read.
		runUntil(() -> cache.queryForLast() != null, 10000);
		BloodPressure saved = cache.queryForLast();
		assertEquals(128f, saved.getHigh(), 0.01f);
		assertEquals(82f, saved.getLow(), 0.01f);
		assertEquals(71, saved.getRate().intValue());
		// The stored reading carries an abnormal value, set when it was saved.
		assertNotNull(saved.getAbnormal());
		assertTrue(screen.isFinishing());
		// The upload is checked by owner and type on the server's "record" table.
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "bp").isEmpty(), 10000);
	}

	/** Retrying after a failed connection turns the help images again. */
	@Test
	public void retryingAfterAFailedConnectionTurnsTheHelpImagesAgain() throws Exception {
		MeasureActivity screen = MeasureTestSupport.openMeasure(new BloodPressureModule2(MeasureType.BP), account.getId());
		final BloodPressureMeasureFragment page = (BloodPressureMeasureFragment) shown(screen, R.id.activity_measure_fl);
		// measuring is set first so the page handles the message below as a failure during a
		// measurement.
		page.measuring = true;
		// The message (what 512, arg1 1006) is passed straight to the page's handler and leaves
		// page.dialog showing; its positive button retries.
		page.handleMessage(Message.obtain(null, 512, 1006, 0));
		((AlertDialog) page.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(page.dialog.isShowing());
		// After the retry the help images turn again, which the page's counter shows by reaching 2
		// within 5 s.
		runUntil(() -> page.counter == 2, 5000);
	}

	/** From the measuring panel's 血压: the page's bar shows its title and its back, which closes the page. */
	@Test
	public void theBarsBackClosesThePage() throws Exception {
		// The nickname set here is the title the measure page's bar must show.
		account.setNickname("小芳");
		// A plain host activity starts the detection centre; its intent is taken and built here.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityDetectionCentre.start(host);
		ActivityDetectionCentre panel = Robolectric.buildActivity(ActivityDetectionCentre.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// Ten seconds of looper time let the panel load its module grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		GridView grid = (GridView) panel.findViewById(R.id.gvItems);
		// Finds the adapter position of the blood pressure module; the grid child at that position
		// is tapped.
		int bp = 0;
		while (((ModuleAdapter) grid.getAdapter()).getModule(bp).getDevice() != MeasureType.BP) {
			bp++;
		}
		Screen.tap(panel, grid.getChildAt(bp).findViewById(R.id.gv_detection_item_icon_src));
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodPressureMeasureFragment);
		View bar = screen.getSupportActionBar().getCustomView();
		assertEquals("小芳", ((TextView) bar.findViewById(R.id.showtxt_title)).getText().toString());

		Screen.tap(screen, bar.findViewById(R.id.imgbtn_leftbutton));
		assertTrue(screen.isFinishing());
	}

	/**
	 * The "key_is_input_entry" extra makes the measure screen open the manual entry page instead
	 * of the device search.
	 */
	private MeasureActivity openInput() {
		BloodPressureModule2 proxy = new BloodPressureModule2(MeasureType.BP);
		proxy.putExtra("key_is_input_entry", true);
		return MeasureTestSupport.openMeasure(proxy, account.getId());
	}

	/** Manual entry: valid values go to the result page; a low pressure above the high one stays. */
	@Test
	public void aManualEntryIsCheckedAndGoesToTheResultPage() throws Exception {
		MeasureActivity screen = openInput();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodPressureFragment);
		BloodPressureFragment input = (BloodPressureFragment) shown(screen, R.id.activity_measure_fl);
		View save = screen.getSupportActionBar().getCustomView().findViewById(R.id.action_common_right_btn);

		// A low of 120 above the high of 90 is rejected: save leaves the entry page showing.
		input.highPick = 90;
		input.lowPick = 120;
		input.ratePick = 66;
		save.performClick();
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodPressureFragment);

		// Only high and low are changed; the pulse of 66 set earlier is still used.
		input.highPick = 135;
		input.lowPick = 88;
		save.performClick();
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodPressureMeasureFragment3);
		Bundle args = shown(screen, R.id.activity_measure_fl).getArguments();
		// The result page gets the pressures as float strings ("135.0") and the pulse as an
		// integer string ("66").
		assertEquals("135.0", args.getString("high"));
		assertEquals("88.0", args.getString("low"));
		assertEquals("66", args.getString("rate"));
		assertTrue(args.getLong("measureTime") > 0);
		assertEquals("135", ((TextView) shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.tv_input_high)).getText().toString());
		assertEquals("手动录入", ((TextView) shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.tv_input_record)).getText().toString());
	}

	/** With the kPa unit on, a reading added by hand from the data centre is taken by 确定 and stored in mmHg. */
	@Test
	public void aReadingEnteredInKpaIsStoredInMmHg() throws Exception {
		ModuleSpecification units = MeasureModuleHelper.getModule(MeasureType.BP).getModuleSpecification();
		String mmHg = units.getSettings();
		units.setSettings("1");
		try {
			BloodPressureModule2 proxy = new BloodPressureModule2(MeasureType.BP);
			// The "key_is_supplement_measurement_data" extra opens the hand-entry page that the
			// data centre uses.
			proxy.putExtra("key_is_supplement_measurement_data", true);
			MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, account.getId());
			View page = shown(screen, R.id.activity_measure_fl).getView();
			// each picker opens at its default (110 and 70 mmHg as kPa, pulse 60) and is confirmed
			for (int field : new int[] { R.id.input_blood_pressure_high_et, R.id.input_blood_pressure_low_et,
					R.id.input_blood_pressure_rate_et }) {
				// Each field opens a picker dialog whose 确定 button is tapped without changing the
				// value.
				Screen.tap(screen, page.findViewById(field));
				AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
				Button confirm = picker.getButton(DialogInterface.BUTTON_POSITIVE);
				assertEquals("确定", confirm.getText().toString());
				Screen.tap(picker, confirm);
			}
			// Worked value: the 110 mmHg default × 0.133322 = 14.67, shown as "14.7" kPa.
			assertEquals("14.7", ((TextView) page.findViewById(R.id.input_blood_pressure_high_et)).getText().toString());

			// The bar's right button saves the entry.
			Screen.tap(screen, screen.getSupportActionBar().getCustomView().findViewById(R.id.action_common_right_btn));
			BloodPressureCache cache = new BloodPressureCache();
			cache.setAccountAttached(account);
			runUntil(() -> cache.queryForLast() != null, 10000);
			// Stored in mmHg: 110/70, not the kPa figures shown.
			assertEquals(110f, cache.queryForLast().getHigh(), 0.01f);
			assertEquals(70f, cache.queryForLast().getLow(), 0.01f);
		} finally {
			units.setSettings(mmHg);
		}
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given string
	 * exactly.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The wait for the cuff's result ends after 120 s without a reading: a timeout dialog shows. */
	@Test
	public void waitingForTheResultTimesOutAfter120Seconds() throws Exception {
		BloodPressureModule2 proxy = new BloodPressureModule2(MeasureType.BP);
		MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, account.getId());
		// the page the connected cuff leads to
		screen.showMeasurePage(null);
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodPressureWaitFragment);

		// After 119 s no dialog may be showing; two more seconds (121 s in all) pass the 120 s
		// limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		Dialog before = ShadowDialog.getLatestDialog();
		assertTrue(before == null || !before.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Dialog timeout = ShadowDialog.getLatestDialog();
		assertTrue(timeout.isShowing());
		// The timeout dialog must contain the measure_error_timeout text somewhere in its view
		// tree.
		assertTrue(shows(timeout.getWindow().getDecorView(), app.getString(R.string.measure_error_timeout)));
	}
}
