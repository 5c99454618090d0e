/*
 * Per-controller bookkeeping holding a tag, the class name and the attach count that
 * ControllerManager raises and lowers.
 */
package com.sellarel.mcloud.base.data.controller;

final class AttachInfo {

	/**
	 * 标识字段
	 */
	String	tag;
	/**
	 * 附加次数
	 */
	int		count;

	String	name;
}
