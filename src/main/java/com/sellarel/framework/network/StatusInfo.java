package com.sellarel.framework.network;

/**
 * Status of a request; code is 0 and message null until set.
 */
public class StatusInfo {

	protected int		code;
	protected String	message;

	/**
	 * 设置该请求的状态码
	 * 
	 * @param code
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 获取该请求的状态码
	 * 
	 * @return
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 获取该请求的状态信息
	 * 
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置该请求的状态信息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

}
