/*
 * Processes one captured photo in the background and hands the result to the uploader.
 * doInBackground decodes the file named by the first parameter, optionally turns it grayscale, and
 * rotates landscape images to portrait. It then writes a quality-80 JPEG into the archive
 * directory, naming it from the current account and the check module id. Exif is written next: the
 * picture type goes into Make and the sample-scaled corner points into Model. onPostExecute then
 * either uploads the file or, on failure, shows a toast and closes the progress dialog.
 * setEnhance, setCornerPoints and setPictureType must be called before execute, because the
 * background step reads those fields.
 */
package com.sellarel.cloud.archive.controller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.archive.AbstractInterfaceCheckListFactoryModule;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.framework.util.CloseUtils;
import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.util.FileNameBuilder;
import com.sellarel.mcloud.util.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片处理异步任务
 * 
 * @description <p>
 *              单帧图片处理异步任务，使用Exif接口进行元数据的写入，图片类型保存进Make中，角点信息保存进Model中
 */
public class AsyncBitmap extends AsyncTask<String, Void, String> {

	public static final String TEMP_PATH_PREFIX = Environment
			.getExternalStorageDirectory() + "/sellarel/temp";

	/**
	 * Every processed JPEG lands here; processImage creates the folder if it is missing, and
	 * getImagePath joins a file name onto it.
	 */
	private static final String archiveDir = Environment
			.getExternalStorageDirectory() + "/sellarel/archive";

	/**
	 * May be null; in this class it is closed only when processing fails.
	 */
	protected ProgressHandler progressTask;

	private AbstractInterfaceCheckListFactoryModule checkModule;
	private boolean enhance = false;
	/**
	 * Coordinates in sampled-bitmap space; they are written to Exif only when there are exactly
	 * eight.
	 */
	private int[] cornerPoints;
	/**
	 * Stored verbatim in the Exif Make tag.
	 */
	private String pictureType;

	public AsyncBitmap(AbstractInterfaceCheckListFactoryModule checkModule,
			ProgressHandler progressTask) {
		this.checkModule = checkModule;
		this.progressTask = progressTask;
	}

