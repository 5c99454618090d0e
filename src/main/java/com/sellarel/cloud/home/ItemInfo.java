package com.sellarel.cloud.home;

/**
 * 页面条目信息
 * 
 * @see com.sellarel.cloud.home.TransFormViewPager
 */
class ItemInfo {
	/** 位置 */
	int position;
	/** 是否动画中 */
	boolean scrolling;
	/** 偏移量 */
	float offset;
	/** 宽度 */
	float widthFactor;
	/** 实际条目 */
	Object item;
}
