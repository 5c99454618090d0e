/*
 * Serves monthly blood sugar statistics. It creates a BloodSugarMonthFragment bound to itself as
 * data manager and a BloodSugarCache tied to the current account, and each query method forwards
 * to that cache. getCache is cast to BloodSugarCache on every read, which relies on createCache
 * having supplied one.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarMonthFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖的管理
 */
public class BloodSugarMonthController extends BaseController {
	@Override
	protected FlushableCache createCache() {
		return createSugarCache();
	}

	/**
	 * 根据FragmentCode创建对应的Fragment。
	 */
	@Override
	protected Fragment createFragment(int fragmentCode) {
		super.createFragment(fragmentCode);
		// The fragment gets this controller as its data manager, so it can call the query methods
		// below.
		BloodSugarMonthFragment oMHStatisticsFragment = new BloodSugarMonthFragment();
		oMHStatisticsFragment.setDataManager(this);
		return oMHStatisticsFragment;
	}

	/**
	 * 创建记录血糖的基本缓存
	 */
	protected BloodSugarCache createSugarCache() {
		// The cache is bound to the account that is current when it is created; a later account
		// switch does not rebind it here.
		BloodSugarCache mCache = new BloodSugarCache();
		mCache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return mCache;
	}

 

	/**
	 * 根据月份获取各个测量方式的测量总数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */

	public List<HashMap<String, String>> getStatListByMonth(Integer year , Integer month) {
		return ((BloodSugarCache) getCache()).readStatListByMonth( year, month);

	}

	/**
	 * 读取当月测量次数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */

	public int getMonthMeasureCount(Integer year, Integer month) {
		return ((BloodSugarCache) getCache()).readMonthMeasureCounts(year, month);

	}

	public int getMonthStateCount(Integer year, Integer month, int state) {
		return ((BloodSugarCache) getCache()).readMonthMeasureStateCounts(year, month, state);

	}

	/**
	 * 根据指定月份，读取对应每天的测量状态数量
	 * 
	 * @param date
	 * @return
	 */
	public List<Map<String, String>> getMonthDataByState(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		// Calendar months are zero-based, so 1 is added; a timestamp in a year's first month
		// queries month 1 of that year.
		return ((BloodSugarCache) getCache()).readMonthDataForEachState(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
	}

	/**
	 * Passes year, month and state straight to the cache; which records count as the limit is
	 * decided there.
	 */
	public List<BloodSugar> getMonthlyLimitData(Integer year, Integer month, Integer state) {
		return ((BloodSugarCache) getCache()).readMonthlyLimitData(year, month, state);
	}

	/**
	 * 查询第一次测量数据时间
	 * 
	 * @return 时间戳
	 */
	public Long getFirstMeasureTime() {
		return ((BloodSugarCache) getCache()).readFirstMeasureTime();
	}
}
