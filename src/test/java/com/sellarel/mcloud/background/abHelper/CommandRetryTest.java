/*
 * Checks BPWorker's resend rule over a serial link built from pipes: Link counts the worker's
 * writes and, on the chosen write, has a separate thread pipe a reply frame into the stream the
 * worker reads. run starts the worker, retries command 1 until sendTo accepts it, then pumps the
 * main looper until a non-progress reply arrives or the wait ends, and uninitialises the worker.
 * One test expects three writes and a timeout reply; the other stops the retries by answering the
 * second write.
 */
package com.sellarel.mcloud.background.abHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The send thread's rules: a command is written up to three times, each time waiting its
 * expiration for the matching reply, and a command left unanswered ends in a status -1 reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandRetryTest {

	/** A serial link whose device answers the n-th write of a query (0 = never). */
	static class Link implements IChannel {
		final PipedInputStream in = new PipedInputStream(4096);
		final PipedOutputStream device;
		/**
		 * Write count to answer on; writes is incremented before the comparison, so 0 never
		 * matches and the link stays silent.
		 */
		final int answerOn;
		/**
		 * Volatile because the worker's send thread increments it while the test thread reads it.
		 */
		volatile int writes;

		Link(int answerOn) throws Exception {
			this.answerOn = answerOn;
			device = new PipedOutputStream(in);
		}

		@Override
		public int open(DeviceType type, String address) {
			return 0;
		}

		@Override
		public int close() {
			return 0;
		}

		@Override
		public InputStream getInputStream() {
			return in;
		}

		@Override
		public OutputStream getOutputStream() {
			// Each call hands out a new stream, but all of them count into this Link's one writes
			// field; the bytes written are kept nowhere the test reads.
			return new ByteArrayOutputStream() {
				@Override
				public synchronized void write(byte[] b, int off, int len) {
					if (++writes == answerOn) {
						// The reply is written from its own thread, so the worker's write call
						// returns before the answer lands on the pipe.
						new Thread(() -> {
							try {
								device.write(Decode.encode(1, 0xA1, 0, 0, new byte[] { 1, 2, 3, 4, 5, 6 }));
								device.flush();
								// Keeps the writing thread alive for a second, since
								// PipedInputStream fails a read that waits for data once the
								// thread that last wrote has ended.
								Thread.sleep(1000);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}).start();
					}
				}
			};
		}
	}

	private List<Message> run(Link link, long wait) throws Exception {
		final List<Message> got = new ArrayList<Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message after dispatch, so a copy is kept.
				Message m = new Message();
				m.copyFrom(msg);
				got.add(m);
			}
		};
		BPWorker worker = new BPWorker(h, link);
		worker.init("00:00:00:00:00:01", 0);
		long end = System.currentTimeMillis() + 10000;
		// sendTo returns nonzero until the link is up; it is retried every 10 ms for at most 10 s.
		while (worker.sendTo(1, null) != 0) {
			assertTrue("link up", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		end = System.currentTimeMillis() + wait;
		while (System.currentTimeMillis() < end && answers(got).isEmpty()) {
			// Advances the main looper 20 ms per pass so the messages the worker posts to h are
			// delivered and collected.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		worker.uninit();
		return answers(got);
	}

	/** Without the byte-count progress reports (command -1) the worker passes on too. */
	private static List<Message> answers(List<Message> got) {
		List<Message> out = new ArrayList<Message>();
		for (Message m : got) {
			if (m.arg2 != -1) {
				out.add(m);
			}
		}
		return out;
	}

	@Test
	public void unansweredCommandIsSentThreeTimesThenTimesOut() throws Exception {
		Link link = new Link(0);
		List<Message> got = run(link, 12000);
		assertEquals(3, link.writes);
		assertEquals(1, got.size());
		assertEquals(200, got.get(0).what);
		assertEquals(1, got.get(0).arg2);
		Map<?, ?> obj = (Map<?, ?>) got.get(0).obj;
		assertEquals(-1, obj.get("status"));
		assertEquals("err time out", obj.get("detail"));
	}

	@Test
	public void answerToTheSecondTryEndsTheRetries() throws Exception {
		Link link = new Link(2);
		List<Message> got = run(link, 8000);
		assertEquals(2, link.writes);
		// The link sent detail bytes 1 to 6, which come back as the hex string 010203040506.
		assertEquals("010203040506", ((Map<?, ?>) got.get(0).obj).get("detail"));
	}
}
