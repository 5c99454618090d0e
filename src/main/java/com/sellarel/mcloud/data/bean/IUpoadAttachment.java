package com.sellarel.mcloud.data.bean;

/**
 * 带附件的记录：给出附件上传时使用的文件名。
 */
public interface IUpoadAttachment {

	/**
	 * 附件上传时的文件名，无法给出时为null。
	 */
	String getUploadName();

}
