/*
 * Registers the blood-sugar measurement module. It fills in display metadata and a default module
 * specification, and supplies the cache controller, fragments, share pages and data-center
 * navigation. Static helpers turn a reading into a state code: a nonzero abnormal value is
 * returned as is, otherwise BloodSugarStateEvaluator computes the code from the displayed value,
 * the measure state and the diabetes flag. Codes 0 to 7 map to drawables, with 0, 4 and any
 * unknown code all using the normal icon. getModuleRecordDesc formats the newest cached reading as
 * one line of text.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarStatisticsController;
import com.sellarel.cloud.measure.bloodsugar.factory.BloodOxygenFragmentFactory;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarCurvePage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarListPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarMonthlyPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarRecentlyPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarSinglePage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarStatisticsPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarTablePage;
import com.sellarel.cloud.measure.bloodsugar.state.BloodSugarStateEvaluator;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 血糖模块
 */
public class BloodSugarModule extends MeasureModule<BloodSugarStatisticsController> {

    /**
     * Written into the default specification as its download link.
     */
    public static final String DOWNLOAD_LINK = "www.healthapp.example";

    /**
     * Used as the module's order within its category in the default specification.
     */
    public static final int ORDER_IN_CATEGORY = 3;

    /**
     * 空腹状态
     */
    public static final int BEFORE_DAWN = 0;
    /**
     * 餐前状态
     */
    public static final int BEFORE_EAT = 1;
    /**
     * 餐后状态
     */
    public static final int AFTER_EAT = 2;


    /**
     * The device's id also serves as the module id in the default specification.
     */
    public static final MeasureType DEVICE = MeasureType.BS;

    /**
     * 血糖类别
     */
    public static final int CATEGORY = 0;

    @Override
    protected BloodSugarStatisticsController createCacheController() {
        BloodSugarStatisticsController controller = new BloodSugarStatisticsController();
        controller.setModule(BloodSugarModule.this);
        return controller;
    }

