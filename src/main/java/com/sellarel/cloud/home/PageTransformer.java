package com.sellarel.cloud.home;

import android.view.View;

/**
 * 设置页面动画处理
 */
public interface PageTransformer {

	/**
	 * 设置动画处理
	 */
	void transformPage(View view, float position, float positionOffset);
}
