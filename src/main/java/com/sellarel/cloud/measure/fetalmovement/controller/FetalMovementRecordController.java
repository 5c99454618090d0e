/*
 * Creates and updates fetal-movement measurement records for the current account through a
 * FetalMovementCache built in createCache. createRecord must run first. It writes a new record
 * with a fresh measure UID and action flag 1002, then reads it back by that UID so the caller
 * holds the stored instance. appendMeasurements later finds that record by the same UID, writes
 * the end time, duration, tap list, tap count and hourly average, and flushes it again.
 * removeRecord deletes a record and its use log, and onAccountChanged keeps the cache's attached
 * account in step with the controller.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.List;

public class FetalMovementRecordController extends BaseController {

	/**
	 * 胎动录入控制器默认为当前账户创建此控制器.
	 */
	public FetalMovementRecordController() {
		// Binds to whatever account is current at construction; later switches arrive through
		// onAccountChanged.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	protected FlushableCache createCache() {
		return ensureFragmentMap();
	}

	public void removeRecord(FetalMovement lastFetalMovement) {
		try {
			((FetalMovementCache) getCache()).delete(lastFetalMovement);
			// The type-8 use-log entry for the record id is removed after the cache delete. Any
			// exception from either step is printed and swallowed, so a failed cache delete also
			// skips the use-log removal.
			UseLogStore.deleteUseLog(lastFetalMovement.getId(), 8);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 账号切换时更新缓存关联的账号。
	 * 
	 * @param newValue
	 */
	@Override
	protected void onAccountChanged(Account newValue) {
		// The cache is switched as well, otherwise it would stay attached to the account it was
		// built with in ensureFragmentMap.
		super.onAccountChanged(newValue);
		((FetalMovementCache) getCache()).setAccountAttached(newValue);
	}

	public FetalMovement createRecord(long sTime) {
		// 新建进入本地。
		FetalMovement fetalMovement = new FetalMovement();
		fetalMovement.setMeasureUID(UnitConverter.createMeasureUID());
		fetalMovement.setDivider(false);
		fetalMovement.setBelongAccount(getAccount());
		// A null account gives creator id 0 instead of throwing.
		fetalMovement
				.setDataCreateID(getAccount() == null ? 0 : getAccount()
						.getId());
		fetalMovement.setStateFlag(1);
		fetalMovement.setActionFlag(1002);
		// 保存定位信息
		try {
			// Only IllegalArgumentException from the location client is caught; in that case the
			// record is saved without a location.
			fetalMovement.setLocation(CloudLocationClient.getInstance().getLocation());
		} catch (IllegalArgumentException e) {
			fetalMovement.setLocation(null);
		}
		fetalMovement.setTestCreateData(false);
		fetalMovement.setRecordBeginTime(sTime);
		// Begin time stays in milliseconds while measure time is stored in seconds, truncated; for
		// example 1500000000123 becomes 1500000000.
		fetalMovement.setMeasureTime(sTime / 1000L);
		fetalMovement.convertByte();
		fetalMovement.invalidate();
		((FetalMovementCache) getCache()).flush(fetalMovement);

		// Read back by measure UID so the returned object is the instance held by the cache, the
		// same one appendMeasurements later finds by UID.
		FetalMovement local = ((FetalMovementCache) getCache())
				.queryForMeasureUID(fetalMovement);
		Logger.trace("espresso", "获取到存入数据库后的胎动值：" + local.getId());
		local.setForceParse(true);
		return local;
	}

	public FetalMovement appendMeasurements(FetalMovement item,
			long currentBpHMTime, int clickCount, List<Integer> hmTimeList,
			boolean isPause) {

		// Stays null when item is null, so that case returns null. A missing stored record instead
		// returns item unchanged, below.
		FetalMovement lastFetalMovement = null;
		if (item == null) {
			Logger.error("espresso", ">>>#"
					+ "appendFetalMovement lastFetalMovement胎动对象还未创建成功，开发跟进");
		} else {
			FetalMovement free = ((FetalMovementCache) getCache())
					.queryForMeasureUID(item.getMeasureUID());
			if (free == null) {
				Logger.error("espresso", ">>>#"
						+ "appendFetalMovement 未找到胎动对象，已经删除或者未创建");
			}
			item.setForceParse(true);
			// The instance that gets updated is the stored one found by UID, not the item passed
			// in.
			lastFetalMovement = ((FetalMovementCache) getCache())
					.queryForMeasureUID(item.getMeasureUID());
			if (lastFetalMovement == null) {
				Logger.error("espresso", ">>>#" + "没有在数据库中找到该条数据");
				return item;
			} else {
				lastFetalMovement.setForceParse(true);
			}

			// The end time is set even when there are no taps, but it is only flushed in the
			// branch below.
			lastFetalMovement.setRecordEndTime(currentBpHMTime);
			if (hmTimeList != null && hmTimeList.size() != 0) {
				// Duration in whole seconds from the stored begin and end times in milliseconds;
				// for example begin 0 and end 1805400 give 1805.
				lastFetalMovement
						.setMeasureDuration((int) ((lastFetalMovement
								.getRecordEndTime() - lastFetalMovement
								.getRecordBeginTime()) / 1000L));
				lastFetalMovement.setHmArray(hmTimeList);
				lastFetalMovement.setHmClickCount(clickCount);

				Logger.trace("espresso",
						">>>#lastFetalMovement.setHmArray(hmTimeList);");

				// This is the hourly tap rate. For example, 30 taps over 1800 s is 30 / 0.5 = 60.
				// The int cast drops any fraction. A duration under one second gives 0.
				lastFetalMovement
						.setAvgFetal(lastFetalMovement.getMeasureDuration().intValue() <= 0 ? 0
								: (int) ((double) hmTimeList.size() / ((double) lastFetalMovement
										.getMeasureDuration().intValue() / (3600))));
				// 设置字节
				lastFetalMovement.convertByte();
				// Same convertByte, invalidate, flush order as createRecord.
				lastFetalMovement.invalidate();
				((FetalMovementCache) getCache()).flush(lastFetalMovement);
				Logger.error(
						"espresso",
						">>>#the fetal movement：" + lastFetalMovement.getHmArray()
								+ "， duraton is ："
								+ (double) lastFetalMovement.getMeasureDuration().intValue()
								/ (3600) + "hours,the average is ："
								+ lastFetalMovement.getAvgFetal());
			} else {
				// With a null or empty tap list nothing is flushed, yet the stored instance is
				// still returned.
				Logger.error("espresso", ">>>#" + "没有胎动数据，不需要保存");
			}

		}
		return lastFetalMovement;
	}

	/**
	 * Builds the cache for createCache and attaches it to the account current at that moment.
	 */
	protected FetalMovementCache ensureFragmentMap() {
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

}
