package com.dalravik.communicate;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.dalravik.util.AudioUtil;

/**
 * Sends the measuring state to the device through the headset jack: the packet 0xAA, 0 (command),
 * state, sum, as MeasureDevice's tones.
 */
public class MeasureTimer {
	private Handler handler;

	public MeasureTimer(Handler handler) {
		this.handler = handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void sendCommand(int state) {
		byte[] packet = { (byte) 0xAA, 0, (byte) state, (byte) state };
		short[] samples = modulate(packet);
		byte[] pcm = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			pcm[2 * i] = (byte) samples[i];
			pcm[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		AudioTrack track = null;
		try {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, MeasureDevice.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STREAM);
			track.play();
			track.write(pcm, 0, pcm.length);
			track.stop();
		} catch (Exception e) {
			AudioUtil.logError("MeasureTimer", "sendCommand(" + state + ") " + e);
			AudioUtil.sendMessage("MeasureTimer", handler, 73, 0xff, 0xff, "音频输出失败，结束本次检测");
		} finally {
			if (track != null) {
				track.release();
			}
		}
	}

	/**
	 * PREAMBLE_BITS of mark, then every byte as a space start bit, eight data bits (least
	 * significant first) and a mark stop bit, then four bits of mark; the phase runs on across bits.
	 */
	public static short[] modulate(byte[] bytes) {
		int bits = MeasureDevice.PREAMBLE_BITS + bytes.length * 10 + 4;
		short[] out = new short[bits * MeasureDevice.BIT];
		int pos = 0;
		double phase = 0;
		int[] line = new int[bits];
		int b = 0;
		for (int i = 0; i < MeasureDevice.PREAMBLE_BITS; i++) {
			line[b++] = 1;
		}
		for (byte v : bytes) {
			line[b++] = 0;
			for (int i = 0; i < 8; i++) {
				line[b++] = (v >> i) & 1;
			}
			line[b++] = 1;
		}
		while (b < bits) {
			line[b++] = 1;
		}
		for (int bit : line) {
			double step = 2 * Math.PI * (bit == 1 ? MeasureDevice.MARK : MeasureDevice.SPACE) / MeasureDevice.SAMPLE_RATE;
			for (int i = 0; i < MeasureDevice.BIT; i++) {
				out[pos++] = (short) (Math.sin(phase) * 26000);
				phase += step;
			}
		}
		return out;
	}
}
