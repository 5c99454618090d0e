package com.sellarel.component.calendarview;

/**
 * How a calendar draws its day numbers: their text appearance and the colour behind the selected
 * day.
 */
public class DayStyle {
	private final int dateTextAppearance;
	private final int selectionColor;

	DayStyle(int dateTextAppearance, int selectionColor) {
		this.dateTextAppearance = dateTextAppearance;
		this.selectionColor = selectionColor;
	}

	public int getDateTextAppearance() {
		return dateTextAppearance;
	}

	public int getSelectionColor() {
		return selectionColor;
	}
}
