/*
 * Paging cache controller for the current account's weight records, backed by a WeightCache.
 * createTask builds a SyncTask that sends the cache's packed additions (1001) and deletions (1201)
 * together with a page number. toNavigable keys each server item by its measure time.
 * refreshStatistics rebuilds the cache's month groups and per-month record lists for a single
 * year, newest month first, and then notifies listeners. deleteRecord marks or removes a record,
 * then reruns refreshStatistics and refresh.
 */
package com.sellarel.cloud.measure.weight.controller2;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.weight.WeightHistoryFragment;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WeightListController extends PagingCacheController {

	@Override
	protected Navigable toNavigable(BasePagingContent serverItem) {
		// Every server item is cast to WeightEntity, and its PageKey is its measure time.
		return buildPagingItem((WeightEntity) serverItem);
	}

	@Override
	protected FlushableCache createCache() {
		// The cache comes from isAutoUpdateAllowed. Each WeightCache cast in this class relies on
		// that method returning a WeightCache.
		return isAutoUpdateAllowed();
	}

	public WeightListController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	protected Fragment createFragment(int type) {
		Fragment fragment;
		switch (type) {
			// Type 4097 gets a WeightHistoryFragment wired back to this controller, and any other
			// type falls through to the superclass.
			case 4097:
				fragment = new WeightHistoryFragment();
				((WeightHistoryFragment) fragment).setController(this);
				break;
			default:
				fragment = super.createFragment(type);
				break;
		}
		return fragment;
	}

	protected PageKey buildPagingItem(WeightEntity item) {
		return new PageKey(item.getMeasureTime());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected BaseListTask<WeightEntity> createTask(Object... objects) {
		// objects must hold at least two elements, because index 1 is read without a length check.
		// A null entry leaves the page null.
		Integer page = null;
		if (objects[1] != null) {
			page = (Integer) objects[1];
		}
		Account a = AccountProxy.getInstance().getCurrentAccount();
		// With no current account the token is null, and the task is still built.
		String at = a != null ? a.getAccessToken() : null;

		// deleteRecord gives already-uploaded records action flag 1201, so they are packed here as
		// deletions on the next sync.
		String add = ((WeightCache) getCache()).getSourcePacked(1001);
		String delete = ((WeightCache) getCache()).getSourcePacked(1201);

		Logger.trace("HeightModule", "add json:" + add + ",delete json:" + delete);

		return new SyncTask<WeightEntity>(null, at, this, "weight", add, delete, null, null, page);
	}

	protected WeightCache isAutoUpdateAllowed() {
		return new WeightCache();
	}

	public List<HashMap<String, String>> getYearStats(Integer year) {
		return ((WeightCache) getCache()).readStatListByYear(year);
	}

	public List<MeasureStatistical> cancelUpdate() {
		return ((WeightCache) getCache()).getGroupData();
	}

	public List<List<WeightEntity>> scheduleUpdate() {
		return ((WeightCache) getCache()).getChildData();
	}

	public WeightEntity readRecord(String measureuid) {
		return ((WeightCache) getCache()).read(measureuid);
	}
	/**
	 * 刷新全部
	 */
	public void refreshStatistics(long curTime) {
		((WeightCache) getCache()).clearChildData();
		((WeightCache) getCache()).clearGroupData();

		// calendar holds the real current time, while curCal holds the curTime argument.
		Calendar calendar = Calendar.getInstance();
		Calendar curCal = Calendar.getInstance();
		curCal.setTimeInMillis(curTime);

		int year = curCal.get(Calendar.YEAR);
		int month = curCal.get(Calendar.MONTH) + 1;
		// firstMonth is null when the cache has no first measure time. In that case the groups are
		// only cleared and listeners are notified.
		Integer firstMonth = getFirstMonth(curTime);

		if (firstMonth != null) {
			List<HashMap<String, String>> stats = getYearStats(year);
			if (stats != null && stats.size() > 0) {
				// For example, curTime in June with the first measure in April of the same year
				// gives months 6, 5 and 4. Viewing a March curTime from a later year, with the
				// first measure in an earlier year, gives months 12 down to 1.
				if (calendar.get(Calendar.YEAR) > year) {// 过去的年份从十二月开始
					month = 12;
				}
				// Each pass adds one group and one child list, so group i and child list i
				// describe the same month.
				while (month >= firstMonth) {
					addMonthGroup(stats, year, month);
					addMonthChildren(month, year);
					month--;
				}
			}
		}
		notifyDataChanged();
	}

	private Integer getFirstMonth(long curTime) {
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(curTime);
		Calendar cal = Calendar.getInstance();
		Integer firstMonth = null;
		if (getFirstMeasureTime() != null) {
			// The stored first measure time is in seconds, so it is scaled to milliseconds.
			cal.setTimeInMillis(getFirstMeasureTime() * 1000);
			if (cal.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
				firstMonth = cal.get(Calendar.MONTH) + 1;
			} else {
				firstMonth = 1;// 大于之前的年份则Group月分默认从一月开始
			}
		}
		return firstMonth;
	}

	public Long getFirstMeasureTime() {
		return ((WeightCache) getCache()).readFirstMeasureTime();
	}

	private void addMonthGroup(List<HashMap<String, String>> stats, int year, int month) {
		MeasureStatistical monthgroup = new MeasureStatistical();
		// The month string is not zero-padded; year 2020 and month 3 give "2020-3".
		monthgroup.setMeasureMonth(DateUtils.formatMonth(month));
		monthgroup.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + month));
		monthgroup.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + month));
		// Entries are visited from index 0 up to size-1, so the last entry whose "month" equals
		// month supplies the counts. If no entry matches, the counts stay unset. A non-numeric
		// "month" throws NumberFormatException.
		for (int i = stats.size() - 1; i >= 0; i--) {
			if (Integer.valueOf(stats.get(stats.size() - 1 - i).get("month")) == month) {
				monthgroup.setMeasureSumTimes(stats.get(stats.size() - 1 - i).get("all_count"));
				monthgroup.setMeasureExceptionTimes(stats.get(stats.size() - 1 - i).get("exception_count"));
			}
		}
		((WeightCache) getCache()).addGroupDataItem(monthgroup);
	}

	private void addMonthChildren(int month, int year) {
		List<WeightEntity> children = new ArrayList<WeightEntity>();
		children = clamp(year, month);
		((WeightCache) getCache()).addChildDataItem(children);
	}

	public List<WeightEntity> clamp(Integer year, Integer month) {
		// Reads every cached record for the given year and month.
		return ((WeightCache) getCache()).readMonthlyAllData(year, month);
	}

	public void deleteRecord(WeightEntity record, final long measuretime, final TaskCallback callback) {
		if (record != null) {
			record.setBelongAccount(getAccount());
			// A record with a server ID is kept but given state 1 and action 1201, and flushed so
			// the next sync sends it as a deletion. A record without an ID is deleted from the
			// cache directly. Both are then removed from the loaded list.
			if (record.getRecordID() != null) {
				record.setStateFlag(1);
				record.setActionFlag(1201);
				record.invalidate();
				((WeightCache) getCache()).flush(record);
			} else {
				((WeightCache) getCache()).delete(record);
			}
			((WeightCache) getCache()).remove(record);
			// The statistics are rebuilt for measuretime before refresh starts a sync. Afterwards
			// the use-log entry of type 9 is dropped and the callback receives 11403.
			refreshStatistics(measuretime);
			refresh(null, null, null);
			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", record.getMeasureTime(), record);
			UseLogStore.deleteUseLog(record.getId(), 9);
			if (callback != null) {
				callback.onTaskEvent(11403, null);
			}
		}
	}
}
