/*
 * Pages, syncs and summarizes blood sugar records. Paging keys come from each record's measure
 * time, and sync tasks are built from the current account token and values stored in the
 * BloodSugarCache. Merged server items are read back from the cache and stamped with fixed state
 * and action flags. loadMonthStatistics rebuilds the cache's month group and child lists for one
 * year, newest month first. deleteRecord removes a record, rebuilds those lists, refreshes, and
 * fires the event that makes the trend fragment redraw its chart.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarFragment;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarHistoryFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 血糖历史数据与统计的控制器。
 */
public class BloodSugarStatisticsController extends PagingCacheController implements ValueCalculator {
	@Override
	protected Navigable toNavigable(BasePagingContent sugar) {
		// A record's paging position is its measure time, via pageKeyOf.
		return pageKeyOf((BloodSugar) sugar);
	}

	@Override
	protected BaseIdDatabaseObject mergeStoredItem(BaseIdDatabaseObject newItem) {
		return mergeSugar((BloodSugar) newItem);
	}

	@Override
	protected FlushableCache createCache() {
		return createSugarCache();
	}

	/**
	 * 根据FragmentCode创建对应的Fragment。
	 */
	@Override
	protected Fragment createFragment(int fragmentCode) {
		Fragment fragment;
		// Code 4097 yields the history fragment bound to this controller, and 4106 a
		// BloodSugarFragment with no controller set; any other code is left to the base class.
		switch (fragmentCode) {
		case 4097:
			BloodSugarHistoryFragment oHemoHistroyFragment = new BloodSugarHistoryFragment();
			fragment = oHemoHistroyFragment;
			oHemoHistroyFragment.setController(this);
			break;
		case 4106:
			fragment = new BloodSugarFragment();
			break;
		default:
			fragment = super.createFragment(fragmentCode);
			break;
		}

		return fragment;
	}

	/**
	 * 创建记录血糖的基本缓存控制器。
	 */
	protected BloodSugarCache createSugarCache() {
		return new BloodSugarCache();
	}

	protected PageKey pageKeyOf(BloodSugar sugar) {
		return new PageKey(sugar.getMeasureTime());
	}

	@Override
	protected BaseListTask<BloodSugar> createTask(Object... cacheKeys) {
		// cacheKeys must hold at least two entries; the second, when non-null, must be an Integer,
		// or the cast throws.
		Integer actionId = null;
		if (cacheKeys[1] != null) {
			actionId = (Integer) cacheKeys[1];
		}

		Account accessToken = AccountProxy.getInstance().getCurrentAccount();
		// With no current account the token stays null and is passed on as null.
		String token = null;
		if (accessToken != null) {
			token = accessToken.getAccessToken();
		}

		// 取出保存的参数。
		String time = ((BloodSugarCache) getCache()).getSourcePacked(1001);
		String label = ((BloodSugarCache) getCache()).getSourcePacked(1201);

		// The values stored under keys 1001 and 1201 are passed as the time and label arguments,
		// together with the module key bs.
		return new SyncTask<BloodSugar>(null, token, this, "bs", time, label, null, null, actionId);

	}

	@Override
	protected void onAccountChanged(Account account) {
		super.onAccountChanged(account);
		// Reloads from the cache after the base class has handled the account switch, so the lists
		// follow the new account.
		loadFromCache();
	}


	/**
	 * 根据年份获取血糖的统计数据。
	 */
	public List<HashMap<String, String>> getStatListByYear(Integer time) {
		return ((BloodSugarCache) getCache()).readStatListByYear(time);
	}

	/**
	 * 获取指定月内所有血糖数据
	 */
	public List<BloodSugar> readMonthlyData(Integer year, Integer month) {
		return ((BloodSugarCache) getCache()).readMonthlyAllData(year, month);
	}

