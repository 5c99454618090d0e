/*
 * Looks up blood sugar records by measure UID in a BloodSugarCache attached to the current
 * account, and starts a single-record share. share reads the UID from the map entry keyed by
 * BloodSugar's class name and takes the record from the cache. Without a network it reports 18100
 * and stops. Otherwise it stores the record and the share settings in TemporaryData and runs
 * BloodGlucoseSingleShare. Before that, it reports 18101 and refreshes the blood sugar module's
 * cache controller when the record has no record id.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarDetailFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodGlucoseSingleShare;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.HashMap;

/**
 * control负责血糖数据的查询与分享
 */
public class BloodSugarShareController extends BaseController {

	protected MeasureModule<?> module;

	/**
	 * 创建当前controller所使用的缓存
	 * 
	 * @return
	 */
	@Override
	protected FlushableCache createCache() {

		return ensureFragmentMap();
	}

	@Override
	protected Fragment createFragment(int position) {
		super.createFragment(position);

		// 创建关联模式
		BloodSugarDetailFragment fragment = new BloodSugarDetailFragment();
		// The detail fragment reads its data through this controller.
		fragment.setDataRepository(this);
		return fragment;
	}

	public BloodSugar findByMeasureUID(String measureUID) {
		return ((BloodSugarCache) getCache()).queryForMeasureUID(measureUID);
	}

	/**
	 * 构造器
	 */
	public BloodSugarShareController() {
		super();
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected BloodSugarCache ensureFragmentMap() {

		BloodSugarCache cache = new BloodSugarCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	/**
	 * 当账户发生变化，则更新缓存所关联的账户
	 */
	@Override
	protected void onAccountChanged(Account account) {
		// Keeps the cache attached to the same account as the controller.
		super.onAccountChanged(account);
		((BloodSugarCache) getCache()).setAccountAttached(account);
	}

	/**
	 * 分享
	 * 
	 * @param context
	 * @param taskMap
	 * @param callback
	 */
	public void share(Context context, final HashMap<String, BloodSugar> taskMap, TaskCallback callback) {
		// 血糖数据
		String uid = taskMap.get(BloodSugar.class.getName()).getMeasureUID();
		final BloodSugar sugar = ((BloodSugarCache) getCache()).queryForMeasureUID(uid);
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(context)) {
			callback.onTaskEvent(18100, null);
		} else if (sugar.getRecordID() == null) {// 尚未上传的数据
			callback.onTaskEvent(18101, null);
			module = MeasureModuleHelper.getModule(MeasureType.BS);
			((PagingCacheController) module.getCacheController()).refresh(null, null, new TaskListener() {
			});
			startShare(context,sugar);
		}else{
			startShare(context,sugar);
		}
	}

	/**
	 * 启动Share接口
	 */
	private void startShare(Context context, final BloodSugar sugar) {
		// 存储
		TemporaryData.save(BloodSugar.class.getName(), sugar);
		// The record, share type 0 and the measure type key are saved under fixed TemporaryData
		// keys before the share task runs.
		TemporaryData.save("share_type", 0);
		// 测量类型
		TemporaryData.save("share:measure_type", MeasureType.BS.getKey());
		// 分享方式
		new BloodGlucoseSingleShare(context).execute();
	}
}
