/*
 * Defines the blood pressure measure module. It holds the module's display resources and device
 * type, the fragments and share pages it opens, how its unit switch setting is stored, its default
 * install specification, and static helpers for checking and formatting readings.
 * onMCloudInfoInited() fills in the names and icons. The create and obtain methods return a new
 * fragment or share page on each call. convertSettingValue and convertSettingChar translate the
 * unit switch between a stored character and a Boolean. onMCloudDefSpecificationInited builds the
 * default specification once and afterwards returns the cached instance.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureStatisticsController;
import com.sellarel.cloud.measure.bloodpressure.proxy.BloodPressureModule2;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressueCurvePage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureListPage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureMonthlyPage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureRecentlyPage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureSinglePage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BloodPressureModule extends MeasureModule<BloodPressureStatisticsController> {

    public static final MeasureType DEVICE = MeasureType.BP;
    public static final int CATEGORY = 0x0;
    public static final int ORDER_IN_CATEGORY = 0x0;
    public static final String DOWNLOAD_LINK = "www.vitalsapp.example";


    /**
     * The private constructor means other classes cannot create instances with new.
     */
    private BloodPressureModule() {

    }

    @Override
    public void onMCloudInfoInited() {
        setName(R.string.module_name_blood_pressure);
        setIntroduce(R.string.module_introduction_blood_pressure);
        setDrawable(R.drawable.module_ico_blood_pressure);
        setPublic(true);
        setAllowGegua(true);
        setCheckedBackground(R.drawable.function_item_bg_1);
        setDisplayDrawable(R.drawable.btn_home_blood);
        setDisplayDrawableInHomeTools(R.drawable.btn_module_blood_homepage);
        setResNameInHome(R.string.module_res_name_in_home_measure);
        setOnlyItemId(0x0);

        setDevice(MeasureType.BP);

    }

    @Override
    protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
        // The measure fragment proxy is built for the module's device field.
        return new BloodPressureModule2(device);
    }

    @Override
    protected BloodPressureStatisticsController createCacheController() {
        BloodPressureStatisticsController controller = new BloodPressureStatisticsController();
        // The controller is linked back to this module before it is returned.
        controller.setModule(this);
        return controller;
    }

    @Override
    public String makeDataProviderTag() {
        return "bp";
    }

    @Override
    public Object convertSettingValue(MeasureSetting setting, char settingChar) {
        // Only settings for this module's device are translated; any other setting returns null.
        if (setting.measureType.equals(getDevice())) {
            int id = setting.code;
            // getPositionSetting receives the setting code and its switch character.
            char value = this.getPositionSetting(id, setting.switchChar);
            if (MeasureSetting.BP_UNIT_SWITCH.code == id) {
                // Only '1' means true; '0' or any other character gives false.
                if (value == '1') {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return null;
    }

    @Override
    public char convertSettingChar(MeasureSetting setting, Object settingValue) {
        if (setting.measureType.equals(getDevice())) {
            int id = setting.code;
            if (MeasureSetting.BP_UNIT_SWITCH.code == id) {
                // settingValue must be a non-null Boolean, or the cast and unboxing throw; true
                // maps to '1' and false to '0'.
                if ((Boolean) settingValue) {
                    return '1';
                } else {
                    return '0';
                }
            }
        }
        // Settings this module does not handle go to the base conversion.
        return super.convertSettingChar(setting, settingValue);
    }

    @Override
    public String getModuleRecordDesc() {
        // Takes the most recent cached reading; when there is none, no description is returned.
        BloodPressure data = ((BloodPressureCache) getCacheController().getCache()).queryForLast();
        if (data == null) {
            return null;
        }
        String status = mContext.getString(R.string.module_record_unit_bloodpressure);
        SimpleDateFormat format = DateUtils.RECORD_TIME_FORMAT;
        // Values are truncated to ints, and the measure time, held in seconds, is multiplied by
        // 1000 for Date. E.g. high 120.7 and low 80.2 give "120/80", then the unit text, two
        // spaces and the formatted time.
        return data.getHigh().intValue() + "/" + data.getLow().intValue() + status + "  " + format.format(new Date(data.getMeasureTime().longValue() * 1000L));
    }

    public int getRecordStateResourceId(BaseMeasureData data) {
        // A null record or a null abnormal state falls through to -1, which selects the generic
        // result icon.
        if (data != null && data.getAbnormal() != null) {
            return getRecordStateResourceId(data.getAbnormal());
        }
        return getRecordStateResourceId(-1);
    }

    @Override
    public int getRecordStateResourceId(int state) {
        int imgId = R.drawable.icon_bp_normal;
        // States 3 and 4 keep the initial normal icon. 1, 2 and 5 to 7 each get their own icon,
        // and any other value, including -1, gets the generic result icon.
        switch (state) {

            case 3:
            case 4:
                break;
            case 1:
                imgId = R.drawable.icon_bp_hight;
                break;
            case 2:
                imgId = R.drawable.icon_bp_low;
                break;
            case 5:
                imgId = R.drawable.icon_bp_failed_high;
                break;
            case 6:
                imgId = R.drawable.icon_bp_failed_low;
                break;
            case 7:
                imgId = R.drawable.icon_bp_hypertension;
                break;
            default:
                imgId = R.drawable.testresultsview_testresult;
                break;
        }
        return imgId;
    }

    @Override
    public void toDataCenter(Context context) {
        // Opens the data center screen with a fixed mode code and this module's device.
        ActivityMeasureData.start(
                context,
                805306369,
                getDevice());
    }

    @Override
    public void toSingleDetail(Context context, String measureUID, boolean isFromHistory) {
        // Opens the single-record screen with a fixed mode code, the record uid, the from-history
        // flag and the device.
        ActivityMeasureData.start(
                    context,
                    268435457,
                    measureUID, isFromHistory,
                    getDevice());
    }

    @Override
    public Fragment obtainSingleDetail(String measureUID) {
        BloodPressureDetailFragment fragment = new BloodPressureDetailFragment();
        // The uid is stored under "measureUID" only when given; a null uid leaves the fragment
        // without arguments.
        if (measureUID != null) {
            Bundle args = new Bundle();
            args.putString("measureUID", measureUID);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        BloodPressureMeasureFragment2 res = new BloodPressureMeasureFragment2();
        // Retained so the fragment instance survives configuration changes such as rotation.
        res.setRetainInstance(true);
        return res;
    }

    /**
     * 返回一个模块的转换对象
     */
    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return new BloodPressureSinglePage(context);
    }

    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context context) {
        return new BloodPressureMonthlyPage(context);
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(Context context) {
        return new BloodPressureRecentlyPage(context);
    }

    @Override
    public CloudShareDialogPage createDataDetailPage(Context context) {
        return new BloodPressueCurvePage(context);
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context) {
        return new BloodPressureStatisticsPage(context);
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return new BloodPressureListPage(context);
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        // Returns null rather than a page for the table view.
        return null;
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Built only on the first call; later calls return the same cached object.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
            mDefaultSpecification.setCategory(Integer.valueOf(CATEGORY));
            mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
            mDefaultSpecification.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
            mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
            mDefaultSpecification.setClassName(BloodPressureModule.class.getSimpleName());
            // The default settings string holds only the unit switch's switch character.
            mDefaultSpecification.setSettings(String.valueOf(MeasureSetting.BP_UNIT_SWITCH.switchChar));
            mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
            mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
            // Extras are stored as the string "true", not as booleans.
            mDefaultSpecification.putExtra("default_install", "true");
            mDefaultSpecification.putExtra("default_show_in_homepage", "true");
            mDefaultSpecification.putExtra("is_uninstallable", "true");
        }
        return mDefaultSpecification;
    }

    /**
     * 判断数字是否合法
     *
     * @return 合法时返回0，否则返回对应的错误码
     */
    public static int numericalValidation(float high, float low, int pulse) {
        // Checks run in order and the first failure wins: negative high, then negative low, then
        // negative pulse, then high not above low. E.g. high 120, low 130, pulse 70 gives 11415,
        // and high -1, low -5 gives 11412. Zero passes each single check, but high 0 with low 0
        // fails the last one.
        int errorCode = 0;
        if (high < 0) {
            return 11412;
        }
        if (low < 0) {
            return 11413;
        }
        if (pulse < 0){
            return 11411;
        }
        if (high <= low) {
            errorCode = 11415;
        }
        return errorCode;
    }

    /**
     * 对血压的不同症状映图
     */
    public static int resourcesMatch2Share(Integer symptom) {
        if (symptom == null) {
            return R.drawable.blood_pressure_default;
        }
        // Symptoms 3 and 4 share one image; null and unmatched codes use the default image.
        switch (symptom) {
            case 1:
                return R.drawable.blood_pressure_low;
            case 2:
                return R.drawable.blood_pressure_ideal;
            case 3:
                return R.drawable.blood_pressure_normalhigh;
            case 4:
                return R.drawable.blood_pressure_normalhigh;
            case 5:
                return R.drawable.blood_pressure_mild;
            case 6:
                return R.drawable.blood_pressure_moderate;
            case 7:
                return R.drawable.blood_pressure_serious;
            default:
                return R.drawable.blood_pressure_default;

        }

    }

    /**
     * Left-pads a numeric string to three digits: "5" gives "005", "42" gives "042" and "123"
     * stays "123". Null returns "error", a negative number falls to the last branch unpadded ("-3"
     * stays "-3"), and a non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    public static String StringConcatenationThree(String addressFlag) {
        String newStr = "";
        if (addressFlag == null) {
            return "error";
        }
        int address = Integer.valueOf(addressFlag);
        if (address >= 0 && address <= 9) {
            newStr = "00" + address;
        } else if (address > 9 && address < 100) {
            newStr = "0" + address;
        } else {
            newStr = address + "";
        }
        return newStr;
    }

}
