package com.dalravik.communicate;

import android.os.Handler;
import android.os.Process;

import com.dalravik.core.AnalyzeResult;
import com.dalravik.core.AudioConfig;
import com.dalravik.util.AudioUtil;
import com.dalravik.util.DataPacket;

import java.util.concurrent.BlockingQueue;

/**
 * The device on the headset jack. It talks in two tones, mark (1) and space (0), of BIT samples
 * each at 44.1 kHz: a run of mark, then bytes of a space start bit, eight data bits (least
 * significant first) and a mark stop bit. A packet is 0xAA, function, model, status, code, len,
 * data[len], sum (low byte of the sum from function through data). Each packet goes to the callback
 * as an AnalyzeResult and, when a queue is given, as a DataPacket to the communicate manager.
 */
public class MeasureDevice {
	public static final int SAMPLE_RATE = 44100;
	public static final int BIT = 140;
	public static final int MARK = 4410;
	public static final int SPACE = 2205;
	public static final int PREAMBLE_BITS = 16;
	/** Mean square a window needs to carry a tone (an amplitude of about 1000). */
	static final double MIN_POWER = 1000.0 * 1000.0 / 2;

	private Handler handler;
	private DataAnalyzeCallback callback;
	private final BlockingQueue<DataPacket> queue;
	private AudioRecordInstance recorder;
	private Thread thread;
	private volatile boolean running;

	// demodulator state: samples from absolute index base, scan position, byte start
	private short[] buf = new short[SAMPLE_RATE];
	private long base = 0;
	private int count = 0;
	private long pos = 0;
	private boolean carrier = false;
	private final byte[] packet = new byte[262];
	private int packetLen = 0;

	public MeasureDevice(Handler handler, DataAnalyzeCallback callback, BlockingQueue<DataPacket> queue) {
		this.handler = handler;
		this.callback = callback;
		this.queue = queue;
	}

	public synchronized void setCallbacks(Handler handler, DataAnalyzeCallback callback) {
		this.handler = handler;
		this.callback = callback;
	}

	public void open() {
		recorder = new AudioRecordInstance();
		if (recorder.getState() == RecordState.ERROR) {
			AudioUtil.sendMessage("MeasureDevice", handler, 73, 0xff, 0xff, "录音设备不可用，结束本次检测");
		}
	}

	public void start() {
		if (recorder == null || running) {
			return;
		}
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Integer.parseInt(AudioConfig.get("录音线程优先级", "0")));
				RecordDataReceiver receiver = new RecordDataReceiver(recorder, BIT * 16);
				recorder.start();
				while (running && recorder.read(receiver)) {
					receive(receiver.audioSamples, receiver.vadFendRemovedAudioSamplesSize);
				}
			}
		}, "MeasureDevice");
		thread.start();
	}

	public void close() {
		running = false;
		if (thread != null) {
			try {
				thread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Feeds recorded samples to the demodulator.
	 */
	final void receive(short[] samples, int n) {
		if (count + n > buf.length) {
			// keep what the scan still needs
			int drop = (int) Math.min(pos - base - BIT, count);
			if (drop > 0) {
				System.arraycopy(buf, drop, buf, 0, count - drop);
				base += drop;
				count -= drop;
			}
			if (count + n > buf.length) {
				short[] nb = new short[(count + n) * 2];
				System.arraycopy(buf, 0, nb, 0, count);
				buf = nb;
			}
		}
		System.arraycopy(samples, 0, buf, count, n);
		count += n;
		scan();
	}

	private void scan() {
		long end = base + count;
		while (pos + BIT <= end) {
			int t = tone(pos, BIT);
			if (!carrier || t != 0) {
				// looking for the carrier, then for the space of a start bit
				if (t < 0) {
					carrier = false;
					packetLen = 0;
				} else if (t == 1) {
					carrier = true;
				}
				pos += BIT / 4;
				continue;
			}
			// most of the window is space, so the start bit began within (pos, pos + BIT / 2);
			// bit k is read from the first half of [first + k * BIT, first + (k + 1) * BIT)
			long first = pos + BIT / 2;
			if (first + 9 * BIT + BIT / 2 > end) {
				return;
			}
			int value = 0;
			boolean framed = true;
			for (int k = 1; k <= 8; k++) {
				int bit = tone(first + k * BIT, BIT / 2);
				framed &= bit == 0 || bit == 1;
				value |= (bit == 1 ? 1 : 0) << (k - 1);
			}
			if (!framed || tone(first + 9 * BIT, BIT / 2) != 1) {
				pos += BIT / 4;
				packetLen = 0;
				continue;
			}
			onByte(value);
			pos = first + 9 * BIT;
		}
	}

	/**
	 * 1 mark, 0 space, 2 both (a window across a bit edge), -1 silence, over buf[at, at + len).
	 */
	private int tone(long at, int len) {
		int from = (int) (at - base);
		double mark = goertzel(from, len, MARK), space = goertzel(from, len, SPACE);
		if (Math.max(mark, space) < MIN_POWER) {
			return -1;
		}
		return mark > 4 * space ? 1 : space > 4 * mark ? 0 : 2;
	}

	/**
	 * Mean square of the frequency f over buf[from, from + len).
	 */
	private double goertzel(int from, int len, int f) {
		double c = 2 * Math.cos(2 * Math.PI * f / SAMPLE_RATE), s1 = 0, s2 = 0;
		for (int i = from; i < from + len; i++) {
			double s0 = buf[i] + c * s1 - s2;
			s2 = s1;
			s1 = s0;
		}
		double power = s1 * s1 + s2 * s2 - c * s1 * s2;
		return 2 * power / ((double) len * len);
	}

	private void onByte(int value) {
		if (packetLen == 0 && value != 0xAA) {
			return;
		}
		packet[packetLen++] = (byte) value;
		if (packetLen < 6) {
			return;
		}
		int len = packet[5] & 0xFF;
		if (packetLen < 7 + len) {
			return;
		}
		int sum = 0;
		for (int i = 1; i < 6 + len; i++) {
			sum += packet[i] & 0xFF;
		}
		packetLen = 0;
		if ((sum & 0xFF) != (packet[6 + len] & 0xFF)) {
			AudioUtil.logDebug("MeasureDevice", "packet checksum error");
			return;
		}
		byte[] data = new byte[len];
		System.arraycopy(packet, 6, data, 0, len);
		short function = (short) (packet[1] & 0xFF), status = (short) (packet[3] & 0xFF), code = (short) (packet[4] & 0xFF);
		if (queue != null) {
			queue.offer(new DataPacket(function, status, code));
		}
		DataAnalyzeCallback cb;
		synchronized (this) {
			cb = callback;
		}
		if (cb != null) {
			cb.dataAnalyze(new AnalyzeResult(function, packet[2] & 0xFF, status, data));
		}
	}
}
