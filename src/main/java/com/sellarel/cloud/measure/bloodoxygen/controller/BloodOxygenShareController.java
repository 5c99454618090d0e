/*
 * Shares a single blood-oxygen record and creates the result fragment. shareMeasure reloads the
 * record from the cache by UID, reports code 18100 and stops when the network is unavailable, and
 * otherwise shares. A record without a RecordID first reports 18101 and starts a sync through the
 * OXY module controller. launchShare hands the record and share type 0 over through TemporaryData
 * and runs the single-record share. The cache's attached account follows account changes.
 */
package com.sellarel.cloud.measure.bloodoxygen.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenResultFragment;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.share.external.BloodOxygenSingleShare;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenShareController extends BaseController {

	/**
	 * Set when a record without a RecordID starts a sync.
	 */
	protected MeasureModule<?> measureModule;

	@Override
	protected FlushableCache createCache() {
		return ensureFragmentMap();
	}
	
	@Override
	protected Fragment createFragment(int key) {
		Fragment fragment;
		switch (key) {
		case 4098:
			// Key 4098 creates the result fragment; other keys go to the superclass.
			fragment = new BloodOxygenResultFragment();
			break;
		default:
			fragment = super.createFragment(key);
			break;
		}
		return fragment;
	}

	public BloodOxygenShareController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}
	
	@Override
	protected void onAccountChanged(Account account) {
		// Keeps the cache attached to the new account.
		super.onAccountChanged(account);
		// 更新缓存中的account
		((BloodOxygenCache) getCache()).setAccountAttached(account);
	}

	protected BloodOxygenCache ensureFragmentMap() {
		return new BloodOxygenCache();
	}

	public BloodOxygen queryByUid(String uid) {
		return ((BloodOxygenCache) getCache()).queryForMeasureUID(uid);
	}

	public void shareMeasure(Context context, BloodOxygen measure, TaskCallback callback) {
		// Only the caller's UID is used; the record itself is reloaded from the cache.
		measure = queryByUid(measure.getMeasureUID());
		if (!NetworkUtil.isNetworkAvailable(context)) {
			callback.onTaskEvent(18100, null);
			return;
		}
		// The share starts right away and does not wait for the refresh, whose listener overrides
		// nothing.
		if (measure.getRecordID() == null) {
			callback.onTaskEvent(18101, null);
			// 上传
			measureModule = MeasureModuleHelper.getModule(MeasureType.OXY);
			PagingCacheController controller = (PagingCacheController) measureModule.getCacheController();
			controller.refresh(null, null, new TaskListener() {
			});
			launchShare(context, measure);
		} else {
			launchShare(context, measure);
		}

	}


	private void launchShare(Context context, BloodOxygen measurement) {
		// Share type 0 is used here, while the trend fragment's curve share uses 3.
		TemporaryData.save(BloodOxygen.class.getName(), measurement);
		TemporaryData.save("share_type", 0);
		TemporaryData.save("share:measure_type", MeasureType.OXY.getKey());
		new BloodOxygenSingleShare(context).execute();
	}

}
