/*
 * Describes the fetal-movement measurement to the module framework and builds the pieces the
 * framework asks for. Setup callbacks fill in display resources and a default specification.
 * Factory methods return the stat controller, the detail and record fragments, the share pages and
 * the measure proxy, and the navigation methods start ActivityMeasureData for this module's
 * device. getModuleRecordDesc reads the newest record through the cache controller built here.
 * Static helpers format second counts as hh:mm:ss, turn a yyyy-MM-dd text into a midnight
 * Calendar, move it back nine months and seven days, and count days from it to another Calendar.
 */
package com.sellarel.cloud.measure.fetalmovement;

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
import com.sellarel.cloud.measure.fetalmovement.module.FetalMovementModule2;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementStatController;
import com.sellarel.cloud.measure.fetalmovement.share.internal.FetalMovementListPage;
import com.sellarel.cloud.measure.fetalmovement.share.internal.FetalMovementPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.framework.util.ResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FetalMovementModule extends MeasureModule<FetalMovementStatController> {

    /**
     * Position of this module inside its category, written into the default specification.
     */
    public static final int ORDER_IN_CATEGORY = 4;
    public final static MeasureType DEVICE = MeasureType.FM;
    public static final int CATEGORY = 0;
    public static final String DOWNLOAD_LINK = "www.download-portal.example";

    @Override
    protected FetalMovementStatController createCacheController() {
        FetalMovementStatController controller = new FetalMovementStatController();
        // The controller is linked back to this module before it is returned.
        controller.setModule(this);
        return controller;
    }

    @Override
    public void onMCloudInfoInited() {
        // The resource ids for the name, introduction and icons are set each time the framework
        // calls this, along with the public flag and device type FM.
        setName(R.string.fm_module_name);
        setIntroduce(R.string.fetal_module_introduce);
        setDrawable(R.drawable.selector_monitor_fetalmovement);
        setAllowGegua(false);
        setPublic(true);
        setCheckedBackground(R.drawable.selector_device_fetalmovement);
        setDisplayDrawable(R.drawable.icon_fetalmovement);
        setDisplayDrawableInHomeTools(R.drawable.selector_tool_fetalmovement);
        setOnlyItemId(6);
        setResNameInHome(R.string.fm_home_name);
        setDevice(MeasureType.FM);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // The specification object is created only once, but every call rewrites all the fields
        // below on it, so earlier changes to those fields are overwritten.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
        }
        mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
        // The module id comes from the FM device id, and the class name is stored as the simple
        // name, without its package.
        mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
        mDefaultSpecification.setCategory(CATEGORY);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
        mDefaultSpecification.setClassName(FetalMovementModule.class.getSimpleName());
        mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
        mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
        mDefaultSpecification.setVersion("1");
        // Extras are stored as strings, so these flags hold the text "true".
        mDefaultSpecification.putExtra("default_install", String.valueOf(true));
        mDefaultSpecification.putExtra("default_show_in_homepage", String.valueOf(true));
        mDefaultSpecification.putExtra("is_uninstallable", String.valueOf(true));
        return mDefaultSpecification;
    }

    /**
     * 根据传递进来的时间长度初始化时间,单位为秒<br/>
     */
    public static String getDisplayTextFromSecond(int second) {
        int hour = 0;
        int minute = 0;
        int sec = 0;
        // Whole days are dropped and only the remainder after 86400 seconds is shown. For example,
        // 90061 seconds leaves 3661, which is 1 hour, 1 minute and 1 second, shown as 01:01:01.
        if (second >= 86400) {
            hour = (second % 86400) >= 3600 ? (second % 86400) / 3600 : 0;
            minute = ((second % 86400) % 3600) >= 60 ? ((second % 86400) % 3600) / 60 : 0;
            sec = ((second % 86400) % 3600) % 60;
        } else if (second >= 3600) {
            hour = second / 3600;
            minute = ((second % 3600)) >= 60 ? (second % 3600) / 60 : 0;
            sec = ((second % 3600)) % 60;
        } else {
            hour = 0;
            // Negative input lands here and keeps its sign: -5 gives minute 0 and sec -5, shown as
            // 00:00:-5.
            minute = second >= 60 ? second / 60 : 0;
            sec = second % 60;
        }

        String displayText = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                + unitFormat(sec);
        return displayText;
    }

    /**
     * 格式化时分秒<br/>
     */
    public static String unitFormat(int value) {
        String retStr = null;
        // Only 0 to 9 get a leading zero: 7 gives "07", while 123 and -3 stay as they are.
        if (value >= 0 && value < 10)
            retStr = "0" + Integer.toString(value);
        else
            retStr = "" + value;
        return retStr;
    }

    public static Calendar paseDate(String timer) {
        // Parsing uses the default locale and time zone, so the result is midnight in local time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        Calendar planCalendar = null;
        try {
            date = df.parse(timer);
            planCalendar = Calendar.getInstance();
            planCalendar.setTimeInMillis(date.getTime());
            int year = planCalendar.get(Calendar.YEAR);
            int month = planCalendar.get(Calendar.MONTH);
            int day = planCalendar.get(Calendar.DAY_OF_MONTH);
            // Hour, minute and second are reset to zero. Milliseconds are not touched, but a date
            // parsed from this pattern already has none.
            planCalendar.set(year, month, day, 0, 0, 0);
        } catch (ParseException e) {
            // Text that does not match the pattern is only logged, and null is returned.
            e.printStackTrace();
        }
        return planCalendar;
    }


    /**
     * Changes the given Calendar in place and returns the same object, moved back nine months and
     * seven days.
     */
    public static Calendar dateConfinement(Calendar planCalendar) {
        int year = planCalendar.get(Calendar.YEAR);
        int month = planCalendar.get(Calendar.MONTH);
        int day = planCalendar.get(Calendar.DAY_OF_MONTH);
        // Out-of-range fields roll over when the Calendar is lenient, as Calendar.getInstance
        // returns it. A month field of 2 becomes -7, which lands in month 5 of the previous year,
        // and a day of 3 becomes -4, which lands in the previous month.
        planCalendar.set(year, month - 9, day - 7);
        return planCalendar;
    }

    public static int nowGestDay(Calendar planCalendar, Calendar nowCalendar) {
        long nowTime = nowCalendar.getTimeInMillis() - planCalendar.getTimeInMillis();
        // The result stays -1 when nowCalendar is earlier than planCalendar.
        int nowGestDay = -1;
        if (nowTime >= 0) {
            System.out.println(nowTime);
            // The difference is counted in whole days and one is added, so the result
            // starts at 1. A 10-day gap gives 11.
            nowGestDay = (int) (nowTime / (24L * 60 * 60 * 1000)) + 1;
        }
        return nowGestDay;
    }

    /**
     * Every abnormal code maps to the same drawable.
     */
    @Override
    public int getRecordStateResourceId(int abnormal) {
        /* default color now. */
        return R.drawable.ic_fhr_move;
    }


    @Override
    public void toDataCenter(Context context) {
        // Both navigation methods start ActivityMeasureData with this module's device. The
        // single-detail method also passes the record UID and whether to open the screen with
        // sharing.
        ActivityMeasureData.start(context, 805306369,
                getDevice());
    }

    @Override
    public void toSingleDetail(Context context, String uid, boolean openWithShare) {
        ActivityMeasureData.start(context,
                268435457, uid, openWithShare, getDevice());
    }

    @Override
    public Fragment obtainSingleDetail(String uid) {
        // A null uid gives a fragment with no arguments; otherwise the uid is stored under the key
        // measureUID.
        FetalMovementDetailFragment fragment = new FetalMovementDetailFragment();
        if (uid != null) {
            Bundle arguments = new Bundle();
            arguments.putString("measureUID", uid);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        FetalMovementRecordFragment fragmentWomanRecord = new FetalMovementRecordFragment();
        // The fragment is retained so that the same instance survives configuration changes of its
        // activity.
        fragmentWomanRecord.setRetainInstance(true);
        return fragmentWomanRecord;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return new FetalMovementPage(context);
    }

    /**
     * This module has share pages only for a single record and for the list. The monthly, recent,
     * data-detail, stat and table variants return null.
     */
    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(final Context context) {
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
        return new FetalMovementListPage(context);
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }

    @Override
    public String makeDataProviderTag() {
        return "fm";
    }

    @Override
    public Object convertSettingValue(MeasureSetting setting, char key) {
        // No setting values are converted for this module; every key gives null.
        return null;
    }

    @Override
    protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
        return new FetalMovementModule2(device);
    }

    public int getRecordStateResourceId(BaseMeasureData cache) {
        if (cache.getAbnormal() != null) {
            int type = cache.getAbnormal();
            getRecordStateResourceId(type);
        }

        return getRecordStateResourceId(0);
    }

    @Override
    public Uri getRecordResourceUri(Context context, int seq) {
        // seq is passed as the abnormal code, so every seq resolves to the URI of the same
        // drawable.
        return ResourceUtils.getResourceUri(context, getRecordStateResourceId(seq));
    }


    @Override
    public String getModuleRecordDesc() {
        FetalMovementCache fetalMovementCache = (FetalMovementCache) getCacheController().getCache();
        FetalMovement fetalMovement = fetalMovementCache.queryForLast();
        // When no record is stored there is no description, and null is returned.
        if (fetalMovement == null) {
            return null;
        }

        // The text is the average count with a per-hour unit, two spaces, then the measure date.
        // measureTime is in seconds, and the L suffix keeps the product in long arithmetic.
        return fetalMovement.getAvgFetalDisplay(mContext) + "次/小时" + "  " + DateUtils.DATE_FORMAT.format(new Date(fetalMovement.getMeasureTime() * 1000L));
    }
}
