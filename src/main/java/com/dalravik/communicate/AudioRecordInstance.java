package com.dalravik.communicate;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone line of the headset jack (44.1 kHz, 16 bit, mono), read block by block into a
 * RecordDataReceiver.
 */
public class AudioRecordInstance {
	/** Mean absolute amplitude above which a block counts as carrying a signal. */
	static final int SPEAKING_LEVEL = 300;
	private AudioRecord record;
	private volatile RecordState state = RecordState.INITIALIZING;

	public AudioRecordInstance() {
		int min = AudioRecord.getMinBufferSize(MeasureDevice.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, MeasureDevice.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 8192));
		state = record.getState() == AudioRecord.STATE_INITIALIZED ? RecordState.READY : RecordState.ERROR;
	}

	public RecordState getState() {
		return state;
	}

	public void start() {
		if (state == RecordState.READY || state == RecordState.STOPPED) {
			record.startRecording();
			state = RecordState.RECORDING;
		}
	}

	/**
	 * Fills receiver with up to its size of samples; false once not recording or on a read error.
	 */
	public boolean read(RecordDataReceiver receiver) {
		if (state != RecordState.RECORDING) {
			return false;
		}
		short[] samples = new short[receiver.audioSamples.length];
		int n = record.read(samples, 0, samples.length);
		if (n <= 0) {
			state = RecordState.ERROR;
			return false;
		}
		long sum = 0;
		for (int i = 0; i < n; i++) {
			sum += Math.abs(samples[i]);
		}
		return receiver.receiveData(samples, sum / n > SPEAKING_LEVEL ? 1 : 0, n);
	}

	public void stop() {
		if (state == RecordState.RECORDING) {
			record.stop();
			state = RecordState.STOPPED;
		}
	}

	public void release() {
		stop();
		record.release();
		state = RecordState.STOPPED;
	}
}
