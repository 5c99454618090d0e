/*
 * Calls unpack and pack directly on workers built with null arguments, so only their frame
 * conversion runs, and checks the text each one makes from frames built with Decode.encode. Most
 * cases expect exactly one reply and read it through only.
 */
package com.sellarel.mcloud.background.abHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sellarel.mcloud.background.blefetalheart.BleFetalHeartWorker;
import com.sellarel.mcloud.background.bleglucose.BleGlucose;
import com.sellarel.mcloud.background.ecg2.EcgWorker2;
import com.sellarel.mcloud.background.electricscale.ECWorker;
import com.sellarel.mcloud.background.temperature.TWorker;
import com.sellarel.mcloud.background.urine.UrineWorker;
import com.sellarel.mcloud.background.welfarecardD.WelfareWorkerD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What each worker makes of its device's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkerFramesTest {

	/**
	 * Fails unless exactly one reply came, and returns its detail bytes as a string.
	 */
	private static String only(Reply[] r) {
		assertEquals(1, r.length);
		return new String(r[0].detail);
	}

	@Test
	public void fetalHeartDopplerOnBle() {
		BleFetalHeartWorker w = new BleFetalHeartWorker(null, null);
		assertEquals("143", only(w.unpack(2, Decode.encode(15, 0xA4, 0, 0, new byte[] { (byte) 143 }))));
		// A beat value of zero comes back as command 4 instead of a rate.
		assertEquals(4, w.unpack(2, Decode.encode(15, 0xA4, 0, 1, new byte[] { 0 }))[0].command);
	}

	@Test
	public void glucometersOnBle() {
		BleGlucose w = new BleGlucose(null, null);
		// Bytes 0 and 123 form 123, shown in tenths as 12.3 with the unit appended.
		assertEquals("12.3mmol/L", only(w.unpack(2, Decode.encode(0x17, 0xA2, 0x50, 0, new byte[] { 0, 123 }))));
		assertEquals("", only(w.unpack(2, Decode.encode(0x17, 0xA2, 0x20, 1, new byte[0]))));
		// Status 0x20 is passed through unchanged with an empty detail.
		assertEquals(0x20, w.unpack(2, Decode.encode(0x17, 0xA2, 0x20, 1, new byte[0]))[0].status);
	}

	@Test
	public void urineStripPads() {
		UrineWorker w = new UrineWorker(null, null);
		// The eleven detail bytes map in order onto the eleven labelled pads.
		assertEquals("LEU:1;NIT:0;UBG:0;PRO:2;PH:6;BLD:0;SG:3;KET:0;BIL:0;GLU:1;VC:0",
				only(w.unpack(2, Decode.encode(7, 0xA2, 0, 0, new byte[] { 1, 0, 0, 2, 6, 0, 3, 0, 0, 1, 0 }))));
	}

	@Test
	public void welfareCardNumber() {
		WelfareWorkerD w = new WelfareWorkerD(null, null);
		assertEquals("6222020200112233", only(w.unpack(2, Decode.encode(101, 0xA2, 0, 0, "6222020200112233".getBytes()))));
		assertEquals("", only(w.unpack(2, Decode.encode(101, 0xA2, 1, 0, new byte[0]))));
	}

	@Test
	public void electrocardiogramOnBle() {
		EcgWorker2 w = new EcgWorker2(null, null);
		// Two signed two-byte values: 0xFFFF reads as -1 and 0x0002 as 2, each followed by a
		// space.
		assertEquals("-1 2 ", only(w.unpack(2, Decode.encode(6, 0xA6, 0, 0, new byte[] { (byte) 0xFF, (byte) 0xFF, 0, 2 }))));
		assertArrayEquals(new byte[] { (byte) 0xAA, 0, 3, 0x53, 0, 0, 0x56 }, w.pack(new Request(3, null)));
	}

	@Test
	public void thermometerFaultAndEmptyHistory() {
		TWorker w = new TWorker(null, null);
		Reply fault = w.unpack(2, Decode.encode(8, 0xA2, 0xFF, 0, new byte[0]))[0];
		assertEquals(-1, fault.status);
		// An empty history answer to command 5 is reported as the text no data.
		assertEquals("no data", only(w.unpack(5, Decode.encode(8, 0xA5, 0, 0, new byte[0]))));
		assertNull(w.pack(new Request(4, null)));
	}

	@Test
	public void scaleMeasurementsMaySplitAcrossIndications() {
		ECWorker w = new ECWorker(null, null);
		// weight only (flag bit 10), fat 18.0 %, 70.00 kg = 14000 x 5 g; then imperial 154.3 lb
		byte[] kg = { 0x00, 0x04, (byte) 180, 0, (byte) 0xB0, 0x36 };
		// Three bytes are not a whole measurement, so nothing yet; the worker has to hold them for
		// the next call.
		assertEquals(0, w.unpack(0, new byte[] { kg[0], kg[1], kg[2] }).length);
		Reply[] r = w.unpack(0, new byte[] { kg[3], kg[4], kg[5], 0x01, 0x04, (byte) 180, 0, 0x46, 0x3C });
		assertEquals(2, r.length);
		// Weight 0x36B0 = 14000 steps of 5 g gives 70.0, and fat byte 180 gives 18.0 as the second
		// field.
		assertEquals("70.0", new String(r[0].detail).split(":")[0]);
		assertEquals("18.0", new String(r[0].detail).split(":")[1]);
		// The imperial record, flags 0x0401, weighs 0x3C46 = 15430 hundredths of a pound, 154.3
		// lb, which is reported in kilograms as 70.0.
		assertEquals("70.0", new String(r[1].detail).split(":")[0]);
	}
}
