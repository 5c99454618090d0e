/*
 * Chains setRange and setMessage onto one page, each call changing that page at once; getPage
 * returns the same object that was passed in.
 */
package com.sellarel.cloud.dialog.numberpick;

/**
 * NumberPicker Pattern时的builder编排。
 */
public class NumberPickDialogBuilder {

	private CloudNumberPickDialogPage page;

	public NumberPickDialogBuilder(CloudNumberPickDialogPage page) {
		this.page = page;
	}

	public NumberPickDialogBuilder setRange(int minRange, int maxRange,
			int deftValue) {
		page.setRange(minRange, maxRange, deftValue);
		return this;
	}

	public NumberPickDialogBuilder setMessage(String message) {
		this.page.setMessage(message);
		return this;
	}

	public CloudNumberPickDialogPage getPage() {
		return this.page;
	}

}
