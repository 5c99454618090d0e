/*
 * Holds one attachment's upload bookkeeping as an ORMLite row: which file it is, which local
 * record it belongs to, how far the upload has got and the resulting url. The class only stores
 * and exposes these columns through plain getters and setters, and it checks neither state nor id
 * values.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

/**
 * 一个待上传（或已上传）的附件。
 * <p>
 * state：-1 待上传，1 上传中，2 已上传。localRecordId为-1时，附件只有文件地址，没有对应的本地记录。
 */
public class UploadEntity extends BaseIdDatabaseContent<Long> {

	private static final long serialVersionUID = -2286145512730921547L;

	@DatabaseField(columnName = "type")
	private int type;

	/**
	 * Stored in the upload_state column. A newly built instance holds 0 until setState is called.
	 */
	@DatabaseField(columnName = "upload_state")
	private int state;

	/**
	 * Primitive long, so a new instance holds 0 rather than the -1 marker; the file-only case
	 * needs an explicit setLocalRecordId(-1).
	 */
	@DatabaseField(columnName = "local_record_id")
	private long localRecordId;

	@DatabaseField(columnName = "file_local_address")
	private String localFilePath;

	@DatabaseField(columnName = "file_name")
	private String fileName;

	@DatabaseField(columnName = "declare_clazz")
	private String declareClazz;

	@DatabaseField(columnName = "url")
	private String url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getLocalRecordId() {
		return localRecordId;
	}

	public void setLocalRecordId(long localRecordId) {
		this.localRecordId = localRecordId;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDeclareClazz() {
		return declareClazz;
	}

	public void setDeclareClazz(String declareClazz) {
		this.declareClazz = declareClazz;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
