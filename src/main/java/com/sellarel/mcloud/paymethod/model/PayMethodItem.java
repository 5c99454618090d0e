package com.sellarel.mcloud.paymethod.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the pay-method list: its title, icon and, for the cloud balance, the balance text.
 */
public class PayMethodItem {

	private String title;
	private Drawable icon;
	private String balance;

	public String getTitle() {
		return title;
	}

	public PayMethodItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public Drawable getIcon() {
		return icon;
	}

	public PayMethodItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
