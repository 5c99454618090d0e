/*
 * Shows a scrollable blood sugar trend chart with the latest reading, interval radio buttons and
 * measure-state filter check boxes, and builds the share report. onCreateView inflates and wires
 * the views. The chart itself is built in onActivityCreated, after the saved interval and anchor
 * time are restored, because setupTrend needs both the restored values and the views. The listener
 * classes in this package read and write the package-private fields dateState, period, trendView
 * and latestSugar directly. Zoom gestures change the checked radio button, which sets the interval
 * through TrendIntervalListener, and PropertyCenter refresh events rebuild the chart between
 * onAttach and onDestroy.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodSugarCurveShare;
import com.sellarel.cloud.measure.bloodsugar.widget.BloodSugarScalableTrend;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.ZoomStateListener;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.tools.ZoomState;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

/**
 * 血糖趋势Fragment
 */
public class BloodSugarTrendFragment extends BaseFragment implements MeasureDataListener, ShareAction, ZoomStateListener, PropertyChangeListener {
    private RelativeLayout chartContainer;
    private RadioGroup intervalGroup;
    /**
     * Package-private so TrendIntervalListener can compare the checked id against them, and so
     * onZoomStateChanged can step from one to the next.
     */
    RadioButton dayRadio, weekRadio, twoWeeksRadio, monthRadio;
    /**
     * Created by setupTrend and released in onDestroy; it is null before onActivityCreated and
     * after onDestroy, which propertyChange checks before rebuilding.
     */
    BloodSugarScalableTrend trendView;
    private ImageView stateIcon;
    private TextView sugarText, timeText, stateText;
    private LinearLayout checkBoxContainer;
    private View rootView = null;
    /**
     * Last non-null reading passed to showMeasure; ShowDetailClickListener opens its detail and
     * does nothing while this is null.
     */
    BloodSugar latestSugar;
    //保存的状态
    int dateState;
    /**
     * Anchor time handed to trendView.getView in setupTrend; it defaults to the current time and
     * survives recreation through the saved bundle.
     */
    private long lastTimeMillis;
    /**
     * Set by onMeasureDataList; execute only uses the sizes of this list and of abnormalData, and
     * counts a null list as zero.
     */
    private List<BaseMeasureData> measureData;
    private List<BaseMeasureData> abnormalData;
    // 分享时使用的测量标识
    private String measureUid;
    /**
     * Filled by resetCheckBoxes with every CheckBox nested at any depth under option_container, in
     * layout order.
     */
    private LinkedList<CheckBox> checkBoxes = new LinkedList<>();
    // 当前选择的测量时段，默认-1
    Integer period = -1;

    /**
     * Registering here is paired with removal in onDestroy, so refresh events reach propertyChange
     * for the whole lifetime, including before the chart exists, which propertyChange guards
     * against.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 注册属性刷新广播事件
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    /**
     * Order matters: bindViews must find checkBoxContainer before resetCheckBoxes walks it, and
     * the boxes must be collected before bindListeners gives each one a listener. The chart is not
     * built here; setupTrend runs later from onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // against container.
        rootView = inflater.inflate(R.layout.fragment_blood_sugar_trend, null);
        bindViews();
        resetCheckBoxes();
        bindListeners();
        return rootView;
    }

    private void bindViews() {
        chartContainer = (RelativeLayout) rootView
                .findViewById(R.id.scrollablechart_container);
        intervalGroup = (RadioGroup) rootView
                .findViewById(R.id.trend_interval_radiogroup);
        dayRadio = (RadioButton) rootView
                .findViewById(R.id.blood_one_day);
        weekRadio = (RadioButton) rootView.findViewById(R.id.blood_one_week);
        twoWeeksRadio = (RadioButton) rootView
                .findViewById(R.id.blood_two_weeks);
        monthRadio = (RadioButton) rootView
                .findViewById(R.id.blood_one_month);
        stateIcon = (ImageView) rootView.findViewById(R.id.blood_sugar_icon);
        timeText = (TextView) rootView.findViewById(R.id.blood_sugar_time);
        sugarText = (TextView) rootView.findViewById(R.id.blood_sugar_tv_value);
        stateText = (TextView) rootView.findViewById(R.id.blood_sugar_des);
        checkBoxContainer = (LinearLayout) rootView.findViewById(R.id.option_container);
    }

    /**
     * Clears first so that a repeated call does not add the same boxes twice.
     */
    private void resetCheckBoxes() {
        checkBoxes.clear();
        collectCheckBoxes(checkBoxContainer);
    }

