/*
 * Runs the converter's PCM-to-WAV conversion on its own thread, using the source and target paths
 * stored on it; any failure is only printed.
 */
package com.sellarel.mcloud.background.fetalheart;

class ConvertRunnable implements Runnable {
	
		final HrmeasurePcmToWav converter;
	
		ConvertRunnable(HrmeasurePcmToWav converter) {
			super();
			this.converter = converter;
		}
	
		@Override
		public void run() {
			try {
				converter.convertAudioFiles(converter.source, converter.target);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
