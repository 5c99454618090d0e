/*
 * Registers ear temperature measurement as a module of the measure framework. It fills in display
 * resources and default registration data, maps abnormality levels to drawables, and builds the
 * fragments, share pages, cache controller and measure proxy the framework asks for.
 * getModuleRecordDesc reads the newest cached record to build a one-line summary. The constructor
 * is private, so the class cannot be created with new from outside itself.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.measure.eartemperature.proxy.EarTemperatureModuleFactory;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureCurvePage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureListPage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureMonthlyPage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureRecentlyPage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureSinglePage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.Date;

public class EarTemperatureModule extends
		MeasureModule<EarTemperatureController> {

	/**
	 * 模块的类型。
	 */
	public static final int CATEGORY = 0;

	/**
	 * 下载链接
	 */
	public static final String DOWNLOAD_LINK = "www.measure-app.example";

	/**
	 * 同一类别中的排序
	 */
	public static final int ORDER_IN_CATEGORY = 2;

	/**
	 * 模块使用的测量设备
	 */
	public static final MeasureType DEVICE = MeasureType.ET;

	private EarTemperatureModule() {}

	@Override
	protected EarTemperatureController createCacheController() {
		// The controller gets a back reference to this module before it is returned.
		EarTemperatureController controller = new EarTemperatureController();
		controller.setModule(this);
		return controller;
	}

	@Override
	public void onMCloudInfoInited() {
		// 模块名称
		setName(R.string.temp_et_module_name);
		// 模块简介
		setIntroduce(R.string.temp_et_module_intro);
		// 默认图标
		setDrawable(R.drawable.selector_monitor_eartemperature);
		setPublic(true);
		setAllowGegua(true);
		// 选择背景
		setCheckedBackground(R.drawable.selector_device_earthermometer);
		// 功能模块图标
		setDisplayDrawable(R.drawable.data_ic_tw);
		setDisplayDrawableInHomeTools(R.drawable.selector_tool_et);
		// 资源名称
		setResNameInHome(R.string.temp_et_home_name);
		setOnlyItemId(3);
		setDevice(MeasureType.ET);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// The default specification is created once and reused. Each call overwrites its fields
		// with the same values and returns the same object.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
		}
		mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
		mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
		mDefaultSpecification.setCategory(CATEGORY);
		mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
		mDefaultSpecification.setClassName(EarTemperatureModule.class.getSimpleName());
		mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);// 默认不显示
		mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());

		// These extras are stored as the string "true", not as booleans.
		mDefaultSpecification.putExtra("default_install", "true");
		mDefaultSpecification.putExtra("default_show_in_homepage", "true");
		mDefaultSpecification.putExtra("is_uninstallable", "true");
		return mDefaultSpecification;
	}

	/**
	 * 根据异常等级返回分享用的图标资源
	 */
	public static int resourcesMatch2Share(Integer source) {
		// Null, or any level other than 1, 3 or 4, falls back to the normal graphic. Level 2 needs
		// no case because normal is already the default.
		int resID = R.drawable.eartemperature_graph_normal_no_alpha;
		if (source == null)
			return resID;

		switch (source) {
		case 1:
			resID = R.drawable.eartemperature_graph_dire_no_alpha;
			break;

		case 3:
			resID = R.drawable.eartemperature_graph_fare_no_alpha;
			break;

		case 4:
			resID = R.drawable.eartemperature_graph_gaore_no_alpha;
			break;
		}

		return resID;
	}

	@Override
	public int getRecordStateResourceId(int abnormal) {
		// Unmatched levels, including the -1 the overload below passes for missing data, return
		// the generic thermometer graphic. Unlike the share mapping, level 2 has its own case
		// here.
		int resourceId = R.drawable.myxinyunview_graph_earthermometer;
		switch (abnormal) {
		case 1:
			resourceId = R.drawable.eartemperature_graph_dire;
			break;

		case 2:
			resourceId = R.drawable.eartemperature_graph_normal;
			break;

		case 3:
			resourceId = R.drawable.eartemperature_graph_fare;
			break;

		case 4:
			resourceId = R.drawable.eartemperature_graph_gaore;
			break;
		}
		return resourceId;
	}

	@Override
	public void toDataCenter(Context context) {
		ActivityMeasureData.start(context, 805306369, getDevice());
	}

	@Override
	public void toSingleDetail(Context context, String measureUid,
			boolean isselfenter) {
		ActivityMeasureData.start(context, 268435457, measureUid,
				isselfenter, getDevice());
	}

	@Override
	public Fragment obtainSingleDetail(String measureUid) {
		EarTemperatureResultFragment fragment = new EarTemperatureResultFragment();
		// A null uid gives a fragment with no arguments. Otherwise the uid is passed under the key
		// measureUID.
		if (measureUid != null) {
			Bundle arguments = new Bundle();
			arguments.putString("measureUID",
					measureUid);
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	@Override
	public Fragment obtainDataCenter() {
		EarTemperatureTabFragment fragment = new EarTemperatureTabFragment();
		// The fragment instance is retained across activity recreation, such as a rotation.
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new EarTemperatureSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return new EarTemperatureMonthlyPage(context);
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return new EarTemperatureRecentlyPage(context);
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return new EarTemperatureCurvePage(context);
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return new EarTemperatureStatisticsPage(context);
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return new EarTemperatureListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		// This module has no table share page, so callers get null.
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		return "et";
	}

	@Override
	protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
		return new EarTemperatureModuleFactory(device);
	}

	@Override
	public Object convertSettingValue(MeasureSetting setting, char settingValue) {
		// Every setting converts to null here.
		return null;
	}

	@Override
	public String getModuleRecordDesc() {
		// The cast requires the controller's cache to be an EarTemperatureCache.
		EarTemperatureCache cache = (EarTemperatureCache) getCacheController()
				.getCache();
		EarTemperature et = cache.queryForLast();
		// With no stored record the summary is null.
		if (et == null)
			return null;
		// The measure time is in seconds, so it is multiplied by 1000L, a long, to give Date
		// milliseconds: 90 becomes 90000. The result reads temperature, Celsius unit, two spaces,
		// then the formatted time.
		String time = DateUtils.timeFormat.format(new Date(et
				.getMeasureTime() * 1000L));
		return et.getTemperatureDisplay() + mContext.getString(R.string.temperature_unit_celsius) + "  " + time;
	}

	public int getRecordStateResourceId(BaseMeasureData measureData) {
		// A null record or a null abnormality maps to -1, which falls to the default graphic in
		// the int overload.
		if (measureData == null || measureData.getAbnormal() == null)
			return getRecordStateResourceId(-1);
		return getRecordStateResourceId(measureData.getAbnormal());
	}
	
}