    @Override
    public void onMCloudInfoInited() {
        // Sets the module as public and fills in the names, introduction text and icon resources
        // used wherever the module is listed.
        setPublic(true);
        setAllowGegua(true);

        setName(R.string.bs_module_name);
        setIntroduce(R.string.bs_module_introduce);
        setDrawable(R.drawable.selector_monitor_bloodsugar);
        setCheckedBackground(R.drawable.selector_device_bloodsugar);
        setDisplayDrawable(R.drawable.icon_blood_sugar);
        setDisplayDrawableInHomeTools(R.drawable.selector_tool_bs);
        setResNameInHome(R.string.bs_module_home_name);
        setOnlyItemId(0x04);
        setDevice(DEVICE);

    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Reuses an existing specification object, so every call overwrites its fields with the
        // same defaults.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
        }
        mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
        //类别
        mDefaultSpecification.setCategory(0);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);

        mDefaultSpecification.setClassName(BloodSugarModule.class.getSimpleName());
        mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
        mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
        // Extras are reset before the three flags are written, and each flag is stored as the
        // string "true".
        mDefaultSpecification.setExtra(null);

        mDefaultSpecification.putExtra("default_install", Boolean.TRUE.toString());
        mDefaultSpecification.putExtra("default_show_in_homepage", Boolean.TRUE.toString());
        mDefaultSpecification.putExtra("is_uninstallable", Boolean.TRUE.toString());

        return mDefaultSpecification;
    }


    /**
     * @return 是否为糖尿病患者
     */
    @Deprecated
    public static boolean getIsDiabetes() {
        // Reads the diabetes flag from the account configuration; the argument false is passed to
        // isSickDiabetes.
        return AccountPreferences.findConfig().isSickDiabetes(false);
    }


    /**
     * 有异常值时直接返回异常值，否则按测量值与测量状态计算状态。
     */
    public static int requireDiabeteState(BloodSugar bloodSugar) {
        // A null or 0 abnormal value means the reading is evaluated now. For example, an abnormal
        // value of 5 is returned directly as state 5.
        if (bloodSugar.getAbnormal() == null || bloodSugar.getAbnormal() == 0) {
            Map<String, ?> result = BloodSugarStateEvaluator.evaluateState(Double.valueOf(bloodSugar.getSugarDisplay()), bloodSugar.getMeasureState(), getIsDiabetes());
            return (Integer) result.get("state");
        } else {
            return bloodSugar.getAbnormal();
        }
    }

    /**
     * 有异常值时直接返回异常值，否则按测量值与测量状态计算状态。
     *
     * @param bloodSugar   测量结果
     * @param isDiabetes   是否是糖尿病患者
     */
    public static int requireDiabeteState(BloodSugar bloodSugar, boolean isDiabetes) {
        // Same rule as the other overload, but the caller supplies the diabetes flag instead of it
        // being read from account preferences.
        if (bloodSugar.getAbnormal() == null || bloodSugar.getAbnormal() == 0) {
            Map<String, ?> result = BloodSugarStateEvaluator.evaluateState(Double.valueOf(bloodSugar.getSugarDisplay()), bloodSugar.getMeasureState(), isDiabetes);
            return (Integer) result.get("state");
        } else {
            return bloodSugar.getAbnormal();
        }
    }

    public static int resourcesMatch2Share(BloodSugar bloodSugar) {
        // The state is computed with the diabetes flag from account preferences. States 0 and 4,
        // and any code outside 0 to 7, all map to the normal share icon.
        int state = requireDiabeteState(bloodSugar);
        int resId;
        switch (state) {
            case 0:
                resId = R.drawable.ic_share_sugar_normal;
                break;
            case 1:
                resId = R.drawable.ic_share_sugar_polar_low;
                break;
            case 2:
                resId = R.drawable.ic_share_sugar_low;
                break;
            case 3:
                resId = R.drawable.ic_share_sugar_light_low;
                break;
            case 4:
                resId = R.drawable.ic_share_sugar_normal;
                break;
            case 5:
                resId = R.drawable.ic_share_sugar_light_high;
                break;
            case 6:
                resId = R.drawable.ic_share_sugar_over_high;
                break;
            case 7:
                resId = R.drawable.ic_share_sugar_polar_high;
                break;
            default:
                resId = R.drawable.ic_share_sugar_normal;
                break;
        }
        return resId;
    }

    /**
     * @param dataString 测量出来的结果
     * @return <code>true</code> 这串字符串是有效的数字<br>
     * <code>false</code> 这串字符串不是有效的数字
     */
    @Deprecated
    public static boolean isNumString(String dataString) {
        // With matches(), the whole string must be digits, or digits around a single dot. "5.6",
        // "12" and "5." pass, as does a lone ".", while "" and "-1" fail.
        Pattern pattern = Pattern.compile("^([0-9]*\\.[0-9]*|[0-9]+)");
        Matcher matcheCar = pattern.matcher(dataString);
        return matcheCar.matches();
    }


    @Override
    public int getRecordStateResourceId(int state) {
        // Logs a warning on every call, then maps codes the same way as resourcesMatch2Share,
        // using the non-share icons.
        Log.w(getClass().getSimpleName(), "血糖暂时不提供规则库");
        int id;
        switch (state) {
            case 0:
                id = R.drawable.ic_sugar_normal;
                break;
            case 1:
                id = R.drawable.ic_sugar_polar_low;
                break;
            case 2:
                id = R.drawable.ic_sugar_low;
                break;
            case 3:
                id = R.drawable.ic_sugar_light_low;
                break;
            case 4:
                id = R.drawable.ic_sugar_normal;
                break;
            case 5:
                id = R.drawable.ic_sugar_light_high;
                break;
            case 6:
                id = R.drawable.ic_sugar_over_high;
                break;
            case 7:
                id = R.drawable.ic_sugar_polar_high;
                break;
            default:
                id = R.drawable.ic_sugar_normal;
                break;

        }
        return id;
    }

    @Override
    public void toDataCenter(Context context) {
        ActivityMeasureData.start(context, 805306369, getDevice());
    }


    @Override
    public void toSingleDetail(Context context, String id, boolean isOffLine) {
        // Opens the measure-data activity for one record, passing the record id and the offline
        // flag.
        ActivityMeasureData.start(context, 268435457, id, isOffLine, getDevice());
    }

    @Override
    public Fragment obtainSingleDetail(String id) {
        BloodSugarDetailFragment fragment = new BloodSugarDetailFragment();
        // With a null id the fragment gets no arguments. Otherwise it receives the id under
        // "measureUID".
        if (id != null) {
            Bundle b = new Bundle();
            b.putString("measureUID", id);
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        BloodSugarMeasureFragment fragment = new BloodSugarMeasureFragment();
        // The data-center fragment is kept across configuration changes.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return new BloodSugarSinglePage(context);
    }

    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context context) {
        return new BloodSugarMonthlyPage(context);
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(Context context) {
        return new BloodSugarRecentlyPage(context);
    }

    @Override
    public CloudShareDialogPage createDataDetailPage(Context context) {
        return new BloodSugarCurvePage(context);
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context) {
        return new BloodSugarStatisticsPage(context);
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return new BloodSugarListPage(context);
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return new BloodSugarTablePage(context);
    }

    @Override
    public String makeDataProviderTag() {
        return "bs";
    }


    @Override
    protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
        return new BloodOxygenFragmentFactory(device);
    }

    @Override
    public Object convertSettingValue(MeasureSetting ms, char type) {
        // No setting value is converted for this module; null is returned for every setting and
        // type.
        return null;
    }

    @Override
    public String getModuleRecordDesc() {
        // Assumes the controller's cache is a BloodSugarCache.
        BloodSugarCache cache = (BloodSugarCache) getCacheController()
                .getCache();

        BloodSugar data = cache.queryForLast();

        String resultText = null;
        if (data != null) {
            resultText = mContext.getString(data.getMeasureStateDisplay());
            // The result is the state label, then the value, then "mmol/L", two spaces and the
            // measure time in seconds converted to a Date. There is no space between the label and
            // the value.
            resultText += data.getSugarDisplay() + "mmol/L  " + DateUtils.DATE_FORMAT.format(new Date(data.getMeasureTime() * 1000L));
        }
        return resultText;
    }

    public int getRecordStateResourceId(BaseMeasureData d) {
        // null or a non-BloodSugar record falls through to code -1, which the switch maps to the
        // normal icon.
        if (d != null && d instanceof BloodSugar) {
            BloodSugar bloodSugar = (BloodSugar) d;
            return getRecordStateResourceId(requireDiabeteState(bloodSugar));
        } else {
            return getRecordStateResourceId(-1);
        }
    }


}
