/*
 * Keeps the paged list and the monthly statistics of fetal-movement records for the current
 * account, and builds their sync task. Before each data load, unless a measurement is running,
 * repairUnfinishedRecords sorts the records with action flag 1002: those without taps are deleted
 * along with their use log, and the rest are reflagged 1001. createTask packs the flag-1001 and
 * flag-1201 records into a SyncTask, and mergeStoredItem maps each returned record onto the cached
 * instance with the same UID. loadStatistics rebuilds the group and child lists month by month,
 * newest first. deleteRecord removes or flags a record, then reloads the statistics and the page.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementFragment;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * Also serves as the ValueCalculator: it supplies a drawable id, a per-month record count and a
 * constant zero.
 */
public class FetalMovementStatController extends
		PagingCacheController<FetalMovement, PageKey, FetalMovementCache> implements
		ValueCalculator {

	public FetalMovementStatController() {

	}

	@Override
	protected Fragment createFragment(int tag) {
		switch (tag) {
		case 4097:
			return new FetalMovementFragment();

		}

		return super.createFragment(tag);
	}

	@Override
	protected FlushableCache createCache() {
		return isAutoUpdateAllowed();
	}

	/**
	 * 创建绑定当前账号的胎动缓存。
	 */
	protected FetalMovementCache isAutoUpdateAllowed() {
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	/**
	 * 创建分页条目。
	 * 
	 * @param item
	 * @return
	 */
	@Override
	protected PageKey toNavigable(FetalMovement item) {
		// Pages are keyed by measure time in seconds.
		return new PageKey(item.getMeasureTime().longValue());
	}

	@Override
	protected boolean executeDataLoadingTask(int type, ProgressHandler progress,
			PullToRefreshBase<?> pullToRefresh, TaskListener listener,
			PageWindow<PageKey> pageWindow, FetalMovement item) {
		// 非测量状态下先整理未完成的胎动记录
		if (!ApplicationCloud.isMeasuring) {
			// Skipped while ApplicationCloud.isMeasuring is true, since a record under measurement
			// still carries flag 1002 and may have no taps yet.
			repairUnfinishedRecords();
		}
		return super.executeDataLoadingTask(type, progress, pullToRefresh,
				listener, pageWindow, item);
	}

	/**
	 * 未完成的胎动记录：没有胎动数据的直接删除，其余标记为待上传。
	 */
	@SuppressWarnings("unchecked")
	protected synchronized void repairUnfinishedRecords() {
		int emptyCount = 0;
		List source = ((FetalMovementCache) getCache()).getSource(1002);
		if (source != null && source.size() > 0) {
			int filteredCount = 0;
			for (FetalMovement movement : (List<FetalMovement>) source) {
				try {
					if (movement.getHmArray() == null
							|| movement.getHmArray().size() <= 0) {
						// State 2 and action 1201 are set on the instance before it is deleted
						// from the cache and its type-8 use log is removed for the current
						// account.
						movement.setStateFlag(2);
						movement.setActionFlag(1201);
						new UseLogStore().delete(UseLogStore.findUseLog(
								AccountProxy.getInstance().getCurrentAccount()
										.getId(), movement.getId(), 8));
						((FetalMovementCache) getCache()).delete(movement);
						emptyCount++;
					} else {
						// Records with taps are flushed with action 1001, the flag createTask
						// packs as its update payload.
						movement.setStateFlag(1);
						movement.setActionFlag(1001);
						movement.invalidate();
						((FetalMovementCache) getCache()).flush(movement);
					}
					// Counts only records handled without an exception; a failing one is printed
					// and the loop goes on.
					filteredCount++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logger.trace("espresso", ">>>#胎动未完成状态有：" + source.size()
					+ "--状态过滤成功：" + filteredCount + "个,其中数据为空不选择上传的个数："
					+ emptyCount + "个");
		}
	}

	/**
	 * 创建请求对象。
	 * 
	 */
	@Override
	protected BaseListTask<FetalMovement> createTask(Object... args) {
		// args must have at least two elements; args[1] is an optional Integer passed to the
		// SyncTask as its year argument.
		Integer orderbyYear = (args[1] != null) ? (Integer) args[1] : null;

		Account account = AccountProxy.getInstance().getCurrentAccount();
		// With no current account the task is built with a null token.
		String accessToken = account != null ? account.getAccessToken() : null;
		String update = ((FetalMovementCache) getCache())
				.getSourcePacked(1001);
		String delete = ((FetalMovementCache) getCache())
				.getSourcePacked(1201);

		Logger.info(
				"espresso",
				">>>#" + getClass().getSimpleName()
						+ "--->胎动同步数据(ADD):" + update);
		Logger.info(
				"espresso",
				">>>#" + getClass().getSimpleName()
						+ "--->胎动同步数据(DELETE)" + delete);
		// Flag-1001 records go as the update payload and flag-1201 records as the delete payload,
		// under the key "fm".
		BaseListTask<FetalMovement> ret = new SyncTask<FetalMovement>(null,
				accessToken, this, "fm", update, delete,
				null, null, orderbyYear);
		return ret;

	}

	public List<HashMap<String, String>> getStatListByYear(Integer year) {
		return ((FetalMovementCache) getCache()).readStatListByYear(year);
	}

	/**
	 * 切换账号后，从缓存重新读取数据。
	 * 
	 * @param newValue
	 */
	@Override
	protected void onAccountChanged(Account newValue) {
		super.onAccountChanged(newValue);
		// Reloads from the cache only after the base class has switched the account.
		loadFromCache();
	}

	/**
	 * 处理同步返回的记录，以本地缓存中的实例为准。
	 */
	@Override
	protected BaseIdDatabaseObject mergeStoredItem(BaseIdDatabaseObject record) {
		super.mergeStoredItem(record);
		FetalMovement item = (FetalMovement) record;

		// 为了确保实例级别的一致性，再次从缓存中取出实例。
		String measureUID = item.getMeasureUID();
		// The record ID from the sync result is copied onto the local instance found by UID, so
		// the returned object is the cached one carrying that ID.
		int previousRecordID = item.getRecordID();

		FetalMovement local = ((FetalMovementCache) getCache())
				.queryForMeasureUID(measureUID);
		// 特殊记录上一次的id.
		local.setRecordID(previousRecordID);

		Integer abnormal = local.getAbnormal();
		// Only records whose abnormal value is null or 0 are evaluated again by MeasureManager.
		if (abnormal == null || abnormal == 0) {
			MeasureManager.getInstance().evaluate(local);
		}

		// Ends with state 2 and action 1000, a flag value that createTask does not request.
		local.setStateFlag(2);
		local.setActionFlag(1000);
		return local;
	}

	@Override
	public int getCurrentValue() {
		// 颜色资源
		return R.drawable.ic_cardiac;
	}

	@Override
	public int clamp(Integer year, Integer month) {
		// Returns the number of records the cache reports for that year and month.
		return ((FetalMovementCache) getCache()).readMonthMeasureCounts(year,
				month);
	}

	@Override
	public int scale(Integer section, Integer month) {
		// Always 0.
		return 0;
	}

	@Deprecated
	public List<MeasureStatistical> scheduleUpdate() {
		return ((FetalMovementCache) getCache()).getGroupData();

	}

	@Deprecated
	public List<List<FetalMovement>> getChildData4() {
		return ((FetalMovementCache) getCache()).getChildData();
	}

	/**
	 * 1.获取存在数据的月份<br>
	 * 2.查询显示所有存在数据的月份的所有区间的GROUP数据（先查询所有区间的一个个的统计，在查询所有区间的数据） < br.
	 */
	public void loadStatistics(long currentScheduleTime) {
		((FetalMovementCache) getCache()).clearChildData();
		((FetalMovementCache) getCache()).clearGroupData();

		// current follows the requested time, and now follows the real clock; now decides the last
		// month shown.
		Calendar current = Calendar.getInstance();
		Calendar now = Calendar.getInstance();

		current.setTimeInMillis(currentScheduleTime);
		int measureYear = current.get(Calendar.YEAR);
		int measureMonth = current.get(Calendar.MONTH) + 1;

		Integer firstMonth = getStartMonth(currentScheduleTime);

		if (firstMonth != null) {
			// 查询当前年份的所有月份信息
			List<HashMap<String, String>> statList = getStatListByYear(measureYear);

			if (statList != null && statList.size() > 0) {
				// For a year before the present one, every month up to December is shown, while
				// the present year stops at the requested month. For example, a past year whose
				// first measure fell in April lists months 12 down to 4.
				if (now.get(Calendar.YEAR) > measureYear) {
					measureMonth = 12;
				}
				// Walks from the last month down, so group and child entries are added newest
				// first, and each group item sits at the same position as its month's child list.
				for (int i = measureMonth; i >= firstMonth; i--) {
					addGroupItem(statList, measureYear, i);

					fillChildData(i, measureYear);

				}
			}
		}

		notifyDataChanged();
	}

	/**
	 * 从第一次创建的胎动自己的月份作为开始的显示。<br>
	 * 
	 * @param currentScheduleTime
	 * @return
	 */
	private Integer getStartMonth(long currentScheduleTime) {
		Integer firstMonth = null;

		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(currentScheduleTime);

		if (getFirstMeasureTime() == null) {
			return null;
		}
		Calendar first = Calendar.getInstance();
		// The stored first measure time is in seconds, so it is scaled to milliseconds.
		first.setTimeInMillis(getFirstMeasureTime() * 1000L);

		// 获取起始月
		if (first.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
			firstMonth = first.get(Calendar.MONTH) + 1;
		} else {
			firstMonth = 1;
		}
		return firstMonth;
	}

	/**
	 * 查询显示所有存在数据的月份的所有区间的GROUP数据（先查询所有区间的一个个的统计，在查询所有区间的数据） <br>
	 * 
	 * @param statList
	 * @param measureYear
	 * @param month
	 */
	private void addGroupItem(List<HashMap<String, String>> statList,
			int measureYear, int month) {
		// 日期信息
		MeasureStatistical dateStatistical = new MeasureStatistical();
		dateStatistical.setMeasureMonth(DateUtils.formatMonth(month));
		dateStatistical.setMeasureMonthStart(DateUtils.getMonthStart(measureYear
				+ "-" + month));
		dateStatistical.setMeasureMonthEnd(DateUtils.getMonthEnd(measureYear
				+ "-" + month));
		// 统计所有
		for (int i = statList.size() - 1; i >= 0; i--) {
			// Index size-1-i walks the list from the front. If several entries share the month,
			// the last one wins, and a month with no entry keeps empty counts.
			if (Integer.valueOf(statList.get(statList.size() - 1 - i)
					.get("month")) == month) {
				dateStatistical.setMeasureSumTimes(statList.get(
						statList.size() - 1 - i).get("all_count"));
				dateStatistical.setMeasureExceptionTimes(statList.get(
						statList.size() - 1 - i).get("exception_count"));
			}
		}

		((FetalMovementCache) getCache()).addGroupDataItem(dateStatistical);
	}

	private void fillChildData(int month, int year) {
		List<FetalMovement> item = ((FetalMovementCache) getCache())
				.readMonthlyAllData(year, month);
		Logger.debug("espresso", "fillChildData:(" + year + ":"
				+ month + ")" + (item != null ? item.size() : 0));

		((FetalMovementCache) getCache()).addChildDataItem(item);

	}

	public Long getFirstMeasureTime() {
		return ((FetalMovementCache) getCache()).readFirstMeasureTime();
	}

	/**
	 * 根据measureUID查询FetalMovement数据。
	 * 
	 * @param measureUID
	 * @return
	 */
	public FetalMovement findByMeasureUID(String measureUID) {

		return ((FetalMovementCache) getCache()).queryForMeasureUID(measureUID);
	}

	/**
	 * 删除胎动测量记录。
	 * 
	 * @param item
	 * @param currentTime
	 * @param callback
	 */
	public void deleteRecord(FetalMovement item, long currentTime,
			TaskCallback callback) {
		if (item != null) {
			// Attached to this controller's account before any cache write.
			item.setBelongAccount(getAccount());

			// 如果有RecordID，说明上传过，此时标记为待删除，等待同步。
			if (item.getRecordID() != null) {
				// An uploaded record is only flagged 1201 and kept, so the next createTask sends
				// it as a delete; a record never uploaded is removed from storage at once.
				item.setStateFlag(1);
				item.setActionFlag(1201);
				item.invalidate();

				((FetalMovementCache) getCache()).flush(item);
			} else {
				// 未上传的数据直接删除。
				((FetalMovementCache) getCache()).delete(item);
			}

			((FetalMovementCache) getCache()).remove(item);

			// 重新加载统计数据
			loadStatistics(currentTime);
			// Statistics, page refresh, module notice and use-log removal run in that order,
			// followed by callback event 11403. A null item does nothing and fires no callback.
			refresh(null, null, null);
			// 通知更新我的模块。
			PropertyCenter.getInstance().firePropertyChange(
					"property_refresh_my_modules", null, null);
			// 删除此对象的使用记录。
			UseLogStore.deleteUseLog(item.getId(), 8);

			if (callback != null) {
				callback.onTaskEvent(11403, null);
			}

		}
	}
}
