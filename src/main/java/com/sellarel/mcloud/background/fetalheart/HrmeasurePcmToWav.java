/*
 * Wraps raw PCM in a WAV container. convert stores the source and target paths in fields and
 * starts a thread whose ConvertRunnable passes those fields to convertAudioFiles, so the paths are
 * shared state read later by that thread.
 */
package com.sellarel.mcloud.background.fetalheart;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public   class HrmeasurePcmToWav {



	private Thread convertAudioFileThread = null;
	public void convert(final String source,  final String target){
	this.source = source;
	this.target = target;
	System.out.println("开始转化");
		convertAudioFileThread = new Thread(new ConvertRunnable(this));
		convertAudioFileThread.start();
	
	}
	 String source = null;
	 String target = null;
	/**
	 * Writes a 44-byte header for 16-bit mono 44100 Hz PCM, then copies the source in 4096-byte
	 * chunks. The header sizes come from the source's byte length.
	 */
	final void convertAudioFiles(final String srcPath, final String desPath) throws IOException {
		
				FileInputStream in = new FileInputStream(srcPath);
				try {
				FileOutputStream out = new FileOutputStream(desPath);
				try {
				byte[] buf = new byte[4096];
				
				long input_length = in.getChannel().size(); // 计算音频长度
				System.out.println("pcm长度"+input_length);
				
			  HrmeasureWaveHeader	header = new HrmeasureWaveHeader();
			
			    // The RIFF size counts 36 header bytes plus the data, so 88200 bytes of PCM give
			    // 88236.
			    header.fileLength = input_length+36;
				header.FmtHdrLeth = 16;
				header.BitsPerSample = 16;
				header.Channels = 1;
				header.FormatTag = 0x0001;
				header.SamplesPerSec = 44100;
				// 1 channel × 16 bits / 8 gives 2 bytes per frame, so AvgBytesPerSec is 2 × 44100
				// = 88200.
				header.BlockAlign = (short)(header.Channels*header.BitsPerSample / 8);//关键，再除以8是字节对齐的意思
				header.AvgBytesPerSec = header.BlockAlign*header.SamplesPerSec;
				header.DataHdrLeth = input_length;
				byte[] h = header.getHeader();
				assert h.length == 44; 
				out.write(h, 0, h.length);
				int len = in.read(buf);
				// 循环写Wave数据
				while (len != -1) {
					out.write(buf, 0, len);
					len = in.read(buf);
				}
				
				} finally {
					out.close();
				}
				} finally {
					in.close();
				}
				System.out.println("Convert OK!");
	}

}
