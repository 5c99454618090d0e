/*
 * An immutable value for one pie slice and legend row: the state's name, its count, the slice
 * colour, and the colour of the count text. All four are set once in the constructor.
 */
package com.sellarel.cloud.datacenter.statistics;

/**
 * 统计图例的一项：圆点颜色、名称、次数及次数文字的颜色。
 */
public class LegendItem {

	private final String name;
	private final int count;
	private final int color;
	/**
	 * StatisticsFragment passes the slice colour here when no separate text colour is registered
	 * for a state.
	 */
	private final int textColor;

	public LegendItem(String name, int count, int color, int textColor) {
		this.name = name;
		this.count = count;
		this.color = color;
		this.textColor = textColor;
	}

	public String getName() {
		return name;
	}

	/** 该项的测量次数 */
	public int getCount() {
		return count;
	}

	public int getColor() {
		return color;
	}

	public int getTextColor() {
		return textColor;
	}
}
