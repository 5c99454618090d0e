/*
 * Shows the newest basal body temperature reading above a scalable trend chart, and prepares a
 * share report from the chart's visible window. onActivityCreated builds the chart from dateRange
 * and lastTimeMillis. These come from defaults (30 days ending now) or from the saved state, and
 * the chart's x maximum is written back when state is saved. MeasureDataListener callbacks feed
 * the fragment: the single reading drives the header views, while the two lists only give counts
 * to the report. PropertyCenter refresh events rebuild the chart view; the listener is added in
 * onAttach and removed in onDestroy.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.WebViewActivity;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.basebodytemperature.share.external.BBTCurveShare;
import com.sellarel.cloud.measure.basebodytemperature.widget.BBTScalableTrend;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.ZoomStateListener;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.tools.ZoomState;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BaseBodyTemperatureFragment extends BaseFragment implements MeasureDataListener, ShareAction, ZoomStateListener, PropertyChangeListener {

    private View rootView = null;

    private RelativeLayout chartContainer;
    private BBTScalableTrend trendChart;
    /**
     * Number of days the trend shows; it is 30 on first entry and is kept across recreation under
     * the key saved_date_state.
     */
    private int dateRange;
    /**
     * Right end of the chart's x axis in milliseconds, passed to getView; it is updated from
     * trendChart.getXMax() just before state is saved.
     */
    private long lastTimeMillis;
    private TextView helpButton;
    private ImageView statusImage;
    private TextView temperatureText;
    private TextView timeText;
    /**
     * Reading shown in the header, or null after a null reading, in which case tapping the header
     * opens nothing.
     */
    BaseBodyTemperature latestMeasure;
    /**
     * Uid of the last non-null reading; unlike latestMeasure it is not cleared by a null reading,
     * so the share report can still carry it.
     */
    private String measureUid;

    /**
     * Set by onMeasureDataList; execute uses only their sizes, treating a null list as zero.
     */
    private List<BaseMeasureData> measureList;
    private List<BaseMeasureData> abnormalList;

    public static BaseBodyTemperatureFragment newInstance() {
        return new BaseBodyTemperatureFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // The listener is registered before any view exists, so propertyChange can run before the
        // chart is built, which is why it checks trendChart for null.
        super.onAttach(activity);
        /** *增加属性观察者 **/
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_module_basebodytemperature, null);

        initViews();
        return rootView;
    }

    private void initViews() {
        chartContainer = rootView.findViewById(R.id.layout_chart_container);
        statusImage = rootView.findViewById(R.id.imageview_temperature_status);
        temperatureText = rootView.findViewById(R.id.textview_temperature);
        timeText = rootView.findViewById(R.id.textview_temperature_time);
        helpButton = rootView.findViewById(R.id.textview_bbt_help);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The BBT module's fragment proxy must implement WebUrlProvider; its URL opens in
                // WebViewActivity under the help title.
                WebViewActivity.start(getActivity(), ((WebUrlProvider) MeasureModuleHelper.getModule(MeasureType.BBT)
                        .getMeasureFragmentProxy()).getUrl(), getString(R.string.help_string));
            }
        });

        rootView.findViewById(R.id.layout_temperature).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (latestMeasure != null) {
                    openSingleDetail(latestMeasure.getMeasureUID());
                }
            }
        });
    }

    /**
     * Releases the previous chart before creating a new one, so only one BBTScalableTrend holds
     * resources. dateRange and lastTimeMillis must already be set, as onActivityCreated does
     * before calling this.
     */
    private void setupTrend() {
        if (trendChart != null) {
            trendChart.release();
        }
        trendChart = new BBTScalableTrend(getActivity());
        trendChart.setiSelectedPointListener(this);
        chartContainer.removeAllViews();
        ChartView chartView = trendChart.getView(dateRange, lastTimeMillis);
        chartView.setZoomStateListener(this);
        chartContainer.addView(chartView);
    }

    private void showMeasure(BaseMeasureData measureData) {
        // With no reading, the header falls back to the no-data text, a placeholder time and the
        // status image for abnormal value -1.
        if (measureData == null) {
            latestMeasure = null;
            temperatureText.setText(R.string.no_data);
            Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.BBT, -1))
                    .into(statusImage);
            timeText.setText(R.string.place_ph);
        } else {
            BaseBodyTemperature measure = (BaseBodyTemperature) measureData;
            latestMeasure = measure;
            // A reading with a null temperature still becomes latestMeasure but leaves the
            // previous text, image and time on screen.
            if (measure.getTemperature() != null) {
                temperatureText.setText(measure.getTemperatureDisplay());
                Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.BBT, measure.getAbnormal()))
                        .into(statusImage);
                timeText.setText(DateUtils.formatTime(measure.getMeasureTime()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置趋势图,设置数据
        if (savedInstanceState == null) {
            // 说明是第一次进入，没有状态保存，然后设置为相应的状态值吧
            dateRange = 30;
            // No saved state means first entry, so the window covers the last 30 days ending now.
            lastTimeMillis = ChartMath.currentTimeMillis();
        } else {
            dateRange = savedInstanceState.getInt("saved_date_state", 30);
            // Each key falls back to the first-entry default when it is missing.
            lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", ChartMath.currentTimeMillis());
        }
        setupTrend();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("saved_date_state", dateRange);
        // Takes the chart's current right edge, so a panned chart reopens at the same place;
        // without a chart, the value from onActivityCreated is saved.
        if (trendChart != null) {
            lastTimeMillis = trendChart.getXMax();
        }
        outState.putLong("saved_last_timemillis", lastTimeMillis);
    }

    @Override
    public void onDestroy() {
        // Nulled after release so the later null checks skip a released chart.
        if (trendChart != null) {
            trendChart.release();
            trendChart = null;
        }
        /**移除属性观察者 **/
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onZoomStateChanged(ZoomState changedState) {
        if (changedState == null) {
            Log.v("matrix", "无效的缩放状态");
        } else {
            Log.d("matrix", "-->state:" + changedState);
        }
    }

    @Override
    public void onMeasureData(BaseMeasureData measureData) {
        if (measureData != null) {
            measureUid = measureData.getMeasureUID();
        }
        showMeasure(measureData);
    }

    @Override
    public void onMeasureDataList(List<BaseMeasureData> measureData, List<BaseMeasureData> exceptionData) {
        measureList = measureData;
        abnormalList = exceptionData;
    }

    @Override
    public void execute() {

        // 1. 实例化报告实体
        ReportEntity reportEntity = new ReportEntity();
        // 2. 获取共享表单的信息
        // 2.1 设置时间
        long normalSecondEndTime;
        // trendChart must exist here, so this only works between onActivityCreated and onDestroy.
        // A right edge later than now is capped 20 seconds before now: with now at 1,000,000,000
        // ms, the end becomes 999,980,000 ms and shareDate becomes 999,980 seconds.
        if (trendChart.getXMax() > ChartMath.currentTimeMillis()) {
            normalSecondEndTime = ChartMath.currentTimeMillis() - 20000L;
        } else {
            normalSecondEndTime = trendChart.getXMax();
        }

        reportEntity.recentDay = dateRange;// 总天数
        reportEntity.totalCounts = measureList != null ? measureList.size() : 0;
        reportEntity.abnormalCounts = abnormalList != null ? abnormalList.size() : 0;
        // BBT的位数是秒，注意！
        reportEntity.startShareYYYYMMDD = DateHelper.formatDateTimeKey(trendChart.getXMin());
        // Stored in seconds, unlike the millisecond chart values.
        reportEntity.shareDate = normalSecondEndTime / 1000L;
        if (!TextUtils.isEmpty(measureUid)) {
            reportEntity.measureUID = measureUid;
        }

        // The report and both share keys are saved before the branch below, so they are stored
        // even when no share happens.
        TemporaryData.save(ReportEntity.class.getName(), reportEntity);
        // 设置当前的采样模块
        TemporaryData.save("share:measure_type", MeasureType.BBT.getKey());
        // 设置共享图形
        TemporaryData.save("share_type", 3);
        // With zero measurements an error dialog is shown instead of the curve share.
        if (reportEntity.totalCounts == 0) {
            ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 19104, true);
        } else {
            BBTCurveShare mMildCurveShare = new BBTCurveShare(getActivity());
            mMildCurveShare.execute();
        }
    }

    /**
     * 打开单次详情
     **/
    private void openSingleDetail(String measureUid) {
        // The current BBT module must be a BBTModule for the cast to succeed.
        BBTModule module = (BBTModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BBT);
        module.toSingleDetail(getActivity(), measureUid, true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        /** ***属性变化事件发生时，回调方法，刷新页面 **/
        if (("property_refresh_my_modules".equals(event.getPropertyName()) || "property_refresh_history_data".equals(event
                .getPropertyName())) && !isDetached()) {
            // Rebuilds only the view on the existing chart at its current right edge, so the
            // visible window stays where it was; unlike setupTrend, the chart object is not
            // released or replaced.
            if (trendChart != null) {
                Log.d(BaseBodyTemperatureFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
                long time = trendChart.getXMax();
                chartContainer.removeAllViews();
                ChartView chartView = trendChart.getView(dateRange, time);
                chartView.setZoomStateListener(this);
                chartContainer.addView(chartView);
            }
        }
    }
}
