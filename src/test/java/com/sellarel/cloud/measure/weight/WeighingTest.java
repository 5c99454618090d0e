/*
 * Drives one full weighing through the measuring screen against a simulated BLE scale and the test
 * server rule. Setup signs an account in, gives it a height, gender, athlete type and an age of
 * 29, and starts the measuring service. The test starts MeasureActivity through the weight proxy,
 * picks the first mode, and lets the peripheral advertise until the page moves to the result
 * fragment. It then checks the shown, stored and uploaded values. The peripheral's replies come
 * from scale, which answers only the write that carries the person. Teardown waits for background
 * tasks, then stops the service and closes the database.
 */
package com.sellarel.cloud.measure.weight;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;

import devices.BlePeripheral;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Weighing with the body fat scale as the weight task page's measure button opens it: the mode
 * is picked (personal), the page finds and connects the scale ("mCloud-W"), hands it the person,
 * and the scale's reading "62.5:22.1:55.0:40.2:23.0:2.6:5:1350" ends on the result page, which
 * saves the record and sends it to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeighingTest {

	/**
	 * The rule provides the server whose record table is queried at the end for the uploaded
	 * weighing.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	/**
	 * Kept so close() stops the same service instance that setup started.
	 */
	private ServiceController<MMeasureService> service;

	/** The body fat scale: once it has the person (command 0x51) it weighs and reports. */
	static List<byte[]> scale(byte[] w) {
		// Each write the app sends yields the frames sent back; an empty list means the scale
		// stays silent for that write.
		List<byte[]> out = new ArrayList<byte[]>();
		// The length check guards the index, so writes of three bytes or fewer get no reply, and
		// neither does any write whose fourth byte, read unsigned, is not 0x51.
		if (w.length > 3 && (w[3] & 0xFF) == 0x51) {
			// Three frames are returned in this order; the test checks only the values the app
			// shows and stores from them.
			out.add(Decode.encode(9, 0xA1, 0, 0, new byte[] { 9, 0, 0, 1 }));
			out.add(Decode.encode(9, 0xA5, 0, 1, new byte[] { 0x02, 0x71 }));
			out.add(Decode.encode(9, 0xA2, 0, 2, new byte[] { 0x02, 0x71, 0x00, (byte) 221, 0x02, 0x26, 0x01,
					(byte) 0x92, 26, 5, 0x05, 0x46 }));
		}
		return out;
	}

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		// Declares BLE support on the shadow package manager, so a feature check in the app finds
		// it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		account = MeasureTestSupport.signIn(cloud, "13800000063");
		account.setTall(165f);
		account.setMale(false);
		account.setAthleteType(1);
		// The birthday is set 29 years back from the current date, so the age is 29 on whatever
		// day the test runs.
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -29);
		account.setBirthday(birthday.getTime());
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		// Background work is awaited first, so pending saves and uploads finish while the service
		// and database are still open.
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void theScaleIsFoundWeighsAndTheResultIsSaved() throws Exception {
		// Uses the BLE helper's service, TX and RX constants, so the app's helper finds the
		// peripheral; each write the peripheral receives is passed to scale.
		BlePeripheral scale = new BlePeripheral("mCloud-W", "C0:FF:EE:00:00:19", BluetoothBLEHelper.LEFU_SPP_SERVICE,
				BluetoothBLEHelper.LEFU_SPP_SERVICE_TX, BluetoothBLEHelper.LEFU_SPP_SERVICE_RX, WeighingTest::scale);
		// as the weight task page's measure button
		WeightMeasureController proxy = (WeightMeasureController) MeasureModuleHelper.getModule(MeasureType.WEIGHT)
				.getMeasureFragmentProxy();
		// These extras select a live measurement, not hand entry and not supplementing.
		proxy.putExtra("key_measuretype", "measure");
		proxy.putExtra("key_is_input_entry", false);
		proxy.putExtra("key_input_entry_helper", false);
		proxy.putExtra("key_is_supplement_measurement_data", false);
		proxy.bindContact(ContactPersonController.createSelfContactPerson());
		// start only queues the intent on the shadow application; the activity is then built from
		// getNextStartedActivity and taken through setup.
		MeasureActivity.start(app, proxy);
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof WeightConnectFragment);

		// the mode: personal
		Dialog modes = ShadowDialog.getLatestDialog();
		// Clicking position 0 of the mode dialog's list picks the personal mode, which is why the
		// result page awaited below is WeightMeasureFragment2.
		ListView items = (ListView) modes.findViewById(R.id.lv_content);
		items.performItemClick(null, 0, 0);
		// the connect page and its action bar at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));

		// Advertises with an RSSI of -50 repeatedly, for up to 10 s of real time, until the call
		// reports true.
		runUntil(() -> scale.advertise(-50), 10000);
		// Connection, the person write, the three reply frames and the page switch all have to
		// happen inside this 20 s wait.
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof WeightMeasureFragment2, 20000);
		WeightMeasureFragment2 result = (WeightMeasureFragment2) shown(screen, R.id.activity_measure_fl);
		// 62.5 and 23.0 are the first and fifth fields of the reading named in the class comment.
		assertEquals("62.5", ((TextView) result.getView().findViewById(R.id.tv_weight)).getText().toString());
		assertEquals("23.0", ((TextView) result.getView().findViewById(R.id.tv_bodybmi_count)).getText().toString());

		// Completing saves the record and finishes the activity.
		result.getView().findViewById(R.id.llComplete).performClick();
		assertTrue(screen.isFinishing());
		// A new cache attached to the account reads the record back by the UID the result fragment
		// used.
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		WeightEntity saved = cache.queryForMeasureUID(result.measureEntity.getMeasureUID());
		assertNotNull(saved);
		// Index 1 of the shown factor list holds 22.1, the second field of the reading.
		assertEquals(22.1f, saved.getShowFactorItemList().get(1).value, 0.001f);
		// The upload runs in the background, so the test waits up to 10 s for a weight record
		// owned by the account before reading its value1.
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "weight").isEmpty(), 10000);
		assertEquals(62.5, ((Number) cloud.server.where("record", "owner", (long) account.getId(), "type", "weight").get(0)
				.get("value1")).doubleValue(), 0.001);
	}
}
