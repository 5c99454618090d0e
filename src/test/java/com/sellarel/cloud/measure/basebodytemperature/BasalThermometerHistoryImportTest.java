/*
 * Drives a simulated BLE thermometer through the BBT measure screen and checks the live page, its
 * history import and two of its error paths. A BlePeripheral advertises as mCloud-T on the SULONG
 * SPP service and answers each write with the frames returned by thermometer() or a variant of it.
 * Each test opens the measure screen for the signed-in account, keeps advertising until the scan
 * hears the device, and waits within real-time limits for the live BodyTemperatureMeasureFragment.
 * The first test leaves the reading for the history, saves it and reads the records back through a
 * fresh BBTCache. The second destroys the activity and checks that polling stops, and the third
 * replaces the reading reply to reach the out-of-range dialog.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import devices.BlePeripheral;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The basal thermometer's stored history taken in from the live page: leaving the running reading
 * is confirmed, the history page lists the stored readings, and saving keeps them as basal
 * temperatures of the account and opens the BBT data centre.
 */
@RunWith(RobolectricTestRunner.class)
public class BasalThermometerHistoryImportTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	/** Still counting down (5) at 36.30 C; its records: 36.52 on 26-12-14 07:30, 36.42 on 26-12-13 06:55. */
	static List<byte[]> thermometer(byte[] w) {
		List<byte[]> out = new ArrayList<byte[]>();
		// The command is the fourth byte of the write, read unsigned. A write of three bytes or
		// fewer yields 0, which matches neither branch and so gets an empty reply.
		int cmd = w.length > 3 ? w[3] & 0xFF : 0;
		// Each branch answers with exactly one frame built by Decode.encode; any other command
		// gets none.
		if (cmd == 0x52) {
			out.add(Decode.encode(8, 0xA2, 0, 0, new byte[] { 0x0E, 0x2E, 90, 1, 5 }));
		} else if (cmd == 0x55) {
			out.add(Decode.encode(8, 0xA5, 0, 0, new byte[] { 0x0E, 0x44, 26, 12, 14, 7, 30, 0, 0x0E, 0x3A, 26, 12, 13,
					6, 55, 10 }));
		}
		return out;
	}

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		// The package manager reports BLE support before the service starts and the screen opens.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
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
	public void theStoredReadingsAreImportedAsBasalTemperatures() throws Exception {
		// Each test makes its own peripheral with the same name and address, so no state carries
		// over between tests.
		BlePeripheral thermometer = new BlePeripheral("mCloud-T", "C0:FF:EE:00:00:0A",
				BluetoothBLEHelper.SULONG_SPP_SERVICE, BluetoothBLEHelper.SULONG_SPP_SERVICE_TX,
				BluetoothBLEHelper.SULONG_SPP_SERVICE_RX, BasalThermometerHistoryImportTest::thermometer);
		BodyTemperatureFragmentFactory proxy = new BodyTemperatureFragmentFactory(MeasureType.BBT);
		MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, account.getId());
		// runUntil retries advertise on each pass until it returns true, within 10 seconds of real
		// time, because the page only hears the device once its own scan is running.
		runUntil(() -> thermometer.advertise(-60), 10000);
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof BodyTemperatureMeasureFragment, 20000);
		BodyTemperatureMeasureFragment live = (BodyTemperatureMeasureFragment) shown(screen, R.id.activity_measure_fl);
		TextView status = (TextView) live.getView().findViewById(R.id.text_status);
		// Two items means the answer to the record query, with its two stored readings, has been
		// parsed.
		runUntil(() -> live.temperatureItems != null && live.temperatureItems.size() == 2, 15000);

		// a reading is on screen: leaving it for the history is confirmed first
		runUntil(() -> live.getView().findViewById(R.id.ishistorytemperature).getVisibility() == View.VISIBLE, 15000);
		// cancelled, the reading stays; confirmed, the history opens
		Screen.tap(screen, live.getView().findViewById(R.id.text_checkhistory));
		Dialog leave = ShadowDialog.getLatestDialog();
		Screen.tap(leave, leave.findViewById(R.id.leave_cancel));
		assertFalse(leave.isShowing());
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BodyTemperatureMeasureFragment);
		// The ShadowDialog lookup returns the dialog the latest tap showed.
		Screen.tap(screen, live.getView().findViewById(R.id.text_checkhistory));
		leave = ShadowDialog.getLatestDialog();
		// A second tap opens a new dialog, so the latest one is fetched again before it is
		// confirmed.
		Screen.tap(leave, leave.findViewById(R.id.leave_sure));
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof FragmentTemperatureList);
		// the filled list shows no "no history" line above it
		assertFalse(com.sellarel.testing.Screen.texts(screen).contains("体温计中没有历史记录"));

		// The list page's save button is clicked directly, and idle lets the writes and navigation
		// it posts run.
		shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.save2).performClick();
		idle();
		// A fresh cache attached to the same account reads what the save wrote, not state held by
		// the page.
		BBTCache cache = new BBTCache();
		cache.setAccountAttached(account);
		// Day keys are written as year, month and day digits. One record on each of the two days
		// shows that both stored readings were kept and neither was doubled.
		assertEquals(1, cache.readDayDatas("20261214"));
		assertEquals(1, cache.readDayDatas("20261213"));
		// The latest record is the later of the two stored readings, 36.52, not the live countdown
		// value.
		assertEquals(36.52f, cache.queryLatest().getTemperature(), 0.001f);
		// Saving finishes the measure screen and starts the data centre for BBT.
		assertTrue(screen.isFinishing());
		Intent centre = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), centre.getComponent().getClassName());
		assertEquals(MeasureType.BBT, centre.getSerializableExtra("key_measure_type"));
	}

	/** The live page left while the thermometer still counts down polls no more. */
	@Test
	public void theLivePageLeftBeforeItsResultStopsPolling() throws Exception {
		BlePeripheral thermometer = new BlePeripheral("mCloud-T", "C0:FF:EE:00:00:0A",
				BluetoothBLEHelper.SULONG_SPP_SERVICE, BluetoothBLEHelper.SULONG_SPP_SERVICE_TX,
				BluetoothBLEHelper.SULONG_SPP_SERVICE_RX, BasalThermometerHistoryImportTest::thermometer);
		BodyTemperatureFragmentFactory proxy = new BodyTemperatureFragmentFactory(MeasureType.BBT);
		// The intent is built by hand instead of through MeasureTestSupport.openMeasure, so the
		// ActivityController is kept for driving the lifecycle to destroy.
		ContactPerson contact = new ContactPerson();
		contact.setContactPersonID(account.getId());
		// The contact carries the account's id, so the page measures for the signed-in account.
		proxy.bindContact(contact);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		ActivityController<MeasureActivity> opened = Robolectric.buildActivity(MeasureActivity.class, intent).setup();
		MeasureActivity screen = opened.get();
		runUntil(() -> thermometer.advertise(-60), 10000);
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof BodyTemperatureMeasureFragment, 20000);
		BodyTemperatureMeasureFragment live = (BodyTemperatureMeasureFragment) shown(screen, R.id.activity_measure_fl);

		// The activity goes through pause, stop and destroy in that order, as when the page is
		// left before the countdown ends.
		opened.pause().stop().destroy();
		idle();
		// Messages of what 3 that are already queued are removed, so any found after the wait must
		// have been posted again after destruction.
		live.handler.removeMessages(3);
		// the poll ran every 800 ms
		Thread.sleep(1000);
		// One second is longer than one 800 ms poll interval, and after it no message of what 3
		// may be queued.
		assertFalse(live.handler.hasMessages(3));
	}

	/** A final reading above 41 C shows the out-of-range error, and no result page opens behind it. */
	@Test
	public void aFinalReadingAboveRangeShowsTheErrorAndOpensNoResult() throws Exception {
		// Only the reading command 0x52 gets a different frame. Every other write falls back to
		// thermometer(), so the record query still answers.
		BlePeripheral thermometer = new BlePeripheral("mCloud-T", "C0:FF:EE:00:00:0A",
				BluetoothBLEHelper.SULONG_SPP_SERVICE, BluetoothBLEHelper.SULONG_SPP_SERVICE_TX,
				BluetoothBLEHelper.SULONG_SPP_SERVICE_RX, w -> w.length > 3 && w[3] == 0x52
						? Collections.singletonList(Decode.encode(8, 0xA2, 0, 0, new byte[] { 0x10, 0x36, 90, 1, 0 }))
						: thermometer(w));
		MeasureActivity screen = MeasureTestSupport.openMeasure(new BodyTemperatureFragmentFactory(MeasureType.BBT), account.getId());
		runUntil(() -> thermometer.advertise(-60), 10000);
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof BodyTemperatureMeasureFragment, 20000);
		BodyTemperatureMeasureFragment live = (BodyTemperatureMeasureFragment) shown(screen, R.id.activity_measure_fl);
		// The live fragment's dialog field is polled for up to 30 seconds of real time until that
		// dialog is showing.
		runUntil(() -> live.dialog != null && live.dialog.isShowing(), 30000);
		// Three more seconds of looper time let a delayed switch to the result page run if one was
		// posted. The live fragment must still be shown with its dialog open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BodyTemperatureMeasureFragment);
		assertTrue(live.dialog.isShowing());
		// The message is read through the AlertDialog shadow and compared with the app's
		// temperature_be_out_of_range string.
		assertEquals(app.getString(R.string.temperature_be_out_of_range), shadowOf((android.app.AlertDialog) live.dialog).getMessage());
	}
}
