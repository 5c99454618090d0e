/*
 * Image helpers: render a laid-out view into a new bitmap, re-encode a bitmap as JPEG under a size
 * limit, and recycle bitmaps. compressBitmap first encodes the bitmap as JPEG. It uses that
 * encoding both to read the dimensions and as the starting output. It then downsamples to roughly
 * 320x480 and lowers the quality in steps until the bytes fit. Each attempt is also written to a
 * file under external storage.
 */
package com.sellarel.cloud.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 捕获指定的视图绘出的图片
	 */
	public static Bitmap captureView(View view) {
		// A null view, or one not yet measured to a non-zero size, is rejected with
		// NullPointerException because createBitmap needs positive dimensions.
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new NullPointerException("be sure the view is avaliable");
		}

		view.buildDrawingCache();
		Bitmap bus = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bus);
		view.draw(canvas);
		return bus;
	}

	/**
	 * 对位图的压缩。<br>
	 * 1.按比例将bitmap原图缩小到约320X480<br>
	 * 2.根据最大文件size不停通过降低质量压缩(初始质量100)。<br>
	 * 
	 * @param bitmap
	 *            需要压缩的图像
	 * @param recycle
	 *            是否回收压缩用的图像
	 * @param maxsiezKB
	 *            最大指定输出
	 */
	public static byte[] compressBitmap(Bitmap bitmap, boolean recycle, float maxsiezKB) {
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		BitmapFactory.Options rawoOptions = new BitmapFactory.Options();
		rawoOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decoding only fills outWidth and outHeight and returns
		// null, which recycleBitmap later ignores.
		Bitmap rawBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, rawoOptions);
		
		// 计算尺寸变换的比例系数
		int w = rawoOptions.outWidth;
		int h = rawoOptions.outHeight;

		int wScale = 320;
		int hScale = 480;

		int factorWidth = (int) Math.ceil(w / (float) wScale);
		int factorHeight = (int) Math.ceil(h / (float) hScale);

		// The larger ceiling ratio wins. For example, 640x1440 gives factors 2 and 3, so
		// inSampleSize is 3. Images within 320x480 decode at full size.
		if (factorWidth > 1 || factorHeight > 1) {
			if (factorWidth > factorHeight) {
				rawoOptions.inSampleSize = factorWidth;
			} else {
				rawoOptions.inSampleSize = factorHeight;
			}
		}

		rawoOptions.inJustDecodeBounds = false;
		Bitmap target = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, rawoOptions);
		
		// 及时回收位图
		recycleBitmap(rawBitmap);

		// baos still holds the first full-size, quality-100 encoding here, so if that already fits
		// it is returned instead of the downsampled target. Quality then steps through 96, 92 ...
		// 4. Reaching 0 stops the loop with the quality-4 bytes, even if they are still too large.
		while (baos.toByteArray().length / 1024f > maxsiezKB) {
			quality -= 4;
			if (quality <= 0) {
				break;
			}
			baos.reset();
			saveTempJpeg(target, quality, baos.toByteArray().length);
			target.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}

		// Only the downsampled copy is recycled; the caller's bitmap is left alone.
		if (recycle) {
			recycleBitmap(target);
		}

		byte[] bytes = baos.toByteArray();
		
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
	
	private static void saveTempJpeg(Bitmap bitmap, int quality, int size) {
		File file = new File(Environment.getExternalStorageDirectory() + "/pic");
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileDir = new File(file + "/temp" + "-" + quality + "-" + size + "-" + ".jpg");
		try {
			if (fileDir.exists()) {
				fileDir.delete();
			}
			fileDir.createNewFile();
			FileOutputStream fos = new FileOutputStream(fileDir);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 回收
	 * @param bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap){
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

}
