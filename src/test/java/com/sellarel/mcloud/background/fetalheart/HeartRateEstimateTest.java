/*
 * Feeds made-up envelopes to HrmeasureAudio.estimateRate and checks the beats a minute it returns,
 * 0 meaning no rate. At 100 samples a second a period of p samples is 6000 / p beats a minute, so
 * 50 gives 120.
 */
package com.sellarel.mcloud.background.fetalheart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

/**
 * The beat period search on the 100 Hz envelope of the doppler sound.
 */
public class HeartRateEstimateTest {

	/**
	 * Each period opens with an 8-sample half sine rising 2000 above floor; the rest of the period
	 * stays at floor.
	 */
	private static float[] beats(double periodSamples, int n, float floor) {
		float[] env = new float[n];
		for (int i = 0; i < n; i++) {
			double x = i % periodSamples;
			env[i] = floor + (x < 8 ? (float) (2000 * Math.sin(Math.PI * x / 8)) : 0);
		}
		return env;
	}

	@Test
	public void periodGivesTheRate() {
		assertEquals(120, HrmeasureAudio.estimateRate(beats(50, 300, 100), 0, 300));
		// 142 beats a minute: a period of 42.25 samples, between two lags
		assertEquals(142, HrmeasureAudio.estimateRate(beats(6000.0 / 142, 300, 100), 0, 300), 1);
	}

	@Test
	public void multiplesOfThePeriodDoNotWin() {
		// A 40-sample period must give 150, not the 75 of its 80-sample multiple.
		assertEquals(150, HrmeasureAudio.estimateRate(beats(40, 300, 100), 0, 300));
	}

	@Test
	public void silenceAndNoiseGiveNoRate() {
		assertEquals(0, HrmeasureAudio.estimateRate(new float[300], 0, 300));
		float[] noise = new float[300];
		Random r = new Random(7);
		for (int i = 0; i < noise.length; i++) {
			// Seed 7 makes the noise, between 500 and 900, the same on every run.
			noise[i] = 500 + r.nextFloat() * 400;
		}
		assertEquals(0, HrmeasureAudio.estimateRate(noise, 0, 300));
	}

	@Test
	public void onlyTheGivenWindowCounts() {
		float[] env = new float[400];
		System.arraycopy(beats(50, 300, 100), 0, env, 100, 300);
		assertEquals(120, HrmeasureAudio.estimateRate(env, 100, 300));
	}
}
