/*
 * Gives the module grid a MeasureModule with nothing behind it: no cache controller, data
 * provider, proxy or share pages, so it holds no state.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.cloud.widget.BabyCurveFragment;
import com.sellarel.mcloud.base.data.controller.module.MCloudDefSpecification;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * The placeholder module MeasureModule.obtainHolderIntance() hands out (for grid cells that are not
 * a measure type). Every member except getRecordWebView returns null, zero or nothing, so callers of this module
 * must cope with null records, tags, fragments and pages.
 */
final class HolderMeasureModule extends MeasureModule<PagingCacheController<?, ?, ?>>
{

    @Override
    public String getModuleRecordDesc()
    {
        return null;
    }

    @Override
    public int getRecordStateResourceId(int i)
    {
        return 0;
    }

    /**
     * Null means this module never owns a cache controller.
     */
    @Override
    protected PagingCacheController<?, ?, ?> createCacheController()
    {
        return null;
    }

    /**
     * No tag here and no class in makeDataProviderClass, so there is no data provider to register
     * or look up.
     */
    @Override
    public String makeDataProviderTag()
    {
        return null;
    }

    /**
     * Lookups by id here and by string in queryRerord both find nothing and return null rather
     * than an empty record.
     */
    @Override
    public BaseMeasureData queryRecord(long l)
    {
        return null;
    }

    @Override
    public BaseMeasureData queryRerord(String s)
    {
        return null;
    }

    public int getRecordStateResourceId(BaseMeasureData basemeasuredata)
    {
        return 0;
    }

    /**
     * Supplies no specification, and the info hook below does nothing, so initialisation leaves
     * this module unchanged.
     */
    @Override
    public MCloudDefSpecification onMCloudDefSpecificationInited()
    {
        return null;
    }

    @Override
    public void onMCloudInfoInited()
    {
    }

    /**
     * Navigation calls return at once without opening anything.
     */
    @Override
    public void toDataCenter(Context context)
    {
    }

    @Override
    public void toSingleDetail(Context context, String s, boolean flag)
    {
    }

    @Override
    protected AbstractMeasureProxy<?> setupMeasureFragmentProxy()
    {
        return null;
    }

    /**
     * No fragments are built; callers must check for null before showing one.
     */
    @Override
    public Fragment obtainDataCenter()
    {
        return null;
    }

    @Override
    public Fragment obtainSingleDetail(String s)
    {
        return null;
    }

    @Override
    public Fragment obtainSingleDetail(BaseMeasureData basemeasuredata)
    {
        return null;
    }

    /**
     * None of the seven share pages exist for this module.
     */
    @Override
    public CloudShareDialogPage createDataDetailPage(Context context)
    {
        return null;
    }

    @Override
    public CloudShareDialogPage createListPage(Context context)
    {
        return null;
    }

    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context context)
    {
        return null;
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(Context context)
    {
        return null;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context)
    {
        return null;
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context)
    {
        return null;
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context)
    {
        return null;
    }

    /**
     * The hint and the peek lookups below all return null for any index.
     */
    @Override
    public String recordHint()
    {
        return null;
    }

    @Override
    public String peekBabyCurve(int i)
    {
        return null;
    }

    @Override
    public String peekHistory(int i)
    {
        return null;
    }

    /**
     * Delegates with the same three arguments, keeping MeasureModule's baby curve view for this
     * module.
     */
    @Override
    public BabyCurveFragment getRecordWebView(int babyId, boolean historyMode, boolean recordEnabled)
    {
        return super.getRecordWebView(babyId, historyMode, recordEnabled);
    }

    @Override
    public Class<?> makeDataProviderClass()
    {
        return null;
    }
}
