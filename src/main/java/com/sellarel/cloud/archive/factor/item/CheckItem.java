package com.sellarel.cloud.archive.factor.item;

/**
 * One check-report type (检验/检查项): its type code and its icon. The name shown and saved for an
 * item is its type code.
 */
public class CheckItem {

	private String type;
	private String name;
	private int resId;

	public CheckItem(String type, int resId) {
		this.type = type;
		this.name = type;
		this.resId = resId;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}
}
