/*
 * Declares a remote call that submits an attachment upload request. It sends the access token,
 * file name and file size as named parameters of a POST to /api/attachment, and the call returns a
 * StatusInfo.
 */
package com.sellarel.mcloud.upload;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface AttachmentService {

	/**
	 * 提交附件上传请求。
	 * 
	 * @param access_token
	 *            访问令牌
	 * @param filename
	 *            文件名
	 * @param size
	 *            文件大小
	 */
	@Post(value = "/api/attachment")
	public StatusInfo uploadAttachment(@Param(name = "access_token") String access_token, @Param(name = "filename") String filename, @Param(name = "size") long size);

}
