/*
 * Holds one guide page's image resources and decides, from a stored version and a remaining show
 * count, whether the page still needs showing; markViewed writes both values back through
 * BpmResultPreferences.
 */
package com.sellarel.cloud.login.guide;

import android.content.Context;

import com.sellarel.cloud.base.store.BpmResultPreferences;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
	// 引导页的Key
	private final String pageKey;
	// 引导页的最小显示次数
	private final int minCount = 0;
	// 引导页的最大显示次数
	private final int maxCount = 1;
	// 引导页的当前版本号，初始为1
	private int pageCount = 1;
	// 已保存的引导页版本号，初始为0
	private int savedCount = 0;
	// 当前引导页的剩余显示次数
	private int remainingCount = 1;
	// 当前引导页显示哪些图片的声明
	private List<Integer> values = new ArrayList<Integer>();

	public GuidePage(String pageCode, int pageCount) {
		this.pageKey = pageCode;
		this.pageCount = pageCount;
	}

	/**
	 * 从配置文件中加载引导页的版本号和剩余显示次数
	 * @param context
	 */
	public void loadCounts(Context context) {
		// 加载上次保存的版本号
		savedCount = BpmResultPreferences.findConfig().getVersion(0);
		// 加载剩余显示次数
		remainingCount = BpmResultPreferences.findConfig().getShowCounts(1);
		// 新版本的引导页，给予固定的显示次数
		if (pageCount > savedCount) {
			// Example: on first run the saved version is 0 and pageCount is 1, so remaining
			// becomes 1 and hasUnseen is true; after markViewed, saved is 1 and remaining is 0, so
			// the next load reports nothing unseen.
			remainingCount = maxCount;
		}
	}

	/**
	 * 标识当前引导页是否需要显示
	 */
	public boolean hasUnseen() {
		return pageCount > savedCount || remainingCount >= 1;
	}

	/**
	 * 标识一次看过，减少显示次数，并保存配置文件
	 * @param context
	 */
	public void markViewed(Context context) {
		remainingCount--;
		// Clamped so repeated clicks never store a negative count.
		if (remainingCount < 0) {
			remainingCount = 0;
		}
		savedCount = pageCount;
		saveCounts(context);
	}

	/**
	 * 添加引导页中引导图的资源ID
	 * @param value
	 *            引导页引导图的资源ID
	 */
	public void addValue(int value) {
		values.add(value);
	}

	private void saveCounts(Context context) {
		// 保存当前版本号
		BpmResultPreferences.findConfig().setVersion(savedCount);
		// 保存剩余显示次数
		BpmResultPreferences.findConfig().setShowCounts(remainingCount);
	}

}
