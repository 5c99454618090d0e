/*
 * Runtime exception carrying a message and an integer error code, with getMessage reporting the
 * stored message instead of the superclass one.
 */
package com.sellarel.framework.exception;

public class ErrorCodeException extends RuntimeException {

	private int	errorCode;
	private String	message;

	/**
	 * errorCode keeps its default of 0 here.
	 */
	public ErrorCodeException(String message) {
		this.message = message;
	}

	public ErrorCodeException(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public String getLocalizedMessage() {
		return getMessage();
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
