/*
 * Carries one measure type, fixed at construction, which subscribers compare to decide whether to
 * reload.
 */
package com.sellarel.cloud.base;

import com.sellarel.cloud.base.controller.module.device.MeasureType;

/**
 * EventBus事件：某一测量类型的记录有了变化（如上传完成），显示该类记录的页面重新读取。
 */
public class MeasureEvent {

	public final MeasureType type;

	private String message;

	public MeasureEvent(MeasureType type) {
		this.type = type;
	}

	/** 附带的说明（调试日志用），没有时为null */
	public String getMessage() {
		return message;
	}
}
