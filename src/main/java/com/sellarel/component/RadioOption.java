/*
 * Plain holder for the title, subtitle and detail strings of one option. It keeps a reference to
 * the AdaptiveRadioGroup passed at construction. Each string stays null until its setter is
 * called.
 */
package com.sellarel.component;

public class RadioOption {

	private String mTitle;
	private String mSubtitle;
	private String mDetail;

	final AdaptiveRadioGroup mGroup;

	public RadioOption(AdaptiveRadioGroup group) {
		mGroup = group;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}

	public String getDetail() {
		return mDetail;
	}

	public void setDetail(String detail) {
		mDetail = detail;
	}

}
