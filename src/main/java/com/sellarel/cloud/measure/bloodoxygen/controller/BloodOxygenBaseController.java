/*
 * Paging cache controller for blood-oxygen records backed by a BloodOxygenCache, which every
 * accessor here reaches by casting getCache(). It builds the sync task, creates the history
 * fragment, and groups the history by month. loadMonths clears and refills two parallel lists in
 * the cache, one statistics entry and one record list per month, newest month first. saveMeasure
 * removes a record from the cache, reloads the months, starts a sync and fires a refresh event.
 * The ValueCalculator methods supply an icon and the monthly total and exception counts.
 */
package com.sellarel.cloud.measure.bloodoxygen.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenHistoryFragment;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * @功能描述 : 血氧数据存取控制器
 */
public class BloodOxygenBaseController extends PagingCacheController implements ValueCalculator {

	/**
	 * Each record is paged by its measure time.
	 */
	@Override
	protected Navigable toNavigable(BasePagingContent basepaging) {
		return toPagingData((BloodOxygen) basepaging);
	}
	
	@Override
	protected FlushableCache createCache() {
		return newCache();
	}
	
	/**
	 * Key 4097 creates the history fragment wired to this controller; other keys go to the
	 * superclass.
	 */
	@Override
	protected Fragment createFragment(int keyFragment) {
		Fragment fragment;
		switch (keyFragment) {
		case 4097:
			fragment = new BloodOxygenHistoryFragment();
			((BloodOxygenHistoryFragment) fragment).setController(this);
			break;
		default:
			fragment = super.createFragment(keyFragment);
			break;
		}
		return fragment;
	}

	protected PageKey toPagingData(BloodOxygen basepaging) {
		return new PageKey(basepaging.getMeasureTime());
	}

	@Override
	protected BaseListTask<BloodOxygen> createTask(Object... params) {
		// start end index size
		Integer index = params[1] == null ? null : (Integer) params[1];
		// Without a current account the token is null. The start and end come from the cache's
		// packed values under keys 1001 and 1201, and params[1] is the index.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		String token = account != null ? account.getAccessToken() : null;
		String startTime = ((BloodOxygenCache) getCache()).getSourcePacked(1001);
		String endTime = ((BloodOxygenCache) getCache()).getSourcePacked(1201);
		return new SyncTask<BloodOxygen>(null, token, this, "oxy", startTime, endTime, null, null, index);
	}

	/**
	 * createCache goes through this method, so the cast to BloodOxygenCache throughout this class
	 * holds for the cache it creates.
	 */
	protected BloodOxygenCache newCache() {
		return new BloodOxygenCache();
	}

	/**
	 * Returns the monthly statistics list built by loadMonths; entry i belongs with entry i of
	 * scheduleUpdate.
	 */
	public List<MeasureStatistical> cancelUpdate() {
		return ((BloodOxygenCache) getCache()).getGroupData();
	}

	public List<List<BloodOxygen>> scheduleUpdate() {
		return ((BloodOxygenCache) getCache()).getChildData();
	}

	/**
	 * 加载指定时间范围内的数据 指定开始时间和开始时间的毫秒数
	 * 
	 * @param time
	 *            传输进来的是时间戳。
	 */
	public void loadMonths(long time) {
		((BloodOxygenCache) getCache()).clearChildData();
		((BloodOxygenCache) getCache()).clearGroupData();

		
		// now only decides whether the requested year is earlier than the current one.
		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;

		
		// A null first month, meaning no first measure time is stored, adds nothing, but
		// notifyDataChanged still runs, so listeners see empty lists.
		Integer firstMonth = firstMonthOfRange(time);
		if (firstMonth != null) {
			List<HashMap<String, String>> statList = readStatListByYear2(year);
			if (statList != null && statList.size() > 0) {
				// A past year starts in December, and the current year starts at the month of
				// time. For example, time in May of this year with the first measurement in
				// February of this year gives months 5, 4, 3, 2.
				if (now.get(Calendar.YEAR) > year) {// 查询的年份早于本年
					month = 12;
				}
				// Adds one statistics item and one record list per month, keeping the two lists
				// index-aligned.
				for (; month >= firstMonth; month--) {
					// 生成该年份该月份的父数据项并添加到列表;
					addMonthStatistic(statList, year, month);
					// 添加每月的数据到列表
					addMonthChildData(month, year);
				}
			}
		}
		
		notifyDataChanged();
	}

