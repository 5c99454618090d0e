/*
 * Tests the decoding side of a measuring device and the plug report of a resumed controller.
 */
package com.dalravik.communicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalravik.core.AnalyzeResult;
import com.dalravik.util.DataPacket;

import devices.Fsk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * The receiving side of the headset-jack line code: packets are found in the recorded samples,
 * whatever the block size, and a packet whose sum is wrong is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineCodeTest {

	@Test
	public void packetsAreDecodedAndABadSumIsDropped() {
		final List<AnalyzeResult> results = new ArrayList<AnalyzeResult>();
		BlockingQueue<DataPacket> queue = new ArrayBlockingQueue<DataPacket>(10);
		// Decoded results are collected in the list, and data packets go to a queue that holds 10.
		MeasureDevice device = new MeasureDevice(null, results::add, queue);

		byte[] bad = Fsk.packet(2, 1, 0x11, 0x20, new byte[] { 7 });
		// Changes the packet's last byte, so the device must reject the packet.
		bad[bad.length - 1]++;
		// Silent gaps of 3000, 2000, 1500 and 2000 samples separate the three packets.
		short[][] parts = { new short[3000], Fsk.modulate(Fsk.packet(3, 1, 0x01, 0x01, new byte[] { 0x12, 0x34 })),
				new short[2000], Fsk.modulate(bad), new short[1500],
				Fsk.modulate(Fsk.packet(2, 1, 0x51, 0x10, new byte[] { 0, 56 })), new short[2000] };
		// The fixed seed makes the Gaussian noise, about 300 in spread, the same on every run.
		Random noise = new Random(3);
		int total = 0;
		for (short[] p : parts) {
			total += p.length;
		}
		short[] line = new short[total];
		int at = 0;
		for (short[] p : parts) {
			for (short s : p) {
				line[at++] = (short) (s + noise.nextGaussian() * 300);
			}
		}
		// A block size of 777 does not line up with the packets, so packets straddle block
		// boundaries; the last block is shorter.
		for (int i = 0; i < line.length; i += 777) {
			short[] block = java.util.Arrays.copyOfRange(line, i, Math.min(line.length, i + 777));
			device.receive(block, block.length);
		}

		// Only the two good packets come through, in line order, with the broken one between them
		// dropped.
		assertEquals(2, results.size());
		assertEquals(3, results.get(0).function);
		assertEquals(0x34, results.get(0).data[1]);
		assertEquals(2, results.get(1).function);
		assertEquals(0x51, results.get(1).status);
		assertEquals(56, results.get(1).data[1]);
		// Both good packets also reach the queue.
		assertEquals(2, queue.size());
		DataPacket first = queue.poll();
		assertEquals(3, first.type);
		assertEquals(0x01, first.code);
		assertEquals(0x10, queue.poll().code);
	}

	/** After a resume, the headset plug state is reported to the handler given there. */
	@Test
	public void aResumedControllerReportsThePlugToItsNewHandler() {
		Application app = RuntimeEnvironment.getApplication();
		final List<Integer> after = new ArrayList<Integer>();
		// configure is overridden empty, so the test only exercises the plug report.
		AudioMeasureController controller = new AudioMeasureController(app, new Handler(Looper.getMainLooper()), null, "plug") {
			@Override
			public void configure() {
			}
		};
		controller.resume(app, new Handler(Looper.getMainLooper(), m -> after.add(m.what)));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// Runs the queued broadcast and handler messages so they are delivered before the check.
		shadowOf(Looper.getMainLooper()).idle();
		controller.release();

		// Exactly one message, with what 70, reached the handler passed to resume.
		assertEquals(java.util.Arrays.asList(70), after);
	}
}
