/*
 * Backs the fetal heart details screen: it builds a FetalHeartCache bound to the current account,
 * creates the details fragment for code 4098, supplies chart color lists and sample axis and wave
 * arrays, and shares a record. Sharing finds the cached record by measure UID. It then either
 * refreshes the FH module's paging cache or queues the WAV attachment upload. Finally it stores
 * the record and share settings in TemporaryData and runs FetalHeartShare.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.fetalheart.FetalHeartDetailsFragment;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.share.external.FetalHeartShare;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.framework.Logger;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * 胎心数据控制器。
 */
public class FetalHeartDataController extends BaseController {

	/**
	 * Set only by share, when a record without a record ID needs the FH module's paging cache
	 * refreshed.
	 */
	protected MeasureModule<?> module;

	@Override
	protected FlushableCache createCache() {
		// Delegates to buildCache, so the cache is a FetalHeartCache; the cast in findByMeasureUID
		// relies on that.
		return buildCache();
	}

	@Override
	protected Fragment createFragment(int name) {
		Fragment f = null;
		switch (name) {
		// Code 4098 maps to the details fragment; every other code falls through to the base
		// controller.
		case 4098:
			f = new FetalHeartDetailsFragment();
			break;
		default:
			f = super.createFragment(name);
			break;
		}
		return f;
	}

	public FetalHeartDataController() {
		// Binds the controller to whichever account is current at construction time.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected FetalHeartCache buildCache() {
		FetalHeartCache cache = new FetalHeartCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	public FetalHeart findByMeasureUID(String measureUID) {
		return ((FetalHeartCache) getCache()).queryForMeasureUID(measureUID);
	}

	/**
	 * 获得绘制图表所需要的资源<br/>
	 * color<value> 其中value为32为int型,高16位是数组索引的两倍,低16位为颜色资源,用于设置图表对应的颜色
	 */
	public List<Integer> getChartResources(int type) {
		List<Integer> list = null;
		int[] colors;
		switch (type) {
		case 4097:
			colors = ApplicationCloud.getInstance().getResources()
					.getIntArray(R.array.sample_chart_normal_fetal);
			list = new ArrayList<Integer>();
			// A null array yields an empty list; for example index 3 packs (3 * 2) << 16 = 393216,
			// ORed with the array value.
			for (int i = 0; i < (null == colors ? 0 : colors.length); i++) {
				int intColor = colors[i];
				list.add((i * 2 << 16) | (intColor));
			}

			break;
		case 4098:
			colors = ApplicationCloud.getInstance().getResources()
					.getIntArray(R.array.sample_chart_anoxia_with_fast_rate);
			list = new ArrayList<Integer>();
			for (int i = 0; i < (null == colors ? 0 : colors.length); i++) {
				int intColor = colors[i];
				list.add((i * 2 << 16) | (intColor));
			}
			break;
		case 4099:
			colors = ApplicationCloud.getInstance().getResources()
					.getIntArray(R.array.sample_chart_anoxia_with_low_rate);
			list = new ArrayList<Integer>();
			for (int i = 0; i < (null == colors ? 0 : colors.length); i++) {
				int intColor = colors[i];
				list.add((i * 2 << 16) | (intColor));
			}
			break;
		case 4101:
			colors = ApplicationCloud.getInstance().getResources()
					.getIntArray(R.array.sample_chart_sleep);
			list = new ArrayList<Integer>();
			for (int i = 0; i < (null == colors ? 0 : colors.length); i++) {
				int intColor = colors[i];
				list.add((i * 2 << 16) | (intColor));
			}
			break;

		default:
			// Unknown types, 4100 among them, return null rather than an empty list, so callers
			// must check for null.
			Logger.warn("shadow", "no matched chart resources about type:"
					+ type);
			break;
		}
		return list;
	}

	/**
	 * 创建横轴刻度数据
	 */
	public double[] createIndexAxis() {
		// 320 points from 0 to 319, one per sample of createSineWave, so the two arrays line up.
		final double[] data = new double[320];
		for (int i = 0; i < data.length; i++) {
			data[i] = (double) (i);
		}
		return data;
	}

	/**
	 * 创建数据
	 */
	public double[] createSineWave() {
		final double[] data = new double[320];
		for (int i = 0; i < data.length; i++) {
			// Swings between 120 and 130 with a 20-sample period: i = 5 gives 125 and i = 10 gives
			// 125 + 5 * sin(π/2) = 130, so 320 samples hold 16 cycles.
			data[i] = 125 + 5 * Math.sin((i - 5) * (Math.PI / 10));

			Logger.trace("matrix", "create item--->i:" + i);
			Logger.trace("matrix", "create item--->PI:" + Math.PI);
			Logger.trace("matrix",
					"create item--->i:" + Math.sin((i - 5) * (Math.PI / 10)));

		}
		return data;
	}

	/**
	 * 分享胎心。
	 * 
	 * @param context
	 *            上下文环境
	 * @param extra
	 *            需要被分享的胎心测量数据对象
	 * @param callback
	 */
	public void share(final Context context,
			HashMap<String, FetalHeart> extra, final TaskCallback callback) {
		// The passed-in record supplies only the measure UID and the attachment details; the
		// cached copy found by that UID is what gets shared.
		final FetalHeart tempRecord = extra.get(FetalHeart.class.getName());
		final FetalHeart heart = findByMeasureUID(tempRecord.getMeasureUID());
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// Without a network only event 18100 is reported, and nothing is refreshed, uploaded
			// or shared.
			callback.onTaskEvent(18100, null);
		} else {

			StatisticManager.pushPage("fh_share");

			// 记录尚未上传时先提交数据
			if (heart.getRecordID() == null) {
				// The refresh is only started here; launchShare runs straight after, without
				// waiting for it to finish.
				callback.onTaskEvent(18101,
						null);
				module = MeasureModuleHelper.getModule(MeasureType.FH);

				PagingCacheController cacheController = (PagingCacheController) module
						.getCacheController();
				cacheController.refresh(null, null, new TaskListener() {
				});

				launchShare(context, heart);

			} else {
				// 在分享文件的时候，此处先提交分享文件
				UploadClient.getInstance().putAttachment(MeasureType.FH,
						tempRecord.getId(), tempRecord.getWavAddress(),
						FetalHeartCache.class.getCanonicalName());
				// The upload uses the passed-in record's ID and WAV address, while the share uses
				// the cached copy.
				launchShare(context, heart);

			}
		}
	}

	/**
	 * 加载分享入口。
	 * 
	 * @param context
	 *            上下文环境
	 * @param heart
	 *            需要被分享的胎心测量数据对象
	 */
	private void launchShare(final Context context, final FetalHeart heart) {
		// All three values go into TemporaryData before the share object is built and executed, so
		// they are in place when it runs.
		TemporaryData.save(FetalHeart.class.getName(), heart);
		// 分享途径
		TemporaryData.save("share_type", 0);
		// 记录分享数据的类型key
		TemporaryData.save("share:measure_type",
				MeasureType.FH.getKey());
		FetalHeartShare share = new FetalHeartShare(context);
		share.execute();
	}

}
