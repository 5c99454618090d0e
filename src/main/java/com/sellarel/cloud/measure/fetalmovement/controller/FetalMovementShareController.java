/*
 * Shares a fetal-movement record found by its measure UID. share first reads the record from the
 * cache. With no network it reports event 18100. Otherwise it records the share page, and if the
 * record has no record ID yet it reports 18101, refreshes the FM module's paging controller and
 * shares the re-read record when that refresh finishes. doShare saves the record, share type 0 and
 * the FM measure type key into TemporaryData before starting a FetalMovementShare, and
 * createFragment maps tag 4098 to the detail fragment.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementDetailFragment;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.share.external.FetalMovementShare;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.HashMap;

public class FetalMovementShareController extends BaseController {
	/**
	 * Set only when share needs a sync first; holds the FM module whose cache controller runs the
	 * refresh.
	 */
	protected MeasureModule<?> module;

	/**
	 * 胎动分享控制器默认为当前账户创建此控制器.
	 */
	public FetalMovementShareController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	protected FlushableCache createCache() {
		return ensureFragmentMap();
	}

	@Override
	protected Fragment createFragment(int tag) {

		switch (tag) {

		// Every other tag falls through to the base controller.
		case 4098:
			return new FetalMovementDetailFragment();
		}
		return super.createFragment(tag);
	}

	protected FetalMovementCache ensureFragmentMap() {
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	public FetalMovement findByMeasureUID(String measureUID) {
		return ((FetalMovementCache) getCache()).queryForMeasureUID(measureUID);
	}

	public void share(Context context, HashMap<String, FetalMovement> map,
			TaskCallback taskListener) {
		// The map must hold a record under the FetalMovement class name. Only its measure UID is
		// used, and the cached instance found by it is what gets shared.
		FetalMovement item = findByMeasureUID(map.get(
				FetalMovement.class.getName()).getMeasureUID());
		if (!NetworkUtil.isNetworkAvailable(context)) {
			taskListener.onTaskEvent(18100, null);
		} else {

			StatisticManager.pushPage("fm_share");

			// A record without a record ID has not been through a sync yet, so the refresh runs
			// before the share.
			if (item.getRecordID() == null) {
				// 首先同步到线上
				taskListener.onTaskEvent(18101, null);
				module = MeasureModuleHelper.getModule(MeasureType.FM);
				// The record is shared once the sync is over, read again so it carries its record ID.
				((PagingCacheController) module.getCacheController()).refresh(null,
						null, new TaskListener() {
							@Override
							public void onPostExecute(int id, StatusInfo info) {
								// Runs in onPostExecute whatever the StatusInfo holds, so the
								// share is attempted once the refresh ends.
								doShare(context, findByMeasureUID(item.getMeasureUID()));
							}
						});

			} else {
				doShare(context, item);

			}
		}
	}

	private void doShare(Context context, FetalMovement item) {
		TemporaryData.save(FetalMovement.class.getName(), item);
		TemporaryData.save("share_type", 0);
		// 记录当前分享的是什么模块。
		TemporaryData.save("share:measure_type",
				MeasureType.FM.getKey());
		// 请求分享
		FetalMovementShare fetalmoveShare = new FetalMovementShare(context);
		// Started only after the three TemporaryData values above are saved.
		fetalmoveShare.execute();
	}

}
