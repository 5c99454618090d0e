/*
 * Keeps the latest sample array, speaking flag and trimmed sample count in the AudioSampleBuffer
 * fields. It stores the caller's array reference rather than a copy, and receiveData always
 * returns true.
 */
package com.dalravik.communicate;

public class RecordDataReceiver extends AudioSampleBuffer {
	final AudioRecordInstance recorder;

	public RecordDataReceiver(AudioRecordInstance rec, int sampleCount) {
		recorder = rec;
		super.init(sampleCount);
	}
	
	public boolean receiveData(short[] audioSamples, int isSpeaking,
			int vadFendRemovedAudioSamplesSize) {
		super.audioSamples = audioSamples;
		super.isSpeaking = isSpeaking;
		super.vadFendRemovedAudioSamplesSize = vadFendRemovedAudioSamplesSize;

		return true;
	}
}
