/*
 * Registers height as an internal measure module. onMCloudInfoInited sets its display resources
 * and flags. onMCloudDefSpecificationInited builds the default specification once and reuses it.
 * The factory methods supply a HeightFragmentProxy, a HeightDataController linked back to this
 * module, and the detail fragments. Navigation goes through ActivityMeasureData.start with the
 * module's device, and the data-detail page is the only share page that is not null.
 */
package com.sellarel.cloud.measure.height;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.height.controller.HeightDataController;
import com.sellarel.cloud.measure.height.proxy.HeightFragmentProxy;
import com.sellarel.cloud.measure.weight.WeightResultFragment;
import com.sellarel.cloud.measure.weight.share.internal.WeightCurvePage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.HeightEntity;

public class HeightModule extends MeasureModule<HeightDataController> {

    /**
     * CATEGORY and ORDER_IN_CATEGORY become the default specification's category and order.
     */
    public final static int CATEGORY = 0;

    public final static int ORDER_IN_CATEGORY = 6;

    /**
     * Supplies the module id through getDeviceId when the default specification is built.
     */
    public static final MeasureType DEVICE = MeasureType.HEIGHT;

    public final static String DOWNLOAD_LINK = "www.app-download.example";


    @Override
    public void onMCloudInfoInited() {
        setName(R.string.label_height);
        setIntroduce(R.string.label_height_introduce);
        setCheckedBackground(R.drawable.select_device_weight);
        setDisplayDrawable(R.drawable.ico_measure_item_height);
        setDrawable(R.drawable.img_list_item_btn_record_height);
        setPublic(false);
        setAllowGegua(false);
        setOnlyItemId(7);
        setDevice(MeasureType.HEIGHT);
        setInternal(true);
    }

    @Override
    public String recordHint() {
        // Looks the string up through the application context rather than mContext itself.
        return mContext.getApplicationContext().getString(R.string.label_measurement_exception_hint);
    }

    @Override
    public String getModuleRecordDesc() {
        return null;
    }

    @Override
    protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
        // A new proxy is made on each call, for the module's device field.
        return new HeightFragmentProxy(device);
    }

    @Override
    protected HeightDataController createCacheController() {
        HeightDataController dataController = new HeightDataController();
        // Links the controller back to this module before it is returned.
        dataController.setModule(this);
        return dataController;
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Built only on the first call; later calls return the same object. A change to the
        // constants above therefore takes effect only before that first call.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
            mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
            mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
            mDefaultSpecification.setCategory(CATEGORY);
            mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
            mDefaultSpecification.setClassName(HeightModule.class.getSimpleName());
            mDefaultSpecification.setPackageName(ApplicationCloud.getInstance().getPackageName());
            mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
            // The extras are reset first and then given three flags, each stored as the string
            // "true".
            mDefaultSpecification.setExtra(null);
            mDefaultSpecification.putExtra("default_install", "true");
            mDefaultSpecification.putExtra("default_show_in_homepage", "true");
            mDefaultSpecification.putExtra("is_uninstallable", "true");
        }
        return mDefaultSpecification;
    }

    @Override
    public int getRecordStateResourceId(int state) {
        // Every state maps to 0, so the record overload below also returns 0.
        return 0;
    }

    public int getRecordStateResourceId(BaseMeasureData record) {
        // Passes on the record's abnormal value, so record must not be null.
        return getRecordStateResourceId(record.getAbnormal());
    }

    @Override
    public void toDataCenter(Context activity) {
        ActivityMeasureData.start(activity, 805306369, getDevice());
    }

    @Override
    public void toSingleDetail(Context activity, String measureUID, boolean isMessage) {
        // The UID form passes the UID and isMessage; the entity overload below hands over the
        // entity itself, without a UID.
        ActivityMeasureData.start(activity, 268435457, measureUID, isMessage, getDevice());
    }

    public void toSingleDetail(Context activity, HeightEntity entity) {
        ActivityMeasureData.start(activity, entity, getDevice());
    }

    @Override
    public Fragment obtainSingleDetail(BaseMeasureData baseMeasureData) {
        // The cast throws ClassCastException for data that is not a HeightEntity.
        return HeightDetailFragment.newInstance((HeightEntity) baseMeasureData);
    }

    @Override
    public Fragment obtainSingleDetail(String measureUID) {
        // Looking a record up by UID builds a WeightResultFragment. Arguments are attached only
        // for a non-null UID; otherwise the fragment has none.
        WeightResultFragment weightResultFragment = new WeightResultFragment();
        if (measureUID != null) {
            Bundle bundle = new Bundle();
            bundle.putString("measureUID", measureUID);
            weightResultFragment.setArguments(bundle);
        }
        return weightResultFragment;
    }

    public Fragment obtainSingleDetail(HeightEntity entity) {
        return HeightDetailFragment.newInstance(entity);
    }

    @Override
    public Fragment obtainDataCenter() {
        return null;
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
    public CloudShareDialogPage createDataDetailPage(Context context) {
        // The only share-page factory here that returns a page instead of null.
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

    @Override
    public String makeDataProviderTag() {
        return "tall";
    }

}
