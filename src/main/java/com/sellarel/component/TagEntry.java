package com.sellarel.component;

/**
 * One tag of a TagView: its text, the value it stands for, and whether it can be and is
 * selected. Unselected tags show textColor on backgroundColor; selected ones selectedTextColor on
 * textColor.
 */
public class TagEntry {
	public final int id;
	public final String text;
	public final int textColor;
	public final int selectedTextColor;
	public final int backgroundColor;
	public boolean selectable;
	public boolean selected;
	public String value;

	public TagEntry(int id, String text, int textColor, int selectedTextColor, int backgroundColor) {
		this.id = id;
		this.text = text;
		this.textColor = textColor;
		this.selectedTextColor = selectedTextColor;
		this.backgroundColor = backgroundColor;
	}
}
