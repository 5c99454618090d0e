/*
 * Decodes an image stream scaled down to about a requested size, to keep bitmap memory bounded.
 * decodeSampledStream copies the stream into memory, decodes only the bounds, derives a sample
 * size through computeSampleSize and calculatePowerOfTwoSampleSize, then rewinds the buffer and
 * decodes for real. A value of -1 for either limit means that limit is not applied.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapSampler {

	// 按最小边长和最大像素数估算初始采样率
	private static int computeSampleSize(Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize;
		double w = options.outWidth;
		double h = options.outHeight;

		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			// Example: a 4000x3000 image with a limit of 1080*1920 = 2073600 pixels gives
			// sqrt(12000000 / 2073600) ≈ 2.41, rounded up to 3.
			initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}

		int lowerBound;
		if (minSideLength == -1) {
			lowerBound = 128;
		} else {
			// For the same image with a minimum side of 1080, floor(4000/1080) = 3 and
			// floor(3000/1080) = 2 give 2; this is below 3, so 3 is returned.
			lowerBound = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}

		if (lowerBound < initialSize) {
			return initialSize;
		}

		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return initialSize;
		} else {
			return lowerBound;
		}
	}

	/**
	 * 根据所需要的宽和高对图片进行压缩
	 */
	public static int calculatePowerOfTwoSampleSize(Options options,
			int minSideLength, int maxNumOfPixels) {
		int i = computeSampleSize(options, minSideLength, maxNumOfPixels);
		int j;
		// Small values round up to a power of two (3 becomes 4); larger ones round up to a
		// multiple of 8 (12 becomes 16).
		if (i <= 8) {
			j = 1;
			while (j < i) {
				j <<= 1;
			}
		} else {
			j = (i + 7) / 8 * 8;
		}
		return j;
	}

	/**
	 * 对图片进行压缩
	 * 
	 * @param is
	 *            输入流
	 * @param reqWidth
	 *            要压缩成的宽度
	 * @param reqHeight
	 *            要压缩成的高度
	 * @return 压缩后的图像
	 */
	public static Bitmap decodeSampledStream(InputStream is, int reqWidth,
			int reqHeight) {
		Bitmap bm = null;
		if (is != null) {
			Options options = null;

			// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
			if (reqWidth > 0 && reqHeight > 0) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				try {
					is = new ByteArrayInputStream(readFully(is));
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				BitmapFactory.decodeStream(is, null, options);
				((ByteArrayInputStream) is).reset();
				// 调用上面定义的方法计算inSampleSize值
				options.inSampleSize = calculatePowerOfTwoSampleSize(options,
						Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
				// 使用获取到的inSampleSize值再次解析图片
				options.inJustDecodeBounds = false;
				options.inInputShareable = true;
				options.inPurgeable = true;
			}

			try {
				bm = BitmapFactory.decodeStream(is, null, options);

			} catch (OutOfMemoryError error) {
				error.printStackTrace();
			}
		}
		return bm;
	}

	/**
	 * Reads to end of stream but does not close it; the caller owns the stream.
	 */
	private static byte[] readFully(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

}
