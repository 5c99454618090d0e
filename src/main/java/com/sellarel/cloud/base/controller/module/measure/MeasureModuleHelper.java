/*
 * Static helpers that fetch the MeasureModule for the current account from
 * CloudMeasureModuleCentreRoot, keyed by device id. On top of that lookup they build a record
 * resource URL and read setting values.
 */
package com.sellarel.cloud.base.controller.module.measure;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.mcloud.base.data.bean.Account;

public class MeasureModuleHelper {

    public static MeasureModule<?> getModule(String key) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        return CloudMeasureModuleCentreRoot.getInstance().obtain(account, key);
    }

    public static MeasureModule<?> getModule(MeasureType key) {
        // key must be non-null; for example, WEIGHT resolves through "WeightID".
        return getModule(key.getDeviceId());
    }

    /**
     * 获取Record的资源Url，recordState为null时按-1处理
     */
    public static String getRecordUrl(Context context, MeasureType measureType, Integer recordState) {
        MeasureModule<?> module = getModule(measureType);
        // Converts a null state to -1 before unboxing, so a null argument never throws here.
        recordState = (recordState == null) ? -1 : recordState;
        // A missing module or a null Uri both produce a null URL instead of an exception.
        android.net.Uri uri = module != null ? module.getRecordResourceUri(context, recordState) : null;
        return uri != null ? uri.toString() : null;
    }

    /**
     * 获取具体设置项的值。
     */
    public static Object getSettingValue(MeasureSetting setting) {
        // The module for the setting's type must exist, because it is used without a null check.
        // For OXY_ALERT this reads the OXY module's setting at code 0 with char '1', then converts
        // that result.
        MeasureModule<?> module = MeasureModuleHelper.getModule(setting.measureType);
        return module.convertSettingValue(setting, module.getPositionSetting(setting.code, setting.switchChar));
    }
}