	public void setEnhance(boolean enhance) {
		this.enhance = enhance;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected String doInBackground(String... params) {
		return processImage(params);
	}

	/**
	 * 对图片进行处理,处理包括旋转，彩色处理
	 * 
	 * @param params
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected String processImage(String... params) {
		// Stays null when the SD card is unavailable and is reset to null on any exception, so a
		// null result is what tells handleResult that processing failed.
		String fileName = null;
		FileOutputStream fos = null;
		BufferedOutputStream bufferedOut = null;
		ByteArrayOutputStream jpegStream = null;
		Bitmap bitmap = null;
		if (StorageUtils.isSdcardAvailable()) {
			try {
				File file = new File(archiveDir);
				if (!file.exists()) {
					file.mkdirs();
				}

				// 得到文件名称
				fileName = buildImageFileName(checkModule.getId());
				// 得到文件路径
				String filePath = getImagePath(fileName);
				fos = new FileOutputStream(filePath);

				bufferedOut = new BufferedOutputStream(fos);
				// Inside this try, a failed decode or any later exception makes the task's result
				// null.
				bitmap = decodeFile(new File(params[0]));

				if (enhance) {
					bitmap = scaleBitmap(bitmap);
				}
				// Landscape bitmaps are turned 90 degrees so stored images are portrait, for
				// example 400x300 becomes 300x400; square images are left as they are.
				if (bitmap.getWidth() > bitmap.getHeight()) {
					bitmap = rotateBitmap(bitmap, 90);
				}

				// The JPEG is compressed into memory first so the same bytes can go to both the
				// archive file and the debug copy.
				jpegStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
						jpegStream);
				byte[] jpegBytes = jpegStream
						.toByteArray();
				bufferedOut.write(jpegBytes);

				if (AppConfig.DEBUG) {
					saveBytes(jpegBytes,
							"/sdcard/test/" + fileName);
				}

				Log.d("wcj", "imageFileName" + fileName);
				// Passes the shared ImageUtils.sampleSize so writeExifInfo can scale the corner
				// points back by it.
				writeExifInfo(getImagePath(fileName), ImageUtils.sampleSize);

				if (AppConfig.DEBUG) {
					writeExifInfo("/sdcard/test/"+ fileName, ImageUtils.sampleSize);
				}
			} catch (Exception e) {
				e.printStackTrace();
				fileName = null;

			} finally {
				// The buffered stream is closed before fos so its remaining bytes are flushed into
				// fos first.
				CloseUtils.closeQuietly(bufferedOut);
				CloseUtils.closeQuietly(fos);
				CloseUtils.closeQuietly(jpegStream);

				// Recycling happens only after compression, because the JPEG bytes no longer need
				// the pixels.
				if (bitmap != null)
					bitmap.recycle();
			}
		}

		return fileName;
	}

	/**
	 * 处理完成，上传附件
	 * 
	 * @param result
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);

		Log.d("wcj", "FileName:" + result);
		// On success the progress dialog is left open and the file is passed to the upload client
		// under its file name and archive path.
		if (TextUtils.isEmpty(result)) {
			ToastUtils.show(
					ApplicationCloud.getInstance(), "图片处理失败！");
			finishProgress();
		} else {
			UploadClient.getInstance().putAttachment(AccountProxy.getInstance().getCurrentAccount(), result,
					getImagePath(result));
		}
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	private void finishProgress() {
		if (progressTask != null) {
			try {
				// Exceptions are swallowed so that a failing dialog cannot break onPostExecute.
				progressTask.setProgress(100);
				progressTask.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		return ImageUtils.rotateBitmap(bitmap, degrees);
	}

	/**
	 * Returns a grayscale copy through ImageUtils.toGrayscale; no scaling happens here.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		return ImageUtils.toGrayscale(bitmap);
	}

	private Bitmap decodeFile(File file) {
		return ImageUtils.decodeSampledBitmap(file);
	}

	/**
	 * 构建文件名称
	 * 
	 * @param checkId
	 * @return
	 */
	public static String buildImageFileName(String checkId) {
		// Uses the current account's id; inside processImage, a missing account surfaces as an
		// exception and therefore a null result.
		return FileNameBuilder.buildFileName(AccountProxy.getInstance()
				.getCurrentAccount().getId(), "check",
				checkId, "jpg");
	}

	public static String getImagePath(String fileName) {
		return archiveDir + "/" + fileName;
	}

	public void setCornerPoints(int[] cornerPoints) {
		this.cornerPoints = cornerPoints;
	}

	public void setPictureType(String pictureType) {
		this.pictureType = pictureType;
	}

	/**
	 * 保存图片的相关信息
	 * 
	 * @param path
	 */
	private void writeExifInfo(String path, int sampleSize) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_MAKE, pictureType);
			// Make is always saved, but Model is added only when there are exactly eight corner
			// values.
			if (cornerPoints == null || cornerPoints.length != 8) {
				exif.saveAttributes();
				return;
			}
			String cornerPointsString = "";

			for (int i = 0; i < cornerPoints.length; i++) {
				// 坐标恢复为原图坐标
				cornerPointsString += String.valueOf((int) (cornerPoints[i] * 1.0 / sampleSize));
				if (i != cornerPoints.length - 1) {
					cornerPointsString += "-";
				}
			}

			Log.d("wcj", "pictureType: " + pictureType
					+ " cornerPointsString: " + cornerPointsString);

			exif.setAttribute(ExifInterface.TAG_MODEL,
					cornerPointsString);

			exif.saveAttributes();
		} catch (IOException e) {
			Log.d("wcj", "Exif原始图片信息读取失败！");
			e.printStackTrace();
		}
		// In debug builds the tags are read back from the file and logged so the written values
		// can be checked.
		if (AppConfig.DEBUG) {
			try {
				ExifInterface myExifInterface = new ExifInterface(path);
				
				Log.d("wcj",
						"pictureType: "
								+ myExifInterface
										.getAttribute(ExifInterface.TAG_MAKE)
								+ " my_cornerPointsString: "
								+ myExifInterface
										.getAttribute(ExifInterface.TAG_MODEL));
				
				
				Log.d("wcj", "方向："
						+ myExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存图片的字节流
	 * 
	 * @param raw
	 * @param path
	 * @throws IOException
	 */
	public void saveBytes(byte[] raw, String path) throws IOException {
		FileOutputStream fos = null;
		BufferedOutputStream bufos = null;
		try {
			File picture_File = new File(path);
			// The path must contain a separator, otherwise substring throws; the parent folders
			// are created before the file.
			String subpath = path.substring(0, path.lastIndexOf(File.separator));
			File file = new File(subpath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// If the file already exists, the FileOutputStream below overwrites it.
			picture_File.createNewFile();

			fos = new FileOutputStream(picture_File);
			bufos = new BufferedOutputStream(fos);
			bufos.write(raw);
			bufos.flush();
		} finally {
			CloseUtils.closeQuietly(bufos);
			CloseUtils.closeQuietly(fos);
		}
	}

}
