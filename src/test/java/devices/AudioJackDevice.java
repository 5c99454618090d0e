package devices;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for a device on the headset jack (over Robolectric's audio shadows): it is plugged in
 * (wired headset on and the HEADSET_PLUG broadcast), feeds the microphone line with the samples of
 * its signal (44.1 kHz, 16 bit, mono) and hears what the app plays on its audio tracks. Audio runs
 * SPEEDUP times faster than the wall clock.
 */
public class AudioJackDevice implements ShadowAudioTrack.OnAudioDataWrittenListener {
	public static final int RATE = 44100;
	static final int SPEEDUP = 4;

	/** What the device puts on the line; sample n of the signal. */
	public interface Signal {
		short sample(long n);
	}

	/** What the device does with the samples the app played. */
	public interface Listener {
		void heard(short[] samples);
	}

	private final Signal signal;
	private final Listener listener;
	private final Queue<short[]> bursts = new ArrayDeque<short[]>();
	private long n = 0;
	private int burstPos = 0;

	public AudioJackDevice(Signal signal, Listener listener) {
		this.signal = signal;
		this.listener = listener;
	}

	public void plug(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				fill(data, offset, size);
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener(this);
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
		plug.putExtra("state", 1);
		plug.putExtra("name", "stand-in");
		context.sendBroadcast(plug);
	}

	public void unplug(Context context) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
		ShadowAudioTrack.removeAudioDataListener(this);
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
		plug.putExtra("state", 0);
		context.sendBroadcast(plug);
	}

	/**
	 * Puts a burst of samples on the line before the signal goes on.
	 */
	public synchronized void transmit(short[] samples) {
		bursts.add(samples);
	}

	private void fill(short[] data, int offset, int size) {
		synchronized (this) {
			for (int i = 0; i < size; i++) {
				short[] burst = bursts.peek();
				if (burst != null) {
					data[offset + i] = burst[burstPos++];
					if (burstPos == burst.length) {
						bursts.poll();
						burstPos = 0;
					}
				} else {
					data[offset + i] = signal.sample(n++);
				}
			}
		}
		try {
			Thread.sleep(size * 1000L / RATE / SPEEDUP);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onAudioDataWritten(AudioTrack track, byte[] pcm, AudioFormat format) {
		short[] s = new short[pcm.length / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
		}
		listener.heard(s);
	}
}
