package com.sellarel.mcloud.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers: the file behind a picked picture, share thumbnails, and the decoding, rotating
 * and graying of archive photos.
 */
public class ImageUtils {

	/** Longest side a decoded archive photo may have. */
	private static final int MAX_SIDE = 2048;

	/** Side of a share thumbnail. */
	private static final int THUMB_SIDE = 150;

	/** The sample size of the last decodeSampledBitmap (1 = full size). */
	public static int sampleSize = 1;

	/** The file path of a picked picture (file: or content: uri); null when it has none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			// a provider without a data column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** The drawable resId as a JPEG thumbnail of at most maxKb kilobytes (for share messages). */
	public static byte[] getImageData(Context context, int resId, float maxKb) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
		if (source == null) {
			return null;
		}
		float scale = Math.min(1f, (float) THUMB_SIDE / Math.max(source.getWidth(), source.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
				Math.max(1, Math.round(source.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		do {
			out.reset();
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > maxKb * 1024 && quality > 0);
		return out.toByteArray();
	}

	/** The photo in file decoded at the smallest power-of-two sample size that fits MAX_SIDE. */
	public static Bitmap decodeSampledBitmap(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int size = 1;
		while (options.outWidth / size > MAX_SIDE || options.outHeight / size > MAX_SIDE) {
			size *= 2;
		}
		sampleSize = size;
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap toGrayscale(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}
}
