package com.sellarel.framework.network.exception;

/**
 * A server answer whose status code is not 0, carried through an rx chain.
 */
public class ApiException extends RuntimeException {

	private final int code;

	public ApiException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
