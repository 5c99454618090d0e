/*
 * Registers the electrocardiogram measurement module: its controller, its measure proxy, its
 * display resources and its default specification. Every page factory and fragment getter returns
 * null, and the two navigation methods only call devUnUsed. So the module can be listed and
 * configured, but opening it shows a toast in debug builds and does nothing in release builds.
 */
package com.sellarel.cloud.measure.electrocardio;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.electrocardio.controller.EcgMeasureController;
import com.sellarel.cloud.measure.electrocardio.proxy.BloodOxygenMeasureProxy;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.pregnancy.R;

public class ElectroCardioGramModule extends MeasureModule<EcgMeasureController> {

    public static final MeasureType DEVICE = MeasureType.ECG;

    /**
     * This value and ORDER_IN_CATEGORY are copied into the default specification and place the
     * module within its category.
     */
    public static final int CATEGORY = 0;

    public static final String DOWNLOAD_LINK = "www.vendor-app.example";

    public static final int ORDER_IN_CATEGORY = 5;

    @Override
    protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
        return new BloodOxygenMeasureProxy(device);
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
        return null;
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }

    @Override
    protected EcgMeasureController createCacheController() {
        return new EcgMeasureController();
    }

    /**
     * Sets the module's names, icons and flags from resources; setDevice ties the module to the
     * ECG measure type shared with the specification's module id.
     */
    @Override
    public void onMCloudInfoInited() {
        setName(R.string.module_name_ecg);
        setIntroduce(R.string.module_introduce_ecg);
        setDrawable(R.drawable.selector_monitor_ecg);
        setPublic(false);
        setAllowGegua(false);

        setCheckedBackground(R.drawable.selector_device_ecg);
        setDisplayDrawable(R.drawable.icon_ecg);
        setDisplayDrawableInHomeTools(R.drawable.selector_tool_elec);
        setOnlyItemId(7);
        setResNameInHome(R.string.module_name_ecg);
        setDevice(DEVICE);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // The specification is built on the first call and cached. Later calls return the same
        // instance without reapplying these values.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
            mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
            mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
            mDefaultSpecification.setCategory(CATEGORY);
            mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
            mDefaultSpecification.setClassName(ElectroCardioGramModule.class.getSimpleName());
            mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
            // The module is hidden, while the extras still mark it as installed by default, shown
            // on the home page and uninstallable.
            mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
            mDefaultSpecification.setDescription(null);
            mDefaultSpecification.putExtra("default_install", "true");
            mDefaultSpecification.putExtra("default_show_in_homepage", "true");
            mDefaultSpecification.putExtra("is_uninstallable", "true");
        }
        return mDefaultSpecification;
    }

    // 心电模块尚未启用时的提示
    private void devUnUsed() {
        if (AppConfig.DEBUG) {
            ToastUtils.show(ApplicationCloud.getInstance(), "心电模块尚未启用");
        }
    }

    @Override
    public void toDataCenter(Context context) {
        devUnUsed();
    }

    @Override
    public Fragment obtainDataCenter() {
        return null;
    }

    @Override
    public void toSingleDetail(Context context, String recordId, boolean flag) {
        devUnUsed();
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return null;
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
    public Fragment obtainSingleDetail(String recordId) {
        return null;
    }

    @Override
    public String makeDataProviderTag() {
        // Every data provider for this module is created under this fixed tag.
        return "et";
    }

    @Override
    public int getRecordStateResourceId(int state) {
        return 0;
    }

    @Override
    public String getModuleRecordDesc() {
        return null;
    }

    /**
     * Returns null for every setting and flag.
     */
    @Override
    public Object convertSettingValue(MeasureSetting setting, char flag) {
        return null;
    }

    /**
     * This overload takes a record instead of a state code and is not an override; like the int
     * version, it returns 0.
     */
    public int getRecordStateResourceId(BaseMeasureData data) {
        return 0;
    }

}
