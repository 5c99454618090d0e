/*
 * Registers the fetal-heart measurement module. It creates the cache controller and links it back
 * to the module, fills in display resources and the default module specification from the class
 * constants, and routes navigation to the data center, single-record detail and share pages.
 * Record descriptions read the latest FetalHeart from the controller's FetalHeartCache.
 * Record-state icons come from getRecordStateResourceId(int), which both the BaseMeasureData
 * overload and getRecordResourceUri call, and measuring fragments come from a
 * FetalHeartFragmentFactory built on the module's device.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartController;
import com.sellarel.cloud.measure.fetalheart.module.FetalHeartFragmentFactory;
import com.sellarel.cloud.measure.fetalheart.share.internal.FetalHeartListPage;
import com.sellarel.cloud.measure.fetalheart.share.internal.FetalHeartPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.framework.util.ResourceUtils;

import java.util.Date;

public class FetalHeartModule extends MeasureModule<FetalHeartController> {

	/**
	 * 分类
	 */
	public static final int CATEGORY = 0;

	/**
	 * 分类优先级
	 */
	public static final int ORDER_IN_CATEGORY = 4;

	/**
	 * 模块所属设备
	 */
	public static final MeasureType DEVICE = MeasureType.FH;

	/**
	 * Written into the default specification as its download link.
	 */
	public static final String DOWNLOAD_LINK = "www.download.example";

	@Override
	protected FetalHeartController createCacheController() {

		FetalHeartController controller = new FetalHeartController();
		// The controller gets a back reference to this module before it is handed to the base
		// class.
		controller.setModule(this);
		return controller;
	}

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.fh_module_name);
		setIntroduce(R.string.fetal_module_introduce);
		setDrawable(R.drawable.selector_monitor_fetalheart);
		setAllowGegua(false);
		setPublic(true);

		setCheckedBackground(R.drawable.selector_device_fetal);
		setDisplayDrawable(R.drawable.icon_fetalheartrate);
		setDisplayDrawableInHomeTools(R.drawable.selector_tool_fetalheart);

		setResNameInHome(R.string.fh_home_name);

		setOnlyItemId(5);
		// Setting the device here is what later makes getDevice() return FH in toDataCenter and
		// toSingleDetail.
		setDevice(DEVICE);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {

		// The specification is created once and reused; each call rewrites the same fields on that
		// instance, so repeated calls give the same result.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
		}
		mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
		mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
		mDefaultSpecification.setDeviceTag(DEVICE.getTag());
		mDefaultSpecification.setCategory(CATEGORY);
		mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
		// The simple class name together with the app's package name identifies this module class
		// in the specification.
		mDefaultSpecification.setClassName(FetalHeartModule.class.getSimpleName());
		mDefaultSpecification.setPackageName(ApplicationCloud.getInstance()
				.getPackageName());
		mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
		mDefaultSpecification.setVersion("1");
		// Extras are stored as string values, so readers compare against the text "true" rather
		// than a boolean.
		mDefaultSpecification.putExtra("default_install", "true");
		mDefaultSpecification.putExtra("default_show_in_homepage", "true");
		mDefaultSpecification.putExtra("is_uninstallable", "true");

		return mDefaultSpecification;
	}

	@Override
	public int getRecordStateResourceId(int key) {
		// Every key maps to the same heart icon, so both overloads that delegate here return it
		// too.
		return R.drawable.ic_fhr_heart;
	}

	@Override
	public void toDataCenter(Context launch) {
		ActivityMeasureData.start(launch, 805306369, getDevice());
	}

	@Override
	public void toSingleDetail(Context launch, String measureId,
			boolean toProcess) {
		ActivityMeasureData.start(launch, 268435457, measureId, toProcess, getDevice());
	}

	@Override
	public Fragment obtainSingleDetail(String uid) {
		FetalHeartDetailsFragment fragment = new FetalHeartDetailsFragment();
		// A null uid leaves the fragment with no arguments; otherwise the id is passed under the
		// key "measureUID".
		if (uid != null) {
			Bundle bundle = new Bundle();
			bundle.putString("measureUID", uid);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public Fragment obtainDataCenter() {
		FetalHeartFragment fragment = new FetalHeartFragment();
		// Retaining the instance keeps the same fragment object across configuration changes such
		// as rotation.
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new FetalHeartPage(context);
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
		return new FetalHeartListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		return "fh";
	}

	@Override
	protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
		return new FetalHeartFragmentFactory(device);
	}

	@Override
	public Object convertSettingValue(MeasureSetting measureSetting,
			char switchChar) {
		return null;
	}

	public int getRecordStateResourceId(BaseMeasureData data) {
		// Null data or a null abnormal flag falls back to key 0; for example, abnormal 1 passes
		// key 1.
		if (data != null && data.getAbnormal() != null) {
			return getRecordStateResourceId(data.getAbnormal().intValue());
		}
		return getRecordStateResourceId(0);
	}

	@Override
	public Uri getRecordResourceUri(Context context, int tag) {
		// Converts the drawable id chosen for the tag into a resource Uri.
		return ResourceUtils.getResourceUri(context,
				getRecordStateResourceId(tag));
	}

	@Override
	public String getModuleRecordDesc() {

		// The cast requires the controller's cache to be a FetalHeartCache, or it throws
		// ClassCastException.
		FetalHeartCache fhc = (FetalHeartCache) getCacheController().getCache();
		StringBuilder sb = new StringBuilder();
		FetalHeart fh = fhc.queryForLast();
		// With no stored record the description is null rather than an empty string.
		if (fh == null) {
			return null;
		}
		sb.append(fh.getRateMin());
		sb.append("~");
		sb.append(fh.getRateMax());
		sb.append("bpm  ");
		// Measure time is held in seconds and multiplied by 1000 for the millisecond Date, in long
		// arithmetic. For rates 120 and 160 the result reads "120~160bpm  " followed by the
		// formatted date.
		sb.append(DateUtils.DATE_FORMAT.format(new Date(fh
				.getMeasureTime().longValue() * 1000)));
		return sb.toString();
	}
}
