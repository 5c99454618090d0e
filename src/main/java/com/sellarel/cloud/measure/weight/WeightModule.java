/*
 * Sets up the weight measurement module: its names and icons, a lazily built default
 * specification, the list cache controller, the measure proxy, share pages, and the activities and
 * fragments it opens. Static helpers turn an abnormal status code into a drawable, a color string
 * or a text label, each through its own switch. A new status code therefore has to be added to
 * each switch separately. getModuleRecordDesc and testInsertRandomRows cast
 * getCacheController().getCache() to WeightCache, so the controller built here must supply that
 * cache type.
 */
package com.sellarel.cloud.measure.weight;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.MeasureTagMap;
import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.mombaby.WeightDetailFragment;
import com.sellarel.cloud.measure.weight.share.internal.WeightCurvePage;
import com.sellarel.cloud.measure.weight.share.internal.WeightSinglePage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.RandomUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WeightModule extends MeasureModule<WeightListController> {


    public static final String DOWNLOAD_LINK = "www.download.example";
    public static final int CATEGORY = 0;
    public static final MeasureType DEVICE = MeasureType.WEIGHT;
    public static final int ORDER_IN_CATEGORY = 6;

    /**
     * In order, the entries match the colors getWeightItemStateColor gives abnormal values 1 to 5
     * for the bodyFat item.
     */
    private String[] colorStr = new String[]{"#7ac8ff", "#7fc269", "#ff8725", "#ff8725", "#ff0000"};

    public WeightModule() {

    }


    /**
     * 必须配置项，设置模块的基本信息。
     */
    @Override
    public void onMCloudInfoInited() {
        setName(R.string.weight_module_name);
        setIntroduce(R.string.weight_module_introduce);
        setCheckedBackground(R.drawable.select_device_weight);
        setDisplayDrawable(R.drawable.icon_weight);
        setDrawable(R.drawable.monitor_ic_weight);
        setPublic(true);
        setAllowGegua(true);
        setOnlyItemId(7);
        setDevice(DEVICE);
        setResNameInHome(R.string.weight_module_name);
        setDisplayDrawableInHomeTools(R.drawable.selector_tool_weight);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Built only on the first call and kept in mDefaultSpecification, so later calls return
        // that same object and the values below are set once.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
            mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
            mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
            mDefaultSpecification.setCategory(CATEGORY);
            mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
            mDefaultSpecification.setClassName(WeightModule.class.getSimpleName());
            mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
            mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
            mDefaultSpecification.setDescription(null);
            // 显示默认特性设置
            mDefaultSpecification.putExtra("default_install", "true");
            mDefaultSpecification.putExtra("default_show_in_homepage", "true");
            mDefaultSpecification.putExtra("is_uninstallable", "true");
        }
        return mDefaultSpecification;
    }

    @Override
    protected WeightListController createCacheController() {
        // setModule gives the controller a reference back to this module before it is returned.
        WeightListController listController = new WeightListController();
        listController.setModule(this);
        return listController;
    }

    @Override
    protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
        return new WeightMeasureController(device);
    }

    @Override
    public int getRecordStateResourceId(int abnormalStatus) {
        // Codes 4 and 5 share the obesity drawable. Any code not listed, including negative ones,
        // gets the default large drawable.
        switch (abnormalStatus) {
            case 1:
                return R.drawable.weight_testresultsview_testresult_low;

            case 2:
                return R.drawable.weight_normal;

            case 3:
                return R.drawable.weight_testresultsview_testresult_hight;

            case 4:
            case 5:
                return R.drawable.weight_testresultsview_testresult_obesity;

            case 101:
                return R.drawable.weight_guohuan;
            case 102:
                return R.drawable.weight_guokuai;

            case 201:
                return R.drawable.weight_slim;
            case 202:
                return R.drawable.weight_obesity;

            default:
                return R.drawable.weight_default_large;
        }
    }

    /**
     * Unlike getRecordStateResourceId, status 2 has no case here, so it falls to the normal item
     * drawable along with every unknown code. For status 4 the name decides: the bodyFat item
     * shows the same drawable as status 3, and any other item shows the severe one.
     */
    public static int getWeightItemStateRId(int abnormal, String name) {
        switch (abnormal) {
            case 1:
                return R.drawable.weight_item_low;

            case 3:
                return R.drawable.weight_item_height;

            case 4:
                if ("bodyFat".equals(name)) {
                    return R.drawable.weight_item_height;
                }
                return R.drawable.weight_item_serious_hight;
            case 5:
                return R.drawable.weight_item_serious_hight;
            default:
                return R.drawable.weight_item_normal;

        }
    }

    /**
     * Follows the same rules as getWeightItemStateRId: status 4 on the bodyFat item gets the color
     * of status 3, other items get the color of status 5, and status 2 shares its color with
     * unknown codes. The empty initial value never survives, because every path through the switch
     * assigns color.
     */
    public static String getWeightItemStateColor(int abnormal, String name) {
        String color = "";
        switch (abnormal) {
            case 2:
                color = "#7fc269";
                break;
            case 3:
                color = "#ff8725";

                break;

            case 4:
                color = "bodyFat".equals(name) ? "#ff8725" : "#ff0000";
                break;

            case 1:
                color = "#7ac8ff";
                break;
            case 5:
                color = "#ff0000";
                break;
            default:
                color = "#7fc269";
                break;

        }

        return color;

    }


    /**
     * Maps 101 and 102 the way getRecordStateResourceId does, but has no cases for 201 and 202, so
     * those codes get the default share drawable.
     */
    public static int resourcesMatch2Share(WeightEntity entity) {
        int drawableResId;

        switch (entity.getAbnormal()) {
            case 1:
                drawableResId = R.drawable.share_weight_curve_ic_low;
                break;
            case 2:
                drawableResId = R.drawable.share_weight_ic_normal;
                break;
            case 3:
                drawableResId = R.drawable.share_weight_curve_ic_high;
                break;
            case 4:
            case 5:
                drawableResId = R.drawable.share_weight_curve_ic_obesity;
                break;
            case 101:
                drawableResId = R.drawable.share_weight_ic_slow;
                break;
            case 102:
                drawableResId = R.drawable.share_weight_ic_fast;
                break;
            default:
                drawableResId = R.drawable.share_weight_default;
                break;
        }

        return drawableResId;
    }

    public int getRecordStateResourceId(BaseMeasureData entity) {
        // getAbnormal() is unboxed with intValue(), so it must not return null here.
        return getRecordStateResourceId(entity.getAbnormal().intValue());
    }

    @Override
    public void toDataCenter(Context context) {
        // Passes a fixed mode code to ActivityMeasureData together with this module's device. The
        // single detail overloads below pass a different code, or pass the entity itself.
        ActivityMeasureData.start(context, 805306369, getDevice());

    }

    @Override
    public void toSingleDetail(Context context, String measureUid, boolean hideOthers) {
        ActivityMeasureData.start(context, 268435457, measureUid, hideOthers, getDevice());
    }

    public void toSingleDetail(Context context, WeightEntity entity) {
        ActivityMeasureData.start(context, entity, getDevice());
    }

    @Override
    public Fragment obtainSingleDetail(String measureUid) {
        // The uid is stored under the key measureUID. When the uid is null, the fragment is
        // created without any arguments.
        Fragment weightDetailFragment = new WeightResultFragment();
        if (measureUid != null) {
            Bundle bundle = new Bundle();
            bundle.putString("measureUID", measureUid);
            weightDetailFragment.setArguments(bundle);
        }
        return weightDetailFragment;
    }

    @Override
    public Fragment obtainSingleDetail(BaseMeasureData entity) {
        return WeightDetailFragment.newInstance((WeightEntity) entity);
    }

    @Override
    public String recordHint() {
        return mContext.getApplicationContext().getString(R.string.weight_record_hint);
    }

    @Override
    public String getModuleRecordDesc() {
        WeightCache cache = (WeightCache) getCacheController().getCache();

        WeightEntity entity = cache.queryForLast();
        // The measure time is multiplied by 1000L to get milliseconds for Date, and the long
        // literal makes the product a long. For example, 1,600,000,000 times 1000 gives
        // 1,600,000,000,000, far beyond the int range. The method returns null when the cache has
        // no last record.
        return entity == null ? null : entity.getWeight() + "kg  " + DateUtils.DATE_FORMAT.format(new Date(entity.getMeasureTime() * 1000L));

    }

    @Override
    public Fragment obtainDataCenter() {
        WeightMeasureTabsFragment weightMeasureTabsFragment = new WeightMeasureTabsFragment();
        // setRetainInstance(true) keeps this fragment instance across configuration changes such
        // as rotation instead of recreating it.
        weightMeasureTabsFragment.setRetainInstance(true);
        return weightMeasureTabsFragment;
    }

    /**
     * Only the single detail and data detail pages get share pages in this module; the other
     * create*Page methods here return null.
     */
    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return new WeightSinglePage(context);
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
        return new WeightCurvePage(context);
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }


    /**
     * 插入指定数量的随机体重记录
     *
     * @param count 记录数量
     */
    public void testInsertRandomRows(int count) {
        // Builds count entities in memory and flushes them to the cache in one asynchronous batch
        // after the loop, so a count of 0 flushes an empty list. Each entity gets a fresh measure
        // uid, the module's account field, a random weight between 5 and 250, stateFlag 1 and
        // actionFlag 1001. Each is also passed through MeasureManager's evaluate before it is
        // added to the batch.
        WeightCache cache = (WeightCache) getCacheController().getCache();
        List<WeightEntity> entities = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            WeightEntity randomEntity = new WeightEntity();
            randomEntity.setBelongAccount(account);
            randomEntity.setMeasureUID(UnitConverter.createMeasureUID());
            float value = (float) RandomUtils.randomBetween(5, 250);
            randomEntity.setWeight(value);
            randomEntity.setSource("devData_ByTester");
            randomEntity.setStateFlag(1);
            randomEntity.setActionFlag(1001);
            randomEntity.invalidate();
            MeasureManager.getInstance().evaluate(randomEntity);
            entities.add(randomEntity);
        }
        cache.asyncFlush(entities);
    }

    @Override
    public String makeDataProviderTag() {
        return "weight";
    }

    /***
     * @return 按当前账号年龄取得的平均BMI
     * 超过18岁取18岁
     */
    public static double getAvgBMI() {
        final int normalDefaultAge = 18;
        Account account = AccountProxy.getInstance().getCurrentAccount();
        Date birthday = account.getBirthday();
        Boolean isMale = account.isMale();
        // A null sex flag is treated as female, so womanBMI is read.
        if (isMale == null) {
            isMale = false;
        }
        // Age is the difference of calendar years only, so month and day are ignored. A missing
        // birthday and any age above 18 both become 18, so the array index is at most 18. For
        // example, a birth year 30 years back gives 30, which is capped to 18, while a birth year
        // 7 years back reads index 7.
        int year = 0;
        if (birthday != null) {
            Calendar calendar = Calendar.getInstance();
            int now = calendar.get(Calendar.YEAR);
            calendar.setTime(birthday);
            int boy= calendar.get(Calendar.YEAR);
            year = now - boy;
        }else {
            year = normalDefaultAge;
        }
        if(year > normalDefaultAge) {
            year = normalDefaultAge;
        }
        return isMale ? WeightEntity.manBMI[year] : WeightEntity.womanBMI[year];
    }

    /**
     * 将状态值转换为汉字表示
     * 2-->正常 3-->偏重 101-->增长过缓 102-->增长过快 1-->偏轻 4,5-->过重
     *
     * @param source 状态值
     * @return 汉字
     */
    public static String getState2String(int source) {
        String desc = "";
        // A non-empty entry in MeasureTagMap for the code takes precedence and is returned
        // directly. When the map is empty or holds no non-empty entry for the code, the built-in
        // labels below apply, and unknown codes give an empty string.
        Map<Integer, String> tags = MeasureTagMap.tags;
        if (tags.size() > 0) {
            if (!TextUtils.isEmpty(tags.get(source))) {
                return tags.get(source);
            }
        }
        switch (source) {
            case 1:
                desc = "偏轻";
                break;
            case 2:
                desc = "正常";
                break;
            case 3:
                desc = "偏重";
                break;
            case 4:
            case 5:
                desc = "过重";
                break;
            case 101:
                desc = "增长过缓";
                break;
            case 102:
                desc = "增长过快";
                break;
            default:
                desc = "";
                break;
        }
        return desc;
    }

}
