/*
 * Defines the urinalysis measurement module for the base module framework. It creates a cache
 * controller that points back to this module and a fragment proxy bound to the URINAL device. Once
 * module info is initialized, it sets the name, icons, flags and device. The default specification
 * gathers order, category, module id, class and package name, visibility and install extras.
 * DEVICE and ORDER_IN_CATEGORY are used in several of these places, so changing either one affects
 * all of them together.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.CloudModuleBase;
import com.sellarel.cloud.base.controller.module.device.MeasureDevice;
import com.sellarel.cloud.base.controller.module.proxy.MeasureFragmentProxy;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCacheController;
import com.sellarel.cloud.measure.urinalysis.proxy.UrinalysisFragmentProxy;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * @function 尿检模块
 */
public class UrinalysisModule extends CloudModuleBase<UrinalysisCacheController> {

    /**
     * Device for this module; it is passed to the fragment proxy and to setDevice, and its device
     * id becomes the specification's module id.
     */
    public static final MeasureDevice DEVICE = MeasureDevice.URINAL;

    /**
     * Category and position used by the default specification; ORDER_IN_CATEGORY (10) also serves
     * as the only-item id in onMCloudInfoInited.
     */
    public static final int CATEGORY = 0;

    public static final int ORDER_IN_CATEGORY = 10;

    public static final String DOWNLOAD_LINK = "www.download.example";

    /**
     * Calls setModule right after construction, so the controller holds a reference to this module
     * before it is returned to the base class.
     */
    @Override
    protected UrinalysisCacheController createCacheController() {
        UrinalysisCacheController urinalysisCacheController = new UrinalysisCacheController();
        urinalysisCacheController.setModule(this);
        return urinalysisCacheController;
    }

    /**
     * Each call builds a new proxy bound to DEVICE.
     */
    @Override
    protected MeasureFragmentProxy<?> setupMeasureFragmentProxy() {
        return new UrinalysisFragmentProxy(DEVICE);
    }

    @Override
    public void toDataCenter(Context pack) {

    }

    @Override
    public void toSingleDetail(Context context, String measureData, boolean flag) {

    }

    @Override
    public Fragment obtainDataCenter() {
        return null;
    }

    @Override
    public Fragment obtainSingleDetail(String orderedId) {
        return null;
    }

    @Override
    public String makeDataProviderTag() {
        return null;
    }

    /**
     * Applies the module's strings, drawables and access flags, and ends by setting the device.
     */
    @Override
    public void onMCloudInfoInited() {
        setName(R.string.urinalysis_module_name);
        setIntroduce(R.string.urinalysis_module_introduce);
        setDrawable(R.drawable.icon_module_urinalysis_indummoduleframe);
        setPublic(false);
        setAllowGegua(true);
        setAllowGegua(false);
        setAllowMeasure(false);
        setAllowViewData(true);
        setCheckedBackground(R.drawable.shape_dialog_background);
        setDisplayDrawable(R.drawable.selector_homepage_button_module_urinalysis);
        // Reuses the order value 10 as the item id, so the id and the order stay in step.
        setOnlyItemId(ORDER_IN_CATEGORY);
        setDevice(DEVICE);
    }

    /**
     * 初始化默认模块信息
     * 
     * @see ModuleSpecification
     */
    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // The specification is created only on the first call; later calls overwrite the same
        // object with the same values and return it again.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
        }
        mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
        mDefaultSpecification.setCategory(CATEGORY);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
        // Stores the simple class name "UrinalysisModule" and the application's package name, not
        // a fully qualified name.
        mDefaultSpecification.setClassName(UrinalysisModule.class.getSimpleName());
        mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
        mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
        mDefaultSpecification.setDescription(null);
        // Extra values are stored as the string "true", not as booleans, so readers must compare
        // them as text.
        mDefaultSpecification.putExtra("default_install", "true");
        mDefaultSpecification.putExtra("default_show_in_homepage", "true");
        mDefaultSpecification.putExtra("is_uninstallable", "true");
        return mDefaultSpecification;
    }

    @Override
    public int getRecordStateResourceId(int sys) {
        return 0;
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData baseMeasureData) {
        return 0;
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createDataDetailPage(Context context) {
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

}
