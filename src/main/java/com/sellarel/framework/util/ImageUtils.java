package com.sellarel.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnails for share messages.
 */
public final class ImageUtils {

	/** Longest side of a thumbnail in pixels. */
	private static final int MAX_SIDE = 150;

	private ImageUtils() {
	}

	/**
	 * A drawable resource as JPEG bytes of at most maxKB kilobytes (as far as lowering the quality
	 * allows), scaled down to a thumbnail. Null when the resource is no bitmap.
	 */
	public static byte[] getImageData(Context context, int resId, float maxKB) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
		if (source == null) {
			return null;
		}
		Bitmap bitmap = source;
		int side = Math.max(source.getWidth(), source.getHeight());
		if (side > MAX_SIDE) {
			float scale = MAX_SIDE / (float) side;
			bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
					Math.max(1, Math.round(source.getHeight() * scale)), true);
			source.recycle();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		do {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > maxKB * 1024 && quality > 0);
		bitmap.recycle();
		return out.toByteArray();
	}
}
