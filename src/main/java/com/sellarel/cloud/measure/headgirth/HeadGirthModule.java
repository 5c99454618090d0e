/*
 * Describes the head girth measurement module to the module framework. onMCloudInfoInited sets its
 * display resources, item id and HS device type, and onMCloudDefSpecificationInited builds its
 * default specification once. The navigation methods start ActivityMeasureData with the module's
 * device. obtainSingleDetail returns a fragment for one record, chosen by whether it receives a
 * UID or a data object. Of the share page factories, only createDataDetailPage returns a page. The
 * module also creates the sync cache controller and the measure fragment proxy.
 */
package com.sellarel.cloud.measure.headgirth;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.headgirth.controller.HeadGirthSyncController;
import com.sellarel.cloud.measure.headgirth.proxy.HeadGirthMeasureProxy;
import com.sellarel.cloud.measure.weight.WeightResultFragment;
import com.sellarel.cloud.measure.weight.share.internal.WeightCurvePage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;

/**
 * 头围测量模块。
 * 
 */
public class HeadGirthModule extends MeasureModule<HeadGirthSyncController> {

	/**
	 * Used both for setDevice and for the specification's module id.
	 */
	public static final MeasureType DEVICE = MeasureType.HS;

	public static final int CATEGORY = 0;

	public static final int ORDER_IN_CATEGORY = 6;

	public static final String DOWNLOAD_LINK = "www.app-download.example";

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.measure_hs);
		setIntroduce(R.string.record_hs_hint);
		setCheckedBackground(R.drawable.ic_dashboard_bg);
		setDisplayDrawable(R.drawable.ic_item_hs_display);
		setDrawable(R.drawable.ic_item_hs_normal);
		setPublic(false);
		setAllowGegua(false);
		setOnlyItemId(7);
		setDevice(DEVICE);
		setInternal(true);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {

		// The specification is built on the first call and returned unchanged afterwards.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
			mDefaultSpecification.setOrder(ORDER_IN_CATEGORY);
			mDefaultSpecification.setModuleId(DEVICE.getDeviceId());
			mDefaultSpecification.setCategory(CATEGORY);
			mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
			mDefaultSpecification.setClassName(HeadGirthModule.class.getSimpleName());
			mDefaultSpecification.setPackageName(ApplicationCloud.getInstance()
					.getPackageName());
			mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
			mDefaultSpecification.setPicture(null);

			// The extras are stored as the string "true", not as booleans.
			mDefaultSpecification.putExtra(
					"default_install",
					"true");
			mDefaultSpecification.putExtra(
					"default_show_in_homepage",
					"true");
			mDefaultSpecification.putExtra(
					"is_uninstallable",
					"true");
		}

		return mDefaultSpecification;
	}

	@Override
	public int getRecordStateResourceId(int abnormal) {
		// Always returns 0, whatever the abnormal flag; the BaseMeasureData overload delegates
		// here.
		return 0;
	}

	public int getRecordStateResourceId(BaseMeasureData data) {
		return getRecordStateResourceId(data.getAbnormal());
	}

	@Override
	public void toDataCenter(Context cxt) {
		// toDataCenter and toSingleDetail pass different numeric codes to
		// ActivityMeasureData.start, together with the module's device.
		ActivityMeasureData.start(cxt, 805306369,
				getDevice());
	}

	@Override
	public void toSingleDetail(Context cxt, String measureUID, boolean local) {
		ActivityMeasureData.start(cxt, 268435457,
				measureUID, local, getDevice());
	}

	public void toSingleDetail(Context cxt, HeadGirth data) {
		ActivityMeasureData.start(cxt, data, getDevice());
	}

	@Override
	public Fragment obtainSingleDetail(String measureUID) {

		// When given a UID, the method returns a WeightResultFragment, and the argument is set
		// only for a non-null UID.
		Fragment fragment = new WeightResultFragment();

		if (measureUID != null) {
			Bundle data = new Bundle();
			data.putString("measureUID", measureUID);
			fragment.setArguments(data);
		}

		return fragment;
	}

	@Override
	public Fragment obtainSingleDetail(BaseMeasureData data) {

		// The record must be a HeadGirth, or the cast throws.
		return HeadGirthDetailFragment.newInstance((HeadGirth) data);
	}

	@Override
	public Fragment obtainDataCenter() {
		return null;
	}

	@Override
	public String recordHint() {
		return mContext.getApplicationContext()
				.getString(R.string.headgirth_record);
	}


	// -----------------------------------------------------------------
	// >>>>>>>>>>>>>>>>>分享机制<<<<<<<<<<<<<<<<<
	// -----------------------------------------------------------------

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
		// This is the only share page factory here that returns a page; the others return null.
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
		return "";
	}
	
	@Override
	public String getModuleRecordDesc() {
		return null;
	}

	@Override
	protected HeadGirthSyncController createCacheController() {
		HeadGirthSyncController controller = new HeadGirthSyncController();
		// The controller is linked back to this module before it is returned.
		controller.setModule(this);
		return controller;
	}

	@Override
	protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() { 
		// The proxy is built with the module's device field.
		return new HeadGirthMeasureProxy(device);
	}
}
