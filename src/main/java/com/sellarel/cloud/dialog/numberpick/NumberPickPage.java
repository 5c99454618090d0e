package com.sellarel.cloud.dialog.numberpick;

public interface NumberPickPage<T> {
	
	/**
	 * @param minRange
	 *            最小值
	 * @param maxRange
	 *            最大值
	 * @param deftValue
	 *            默认值
	 */
	public void setRange(T minRange, T maxRange, T deftValue);

	public void setMessage(String message);
	
	/**
	 * Returns the current selection; the listeners here cast it to Integer.
	 */
	public Object getValue();

}
