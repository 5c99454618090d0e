/*
 * run records the worker's thread, reports state 0 and calls send. It then reports 1 on success or
 * -1 on any failure or exception, and clears the thread. send posts the file as a multipart form
 * and counts the upload as good only if the HTTP status is successful and the JSON reply has code
 * 0. The entity then gets the file name used and the url from the reply.
 */
package com.sellarel.mcloud.upload;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.request.annotation.Post;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传一个附件：以multipart表单（access_token、filename、size与文件）POST到
 * {@link AttachmentService#uploadAttachment}的地址，应答的url记入附件。
 */
class UploadRunnable implements Runnable {

	private static final String TAG = UploadRunnable.class.getSimpleName();

	/**
	 * Shared by every upload. The read and write timeouts limit each wait for data, not the whole
	 * transfer.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.build();

	private final UploadWorker worker;

	UploadRunnable(UploadWorker worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		worker.setThread(Thread.currentThread());
		UploadEntity entity = worker.getEntity();
		if (entity == null) {
			return;
		}
		worker.setState(0);
		boolean success = false;
		try {
			success = send(entity);
		} catch (Exception e) {
			Logger.error(TAG, "upload failed: " + e.getMessage());
		}
		worker.setState(success ? 1 : -1);
		worker.setThread(null);
	}

	private boolean send(UploadEntity entity) throws Exception {
		File file = new File(entity.getLocalFilePath());
		if (!file.isFile()) {
			Logger.error(TAG, "file not found: " + entity.getLocalFilePath());
			return false;
		}
		String fileName = entity.getFileName() == null ? file.getName() : entity.getFileName();
		// The entity's own account is used only when it has an access token; otherwise the current
		// account is used. With neither, the token field is sent empty.
		Account account = entity.getBelongAccount() != null && entity.getBelongAccount().getAccessToken() != null
				? entity.getBelongAccount() : AccountProxy.getInstance().getCurrentAccount();
		// The endpoint path is read from the Post annotation of uploadAttachment. If that method's
		// signature changes, getMethod throws and the upload fails.
		String path = AttachmentService.class.getMethod("uploadAttachment", String.class, String.class, long.class)
				.getAnnotation(Post.class).value();
		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("access_token", account == null || account.getAccessToken() == null ? "" : account.getAccessToken())
				.addFormDataPart("filename", fileName)
				.addFormDataPart("size", String.valueOf(file.length()))
				.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request request = new Request.Builder().url(RequestFactory.buildUrl(path)).post(body).build();
		Response response = client.newCall(request).execute();
		try {
			if (!response.isSuccessful() || response.body() == null) {
				return false;
			}
			JSONObject json = new JSONObject(response.body().string());
			// A reply without a code is read as -1 and refused.
			if (json.optInt("code", -1) != 0) {
				Logger.error(TAG, "upload refused: " + json.optString("message"));
				return false;
			}
			entity.setFileName(fileName);
			entity.setUrl(json.optString("url", null));
			return true;
		} finally {
			response.close();
		}
	}

}
