/*
 * Registers the BBT measurement module with the module framework. onMCloudInfoInited fills in
 * names, drawables and the device type, and onMCloudDefSpecificationInited builds the default
 * install specification. The remaining overrides map abnormal codes to drawables, build detail and
 * data-center fragments, share pages and the measure proxy, and start the data-center activity for
 * this device. The cache controller made in createCacheController is linked back to this module,
 * and getModuleRecordDesc reads the newest cached record through it.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTMeasureController;
import com.sellarel.cloud.measure.basebodytemperature.share.internal.BBTCurvePage;
import com.sellarel.cloud.measure.basebodytemperature.share.internal.BBTListPage;
import com.sellarel.cloud.measure.basebodytemperature.share.internal.BBTMonthlyPage;
import com.sellarel.cloud.measure.basebodytemperature.share.internal.BBTRecentlyPage;
import com.sellarel.cloud.measure.basebodytemperature.share.internal.BBTSinglePage;
import com.sellarel.cloud.measure.basebodytemperature.share.internal.BBTStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.Date;

public class BBTModule extends MeasureModule<BBTMeasureController> {

	/**
	 * Used by setDevice and as the module id of the default specification.
	 */
	public static final MeasureType DEVICE = MeasureType.BBT;
	/** 模块分类 */
	public static final int CATEGORY = 0;
	/** 模块分类内偏序 */
	public static final int ORDER_IN_CATEGORY = 2;

	public static final String DOWNLOAD_LINK = "www.vendor-site.example";

	/**
	 * Private, so no code outside this class can construct it directly.
	 */
	private BBTModule() {
	}

	@Override
	protected BBTMeasureController createCacheController() {
		BBTMeasureController bbtMeasureController = new BBTMeasureController();
		// Gives the controller a back-reference to this module.
		bbtMeasureController.setModule(this);
		return bbtMeasureController;
	}

	/**
	 * 初始化Module基础数据。
	 */
	@Override
	public void onMCloudInfoInited() {

		setName(R.string.temp_bbt_module_name);
		setIntroduce(R.string.temp_bbt_module_intro);
		setDrawable(R.drawable.selector_monitor_bbt);
		setPublic(true);
		setAllowGegua(true);
		setCheckedBackground(R.drawable.selector_device_temperature);
		setDisplayDrawable(R.drawable.data_ic_jctw);
		setDisplayDrawableInHomeTools(R.drawable.selector_tool_temp);
		setResNameInHome(R.string.temp_bbt_home_name);
		setOnlyItemId(3);

		// The device type is set after the display resources.
		setDevice(DEVICE);

	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// An existing specification is reused, so repeated calls overwrite the same object's
		// fields instead of allocating a new one.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
		}
		mDefaultSpecification.setVersion("2");// versionCode
		mDefaultSpecification.setModuleId(DEVICE.getDeviceId());// TargetDeviceID
		mDefaultSpecification.setCategory(CATEGORY);// Category
		mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);// apkdownlink
		// The tag is the simple class name, "BBTModule".
		mDefaultSpecification.setClassName(BBTModule.class.getSimpleName());// tag
		mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);// Visibility
		// The package comes from the running application instance.
		mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());// PackageName
		// Extra
		mDefaultSpecification.putExtra("default_install", "true");
		mDefaultSpecification.putExtra("default_show_in_homepage", "true");
		mDefaultSpecification.putExtra("is_uninstallable", "true");

		return mDefaultSpecification;
	}

	@Override
	public Object convertSettingValue(MeasureSetting setting, char settingChar) {
		// Returns null for every setting and character.
		return null;
	}

	/** 分享到各社交平台的图标 */
	public static int resourcesMatch2Share(Integer abnromal) {
		// A null code falls back to the normal drawable.
		if (abnromal == null)
			return R.drawable.eartemperature_graph_normal_no_alpha;

		int res = R.drawable.eartemperature_graph_normal_no_alpha;
		// Codes 1, 3 and 4 pick their own drawable; any other value keeps the normal one. For
		// example, 3 gives the fare drawable.
		switch (abnromal) {
		case 1:
			res = R.drawable.eartemperature_graph_dire_no_alpha;
			break;
		case 3:
			res = R.drawable.eartemperature_graph_fare_no_alpha;
			break;
		case 4:
			res = R.drawable.eartemperature_graph_gaore_no_alpha;
			break;
		}
		return res;
	}

	@Override
	public int getRecordStateResourceId(int abnormalType) {
		int res = R.drawable.myxinyunview_graph_earthermometer;
		// Codes 1 to 4 each pick a state drawable; anything else, such as -1, keeps the generic
		// default.
		switch (abnormalType) {
		case 1:
			res = R.drawable.jctw_low;
			break;
		case 2:
			res = R.drawable.jctw_naomal;
			break;
		case 3:
			res = R.drawable.jctw_fever;
			break;
		case 4:
			res = R.drawable.jctw_heat;
			break;
		}
		return res;
	}

	public int getRecordStateResourceId(BaseMeasureData data) {
		// Null data or a null abnormal code is routed through -1, which yields the default
		// drawable.
		return (data == null || data.getAbnormal() == null) ? getRecordStateResourceId(-1)
				: getRecordStateResourceId(data.getAbnormal());
	}

	@Override
	public void toDataCenter(Context context) {
		// Passes getDevice() so the data center opens for this module's type.
		ActivityMeasureData.start(context, 805306369,
				getDevice());
	}

	@Override
	public void toSingleDetail(Context context, String targetUUID, boolean isPayed) {
		ActivityMeasureData.start(context,
				268435457, targetUUID, isPayed,
				getDevice());
	}

	@Override
	public Fragment obtainSingleDetail(String targetUUID) {
		BodyTemperatureDetailFragment bbtSingle = new BodyTemperatureDetailFragment();
		// A null UUID leaves the fragment without arguments. Otherwise the UUID is stored under
		// "measureUID".
		if (targetUUID != null) {
			Bundle data = new Bundle();
			data.putString("measureUID", targetUUID);
			bbtSingle.setArguments(data);
		}
		return bbtSingle;
	}

	@Override
	public Fragment obtainDataCenter() {
		BBTMeasureTabsFragment bbtMeasureTabsfragment = new BBTMeasureTabsFragment();
		// The fragment is retained across configuration changes of its host activity.
		bbtMeasureTabsfragment.setRetainInstance(true);
		return bbtMeasureTabsfragment;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new BBTSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return new BBTMonthlyPage(context);
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return new BBTRecentlyPage(context);
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return new BBTCurvePage(context);
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return new BBTStatisticsPage(context);
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return new BBTListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		// No table page is offered; callers get null.
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		return "bbt";
	}

	@Override
	protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
		// The proxy factory is built from the module's device field.
		return new BodyTemperatureFragmentFactory(device);
	}

	@Override
	public String getModuleRecordDesc() {
		// The cast assumes the controller's cache is a BBTCache; with no record the description is
		// null.
		BaseBodyTemperature bbt = ((BBTCache) getCacheController().getCache()).queryForLast();
		if (bbt == null) {
			return null;
		}
		// The result is the temperature text, the Celsius unit string, two spaces and the
		// formatted time. The measure time is in seconds; 1000L makes the product a long, so
		// 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
		return bbt.getTemperatureDisplay() + mContext.getString(R.string.temperature_unit_celsius)
				+ "  "
				+ DateUtils.RECORD_TIME_FORMAT.format(new Date(bbt.getMeasureTime() * 1000L));
	}

}
