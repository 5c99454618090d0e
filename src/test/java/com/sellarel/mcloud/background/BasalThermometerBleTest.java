/*
 * Runs a BlePeripheral against the service through ServiceClient, with thermometer() as its reply
 * function that maps each write to the packets sent back. The test opens device 8 and makes the
 * peripheral advertise. It then reads measurements until the one marked last, reads the stored
 * records, and sends a delete count set on TemperatureData. Finally the peripheral drops the link,
 * and the test checks the report and the close that follow.
 */
package com.sellarel.mcloud.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;
import com.sellarel.mcloud.background.temperature.TemperatureData;

import devices.BlePeripheral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The basal thermometer on BLE: scanned, connected, measured, its records read and deleted, and
 * its link drop reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasalThermometerBleTest {

	/**
	 * The command byte is w[3]; a write too short to have index 3 gets no answer.
	 */
	static List<byte[]> thermometer(byte[] w) {
		List<byte[]> out = new ArrayList<byte[]>();
		int cmd = w.length > 3 ? w[3] & 0xFF : 0;
		if (cmd == 0x52) {
			// Three readings go out with a last byte counting down 2, 1, 0, so the final one,
			// 3652, is the one whose detail ends in ;0.
			int[] temps = { 3630, 3641, 3652 };
			for (int i = 0; i < temps.length; i++) {
				out.add(Decode.encode(8, 0xA2, 0, i, new byte[] { (byte) (temps[i] >> 8), (byte) temps[i], 90, 1,
						(byte) (2 - i) }));
			}
		} else if (cmd == 0x55) {
			out.add(Decode.encode(8, 0xA5, 0, 0, new byte[] { 0x0E, 0x44, 26, 12, 14, 7, 30, 0, 0x0E, 0x3A, 26, 12, 13,
					6, 55, 10 }));
		} else if (cmd == 0x57) {
			// The answer echoes w[6] of the write, so the reply shows whatever count the service
			// put there.
			out.add(Decode.encode(8, 0xA7, 0, 0, new byte[] { w[6] }));
		}
		return out;
	}

	@Test
	public void scanConnectMeasureAndReadRecords() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		final BlePeripheral thermometer = new BlePeripheral("mCloud-T", "C0:FF:EE:00:00:08",
				BluetoothBLEHelper.SULONG_SPP_SERVICE, BluetoothBLEHelper.SULONG_SPP_SERVICE_TX,
				BluetoothBLEHelper.SULONG_SPP_SERVICE_RX, BasalThermometerBleTest::thermometer);
		ServiceClient client = new ServiceClient();

		client.send(1, 8, 0, ":");
		client.await(100, 1002, 5000, null);
		// The lambda given to await makes the peripheral advertise at -60.
		Message found = client.await(100, 1003, 5000, () -> thermometer.advertise(-60));
		assertEquals("mCloud-T|C0:FF:EE:00:00:08", ServiceClient.detail(found));
		client.await(100, 1012, 20000, null);

		client.send(2, 8, 2, null);
		long end = System.currentTimeMillis() + 10000;
		Message last = null;
		// Each pass waits for an arg2-2 reply and then scans all replies for one ending in ;0,
		// giving up after 10 s.
		while (last == null && System.currentTimeMillis() < end) {
			client.await(200, 2, 10000, null);
			for (Message m : new ArrayList<Message>(client.replies)) {
				if (m.what == 200 && m.arg2 == 2 && ServiceClient.detail(m).endsWith(";0")) {
					last = m;
				}
			}
		}
		assertEquals("36.52C;90;1;0", ServiceClient.detail(last));

		client.send(2, 8, 5, null);
		Message records = client.await(200, 5, 10000, null);
		assertEquals("36.52-2026-12-14-07-30-00 36.42-2026-12-13-06-55-10", ServiceClient.detail(records));

		// The count is set on the shared TemperatureData instance before command 7 and is expected
		// back unchanged in the reply.
		TemperatureData.getInstance().setDeleteNumber(255);
		client.send(2, 8, 7, null);
		assertEquals("255", ServiceClient.detail(client.await(200, 7, 10000, null)));

		// the thermometer switches itself off: the link drop is reported and the device closed
		thermometer.disconnect();
		// The 1014 reply must carry the dropped address as obj, and a type-4 command after it is
		// answered with 1001 in arg2.
		assertEquals("C0:FF:EE:00:00:08", client.await(100, 1014, 5000, null).obj);
		client.send(4, 8, 0, null);
		assertEquals(1001, client.await(100, 1001, 2000, null).arg2);
		client.close(8);
	}
}
