package com.sellarel.cloud.home;

/**
 * Scroll callbacks give the offset both as a fraction of the page and in pixels.
 */
public interface OnPageChangeListener {

	/**
	 * 当前页面被选中
	 * 
	 * @param position
	 *            选中的页索引
	 */
	void onPageSelected(int position);

	/**
	 * 当前页面滚动时调用
	 * 
	 * @param position
	 *            当前页面，及你点击滑动的页面
	 * @param positionOffset
	 *            当前页面偏移的百分比
	 * @param positionOffsetPixels
	 *            当前页面偏移的像素位置
	 */
	void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels);

	/**
	 * 当滑动状态改变时调用
	 * 
	 * @param state
	 *            新的滑动状态
	 */
	void onPageScrollStateChanged(int state);
}