	/**
	 * 获取当前时间范围内，第一个开始的月份
	 */
	private Integer firstMonthOfRange(long time) {
		// The stored first measure time is in seconds, hence the factor 1000. If its year differs
		// from the target's, the range starts at month 1; otherwise it starts at that
		// measurement's month.
		Integer month;

		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(time);

		Calendar calendar = Calendar.getInstance();
		if (getFirstMeasureTime() == null) {
			month = null;
		} else {
			calendar.setTimeInMillis(getFirstMeasureTime() * 1000);
			if (calendar.get(Calendar.YEAR) != target.get(Calendar.YEAR)) {
				month = 1;
			} else {
				month = calendar.get(Calendar.MONTH) + 1;
			}
		}
		return month;
	}

	/**
	 * Builds the month label and its start and end from the "year-month" string, then takes the
	 * counts from the statList entry whose "month" equals month. The index size-1-i walks the list
	 * forward, so the last match wins, and with no match the counts stay unset.
	 */
	private void addMonthStatistic(List<HashMap<String, String>> statList, int year, int month) {
		MeasureStatistical statistical = new MeasureStatistical();
		statistical.setMeasureMonth(DateUtils.formatMonth(month));
		statistical.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + month));
		statistical.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + month));
		for (int i = statList.size() - 1; i >= 0; i--) {
			if (Integer.valueOf(statList.get(statList.size() - 1 - i).get("month")) == month) {
				statistical.setMeasureSumTimes(statList.get(statList.size() - 1 - i).get("all_count"));
				statistical.setMeasureExceptionTimes(statList.get(statList.size() - 1 - i).get("exception_count"));
			}
		}
		((BloodOxygenCache) getCache()).addGroupDataItem(statistical);
	}

	@Override
	protected void onAccountChanged(Account account) {
		super.onAccountChanged(account);
		// Reloads the data after the account switch.
		loadFromCache();
	}

	private void addMonthChildData(int month, int year) {
		List<BloodOxygen> measurements = new ArrayList<BloodOxygen>();
		// The empty list is replaced by whatever the cache returns for that month.
		measurements = readMonthlyData(year, month);
		((BloodOxygenCache) getCache()).addChildDataItem(measurements);
	}

	public Long getFirstMeasureTime() {
		return ((BloodOxygenCache) getCache()).readFirstMeasureTime();
	}

	public List<HashMap<String, String>> readStatListByYear2(Integer year) {
		return ((BloodOxygenCache) getCache()).readStatListByYear(year);
	}

	public List<BloodOxygen> readMonthlyData(Integer year, Integer month) {
		return ((BloodOxygenCache) getCache()).readMonthlyAllData(year, month);
	}

	public BloodOxygen queryByUid(String uid) {
		return ((BloodOxygenCache) getCache()).queryForMeasureUID(uid);
	}

	/**
	 * 删除指定项
	 */
	public void saveMeasure(BloodOxygen measure, long fragmentKey, TaskCallback callback) {
		// A null measure does nothing.
		if (measure == null) {
			return;
		}

		// step1: 设置数据归属
		measure.setBelongAccount(getAccount());

		// A record that has a RecordID is kept and flushed with state flag 1 and action flag 1201,
		// while one without a RecordID is deleted from the cache outright.
		if (measure.getRecordID() != null) {
			measure.setStateFlag(1);
			measure.setActionFlag(1201);
			measure.invalidate();
			// 以setStateFlag(1)并flush作为删除操作
			((BloodOxygenCache) getCache()).flush(measure);
		} else {
			((BloodOxygenCache) getCache()).delete(measure);
		}

		// step2: 清除内存中的数据
		((BloodOxygenCache) getCache()).remove(measure);

		// fragmentKey is taken as a time in milliseconds, so the month lists are rebuilt for that
		// timestamp's year.
		loadMonths(fragmentKey);
		refresh(null, null, null);

		// 通知更新血氧控件里的数据
		PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, measure);

		// 删除血氧测量的使用记录
		UseLogStore.deleteUseLog(measure.getId().intValue(), 2);

		// The callback is told after the reload, refresh event and use-log removal.
		if (callback != null) {
			callback.onTaskEvent(11403, null);
		}

	}

	@Override
	public int getCurrentValue() {
		// Icon resource for this measure type.
		return R.drawable.myxinyunview_ic_oxygen;
	}

	/**
	 * clamp returns the month's measure count and scale returns its exception count.
	 */
	@Override
	public int clamp(Integer year, Integer month) {
		return ((BloodOxygenCache) getCache()).readMonthMeasureCounts(year, month);
	}

	@Override
	public int scale(Integer year, Integer month) {
		return ((BloodOxygenCache) getCache()).readMonthMeasureExceptionCounts(year, month);
	}
}
