/*
 * Describes the blood oxygen measure module to the surrounding framework: its names, drawables and
 * device type, a default specification built once, the fragments and share pages it opens, and a
 * controller bound back to the module. It also turns abnormal state codes into drawables. It
 * converts the OXY_ALERT switch between its stored character and a Boolean, and summarizes the
 * last cached reading as text.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.R;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenBaseController;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenCurvePage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenListPage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenMonthlyPage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenRecentlyPage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenSinglePage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.util.Date;

/**
 * 血氧模块信息管理类
 */
public class BloodOxygenModule extends MeasureModule<BloodOxygenBaseController> {

	/**
	 * Device type of this module; its device id becomes the specification's module id.
	 */
	public static final MeasureType DEVICE = MeasureType.OXY;
	/**
	 * These two constants have the same values as the category and order literals set in the
	 * default specification.
	 */
	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 1;
	public static final String DOWNLOAD_LINK = "www.vitals-app.example";

	private BloodOxygenModule() {
	}

	@Override
	protected BloodOxygenBaseController createCacheController() {
		// The controller holds a reference back to this module.
		BloodOxygenBaseController controller = new BloodOxygenBaseController();
		controller.setModule(BloodOxygenModule.this);
		return controller;
	}

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.module_name_bloodoxygen);
		setIntroduce(R.string.module_intro_bloodoxygen);
		setDrawable(R.drawable.module_drawable_protection);
		setPublic(true);
		setAllowGegua(true);
		setCheckedBackground(R.drawable.new_banner_protection);

		setDisplayDrawable(R.drawable.icon_sign_light_blue);
		setDisplayDrawableInHomeTools(R.drawable.bg_measure_2);
		// 显示在“评估我的健康风险”时，需要显示的测量结果名称。

		setResNameInHome(R.string.device_bloodoxygen);
		setOnlyItemId(1);
		// getDevice() is later compared with each setting's measureType and passed to
		// ActivityMeasureData.
		setDevice(DEVICE);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {

		// Built on the first call and cached, so later calls return the same object and any change
		// made to it persists.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
			// Order 1 and category 0 equal ORDER_IN_CATEGORY and CATEGORY.
			mDefaultSpecification.setOrder(1);
			mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
			mDefaultSpecification.setCategory(0);
			mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
			mDefaultSpecification.setClassName(BloodOxygenModule.class.getSimpleName());
			mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
			// The module starts hidden with the initial value "0", and the extras carry their
			// flags as the string "true".
			mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
			mDefaultSpecification.setInitialValue("0");
			mDefaultSpecification.putExtra("default_install", "true");
			mDefaultSpecification.putExtra("default_show_in_homepage", "true");
			mDefaultSpecification.putExtra("is_uninstallable", "true");
		}
		return mDefaultSpecification;
	}

	/**
	 * 血氧的分享结果与血氧测量结果进行资源匹配，判断当前测量结果跟上次测量结果，是升高了，还是降低了，还是不变。用于图片的资源显示。
	 * 
	 * @param share
	 *            分享结果
	 * @return 图片资源
	 */
	public static int resourcesMatch2Share(Integer share) {

		// 默认图标。
		int resId = R.drawable.blood_oxygen_default;

		// 分享结果为null。
		if (share == null) {
			return resId;
		}

		// Codes 1, 2 and 3 pick the normal, loss of saturation and hypoxemia drawables. Any other
		// code, for example 7, keeps the default.
		switch (share) {
		case 1:
			resId = R.drawable.blood_oxygen_normal;
			break;
		case 2:
			resId = R.drawable.blood_oxygen_lossofoxygensaturation;
			break;
		case 3:
			resId = R.drawable.blood_oxygen_hypoxemia;
			break;
		default:
			break;
		}

		return resId;

	}

	@Override
	public int getRecordStateResourceId(int state) {
		int resId;

		// States 1, 2 and 3 give the pace, high and low drawables. Any other value, including the
		// -1 used below for missing data, gives the normal one.
		switch (state) {
		case 1:
			resId = R.drawable.crown_measure_single_bloodoxygen_pace;
			break;
		case 2:
			resId = R.drawable.crown_measure_single_bloodoxygen_high;
			break;
		case 3:
			resId = R.drawable.crown_measure_single_bloodoxygen_low;
			break;
		default:
			resId = R.drawable.crown_measure_single_bloodoxygen_normal;
			break;

		}
		return resId;

	}

	@Override
	public void toDataCenter(Context context) {
		ActivityMeasureData.start(context, 805306369, getDevice());
	}

	@Override
	public void toSingleDetail(Context context, String measureUID, boolean navToDataCenter) {
		ActivityMeasureData.start(context, 268435457,
				measureUID, navToDataCenter, getDevice());
	}

	@Override
	public Fragment obtainSingleDetail(String measureUID) {
		BloodOxygenResultFragment resultFragment = new BloodOxygenResultFragment();

		// With a null UID the fragment gets no arguments; otherwise the UID is stored under the
		// key measureUID.
		if (measureUID != null) {
			Bundle arg = new Bundle();
			arg.putString("measureUID", measureUID);
			resultFragment.setArguments(arg);
		}

		return resultFragment;
	}

	@Override
	public Fragment obtainDataCenter() {
		BloodOxygenTabsFragment tabsFragment = new BloodOxygenTabsFragment();
		// Retained so the same fragment instance survives activity recreation such as rotation.
		tabsFragment.setRetainInstance(true);
		return tabsFragment;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new BloodOxygenSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return new BloodOxygenMonthlyPage(context);
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return new BloodOxygenRecentlyPage(context);
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return new BloodOxygenCurvePage(context);
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return new BloodOxygenStatisticsPage(context);
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return new BloodOxygenListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		// No table page is provided, so callers receive null.
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		return "oxy";
	}

	@Override
	protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
		return new BloodOxygenFragmentFactory(device);
	}

	@Override
	public Object convertSettingValue(MeasureSetting measureSetting, char switchChar) {
		// Settings for other devices, and codes other than OXY_ALERT, yield null.
		if (measureSetting.measureType.equals(getDevice())) {
			int code = measureSetting.code;
			// 考虑到有可能参数错误，所以，让其在未定义数据时使用默认开关状态。
			// 注意，你可以使用getPositionSetting(int,
			// char)获得的是此设备的一个配置选项，注意你自己要配置好对应的取值状态0,1。
			char c = getPositionSetting(code, measureSetting.switchChar);
			// The Boolean returned here is the inverse mapping of convertSettingChar.
			if (MeasureSetting.OXY_ALERT.code == code) {
				// 0表示选中，1表示未选中。
				return c == '0';
			}
		}
		return null;
	}

	@Override
	public char convertSettingChar(MeasureSetting measureSetting, Object value) {
		// This is the inverse of convertSettingValue: true is stored as '0' and false as '1'.
		// value must be a non-null Boolean here because it is cast and unboxed. All other settings
		// fall through to the superclass.
		if (measureSetting.measureType.equals(getDevice())) {
			int code = measureSetting.code;
			if (MeasureSetting.OXY_ALERT.code == code) {
				return (Boolean) value ? '0' : '1';
			}
		}
		return super.convertSettingChar(measureSetting, value);
	}

	@Override
	public String getModuleRecordDesc() {
		// Relies on the cache controller's cache being a BloodOxygenCache.
		BloodOxygen baseBloodOxygen = ((BloodOxygenCache) getCacheController().getCache()).queryForLast();
		if (baseBloodOxygen == null)
			return null;
		else {
			// Example: an oxygen value of 98 gives "98%  " followed by the measure time. The time
			// is converted from seconds to milliseconds and formatted with DATE_TIME_FORMAT.
			return baseBloodOxygen.getOxygen() + "%  " + DateUtils.DATE_TIME_FORMAT.format(new Date(baseBloodOxygen.getMeasureTime() * 1000L));
		}
	}

	public int getRecordStateResourceId(BaseMeasureData measureData) {

		// Missing data or a null abnormal code maps to -1, which falls through to the normal
		// drawable.
		return measureData == null || measureData.getAbnormal() == null ? getRecordStateResourceId(-1) : getRecordStateResourceId(measureData
				.getAbnormal());
	}
}
