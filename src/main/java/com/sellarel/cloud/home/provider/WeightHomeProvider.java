/*
 * Supplies the weight fragment and builds the WeightItem summary shown for it. createWeightInfo
 * turns the pregnancy week and the stored pregnancy weight, height and weight settings into an
 * ideal range for the week. If the weight module's cache holds a record, it then fills status,
 * note, icon, date and entity from the first one. With no cached record, only the value and title
 * are set.
 */
package com.sellarel.cloud.home.provider;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.home.WeightFragment;
import com.sellarel.cloud.home.model.FragmentProvider;
import com.sellarel.cloud.home.model.WeightItem;
import com.sellarel.cloud.measure.weight.WeightRange;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeightHomeProvider implements FragmentProvider {

    /**
     * One static formatter shared by every call, with three spaces between the date part and the
     * time part.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss", Locale.CHINA);

    @Override
    public Fragment createFragment() {
        return new WeightFragment();
    }

    public static WeightItem createWeightInfo() {
        WeightItem result = new WeightItem();
        int pregnancyWeeks = PregnantUtil.getPregnancyWeeks();
        float ideal = AccountPreferences.findConfig().getPregnancyWeight();
        // The pregnancy weight setting is passed along with the current week, height and weight;
        // the range's minValue and maxValue become the value text, e.g. "本周理想体重" then min "-" max
        // "kg".
        WeightRange weight = WeightRange.obtain(pregnancyWeeks, ideal, AccountPreferences.findConfig().getTall(), AccountPreferences.findConfig().getWeight());
        result.setValue("本周理想体重" + weight.minValue + "-" + weight.maxValue + "kg");
        result.setTitle("孕前体重" + String.valueOf(ideal) + "kg");
        WeightModule module = (WeightModule) MeasureModuleHelper.getModule(MeasureType.WEIGHT);
        WeightEntity measure = findLatestWeight(module);
        if (measure != null) {
            // measure time is stored in seconds
            int[] reportWeek = PregnantUtil.getWeekDayOn(measure.getMeasureTime() * 1000L);
            // The first array element is the week and the second the day, e.g. {12, 3} gives
            // "孕12周+3天".
            String status = "孕" + reportWeek[0] + "周+" + reportWeek[1] + "天";
            result.setStatus(status);
            // A record without a weight leaves the note null instead of producing text like
            // "nullkg".
            result.setNote(measure.getWeight() != null ? measure.getWeight().toString() + "kg" : null);
            // The icon resource is chosen by the weight module from the record's state and loaded
            // with the application context.
            Drawable icon = ContextCompat.getDrawable(ApplicationCloud.getInstance(), module.getRecordStateResourceId(measure));
            result.setIcon(icon);
            // The millisecond value computed the same way as for the status is formatted with
            // DATE_FORMAT and stored as the unit text.
            String date = DATE_FORMAT.format(measure.getMeasureTime() * 1000L);
            result.setUnit(date);
            result.setEntity(measure);
        }
        return result;
    }


    /**
     * Returns the first element of the cached list as the latest record, or null when the cache
     * returns null or an empty list; which record counts as latest depends on the order the cache
     * returns.
     */
    public static WeightEntity findLatestWeight(WeightModule weightModule) {
        // The cast requires the weight module's cache controller to hold a WeightCache.
        WeightCache weightCache = (WeightCache) weightModule.getCacheController().getCache();
        List<WeightEntity> weightEntities = weightCache.read();
        if (weightEntities != null && weightEntities.size() > 0) {
            return weightEntities.get(0);
        }
        return null;
    }

}