	protected BloodSugar mergeSugar(BloodSugar newSugar) {
		super.mergeStoredItem(newSugar);
		String uid = newSugar.getMeasureUID();
		// The server item's record id is copied onto the cached record with the same uid, and that
		// cached record is returned in place of newItem. This relies on the cache already holding
		// a record for the uid, and the base merge still runs first.
		int index = newSugar.getRecordID();
		BloodSugar local = ((BloodSugarCache) getCache()).read(uid);
		local.setRecordID(index);
		local.setStateFlag(2);
		local.setActionFlag(1000);
		return local;
	}

	@Override
	public int getCurrentValue() {
		// Returns a drawable resource id, not a measured value.
		return R.drawable.celestial_bloodsugar_animation_6;
	}

	@Override
	public int clamp(Integer year, Integer monthStart) {
		// clamp forwards to the cache's total measurement count for the year and month.
		return ((BloodSugarCache) getCache()).readMonthMeasureCounts(year, monthStart);
	}

	@Override
	public int scale(Integer year, Integer monthEnd) {
		// scale forwards to the cache's exception count for the year and month.
		return ((BloodSugarCache) getCache()).readMonthMeasureExceptionCounts(year, monthEnd);
	}

	// -------------------------------------------------
	// 下面是读完服务器测量后，需要的历史数据

	/**
	 * 获取月历史数据一级列表视图
	 */
	public List<MeasureStatistical> getGroupData() {
		return ((BloodSugarCache) getCache()).getGroupData();
	}

	/**
	 * 获取月历史数据二级列表视图
	 */
	public List<List<BloodSugar>> getChildData() {
		return ((BloodSugarCache) getCache()).getChildData();
	}

	/**
	 * 构建月统计列表
	 * 
	 * @param date
	 */
	public void loadMonthStatistics(long date) {
		/* 如果进行了刷新,则需要清除之前的缓存数据列表 */
		((BloodSugarCache) getCache()).clearChildData();
		((BloodSugarCache) getCache()).clearGroupData();

		// Current time, used only to decide whether measureYear is a past year.
		Calendar c = Calendar.getInstance();// 日历实例

		Calendar measureDate = Calendar.getInstance();
		measureDate.setTimeInMillis(date);
		int measureYear = measureDate.get(Calendar.YEAR);
		int measureMonth = measureDate.get(Calendar.MONTH) + 1;

		// Null when no first measurement time exists; then no groups are added, but listeners are
		// still notified.
		Integer startDate = getFirstMonthOf(date);
		if (startDate != null) {
			int mStartInt = startDate;

			List<HashMap<String, String>> statisticses = getStatListByYear(measureYear);

			if (statisticses != null && statisticses.size() > 0) {
				// 无论此日之前的月有无数据，都需要显示
				int mStopInt = c.get(Calendar.YEAR) > measureYear ? 12 : measureMonth;
				// Worked case: a date in month 7 of a past year whose first measurement was in
				// month 3 gives mStopInt 12 and adds months 12 down to 3, ten groups. In the
				// current year the loop stops at month 7. Each group's child list is appended at
				// the same index, and months without statistics still get a group. Nothing is
				// added when the year's statistics list is empty.
				for (int i = mStopInt; i >= mStartInt; i--) {
					addMonthGroup(statisticses, measureYear, i);
					addMonthChildren(i, measureYear);
				}
			}
		}

		// Runs on every call, even when nothing was added.
		notifyDataChanged();
	}

	/**
	 * The first measure time is in seconds, hence the factor of 1000. Returns its 1-based month
	 * when it falls in the same year as date, and 1 for any other year, including a later one.
	 */
	private Integer getFirstMonthOf(long date) {
		Integer result = null;
		Calendar measureDate = Calendar.getInstance();
		measureDate.setTimeInMillis(date);

		Calendar mStrTime = Calendar.getInstance();
		if (getFirstMeasureTime() == null) {
			return null;
		}
		mStrTime.setTimeInMillis(getFirstMeasureTime() * 1000);

		if (mStrTime.get(Calendar.YEAR) == measureDate.get(Calendar.YEAR)) {
			result = mStrTime.get(Calendar.MONTH) + 1;
		} else {
			result = 1;
		}

		return result;
	}

