/*
 * Unchecked exception that ControllerManager throws when asked to remove a controller it does not
 * hold.
 */
package com.sellarel.mcloud.base.data.controller;

/**
 * 控制器异常
 */
public class ControllerException extends RuntimeException {

	public ControllerException() {
		super();
	}

	public ControllerException(String enResMsg) {
		super(enResMsg);
	}
}
