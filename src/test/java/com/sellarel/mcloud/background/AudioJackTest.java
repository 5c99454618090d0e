/*
 * Plugs simulated headset-jack devices (AudioJackDevice) into the application and works them
 * through the service with ServiceClient. Each device takes a Signal that gives sample n, and a
 * listener that receives the samples played to it. The doppler only plays its signal, and the test
 * checks the reported heart rate and the WAV file it records. The glucometer and ear thermometer
 * play silence; they demodulate what they hear with Fsk and transmit Fsk packets in reply. Another
 * test unplugs the doppler and checks the replies that follow.
 */
package com.sellarel.mcloud.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import devices.AudioJackDevice;
import devices.Fsk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Devices on the headset jack, found when plugged in and opened through the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioJackTest {

	/** A doppler: 80 ms beat bursts of a 1 kHz tone at the given rate over a faint 600 Hz hum. */
	static AudioJackDevice.Signal doppler(final int bpm) {
		// t is in seconds and x is the time inside the current beat period; at 140 bpm that period
		// is 60 / 140 ≈ 0.4286 s, and the burst fills its first 80 ms.
		return n -> {
			double t = n / (double) AudioJackDevice.RATE;
			double x = t % (60.0 / bpm);
			// sin² over 0..80 ms rises from 0 to 12000 at 40 ms and falls back to 0. The peak sum
			// of 12000 + 400 stays below 32767, so the cast to short never wraps.
			double amp = x < 0.08 ? 12000 * Math.pow(Math.sin(Math.PI * x / 0.08), 2) : 0;
			return (short) (amp * Math.sin(2 * Math.PI * 1000 * t) + 400 * Math.sin(2 * Math.PI * 600 * t));
		};
	}

	@Test
	public void fetalHeartRateAndRecording() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AudioJackDevice doppler = new AudioJackDevice(doppler(140), samples -> { });
		doppler.plug(app);
		ServiceClient client = new ServiceClient();

		client.send(1, 5, 0, ":");
		// The 1012 reply has to arrive before the commands 2 and 6 are sent.
		client.await(100, 1012, 5000, null);
		client.send(2, 5, 2, null);
		client.send(2, 5, 6, null);
		// The detail of the reply to command 6 is used as the recording's file path, which is read
		// after recording is stopped.
		String wav = ServiceClient.detail(client.await(200, 6, 5000, null));
		int bpm = 0;
		long end = System.currentTimeMillis() + 15000;
		// The loop ends at the first rate reply with status 0, or after 15 s; replies with any
		// other status are skipped.
		while (bpm == 0 && System.currentTimeMillis() < end) {
			Message rate = client.await(200, 4, 15000, null);
			// Each rate message is taken out of replies, so later waits move on to newer messages
			// instead of reading the same one again.
			client.replies.remove(rate);
			if (ServiceClient.status(rate) == 0) {
				bpm = Integer.parseInt(ServiceClient.detail(rate));
			}
		}
		// ±2 bpm around the 140 the signal was built with.
		assertTrue("rate " + bpm, Math.abs(bpm - 140) <= 2);
		// A what-300 reply for 5 must already be among the replies by now.
		assertTrue(client.find(300, 5) != null);

		client.send(2, 5, 3, null);
		client.await(200, 3, 5000, null);
		File file = new File(wav);
		// The file may still be growing after the 3 reply, so the test polls up to 100 × 20 ms = 2
		// s for it to exceed the 44-byte WAV header.
		for (int i = 0; i < 100 && !(file.exists() && file.length() > 44); i++) {
			Thread.sleep(20);
		}
		byte[] head = new byte[12];
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals(12, in.read(head));
		}
		assertEquals("RIFF", new String(head, 0, 4));
		assertEquals("WAVE", new String(head, 8, 4));
		// Bytes 4..7 are the little-endian RIFF size, which must equal the file length minus 8
		// (the RIFF id and this size field). The top byte is widened to long before the shift, so
		// a value of 128 or more cannot turn the int negative.
		long riff = (head[4] & 0xFF) | (head[5] & 0xFF) << 8 | (head[6] & 0xFF) << 16 | (long) (head[7] & 0xFF) << 24;
		assertEquals(file.length() - 8, riff);
		client.close(5);
	}

	@Test
	public void unpluggingTheDopplerClosesIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AudioJackDevice doppler = new AudioJackDevice(doppler(130), samples -> { });
		doppler.plug(app);
		ServiceClient client = new ServiceClient();
		client.send(1, 5, 0, null);
		client.await(100, 1012, 5000, null);
		// After unplugging, a 1007 reply is expected, and the type-4 command then has to be
		// answered with 1001 in arg2.
		doppler.unplug(app);
		client.await(100, 1007, 5000, null);
		client.send(4, 5, 0, null);
		assertEquals(1001, client.await(100, 1001, 2000, null).arg2);
	}

	@Test
	public void glucometerIsWalkedThroughItsStates() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<Integer> states = new ArrayList<Integer>();
		final AudioJackDevice[] meter = new AudioJackDevice[1];
		// The meter plays silence and reacts to what it hears: the third byte of a 4-byte command
		// is taken as the state, and any other command is recorded as -1.
		meter[0] = new AudioJackDevice(n -> 0, samples -> {
			byte[] command = Fsk.demodulate(samples);
			int state = command.length == 4 ? command[2] : -1;
			synchronized (states) {
				states.add(state);
			}
			// State 1 is answered with one packet and state 2 with two, so the service must move
			// on from each state only after these answers.
			if (state == 1) {
				meter[0].transmit(Fsk.modulate(Fsk.packet(2, 1, 0x11, 0x00, new byte[0])));
			} else if (state == 2) {
				meter[0].transmit(Fsk.modulate(Fsk.packet(2, 1, 0x52, 0x20, new byte[] { 0, 56 })));
				meter[0].transmit(Fsk.modulate(Fsk.packet(2, 1, 0x53, 0x10, new byte[] { 0, 56 })));
			}
		});
		meter[0].plug(app);
		ServiceClient client = new ServiceClient();

		client.send(1, 4, 0, ":");
		client.await(100, 1012, 5000, null);
		// This blocks for up to 20 s until the meter has heard state 5.
		ServiceClient.runUntil(() -> {
			synchronized (states) {
				return states.contains(5);
			}
		}, 20000);
		synchronized (states) {
			// The first command heard must be state 1, state 2 must come later, and state 5 after
			// state 2.
			assertEquals(Integer.valueOf(1), states.get(0));
			assertTrue(states.toString(), states.indexOf(2) > 0 && states.indexOf(5) > states.indexOf(2));
		}
		List<String> details = new ArrayList<String>();
		for (Message m : new ArrayList<Message>(client.replies)) {
			if (m.what == 200 && m.arg2 == 2) {
				details.add(ServiceClient.detail(m));
			}
		}
		// The first what-200, arg2-2 detail must be exactly this text, and a later one must carry
		// the glucose reading.
		assertEquals("设备就绪,请插入试纸", details.get(0));
		assertTrue(details.toString(), details.contains("5.6mmol/L"));
		client.close(4);
	}

	@Test
	public void earThermometerAnswersTheWakeCommand() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<byte[]> heard = new ArrayList<byte[]>();
		final AudioJackDevice[] ear = new AudioJackDevice[1];
		ear[0] = new AudioJackDevice(n -> 0, samples -> {
			byte[] command = Fsk.demodulate(samples);
			synchronized (heard) {
				heard.add(command);
			}
			// Only a 4-byte command whose third byte is 1 gets an answer: an id packet and a
			// reading packet.
			if (command.length == 4 && command[2] == 1) {
				ear[0].transmit(Fsk.modulate(Fsk.packet(3, 2, 0x01, 0x01, new byte[] { 0x20, 0x16, 0x05, 0x01 })));
				ear[0].transmit(Fsk.modulate(Fsk.packet(2, 2, 0x03, 0x10, new byte[] { 0x01, 0x70 })));
			}
		});
		ear[0].plug(app);
		ServiceClient client = new ServiceClient();

		client.send(1, 3, 0, ":");
		client.await(100, 1012, 5000, null);
		Message id = client.await(200, 1, 10000, null);
		assertEquals("20160501", ServiceClient.detail(id));
		Message reading = client.await(200, 2, 10000, null);
		assertEquals("36.8", ServiceClient.detail(reading));
		assertEquals(0x03, ServiceClient.status(reading));
		synchronized (heard) {
			// The first thing the thermometer heard must be exactly AA 00 01 01, the command that
			// set off its answer.
			assertArrayEquals(new byte[] { (byte) 0xAA, 0, 1, 1 }, heard.get(0));
		}
		client.close(3);
	}
}
