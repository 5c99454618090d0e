package com.sellarel.mcloud.background.fetalheart;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The fetal heart doppler on the headset jack: its audio is recorded (44.1 kHz, 16 bit, mono) in
 * blocks of 100 ms that three consumers take: the heart rate estimate, the wave for the screen and
 * the optional wav file. Each start/stop pair runs on a thread of HrmeasureAudioThread.
 * <p>
 * Heart rate: the mean amplitude of every 10 ms gives an envelope at 100 Hz; once a second the
 * autocorrelation of its last 3 s is searched for the beat period between 50 and 240 beats a
 * minute. It is reported as what=200, arg2=4, detail "142" (status 0), or status 1 with detail "0"
 * when no beat stands out. The wave goes out ten times a second as what=300, arg2=5, detail
 * "a b c ..." (peak of every 5 ms, 0..100).
 */
public class HrmeasureAudio {
	public static final int SAMPLE_RATE = 44100;
	static final int BLOCK = SAMPLE_RATE / 10;
	static final int ENVELOPE_STEP = SAMPLE_RATE / 100;
	static final int WAVE_STEP = SAMPLE_RATE / 200;
	static final int WINDOW = 300, MIN_LAG = 25, MAX_LAG = 120;
	static final float MIN_CORRELATION = 0.3f;
	static final float MIN_LEVEL = 30f;
	private final Handler handler;
	private final BlockingQueue<short[]> rateQueue = new LinkedBlockingQueue<short[]>();
	private final BlockingQueue<short[]> waveQueue = new LinkedBlockingQueue<short[]>();
	private final BlockingQueue<short[]> fileQueue = new LinkedBlockingQueue<short[]>();
	private volatile boolean recording, processing, waving, writing;
	private final float[] envelope = new float[WINDOW + 100];
	private int envelopeCount;

	public HrmeasureAudio(Handler handler) {
		this.handler = handler;
	}

	public void startRecording() {
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BLOCK * 2));
		recording = true;
		try {
			record.startRecording();
			while (recording) {
				short[] block = new short[BLOCK];
				int n = 0;
				while (n < BLOCK && recording) {
					int r = record.read(block, n, BLOCK - n);
					if (r <= 0) {
						throw new IllegalStateException("AudioRecord.read " + r);
					}
					n += r;
				}
				rateQueue.offer(block);
				waveQueue.offer(block);
				if (writing) {
					fileQueue.offer(block);
				}
			}
		} catch (Exception e) {
			Log.e("HrmeasureAudio", "recording stopped", e);
		} finally {
			recording = false;
			record.release();
		}
	}

	public void stopRecording() {
		recording = false;
	}

	public void startAudioProcessingToGetFreq() {
		processing = true;
		envelopeCount = 0;
		int sinceEstimate = 0;
		while (processing) {
			short[] block = take(rateQueue);
			if (block == null) {
				continue;
			}
			for (int i = 0; i + ENVELOPE_STEP <= block.length; i += ENVELOPE_STEP) {
				long sum = 0;
				for (int j = i; j < i + ENVELOPE_STEP; j++) {
					sum += Math.abs(block[j]);
				}
				if (envelopeCount == envelope.length) {
					System.arraycopy(envelope, 1, envelope, 0, envelope.length - 1);
					envelopeCount--;
				}
				envelope[envelopeCount++] = sum / (float) ENVELOPE_STEP;
				sinceEstimate++;
			}
			if (sinceEstimate >= 100 && envelopeCount >= WINDOW) {
				sinceEstimate = 0;
				int bpm = estimateRate(envelope, envelopeCount - WINDOW, WINDOW);
				post(200, 4, bpm > 0 ? 0 : 1, String.valueOf(bpm));
			}
		}
	}

	/**
	 * Beats per minute of the envelope env[from, from + n) sampled at 100 Hz, or 0.
	 */
	static int estimateRate(float[] env, int from, int n) {
		float mean = 0;
		for (int i = from; i < from + n; i++) {
			mean += env[i];
		}
		mean /= n;
		if (mean < MIN_LEVEL) {
			return 0;
		}
		float r0 = 0;
		for (int i = from; i < from + n; i++) {
			r0 += (env[i] - mean) * (env[i] - mean);
		}
		if (r0 <= 0) {
			return 0;
		}
		float[] r = new float[MAX_LAG + 2];
		float best = 0;
		for (int lag = MIN_LAG - 1; lag <= MAX_LAG + 1; lag++) {
			float s = 0;
			for (int i = from; i + lag < from + n; i++) {
				s += (env[i] - mean) * (env[i + lag] - mean);
			}
			r[lag] = s / r0;
			if (lag >= MIN_LAG && lag <= MAX_LAG && r[lag] > best) {
				best = r[lag];
			}
		}
		if (best < MIN_CORRELATION) {
			return 0;
		}
		// the shortest period close to the best one, so that multiples of the period lose
		for (int lag = MIN_LAG; lag <= MAX_LAG; lag++) {
			if (r[lag] >= best * 0.9f && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1]) {
				float den = r[lag - 1] - 2 * r[lag] + r[lag + 1];
				float shift = den == 0 ? 0 : (r[lag - 1] - r[lag + 1]) / (2 * den);
				return Math.round(6000f / (lag + shift));
			}
		}
		return 0;
	}

	public void stopAudioProcessingToGetFreq() {
		processing = false;
	}

	public void startAudioWaveDataGetting() {
		waving = true;
		while (waving) {
			short[] block = take(waveQueue);
			if (block == null) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i + WAVE_STEP <= block.length; i += WAVE_STEP) {
				int peak = 0;
				for (int j = i; j < i + WAVE_STEP; j++) {
					peak = Math.max(peak, Math.abs(block[j]));
				}
				sb.append(peak * 100 / 32768).append(' ');
			}
			post(300, 5, 0, sb.toString());
		}
	}

	public void stopAudioWaveDataGetting() {
		waving = false;
	}

	public String generateFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "mCloud/fetalheart");
		dir.mkdirs();
		return new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".wav").getPath();
	}

	/**
	 * Writes the recorded PCM next to path until stopped, then wraps it into the wav file at path.
	 */
	public void startWritingPcmAndSaveToWav(String path) {
		String pcm = path + ".pcm";
		fileQueue.clear();
		writing = true;
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(pcm));
			byte[] bytes = new byte[BLOCK * 2];
			while (writing || !fileQueue.isEmpty()) {
				short[] block = writing ? take(fileQueue) : fileQueue.poll();
				if (block == null) {
					if (Thread.currentThread().isInterrupted()) {
						break;
					}
					continue;
				}
				for (int i = 0; i < block.length; i++) {
					bytes[2 * i] = (byte) block[i];
					bytes[2 * i + 1] = (byte) (block[i] >> 8);
				}
				out.write(bytes, 0, block.length * 2);
			}
			out.close();
			Thread.interrupted(); // the conversion uses an interruptible channel
			new HrmeasurePcmToWav().convertAudioFiles(pcm, path);
			new File(pcm).delete();
		} catch (IOException e) {
			Log.e("HrmeasureAudio", "wav " + path, e);
		} finally {
			writing = false;
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void stopWritingPcmAndSaveToWav() {
		writing = false;
	}

	private static short[] take(BlockingQueue<short[]> queue) {
		try {
			return queue.poll(200, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	private void post(int what, int command, int status, String detail) {
		int dev = BFactory.getDeviceNum(DeviceType.FETAL_HEART);
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = dev | (dev << 16);
		msg.arg2 = command;
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("status", status);
		data.put("detail", detail);
		msg.obj = data;
		handler.sendMessage(msg);
	}
}