	private void addMonthGroup(List<HashMap<String, String>> statisticses, int year, int month) {
		MeasureStatistical statistical = new MeasureStatistical();

		statistical.setMeasureMonth(DateUtils.formatMonth(month));

		// Month bounds are looked up from a string of year and month joined by a hyphen, without
		// zero padding.
		statistical.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + month));
		statistical.setMeasureMonthEnd((DateUtils.getMonthEnd(year + "-" + month)));

		// Visits indexes 0 to the last in ascending order; a later entry with the same month
		// overwrites an earlier one's counts. A month with no matching entry gets no counts set
		// here. Each "month" value must parse as an integer.
		for (int i = statisticses.size() - 1; i >= 0; i--) {

			if (Integer.valueOf(statisticses.get(statisticses.size() - 1 - i).get("month")) == month) // 如果相等，则说明这个月有数据
			{
				statistical.setMeasureSumTimes(statisticses.get(statisticses.size() - 1 - i).get("all_count"));
				statistical.setMeasureExceptionTimes(statisticses.get(statisticses.size() - 1 - i).get("exception_count"));
				Log.d("devtag", "读取的异常次数：" + statistical.getMeasureExceptionTimes());
			}
		}
		// 5、添加一条月数据组信息到缓存
		((BloodSugarCache) getCache()).addGroupDataItem(statistical);
	}

	private void addMonthChildren(int month, int measureYear) {
		// The empty list is replaced by the cache read. Appending in the same order as
		// addMonthGroup keeps group and child indexes aligned.
		List<BloodSugar> bloodSugars = new ArrayList<BloodSugar>();
		// 5、更新子数据列表
		bloodSugars = readMonthlyData(measureYear, month);
		((BloodSugarCache) getCache()).addChildDataItem(bloodSugars);

	}

	/**
	 * 查询第一次测量数据时间(时间戳，单位为秒)
	 */
	public Long getFirstMeasureTime() {
		return ((BloodSugarCache) getCache()).readFirstMeasureTime();
	}

	/**
	 * 根据标识码查询对应测量数据,本地保存有该数据的缓存
	 */
	public BloodSugar readMeasure(String measureUid) {
		BloodSugar bloodSugar = null;
		bloodSugar = ((BloodSugarCache) getCache()).read(measureUid);
		return bloodSugar;
	}

	/**
	 * 删除保存的信息
	 * 
	 * @param sugar
	 */
	public void deleteRecord(BloodSugar sugar, long date, TaskCallback taskCallback) {
		// A null record does nothing, and the callback is not invoked. Otherwise the order is:
		// flag or delete the stored row, drop it from the cache's lists, rebuild the month lists
		// for date, refresh, fire property_refresh_my_modules (handled by
		// BloodSugarTrendFragment.propertyChange), delete the use log entry, then report event
		// 11403.
		if (sugar != null) {
			sugar.setBelongAccount(getAccount());

			// 如果为服务器数据,执行逻辑删除
			if (sugar.getRecordID() != null) {
				// A record with a server record id is kept as a flagged row (state 1, action
				// 1201), invalidated and flushed; a local-only record is deleted outright.
				sugar.setStateFlag(1);
				sugar.setActionFlag(1201);
				sugar.invalidate();
				((BloodSugarCache) getCache()).flush(sugar);
			}
			// 本地数据执行物理删除
			else {
				((BloodSugarCache) getCache()).delete(sugar);
			}

			// --------------------
			// 服务器与本地都将此数据移除
			((BloodSugarCache) getCache()).remove(sugar);

			// 重新加载列表数据
			loadMonthStatistics(date);

			// --------------------
			// 刷新
			refresh(null, null, null);

			// 刷新趋势模块
			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, sugar);

			// 移除使用记录
			UseLogStore.deleteUseLog(sugar.getId().intValue(), 4);
			if (taskCallback != null) {
				taskCallback.onTaskEvent(11403, null);
			}
		}

	}

}
