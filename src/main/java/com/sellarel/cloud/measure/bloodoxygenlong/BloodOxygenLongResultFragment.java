/*
 * Shows one long blood-oxygen recording chosen by the "measureUID" argument. onAttach loads it
 * from the query controller's cache; if none is found, it goes back and shows a toast, and
 * onCreateView then returns no view. Otherwise the view shows the time span, total duration,
 * oxygen and rate averages, the lowest reading, time and share in five saturation bands, a chart
 * widget and a zoomable line graph. refreshChart runs from both onCreateView and onViewCreated and
 * clears the chart container each time, so only one chart remains. The activity's
 * click-from-history flag is saved and restored across instance state.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongQueryController;
import com.sellarel.cloud.measure.bloodoxygenlong.widget.BloodOxygenLongChart;
import com.sellarel.cloud.measure.bloodoxygenlong.widget.InteractiveLineGraphView;
import com.sellarel.component.chart.ChartView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.util.HashMap;

/**
 * 血氧动态结果
 *
 */
public class BloodOxygenLongResultFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private ActivityMeasureData measureData;
    private String measureUid;
    private BloodOxygenLongQueryController bloodOxygenModel;
    private BloodOxygenLong measure;

    private LinearLayout chartContainer;
    private BloodOxygenLongChart chartWidget;

    private InteractiveLineGraphView graphView;

    private TextView oxygenAvgText;

    private TextView minimumText;
    private TextView timeText;
    private TextView durationText;
    private TextView rateAvgText;

    private TextView below80Text;
    private TextView range80to85Text;
    private TextView range85to90Text;
    private TextView range90to95Text;
    private TextView range95to100Text;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle arguments = getArguments();
        // The fragment must be created with arguments; the cache lookup below uses this id.
        measureUid = arguments.getString("measureUID");

        bloodOxygenModel = new BloodOxygenLongQueryController();
        measure = ((BloodOxygenLongCache) bloodOxygenModel.getCache()).queryForMeasureUID(measureUid);

        // measureData is set only for an ActivityMeasureData host, and the missing-record branch
        // and the later methods call it.
        if (activity instanceof ActivityMeasureData) {
            measureData = (ActivityMeasureData) activity;
        }

        // A missing record sends the user back and shows a toast built from the empty-record
        // template and the dynamic oxygen name.
        if (measure == null) {
            measureData.goBack();
            String alert = String.format(getString(R.string.titile_measure_empty), getString(R.string.v_az_bloodoxygen_dynamic));
            ToastUtils.show(getActivity(),alert);
        }

    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_generic_header, null);

        ImageButton leftButton = (ImageButton) customActionBar.findViewById(R.id.ib_left);
        leftButton.setImageResource(R.drawable.ic_left_back);
        leftButton.setOnClickListener(this);

        TextView titleView = (TextView) customActionBar.findViewById(R.id.tv_actionbar_title);
        titleView.setText(getString(R.string.live_fragment_tagg_bloodoxygen_result));

        // 3,添加到当前的ActionBar
        actionBar.setCustomView(customActionBar, layoutParams);
        // 4,设置元素
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (measure == null) {
            // No record means no view. The framework calls onViewCreated only for a non-null view,
            // so the second refreshChart is skipped as well.
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_oxy_long_result, container, false);

        // A record without an id is reported under ArticleGroup.EMPTY_ID, so the activity always
        // receives a value.
        measureData.setRecord("oxyl", measure.getRecordID() == null ? ArticleGroup.EMPTY_ID : measure.getRecordID());

        graphView = (InteractiveLineGraphView) rootView.findViewById(R.id.ilgv_oxy);
        chartContainer = (LinearLayout) rootView.findViewById(R.id.fl_chart_container);

        minimumText = (TextView) rootView.findViewById(R.id.tv_minimum_content);
        oxygenAvgText = (TextView) rootView.findViewById(R.id.tv_oxygen_avg_content);
        durationText = (TextView) rootView.findViewById(R.id.tv_duration_content);
        timeText = (TextView) rootView.findViewById(R.id.tv_time_content);
        rateAvgText = (TextView) rootView.findViewById(R.id.tv_rate_duration_content);
        below80Text = (TextView) rootView.findViewById(R.id.tv_below_80);
        range80to85Text = (TextView) rootView.findViewById(R.id.tv_80_85);
        range85to90Text = (TextView) rootView.findViewById(R.id.tv_85_90);
        range90to95Text = (TextView) rootView.findViewById(R.id.tv_90_95);
        range95to100Text = (TextView) rootView.findViewById(R.id.tv_95_100);

        rootView.findViewById(R.id.ib_sub).setOnClickListener(this);
        rootView.findViewById(R.id.ib_plus).setOnClickListener(this);

        refreshChart();
        refreshStats();

        return rootView;
    }

    /**
     * 根据毫秒数返回时分秒
     */
    private String formatDuration(long duration) {
        String formatDuration = "00秒";

        // 毫秒数换算为秒数后的运算
        int value = (int) (duration / 1000);
        // Whole seconds are split into hours, minutes and seconds, and leading zero units are
        // dropped. For example, 3725000 ms gives 3725 s, which is 1 h, 2 min, 5 s, printed
        // "01小时02分钟05秒". 125000 ms gives "02分钟05秒", and anything under 1000 ms gives "00秒".
        int hour = value / 3600;
        if (hour > 0) {
            int minute = value % 3600 / 60;
            int second = value % 60;
            formatDuration = String.format("%02d小时%02d分钟%02d秒", hour, minute, second);
        } else {
            int minute = value % 3600 / 60;
            int second = value % 60;
            if (minute > 0) {
                formatDuration = String.format("%02d分钟%02d秒", minute, second);
            } else {
                formatDuration = String.format("%02d秒", second);
            }

        }
        return formatDuration;
    }

    /**
     * Does nothing when there is no record.
     */
    public void refreshStats() {
        if (measure != null) {
            Long measureTime = measure.getMeasureTime();
            // 开始时间和结束时间
            if (measureTime != null) {
                // measureTime is multiplied by 1000 before formatting, while getDuration(0.0,
                // 100.0) is added unchanged, the same value formatDuration treats as milliseconds.
                // The end time is therefore start plus total duration; for example, measureTime
                // 100 and a duration of 60000 give 100000 and 160000 ms.
                timeText.setText(DateUtils.formatDateTime(measureTime * 1000) + "——" + DateUtils.formatDateTime(measure.getDuration(0.0, 100.0) + measureTime * 1000));
            } else {
                timeText.setText(getString(R.string.titile_measure_none) + "——" + getString(R.string.titile_measure_none));
            }
            durationText.setText(formatDuration(measure.getDuration(0.0, 100.0)));

            oxygenAvgText.setText(measure.getOxygenAverage() + "%");
            rateAvgText.setText(measure.getRateAverage() + "bpm");
            // The map supplies time, oxygen and rate for the minimum. Without it, the row shows
            // the empty placeholder with 0% and 0bpm.
            HashMap<String, Object> minimumInfo = measure.getMinimumInfo();
            if (minimumInfo == null) {
                minimumText.setText(String.format(getString(R.string.bloodoxygen_min_formatter),
                        getString(R.string.titile_measure_none), "0%", "0bpm"));
            } else {
                minimumText.setText(String.format(
                        getString(R.string.bloodoxygen_min_formatter),
                        DateUtils.formatTime(((Long) minimumInfo.get("time"))),
                        minimumInfo.get("oxygen") + "%",
                        minimumInfo.get("rate") + "bpm"));
            }

            // The five band rows share one format: a label, the band time from getDuration passed
            // through formatDuration, and getScopeRate with 2 as its third argument plus a percent
            // sign.
            below80Text.setText(String.format(getString(R.string.bloodoxygen_scope_formatter), "80%以下",
                    formatDuration(measure.getDuration(1d, 80d)), measure.getScopeRate(0.0, 80.0, 2)
                            + "%"));

            range80to85Text.setText(String.format(getString(R.string.bloodoxygen_scope_formatter),
                    "80%-84%", formatDuration(measure.getDuration(80d, 85d)),
                    measure.getScopeRate(80.0, 85.0, 2) + "%"));
            range85to90Text.setText(String.format(getString(R.string.bloodoxygen_scope_formatter),
                    "85%-89%", formatDuration(measure.getDuration(85d, 90d)),
                    measure.getScopeRate(85.0, 90.0, 2) + "%"));
            range90to95Text.setText(String.format(getString(R.string.bloodoxygen_scope_formatter),
                    "90%-94%", formatDuration(measure.getDuration(90d, 95d)),
                    measure.getScopeRate(90.0, 95.0, 2) + "%"));
            range95to100Text.setText(String.format(getString(R.string.bloodoxygen_scope_formatter),
                    "95%-99%", formatDuration(measure.getDuration(95d, 100d)),
                    measure.getScopeRate(95.0, 100.0, 2) + "%"));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.trace(getClass().getSimpleName(), "--->onSaveInstanceState");
        // Keeps the activity's click-from-history flag so onViewCreated can restore it after
        // recreation.
        outState.putBoolean("key_field_is_click_from_history", measureData.isClickFromHistory());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Defaults to false when the key is absent.
            measureData.setClickFromHistory(savedInstanceState.getBoolean("key_field_is_click_from_history", false));
        }
        refreshChart();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                measureData.goBack();
                break;
            case R.id.ib_sub:
                // The minus and plus buttons zoom the interactive graph out and in.
                graphView.zoomOut();
                break;
            case R.id.ib_plus:
                graphView.zoomIn();
                break;

            default:
                break;
        }
    }

    /**
     * Gives the graph the record, then replaces whatever is in chartContainer with a new chart
     * built for measureUid, so repeated calls leave a single chart.
     */
    private void refreshChart() {
        graphView.setMeasure(measure);

        chartWidget = new BloodOxygenLongChart(getActivity(), measureUid);

        chartContainer.removeAllViews();
        ChartView chartView = chartWidget.createChart();
        chartContainer.addView(chartView);
    }
}
