package com.sellarel.mcloud.data.bean.java;

/**
 * A header entry of the contact list: its title, icon and place.
 */
public class ContactTag {

	private String tagTitle;

	private int tagResID;

	private int tagOrder;

	public String getTagTitle() {
		return tagTitle;
	}

	public void setTagTitle(String tagTitle) {
		this.tagTitle = tagTitle;
	}

	public int getTagResID() {
		return tagResID;
	}

	public void setTagResID(int tagResID) {
		this.tagResID = tagResID;
	}

	public void setTagOrder(int tagOrder) {
		this.tagOrder = tagOrder;
	}
}
