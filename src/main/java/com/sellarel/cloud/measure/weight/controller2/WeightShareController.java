/*
 * Shares a single weight record. shareRecord looks the record up by measure UID in a WeightCache
 * attached to the current account. Without a network connection it only reports to the callback.
 * Otherwise it opens a WeightSingleShare after openSingleShare stores the record and share
 * settings in TemporaryData.
 */
package com.sellarel.cloud.measure.weight.controller2;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.share.external.WeightSingleShare;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.HashMap;

public class WeightShareController extends BaseController {

	@Override
	protected FlushableCache createCache() {
		return ensureFragmentMap();
	}

	public WeightShareController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected WeightCache ensureFragmentMap() {
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	public WeightEntity queryByMeasureUID(String uid) {
		return ((WeightCache) getCache()).queryForMeasureUID(uid);
	}

	public void shareRecord(final Context context, HashMap<String, WeightEntity> maps, TaskCallback callback) {

		// maps must hold a WeightEntity under WeightEntity's class name. The record is then reread
		// from the cache, and it must be found, or getRecordID throws.
		String measureid = maps.get(WeightEntity.class.getName()).getMeasureUID();
		final WeightEntity weightModel = ((WeightCache) getCache()).queryForMeasureUID(measureid);

		if (!NetworkUtil.isNetworkAvailable(context)) {
			// 18100 reports that no network is available, and nothing is shared.
			callback.onTaskEvent(18100, null);
		} else {
			StatisticManager.pushPage("weight_share");
			// A record without a server ID reports 18101 and starts a refresh of the weight
			// module's paging controller with an empty listener. The share opens without waiting
			// for that refresh.
			if (weightModel.getRecordID() == null) {
				// 记录发送分享，自动上传
				callback.onTaskEvent(18101, null);

				((PagingCacheController) MeasureModuleHelper.getModule(MeasureType.WEIGHT).getCacheController())
						.refresh(null, null, new TaskListener() {
						});
				// 打开单人分享
				openSingleShare(context, weightModel);
			} else {
				// 打开单人分享
				openSingleShare(context, weightModel);
			}
		}
	}

	private void openSingleShare(Context context, WeightEntity model) {
		// All three TemporaryData entries are written before execute is called, with share type 0.
		TemporaryData.save(WeightEntity.class.getName(), model);
		TemporaryData.save("share_type", 0);
		TemporaryData.save("share:measure_type", MeasureType.WEIGHT.getKey());
		WeightSingleShare share = new WeightSingleShare(context);
		share.execute();
	}

}
