/*
 * Feeds frames built with Decode.encode back through Decode.decode, and through the blood pressure
 * and oximeter protocols' unpack, pack and timing rules. encode takes device number, command byte,
 * status, serial number and detail; decode yields Reply objects with command, status, number and
 * detail. The decode tests each use their own device number, 40, 41 or 42, since decode carries a
 * partial frame over to its next call, as the first test shows.
 */
package com.sellarel.mcloud.background.abHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sellarel.mcloud.background.bloodoxygenall.BOAllProtocal;
import com.sellarel.mcloud.background.bloodpressure.BPProtocal;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The frame rules of the mCloud Bluetooth devices (Decode) and the protocols built on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FramingTest {

	/**
	 * Concatenates the parts in order into one array sized by their total length.
	 */
	private static byte[] join(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] out = new byte[n];
		int at = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, out, at, p.length);
			at += p.length;
		}
		return out;
	}

	@Test
	public void frameSplitAcrossReadsIsJoined() {
		byte[] f = Decode.encode(40, 0xA2, 0, 7, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 });
		// Twenty bytes fall short of the frame, so no reply yet; the rest completes it on the next
		// call, giving command 2 from byte 0xA2, serial number 7 and all 18 detail bytes.
		assertEquals(0, Decode.decode(Arrays.copyOf(f, 20), 20, 40).length);
		Reply[] r = Decode.decode(Arrays.copyOfRange(f, 20, f.length), f.length - 20, 40);
		assertEquals(1, r.length);
		assertEquals(2, r[0].command);
		assertEquals(7, r[0].number);
		assertEquals(18, r[0].detail.length);
	}

	@Test
	public void badChecksumIsDroppedAndTheNextFrameStillCounts() {
		byte[] bad = Decode.encode(41, 0xA1, 0, 0, new byte[] { 9 });
		// Raising the final byte breaks the frame's check; decode has to skip it and the leading
		// noise bytes to reach the good frame.
		bad[bad.length - 1]++;
		byte[] good = Decode.encode(41, 0xA3, 5, 1, new byte[] { 8 });
		byte[] noise = { 0x00, 0x13, (byte) 0xAA };
		byte[] all = join(noise, bad, good);
		Reply[] r = Decode.decode(all, all.length, 41);
		assertEquals(1, r.length);
		// 0xA3 becomes command 3 and the status argument 5 is carried over.
		assertEquals(3, r[0].command);
		assertEquals(5, r[0].status);
		assertArrayEquals(new byte[] { 8 }, r[0].detail);
	}

	@Test
	public void otherDevicesAndEchoedCommandsAreSkipped() {
		byte[] other = Decode.encode(2, 0xA1, 0, 0, new byte[] { 1 });
		// The start command as the device echoes it, the seven bytes asserted in the next test.
		byte[] echo = BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_START);
		byte[] mine = Decode.encode(42, 0xA1, 0, 0, new byte[] { 2 });
		byte[] all = join(other, echo, mine);
		Reply[] r = Decode.decode(all, all.length, 42);
		assertEquals(1, r.length);
		assertArrayEquals(new byte[] { 2 }, r[0].detail);
	}

	@Test
	public void commandsAreFramedForEveryDevice() {
		assertArrayEquals(new byte[] { (byte) 0xAA, 0, 3, 0x52, 0, 0, 0x55 },
				BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_START));
		// BPProtocal has no frame for command 4, so pack returns null.
		assertEquals(null, new BPProtocal().pack(new Request(4, null)));
	}

	@Test
	public void bloodPressureReadingAndItsRules() {
		BPProtocal p = new BPProtocal();
		byte[] f = join(Decode.encode(1, 0xA2, 0, 1, new byte[] { 0, (byte) 0x8C, 90, 66 }), Decode.encode(1, 0xA2, 2, 2, new byte[0]));
		Reply[] r = p.unpack(1, f);
		// Detail bytes 0 and 0x8C form 140 as a two-byte value, followed by 90 and 66, joined with
		// semicolons.
		assertEquals("140;90;66", new String(r[0].detail));
		assertEquals(2, r[1].status);
		assertEquals("", new String(r[1].detail));
		// a start is answered by the first cuff pressure
		assertEquals(true, p.isValid(2, 5));
		assertEquals(false, p.isValid(1, 5));
		// The start command waits up to 5000 ms for that reply.
		assertEquals(5000, p.getExpiration(2));
	}

	@Test
	public void oximeterReadingWaveAndRepeatedPackage() {
		BOAllProtocal p = new BOAllProtocal();
		byte[] data = { 97, 72, 5, (byte) 0x85, 0x10, 0x20 };
		// Status 0x41 with a new serial number gives a reading with status 0 from the first two
		// bytes and a wave reply, command 6, listing 5, 0x10 = 16 and 0x20 = 32 each with a
		// trailing space; 0x85 is not in it.
		Reply[] r = p.unpack(2, Decode.encode(2, 0xA2, 0x41, 3, data));
		assertEquals(2, r.length);
		assertEquals(0, r[0].status);
		assertEquals("97;72", new String(r[0].detail));
		assertEquals(6, r[1].command);
		assertEquals("5 16 32 ", new String(r[1].detail));
		// the same serial number again is passed on raw, without a wave
		Reply[] again = p.unpack(2, Decode.encode(2, 0xA2, 0x41, 3, data));
		assertEquals(1, again.length);
		assertEquals(0x41, again[0].status);
		// no finger
		assertEquals(2, p.unpack(2, Decode.encode(2, 0xA2, 0x20, 4, data))[0].status);
	}

	@Test
	public void oximeterWaveIsGivenOnceWhenAnotherReplyFollowsInTheSameRead() {
		BOAllProtocal p = new BOAllProtocal();
		byte[] data = { 97, 72, 5, (byte) 0x85, 0x10, 0x20 };
		// a reading with its wave, then "no finger"
		Reply[] r = p.unpack(2, join(Decode.encode(2, 0xA2, 0x41, 3, data), Decode.encode(2, 0xA2, 0x20, 4, data)));
		// The reading, its wave and the no-finger status 2, in frame order: the wave is added
		// once, not again after the last frame of the read.
		assertEquals(3, r.length);
		assertEquals(6, r[1].command);
		assertEquals(2, r[2].status);
	}
}