    /**
     * Depth-first walk that recurses into every nested ViewGroup and appends CheckBoxes in child
     * order; a null or childless group ends that branch. A CheckBox is not a ViewGroup, so the
     * first test never catches one.
     */
    private void collectCheckBoxes(ViewGroup container) {
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (container.getChildAt(i) instanceof ViewGroup) {
                collectCheckBoxes((ViewGroup) container.getChildAt(i));
            } else if (container.getChildAt(i) instanceof CheckBox) {
                checkBoxes.add((CheckBox) container.getChildAt(i));
            }
        }
    }

    /**
     * Replaces any existing chart: it releases the old trend, creates a new one with this fragment
     * as its selected-point listener, builds its ChartView from dateState and lastTimeMillis, and
     * puts it in chartContainer. It then forces the Day interval and dateState 1 directly and only
     * afterwards attaches TrendIntervalListener, so this first setting does not pass through the
     * radio listener.
     */
    private void setupTrend() {
        if (trendView != null) {
            trendView.release();
        }
        trendView = new BloodSugarScalableTrend(getActivity());
        trendView.setiSelectedPointListener(this);
        chartContainer.removeAllViews();
        ChartView scrollable = trendView.getView(dateState, lastTimeMillis);
        scrollable.setZoomStateListener(this);
        chartContainer.addView(scrollable);
        trendView.setInterval(ChartInterval.Day);
        dateState = 1;
        intervalGroup.setOnCheckedChangeListener(new TrendIntervalListener(this));
    }

    private void bindListeners() {
        rootView.findViewById(R.id.blood_see).setOnClickListener(new ShowDetailClickListener(this));
        // 条件筛选
        for (int i = 0; i < checkBoxes.size(); i++) {
            // Each box gets its own listener instance, but all of them act on this fragment's
            // shared fields.
            checkBoxes.get(i).setOnClickListener(new CheckBoxClickListener(this));
        }
    }

    /**
     * 全部设为false
     */
    final void uncheckAll() {
        // Called by CheckBoxClickListener before it checks the clicked box, which turns the boxes
        // into a single choice.
        for (int i = 0; i < this.checkBoxes.size(); i++) {
            this.checkBoxes.get(i).setChecked(false);
        }
    }

    /**
     * With null, resets the value and time to placeholder strings and the icon to a default image,
     * but leaves stateText as it was. Otherwise the data must be a BloodSugar or the cast throws.
     * It becomes latestSugar even when its sugar value is null, but the texts and icon are only
     * updated when a value exists.
     */
    private void showMeasure(BaseMeasureData baseMeasureData) {
        if (baseMeasureData == null) {
            sugarText.setText(R.string.bs_trend_value_empty);
            timeText.setText(R.string.bs_trend_time_empty);
            stateIcon.setImageResource(R.drawable.icon_bp_bg);
        } else {
            BloodSugar bloodSugar = (BloodSugar) baseMeasureData;
            latestSugar = bloodSugar;
            if (bloodSugar.getSugar() != null) {
                sugarText.setText(String.valueOf(bloodSugar.getSugarDisplay()));
                timeText.setText(DateUtils.formatDateTime(bloodSugar.getMeasureTime()));
                stateText.setText(bloodSugar.getMeasureStateDisplay());
                // The icon URL is chosen by the reading's abnormal flag and loaded into stateIcon
                // by Glide.
                Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.BS, bloodSugar.getAbnormal())).
                        into(stateIcon);
            }
        }
    }

    /**
     * Restores the interval days and anchor time from the bundle keys written in
     * onSaveInstanceState, falling back to 1 day and the current time, then builds the chart. This
     * must follow onCreateView because setupTrend uses its views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            dateState = 1;
            lastTimeMillis = ChartMath.currentTimeMillis();
        } else {
            dateState = savedInstanceState.getInt("saved_date_state", 1);
            lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", ChartMath.currentTimeMillis());
        }
        setupTrend();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putInt("saved_date_state", dateState);
        outState.putLong("saved_last_timemillis", lastTimeMillis);
    }

    @Override
    public void onDestroy() {
        if (trendView != null) {
            // Nulled after release so that a later propertyChange skips the rebuild.
            trendView.release();
            trendView = null;
        }
        // 取消属性刷新广播事件
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    //拖动过程中回调
    @Override
    public void onZoomStateChanged(ZoomState zoomState) {
        // A null state is only logged; no interval changes.
        if (zoomState == null) {
            Log.v("matrix", "无效的缩放状态");
        } else {
            // Checking a button fires TrendIntervalListener, which applies the interval and
            // updates dateState. For example, ZoomIn while week is checked checks two weeks, so
            // dateState becomes 14. ZoomIn steps toward longer spans and ZoomOut toward shorter
            // ones; month on ZoomIn and day on ZoomOut change nothing.
            switch (zoomState) {
                case ZoomIn:
                    if (dayRadio.isChecked()) {
                        weekRadio.setChecked(true);
                    } else if (weekRadio.isChecked()) {
                        twoWeeksRadio.setChecked(true);
                    } else if (twoWeeksRadio.isChecked()) {
                        monthRadio.setChecked(true);
                    } else if (monthRadio.isChecked()) {
                        // 已是最大间隔
                    }
                    break;
                case ZoomOut:
                    if (dayRadio.isChecked()) {
                        // 已是最小间隔
                    } else if (weekRadio.isChecked()) {
                        dayRadio.setChecked(true);
                    } else if (twoWeeksRadio.isChecked()) {
                        weekRadio.setChecked(true);
                    } else if (monthRadio.isChecked()) {
                        twoWeeksRadio.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
            Log.d("matrix", "-->state:" + zoomState);
        }
    }

    /**
     * 测量数据
     */
    @Override
    public void onMeasureData(com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData data) {
        // The uid is only replaced for non-null data, so after a null reading the previous uid is
        // still used for sharing while the display resets.
        if (data != null) {
            measureUid = data.getMeasureUID();
        }
        showMeasure(data);
    }

    /**
     * 接受呼出测量数据
     */
    @Override
    public void onMeasureDataList(List<BaseMeasureData> baseMeasureDatas, List<BaseMeasureData> abnormalDatas) {
        measureData = baseMeasureDatas;
        abnormalData = abnormalDatas;
    }

    /**
     * Share action: fills a ReportEntity from the chart range and the stored lists, then saves it,
     * the measure type and the share type into TemporaryData. It then starts BloodSugarCurveShare,
     * or shows an error dialog when the data list is empty or null. It reads trendView, so the
     * chart must already be built.
     */
    @Override
    public void execute() {
        ReportEntity reportEntity = new ReportEntity();
        long xMax;
        // When the chart's right edge lies in the future, the end time is pulled back to 20000 ms
        // before now. For example, now = 1,000,000,000 ms with xMax beyond it gives 999,980,000
        // ms, stored as 999,980 seconds in shareDate.
        if (trendView.getXMax() > ChartMath.currentTimeMillis()) {
            xMax = ChartMath.currentTimeMillis() - 20000;
        } else {
            xMax = trendView.getXMax();
        }
        reportEntity.recentDay = dateState;
        reportEntity.totalCounts = measureData != null ? measureData.size() : 0;
        reportEntity.abnormalCounts = abnormalData != null ? abnormalData.size() : 0;
        reportEntity.period = period;
        // The start key comes from the chart's left edge, and the end from the clamped right edge.
        reportEntity.startShareYYYYMMDD = DateHelper.formatDateTimeKey(trendView.getXMin());
        reportEntity.shareDate = xMax / 1000;
        if (!TextUtils.isEmpty(measureUid)) {
            reportEntity.measureUID = measureUid;
        }
        // Saved before the empty check, so the report is stored even when the error dialog is
        // shown instead of sharing.
        TemporaryData.save(ReportEntity.class.getName(), reportEntity);
        TemporaryData.save("share:measure_type", MeasureType.BS.getKey());
        TemporaryData.save("share_type", 3);
        // 没有数据时弹出错误提示
        if (reportEntity.totalCounts == 0) {
            ErrorDialogManager.showErrorCodeDialog(this.getActivity(), 13, 19104, true);
            return;
        }
        new BloodSugarCurveShare(getActivity()).execute();
    }

    /**
     * Reacts to two refresh properties sent through PropertyCenter, including the one
     * BloodSugarStatisticsController.deleteRecord fires after a deletion. It reuses the existing
     * trendView object rather than recreating it as setupTrend does. Only the ChartView is
     * rebuilt, anchored at the current right edge xMax so the visible position is kept, and the
     * new view needs the zoom listener again.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (("property_refresh_my_modules".equals(evt.getPropertyName())
                || "property_refresh_history_data".equals(evt.getPropertyName()))
                && !isDetached() && trendView != null) {
            Log.d(BloodSugarTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
            long currentStamp = trendView.getXMax();
            chartContainer.removeAllViews();
            ChartView scrollable = trendView.getView(dateState, currentStamp);
            scrollable.setZoomStateListener(this);
            chartContainer.addView(scrollable);
        }
    }

    /**
     * Opens the single-record detail for the given uid through the BS measure module, then stores
     * a true flag under data_center_trend in TemporaryData.
     */
    void openDetail(String measureUid) {
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BS).toSingleDetail(getActivity(), measureUid, true);
        TemporaryData.save("data_center_trend", true);
    }
}
