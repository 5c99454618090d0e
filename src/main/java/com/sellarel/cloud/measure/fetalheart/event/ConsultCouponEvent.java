/*
 * Immutable carrier of three strings for a coupon dialog: the constructor fixes title, message and
 * note, and the getters return them unchanged, nulls included.
 */
package com.sellarel.cloud.measure.fetalheart.event;

/**
 * 赠送咨询券的事件：同步结果带回的或首次胎心测量后的提示（标题、内容与备注），经EventBus交给页面弹出对话框。
 */
public class ConsultCouponEvent {

	private final String title;
	private final String message;
	private final String note;

	public ConsultCouponEvent(String title, String message, String note) {
		this.title = title;
		this.message = message;
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getNote() {
		return note;
	}
}
