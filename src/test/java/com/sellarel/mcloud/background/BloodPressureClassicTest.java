package com.sellarel.mcloud.background;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.Decode;

import devices.ClassicPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A blood pressure monitor on classic Bluetooth, searched, opened and measured through the service
 * on a phone without BLE, for which MeasureHelper asks for type 1 and turns BLE support off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BloodPressureClassicTest {

	/** The monitor: its id on a query, then cuff pressures and the reading 128/82, pulse 71. */
	static List<byte[]> monitor(byte[] written) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (written.length > 3 && (written[3] & 0xFF) == 0x51) {
			out.add(Decode.encode(1, 0xA1, 0, 0, new byte[] { 1, 0, 0, 0, 0x12, 0x34 }));
			out.add(Decode.encode(1, 0xA5, 0, 1, new byte[] { 0, (byte) 160 }));
			out.add(Decode.encode(1, 0xA5, 0, 2, new byte[] { 0, 90 }));
			out.add(Decode.encode(1, 0xA2, 0, 3, new byte[] { 0, (byte) 128, 82, 71 }));
		}
		return out;
	}

	@After
	public void bleBack() {
		BFactory.setBleSipport(true);
	}

	@Test
	public void searchOpenAndMeasure() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final ClassicPeer peer = new ClassicPeer("mCloud-P", "00:11:22:33:44:55", true, BloodPressureClassicTest::monitor);
		peer.listen();
		ServiceClient client = new ServiceClient();
		BFactory.setBleSipport(false);

		client.send(1, 1, 0, ":");
		Message found = client.await(100, 1003, 20000, () -> peer.answerDiscovery(app));
		assertEquals("mCloud-P|00:11:22:33:44:55", ServiceClient.detail(found));
		Message opened = client.await(100, 1012, 20000, null);
		assertEquals("00:11:22:33:44:55", opened.obj);

		client.send(2, 1, 1, null);
		Message id = client.await(200, 1, 10000, null);
		assertEquals("010000001234", ServiceClient.detail(id));
		Message result = client.await(200, 2, 10000, null);
		assertEquals(0, ServiceClient.status(result));
		assertEquals("128;82;71", ServiceClient.detail(result));
		assertEquals(1, result.arg1);
		Message pressure = client.await(200, 5, 1000, null);
		assertEquals("160", ServiceClient.detail(pressure));

		client.send(3, 1, 0, null);
		client.await(100, 1014, 2000, null);
	}
}
