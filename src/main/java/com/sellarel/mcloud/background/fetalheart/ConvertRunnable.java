package com.sellarel.mcloud.background.fetalheart;

class ConvertRunnable implements Runnable {
	
		final HrmeasurePcmToWav this$0;
	
		ConvertRunnable(HrmeasurePcmToWav hrmeasurepcmtowav) {
			super();
			this$0 = hrmeasurepcmtowav;
		}
	
		@Override
		public void run() {
			// Any failure, such as a missing source file, is printed and dropped, and the caller
			// is never told.
			try {
				this$0.convertAudioFiles(this$0.source, this$0.target);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
