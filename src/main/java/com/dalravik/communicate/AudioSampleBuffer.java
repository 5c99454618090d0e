package com.dalravik.communicate;

/**
 * The last block of recorded samples: isSpeaking is 1 while a carrier is heard, and
 * vadFendRemovedAudioSamplesSize the number of valid samples.
 */
public class AudioSampleBuffer {
	public short[] audioSamples;
	public int isSpeaking;
	public int vadFendRemovedAudioSamplesSize;

	public void init(int sampleCount) {
		audioSamples = new short[sampleCount];
		isSpeaking = 0;
		vadFendRemovedAudioSamplesSize = 0;
	}
}
