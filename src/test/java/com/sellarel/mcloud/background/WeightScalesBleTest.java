/*
 * Drives the measuring service through ServiceClient against a BlePeripheral under parent type 9,
 * once with a scale that answers writes and once with one that only indicates. Each test opens
 * type 9, advertises the peripheral until reply 1003 comes, reads the connected child type from
 * the 1012 reply's arg1, asks for a reading with command 1 and waits for the result (what 200,
 * arg2 2), then closes with what 3 and waits for 1014. Person data reaches the scale from the
 * BFData singleton, filled before each test, and comes back through the static person field.
 */
package com.sellarel.mcloud.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;
import com.sellarel.mcloud.background.bodyfat.BFData;

import devices.BlePeripheral;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The weight scales on BLE, both under the body fat scale's entry (type 9): the body fat scale
 * itself and the plain scale (child 14) that indicates Body Composition Measurements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeightScalesBleTest {
	/**
	 * Five bytes from offset 6 of the scale's 0x51 write; static so the test can check what the
	 * peripheral was sent.
	 */
	static byte[] person;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// These values return as the person bytes {1, 0, 29, 165, 0}, in this order, which the
		// first test asserts.
		BFData.getInstance().setGroup(1);
		BFData.getInstance().setSex(0);
		BFData.getInstance().setAge(29);
		BFData.getInstance().setHeight(165);
		BFData.getInstance().setPhysicalQuality(0);
	}

	static List<byte[]> bodyFatScale(byte[] w) {
		List<byte[]> out = new ArrayList<byte[]>();
		// Answers only a write whose fourth byte is 0x51; the length check keeps shorter writes
		// from indexing past the end, and every other write gets no frames.
		if (w.length > 3 && (w[3] & 0xFF) == 0x51) {
			person = java.util.Arrays.copyOfRange(w, 6, 11);
			out.add(Decode.encode(9, 0xA1, 0, 0, new byte[] { 9, 0, 0, 1 }));
			out.add(Decode.encode(9, 0xA5, 0, 1, new byte[] { 0x02, 0x71 }));
			// Three frames of device 9 numbered 0, 1 and 2 with command bytes 0xA1, 0xA5 and 0xA2;
			// the last carries the reading that becomes the composition detail.
			out.add(Decode.encode(9, 0xA2, 0, 2, new byte[] { 0x02, 0x71, 0x00, (byte) 221, 0x02, 0x26, 0x01,
					(byte) 0x92, 26, 5, 0x05, 0x46 }));
		}
		return out;
	}

	@Test
	public void bodyFatScaleGetsThePersonAndReportsComposition() throws Exception {
		final BlePeripheral scale = new BlePeripheral("mCloud-W", "C0:FF:EE:00:00:09", BluetoothBLEHelper.LEFU_SPP_SERVICE,
				BluetoothBLEHelper.LEFU_SPP_SERVICE_TX, BluetoothBLEHelper.LEFU_SPP_SERVICE_RX, WeightScalesBleTest::bodyFatScale);
		ServiceClient client = new ServiceClient();

		client.send(1, 9, 0, ":");
		client.await(100, 1003, 5000, () -> scale.advertise(-50));
		// The 1012 reply's arg1 names the child type that connected: 9 here, 14 for the plain
		// scale.
		assertEquals(9, client.await(100, 1012, 20000, null).arg1);

		client.send(2, 9, 1, null);
		Message result = client.await(200, 2, 10000, null);
		assertEquals("62.5:22.1:55.0:40.2:23.0:2.6:5:1350", ServiceClient.detail(result));
		// The reply with arg2 5 carries the weight alone.
		assertEquals("62.5", ServiceClient.detail(client.find(200, 5)));
		org.junit.Assert.assertArrayEquals(new byte[] { 1, 0, 29, (byte) 165, 0 }, person);
		client.send(3, 9, 0, null);
		client.await(100, 1014, 2000, null);
	}

	@Test
	public void plainScaleIndicatesBodyComposition() throws Exception {
		final BlePeripheral scale = new BlePeripheral("mCloud-W1", "C0:FF:EE:00:00:14", BluetoothBLEHelper.LEFU_SPP_SERVICE,
				BluetoothBLEHelper.LEFU_SPP_SERVICE_TX, BluetoothBLEHelper.LEFU_SPP_SERVICE_RX2, w -> new ArrayList<byte[]>());
		ServiceClient client = new ServiceClient();

		client.send(1, 9, 0, ":");
		client.await(100, 1003, 5000, () -> scale.advertise(-50));
		assertEquals(14, client.await(100, 1012, 20000, null).arg1);

		// flags: basal metabolism, muscle %, body water mass, weight; fat 22.1 %, 5648 kJ, 40.2 %,
		// 34.375 kg, 62.5 kg (in 5 g)
		scale.send(new byte[] { 0x18, 0x05, (byte) 221, 0, 0x10, 0x16, (byte) 0x92, 0x01, (byte) 0xDB, 0x1A, (byte) 0xD4,
				0x30 });
		Message result = client.await(200, 2, 10000, null);
		// Same first five fields and energy as the body fat scale but zeros in the sixth and
		// seventh, which only that scale supplies; 1350 is the comment's 5648 kJ divided by 4.184
		// and rounded.
		assertEquals("62.5:22.1:55.0:40.2:23.0:0:0:1350", ServiceClient.detail(result));
		client.send(3, 9, 0, null);
		client.await(100, 1014, 2000, null);
	}
}
