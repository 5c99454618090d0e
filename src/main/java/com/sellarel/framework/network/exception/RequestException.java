package com.sellarel.framework.network.exception;

/**
 * A request that produced no readable answer. The code is one of the local status codes:
 * 10001 no connection to the server, 10002 empty answer, 10006 timeout, -1 request failed (an HTTP
 * error status or a shut-down engine).
 */
public class RequestException extends Exception {

	private final int code;

	public RequestException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
