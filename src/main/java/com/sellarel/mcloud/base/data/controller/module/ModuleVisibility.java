/*
 * Two-state module visibility, each state tied to the integer status exchanged with the server.
 */
package com.sellarel.mcloud.base.data.controller.module;

/**
 * 测量模块是否显示在首页与工具中。value为与服务器交换的状态值。
 */
public enum ModuleVisibility {

	HIDDEN(0),

	DISPLAY(1);

	private final int value;

	ModuleVisibility(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 状态值对应的可见性，未知的值为HIDDEN。
	 */
	public static ModuleVisibility valueOf(int value) {
		// Only DISPLAY's value is checked, so for example 2 or -1 read as HIDDEN.
		return value == DISPLAY.value ? DISPLAY : HIDDEN;
	}

}
