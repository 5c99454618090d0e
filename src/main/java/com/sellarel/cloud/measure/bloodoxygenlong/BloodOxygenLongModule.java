/*
 * Registers the long-term blood oxygen measure module: it sets display resources and a default
 * specification, maps abnormal codes to state images, and supplies the fragments, share page and
 * screens used to show its records. The screen entry points hand the module's device to
 * ActivityMeasureData, and getModuleRecordDesc summarizes the newest cached record as an oxygen
 * range and date. The specification is built on the first call and returned on every later one.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongMeasureController;
import com.sellarel.cloud.measure.bloodoxygenlong.share.internal.BloodOxygenLongListPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.framework.util.ResourceUtils;

import java.util.Date;

public class BloodOxygenLongModule extends MeasureModule<BloodOxygenLongMeasureController> {

	/**
	 * Device type passed to setDevice and used as the specification's module id.
	 */
	public final static MeasureType DEVICE = MeasureType.OXYL;

	public static final String DOWNLOAD_LINK = "www.vendor.example";

	public final static int FLAG_POSITION_ALERT = 0;

	public final static int ORDER_IN_CATEGORY = 1;

	public final static int CATEGORY = 0;

	private BloodOxygenLongModule() {
	}

	@Override
	@Deprecated
	protected BloodOxygenLongMeasureController createCacheController() {
		BloodOxygenLongMeasureController controller = new BloodOxygenLongMeasureController();
		controller.setModule(this);
		return controller;
	}

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.bloodoxygenlong_module_name);
		setIntroduce(R.string.bloodoxygenlong_module_desc);

		setDrawable(R.drawable.ic_oxyl);

		setPublic(true);
		setAllowGegua(false);

		setCheckedBackground(R.drawable.aaa_common_checked_tick);
		setDisplayDrawable(R.drawable.icon_device_s715);
		setDisplayDrawableInHomeTools(R.drawable.tool_oxy_long);
		setResNameInHome(R.string.data_2_bloodoxy_long);
		setOnlyItemId(2);
		setDevice(DEVICE);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// Built on the first call only; later calls return the same object, so changes made to it
		// by callers persist.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
			mDefaultSpecification.setOrder(1);
			mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
			mDefaultSpecification.setCategory(CATEGORY);
			mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);

			mDefaultSpecification.setClassName(BloodOxygenLongModule.class.getSimpleName());
			mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
			// Hidden visibility, with install, homepage and uninstall extras stored as the string
			// "true" rather than as booleans.
			mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
			mDefaultSpecification.setVersion("1");

			mDefaultSpecification.putExtra("default_install", "true");
			mDefaultSpecification.putExtra("default_show_in_homepage", "true");
			mDefaultSpecification.putExtra("is_uninstallable", "true");
		}

		return mDefaultSpecification;
	}

	/**
	 * @param abnormal
	 *            数值状态
	 * @return 匹配血氧的分享到圈子的分析结论的图标
	 * 
	 */
	public static int resourcesMatch2Share(Integer abnormal) {
		int resId = R.drawable.oxy_long_state_normal;
		if (abnormal != null) {
			switch (abnormal) {
			case 1:
				resId = R.drawable.oxy_long_state_bradycardia;
				break;
			case 2:
				resId = R.drawable.oxy_long_state_palpitation;
				break;
			case 3:
				resId = R.drawable.blood_oxygen_hypoxemia;
				break;
			default:
				break;
			}
		}
		return resId;
	}

	@Override
	public int getRecordStateResourceId(int abnormal) {
		int stateResId;
		switch (abnormal) {

		case 1:
			stateResId = R.drawable.group_chat_testresult_normal;
			break;
		case 2:
			stateResId = R.drawable.group_chat_testresult_lossofoxygensaturation;
			break;
		case 3:
			stateResId = R.drawable.group_chat_testresult_hypoxemia;
			break;
		default:
			stateResId = R.drawable.group_chat_testresult;
			break;
		}
		return stateResId;
	}

	@Override
	public void toDataCenter(Context context) {
		ActivityMeasureData.start(context, 805306369, getDevice());
	}

	@Override
	public void toSingleDetail(Context context, String uuid, boolean subFullWindow) {
		ActivityMeasureData.start(context, 268435457, uuid, subFullWindow, getDevice());
	}

	@Override
	public Fragment obtainSingleDetail(String param) {
		BloodOxygenLongResultFragment fragemnt = new BloodOxygenLongResultFragment();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putString("measureUID", param);
			fragemnt.setArguments(bundle);
		}
		return fragemnt;
	}

	@Override
	public Fragment obtainDataCenter() {
		BloodOxygenLongPagerFragment fragemnt = new BloodOxygenLongPagerFragment();
		// Retained so the same fragment instance survives configuration changes such as rotation.
		fragemnt.setRetainInstance(true);
		return fragemnt;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return new BloodOxygenLongListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		return "oxyl";
	}

	@Override
	protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
		return new com.sellarel.cloud.measure.bloodoxygenlong.proxy.BloodOxygenLongMeasureProxy(device);
	}

	/**
	 * Null data or a null abnormal code falls back to -1, which the int overload maps to the
	 * generic result image.
	 */
	public int getRecordStateResourceId(BaseMeasureData data) {
		if (data == null || data.getAbnormal() == null) {
			return getRecordStateResourceId(-1);
		} else {
			return getRecordStateResourceId(data.getAbnormal());
		}
	}

	@Override
	public Uri getRecordResourceUri(Context context, int abnormal) {
		// Resolves the same state image as getRecordStateResourceId and turns it into a resource
		// Uri via ResourceUtils.
		return ResourceUtils.getResourceUri(context, getRecordStateResourceId(abnormal));
	}

	@Override
	public String getModuleRecordDesc() {
		// Assumes the cache controller's cache is a BloodOxygenLongCache; any other type throws
		// ClassCastException here.
		BloodOxygenLongCache cache = (BloodOxygenLongCache) getCacheController().getCache();
		BloodOxygenLong entity = cache.queryForLast();
		if (entity == null)
			return null;
		return entity.getOxygenMin() + "~" + entity.getOxygenMax() + "%  "
				+ DateUtils.DATE_FORMAT.format(new Date(entity.getMeasureTime() * 1000));
	}
}
