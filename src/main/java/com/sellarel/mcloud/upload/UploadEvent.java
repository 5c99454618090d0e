/*
 * Immutable outcome of one attachment upload: every field is final, and UploadManager.handleState
 * fills url only for a successful upload, passing null on failure.
 */
package com.sellarel.mcloud.upload;

/**
 * 附件上传结束时经EventBus发出。status为2表示上传成功，-1表示失败。
 */
public class UploadEvent {

	/** 2 成功，-1 失败 */
	public final int status;

	/** 本地文件地址 */
	public final String path;

	/** 上传时使用的文件名 */
	public final String fileName;

	/** 上传后服务器上的地址，失败时为null */
	public final String url;

	public UploadEvent(int status, String path, String fileName, String url) {
		this.status = status;
		this.path = path;
		this.fileName = fileName;
		this.url = url;
	}

}
