/*
 * Controller for basal body temperature records, backed by a BBTCache that it creates and keeps
 * tied to the current account. It looks records up by measure UID, or finds the previous record,
 * through that cache. It also shares a record: after a network check, a record without a record ID
 * first triggers a refresh of the BBT module's cache controller, and in both cases the record is
 * stored in TemporaryData before the share task starts.
 */
package com.sellarel.cloud.measure.basebodytemperature.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.basebodytemperature.BodyTemperatureDetailFragment;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.share.external.BBTSingleShare;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

import java.util.HashMap;

public class BBTController extends BaseController {

	/**
	 * The cache is always built by ensureFragmentMap, which is what lets the casts to BBTCache
	 * elsewhere in this class hold.
	 */
	@Override
	protected FlushableCache createCache() {
		return ensureFragmentMap();
	}

	/**
	 * The superclass call runs for its own effects, and the style value does not change which
	 * fragment is returned.
	 */
	@Override
	protected Fragment createFragment(int style) {
		super.createFragment(style);
		return new BodyTemperatureDetailFragment();
	}

	@Override
	protected void onAccountChanged(Account account) {
		super.onAccountChanged(account);
		((BBTCache) getCache()).setAccountAttached(account);
	}

	/**
	 * Starts with the account that AccountProxy reports as current.
	 */
	public BBTController() {
		super();
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	/**
	 * 创建基础体温缓存
	 * 
	 * @return
	 */
	protected BBTCache ensureFragmentMap() {
		return new BBTCache();
	}

	public BaseBodyTemperature queryByMeasureUID(String measureUID) {
		return ((BBTCache) getCache()).queryForMeasureUID(measureUID);
	}

	/**
	 * 测量结果分享
	 * 
	 * @param context
	 * @param map
	 * @param callback
	 */
	public void shareMeasure(Context context,
			HashMap<String, BaseBodyTemperature> map, TaskCallback callback) {

		// The map must hold an entry under the BaseBodyTemperature class name. The record is then
		// looked up again in the cache by its measure UID. For an uncached UID the record from the
		// map is used instead.
		BaseBodyTemperature model = queryByMeasureUID(map.get(
				BaseBodyTemperature.class.getName()).getMeasureUID());
		if (model == null) {
			model = map.get(BaseBodyTemperature.class.getName());
		}

		// Without a network, only event 18100 is reported and nothing is shared.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// 提示请打开网络
			callback.onTaskEvent(18100, null);
		} else {
			// A record without a record ID yields event 18101 and a refresh of the BBT module's
			// cache with an empty listener. share is then called at once, without waiting for that
			// refresh.
			if (model.getRecordID() == null) {
				// 提示正在提交数据
				callback.onTaskEvent(18101, null);

				measureModule = MeasureModuleHelper.getModule(MeasureType.BBT);
				((PagingCacheController) measureModule
						.getCacheController()).refresh(null, null,
						new TaskListener() {

						});

				share(context, model);
			} else {
				share(context, model);
			}
		}
	}

	private void share(Context context, BaseBodyTemperature model) {
		// 分享结果
		TemporaryData
				.save(BaseBodyTemperature.class.getName(), model);
		// share_type is 0 and the measure type is the BBT key. All three values are stored before
		// the share task is created and executed.
		TemporaryData.save("share_type", 0);
		TemporaryData.save("share:measure_type",
				MeasureType.BBT.getKey());
		new BBTSingleShare(context).execute();
	}

	/**
	 * 根据提供的基础体温，查找前一条测量记录。
	 * 
	 * @param baseBodyTemperature
	 * @return
	 */
	public BaseBodyTemperature findPrevious(
			BaseBodyTemperature baseBodyTemperature) {
		return ((BBTCache) getCache()).queryPrevious(baseBodyTemperature);
	}

	protected MeasureModule<?> measureModule;

}
