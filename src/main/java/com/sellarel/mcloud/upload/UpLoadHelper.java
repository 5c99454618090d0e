/*
 * Static helpers for the upload flow. One helper builds a new upload entry for a local file,
 * stores it through UploadCache and passes it to UploadManager. The other two bracket a task's
 * progress display, at 0 when it starts and 100 when it finishes, and each does nothing for a null
 * handler.
 */
package com.sellarel.mcloud.upload;

import android.os.Environment;
import android.text.TextUtils;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

public class UpLoadHelper {

	public static final String	IMAGE_PATH_PREFIX	= Environment.getExternalStorageDirectory() + "/sellarel/selector";

	/**
	 * 将上传写入缓存并提交上传。
	 * 
	 * @param account
	 *            当前用户
	 * @param filePath
	 *            文件路径
	 * @param fileName
	 *            文件名
	 */
	public static void enqueueUpload(Account account, String filePath, String fileName) {

		// A null or empty path is skipped, so nothing is stored and no upload starts.
		if (!TextUtils.isEmpty(filePath)) {
			UploadEntity entity = new UploadEntity();
			entity.setBelongAccount(account);
			entity.setLocalFilePath(filePath);
			// A record id of -1 marks the entry as not linked to a local record, and
			// UploadCache.existsByName and queryByStateAndRecord(..., true) select on exactly this
			// value.
			entity.setLocalRecordId(-1L);
			entity.setFileName(fileName);
			entity.setState(-1);
			entity.invalidate();
			new UploadCache().flush(entity);
			UploadManager.upload(entity);
		}

	}

	public static void resetTask(ProgressHandler mProgressHandler) {
		if (mProgressHandler != null) {
			mProgressHandler.show();
			mProgressHandler.setProgress(0);
		}
	}

	public static void finishTask(ProgressHandler mProgressHandler) {
		if (mProgressHandler != null) {
			mProgressHandler.setProgress(100);
			mProgressHandler.dismiss();
		}
	}
}
