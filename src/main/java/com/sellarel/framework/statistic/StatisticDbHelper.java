/*
 * Concrete helper that inherits the user_social_statistic schema and lifecycle unchanged from
 * StatisticCoreDbHelper.
 */
package com.sellarel.framework.statistic;

import android.content.Context;

/**
 * 用户统计数据在数据库中的保存
 * 
 */
final class StatisticDbHelper extends StatisticCoreDbHelper {

	public StatisticDbHelper(Context context) {
		super(context);
	}
}
