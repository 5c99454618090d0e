/*
 * Tests classic-Bluetooth devices against the service through ServiceClient. Each ClassicPeer gets
 * a name, an address, a boolean (false only for the electrocardiograph that must pair) and a reply
 * function mapping each written packet to Decode-encoded answers. A test listens on the peer and
 * sends an open command, letting the peer answer discovery or pairing while the client waits. It
 * then sends measurement commands and a close. Several tests turn BLE support off through the
 * static BFactory setting, and the @After hook turns it back on.
 */
package com.sellarel.mcloud.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowPowerManager;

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
		// Only a write with 0x51 at index 3 is answered, with four packets.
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
		// The BLE setting is static, so restoring true keeps a false left by one test from
		// reaching the next.
		BFactory.setBleSipport(true);
	}

	@Test
	public void searchOpenAndMeasure() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final ClassicPeer peer = new ClassicPeer("mCloud-P", "00:11:22:33:44:55", true, BloodPressureClassicTest::monitor);
		peer.listen();
		ServiceClient client = new ServiceClient();
		// BLE support is turned off before the open command, so the search runs over classic
		// Bluetooth.
		BFactory.setBleSipport(false);

		client.send(1, 1, 0, ":");
		// The found detail has the form name|address; the peer answers discovery while the client
		// waits.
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
		// arg1 carries the device number the command was sent for: 1 here, and 13 in the BLE-entry
		// test.
		assertEquals(1, result.arg1);
		// Reply 5's detail is 160, the value of the first 0xA5 packet.
		Message pressure = client.await(200, 5, 1000, null);
		assertEquals("160", ServiceClient.detail(pressure));

		client.send(3, 1, 0, null);
		client.await(100, 1014, 2000, null);
	}

	/**
	 * A known address with the device's tag is probed (opened straight away) instead of searched.
	 */
	@Test
	public void knownAddressIsProbed() throws Exception {
		ClassicPeer peer = new ClassicPeer("mCloud-P", "00:11:22:33:44:66", true, BloodPressureClassicTest::monitor);
		peer.listen();
		ServiceClient client = new ServiceClient();
		BFactory.setBleSipport(false);

		// 1 << 16 | 1 is 65537: device 1 in the low 16 bits plus the bit 1 << 16, sent with the
		// known address as the detail.
		client.send(1, 1 << 16 | 1, 0, "00:11:22:33:44:66");
		// Right after the open, a type-4 command must be answered with 1001, and no 1002 reply may
		// appear at all.
		client.send(4, 1, 0, null);
		Message opened = client.await(100, 1012, 20000, null);
		assertEquals("00:11:22:33:44:66", opened.obj);
		assertEquals(null, client.find(100, 1002));
		assertEquals(1001, client.find(100, 1001).arg2);

		client.send(2, 1, 1, null);
		assertEquals("128;82;71", ServiceClient.detail(client.await(200, 2, 10000, null)));
		client.send(3, 1, 0, null);
		client.await(100, 1014, 2000, null);
	}

	/** Closing the opened monitor lets the phone sleep again. */
	@Test
	public void closingTheMonitorReleasesTheWakeLock() throws Exception {
		ClassicPeer peer = new ClassicPeer("mCloud-P", "00:11:22:33:44:88", true, BloodPressureClassicTest::monitor);
		peer.listen();
		ServiceClient client = new ServiceClient();
		BFactory.setBleSipport(false);

		client.send(1, 1 << 16 | 1, 0, "00:11:22:33:44:88");
		client.await(100, 1012, 20000, null);
		client.send(3, 1, 0, null);
		client.await(100, 1014, 2000, null);
		// ShadowPowerManager keeps the latest wake lock created, and after the close it must no
		// longer be held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * With BLE the blood pressure entry (13) scans over BLE; a monitor found there whose link is
	 * classic Bluetooth is searched again on that link and opened on it.
	 */
	@Test
	public void monitorFoundOverBleIsOpenedOverClassic() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// BLE is left on here and the package manager reports it, so entry 13 scans over BLE
		// first.
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
		final ClassicPeer peer = new ClassicPeer("mCloud-P", "00:11:22:33:44:77", true, BloodPressureClassicTest::monitor);
		// The advertisement only supplies the name and the same address the classic peer uses; its
		// reply function answers nothing.
		final devices.BlePeripheral advert = new devices.BlePeripheral("mCloud-P", "00:11:22:33:44:77", null,
				"0000ffb2-0000-1000-8000-00805f9b34fb", "0000ffb2-0000-1000-8000-00805f9b34fb", w -> new ArrayList<byte[]>());
		peer.listen();
		ServiceClient client = new ServiceClient();

		client.send(1, 13, 0, ":");
		client.await(100, 1003, 5000, () -> advert.advertise(-40));
		// The first 1003 came from the BLE scan, so replies are cleared for the next await to
		// catch the classic discovery's 1003.
		client.replies.clear();
		Message again = client.await(100, 1003, 20000, () -> peer.answerDiscovery(app));
		assertEquals("mCloud-P|00:11:22:33:44:77", ServiceClient.detail(again));
		Message opened = client.await(100, 1012, 20000, null);
		// arg1 of the 1012 reply is 1, although the entry was 13.
		assertEquals(1, opened.arg1);

		client.send(2, 13, 1, null);
		Message result = client.await(200, 2, 10000, null);
		assertEquals("128;82;71", ServiceClient.detail(result));
		assertEquals(13, result.arg1);
		client.send(3, 13, 0, null);
		client.await(100, 1014, 2000, null);
	}

	/** An electrocardiograph: samples and then the heart rate once started. */
	static List<byte[]> electrocardiograph(byte[] written) {
		List<byte[]> out = new ArrayList<byte[]>();
		// Only 0x52 at index 3 is answered: a sample packet, then a heart-rate packet of 72. The
		// sample bytes read as signed big-endian 16-bit pairs: 00 64 is 100, FF 38 is -200 and 01
		// 2C is 300.
		if (written.length > 3 && (written[3] & 0xFF) == 0x52) {
			out.add(Decode.encode(6, 0xA6, 0, 0, new byte[] { 0, 100, (byte) 0xFF, 0x38, 1, 0x2C }));
			out.add(Decode.encode(6, 0xA2, 0, 1, new byte[] { 72 }));
		}
		return out;
	}

	/**
	 * The electrocardiograph pairs on its first connect, with the PIN for non-mCloud names.
	 */
	@Test
	public void unpairedDeviceIsPairedBeforeTheLink() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Unlike the other peers this one is constructed with false, so its first connect goes
		// through pairing.
		final ClassicPeer peer = new ClassicPeer("mCloud-E-0042", "00:11:22:33:44:06", false,
				BloodPressureClassicTest::electrocardiograph);
		peer.listen();
		ServiceClient client = new ServiceClient();

		client.send(1, 6, 0, ":");
		client.await(100, 1003, 20000, () -> peer.answerDiscovery(app));
		// The peer answers pairing while the client waits for 1012, and then the PIN the service
		// gave is read back from the shadow device.
		client.await(100, 1012, 20000, () -> peer.answerPairing(app));
		assertEquals("1234", new String(shadowOf(peer.device()).getPin()));

		client.send(2, 6, 2, null);
		// The samples come back space-separated with a trailing space, and the heart rate arrives
		// as a separate reply.
		assertEquals("100 -200 300 ", ServiceClient.detail(client.await(200, 6, 10000, null)));
		assertEquals("72", ServiceClient.detail(client.await(200, 2, 10000, null)));
		client.send(3, 6, 0, null);
		client.await(100, 1014, 2000, null);
	}
}
