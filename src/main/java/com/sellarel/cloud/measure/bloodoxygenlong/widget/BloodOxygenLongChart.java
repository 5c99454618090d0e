/*
 * Draws a stacked bar chart showing how one long-term blood-oxygen record's readings split across
 * five saturation bands. The constructor binds a query controller to the current account and keeps
 * the record uid. createChart() first calls fillDataSet(), which loads the record and builds one
 * series per band. It then styles a ChartRenderer (colors, text sizes, axis labels, fixed ranges)
 * and passes the data and the renderer to ChartBuilder. Each band sits at its own x position from
 * 1 to 5, and its height is a percentage.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.widget;

import android.content.Context;
import android.graphics.Color;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongQueryController;
import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.controller.BaseChartController;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

/**
 * 血氧长期柱状统计
 */
public class BloodOxygenLongChart extends BaseChartController {

    private Context context;
    /**
     * Looks up the record by uid for the account set in the constructor.
     */
    private BloodOxygenLongQueryController controller;
    private ChartSeriesGroup dataSet;
    private ChartRenderer options;
    private String measureUid;

    public BloodOxygenLongChart(Context context, String measureUid) {
        this.context = context;
        controller = new BloodOxygenLongQueryController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
        options = new ChartRenderer();
        this.measureUid = measureUid;
    }

    public void fillDataSet() {
        // dataSet is rebuilt from scratch on each call, so old series are not carried over.
        dataSet = new ChartSeriesGroup();
        ChartSeries serie1 = new ChartSeries("under80");
        ChartSeries serie2 = new ChartSeries("between80_84");
        ChartSeries serie3 = new ChartSeries("between85_89");
        ChartSeries serie4 = new ChartSeries("between90_94");
        ChartSeries serie5 = new ChartSeries("between95_99");
        // A missing record yields five zero bars instead of an empty data set, so the labelled
        // axes still draw.
        BloodOxygenLong data = controller.findByMeasureUID(measureUid);
        if (data != null) {
            // getScopeRate gives a fraction that is scaled to percent: a rate of 0.25 becomes a
            // bar of 25 at x = 1. The band bounds step by 5 from 80 to 100, and the first band
            // spans 0 to 80.
            serie1.add(1, data.getScopeRate(0.0, 80.0, null) * 100);
            serie2.add(2, data.getScopeRate(80.0, 85.0, null) * 100);
            serie3.add(3, data.getScopeRate(85.0, 90.0, null) * 100);
            serie4.add(4, data.getScopeRate(90.0, 95.0, null) * 100);
            serie5.add(5, data.getScopeRate(95.0, 100.0, null) * 100);
        } else {
            serie1.add(1, 0);
            serie2.add(2, 0);
            serie3.add(3, 0);
            serie4.add(4, 0);
            serie5.add(5, 0);
        }
        // Series are added in band order, and the five colors in createChart follow that same
        // order.
        dataSet.addSeries(serie1);
        dataSet.addSeries(serie2);
        dataSet.addSeries(serie3);
        dataSet.addSeries(serie4);
        dataSet.addSeries(serie5);
    }

    /**
     * 应用图表样式
     */
    private ChartRenderer applyChartStyle(ChartRenderer options) {
        // Fixed, non-interactive look: zoom and pan are off, pan limits are all zero and axes are
        // hidden.
        options.setAntialiasing(true);
        options.setBackgroundColor(0);
        options.setMarginsColor(Color.WHITE);
        options.setOrientation(ChartOrientation.HORIZONTAL);
        options.setShowLabels(true);
        options.setApplyBackgroundColor(true);
        options.setShowAxes(false);
        options.setShowGrid(true, false);
        options.setPanLimits(new double[]{0, 0, 0, 0});
        options.setZoomEnabled(false, false);
        options.setPanEnabled(false);
        return options;
    }

    public ChartView createChart() {
        // Data is built before any renderer or label is set.
        fillDataSet();
        // One color per band in series order; bands two to four share the middle color.
        int[] colors = new int[]{Color.parseColor("#F97956"), Color.parseColor("#769AE3"),
                Color.parseColor("#769AE3"), Color.parseColor("#769AE3"), Color.parseColor("#79C8FF")};
        options = applyChartStyle(options);
        for (int color : colors) {
            ChartPointStyle renderer = new ChartPointStyle();
            renderer.setColor(color);
            options.addSeriesRenderer(renderer);
        }
        options.setLegendTextSize(context.getResources().getDimension(R.dimen.bloodoxygen_long_chart_legend_size));
        options.setLabelsTextSize(context.getResources().getDimension(R.dimen.histogram_width));
        options.setAxisTitleTextSize(context.getResources().getDimension(R.dimen.bloodoxygen_long_chart_legend_size));
        options.setChartTitleTextSize(context.getResources().getDimension(R.dimen.histogram_label_text_size));
        options.setLabelsColor(Color.parseColor("#7E848E"));
        options.setShowLabels(true); // 标签
        options.setOrientation(ChartOrientation.HORIZONTAL);
        options.setXLabelsAngle(0); // 旋转角度
        options.setXLabels(5);
        // 竖轴刻度标签
        options.addYTextLabel(0, "");
        options.addYTextLabel(25, "");
        options.addYTextLabel(50, "50%");
        options.addYTextLabel(75, "");
        options.addYTextLabel(100, "100%");
        // Each band label sits at the x position its series uses in fillDataSet; a '%' unit label
        // sits at 5.5, the right end of the x range.
        options.addXTextLabel(1d, "<80");
        options.addXTextLabel(2d, "80-84");
        options.addXTextLabel(3d, "85-89");
        options.addXTextLabel(4d, "90-94");
        options.addXTextLabel(5d, "95-99");
        options.addXTextLabel(5.5d,"%");
        options.setYAxisMax(100d);
        options.setYAxisMin(0.0d);
        // Passes 0.5 and 5.5 around the bar positions 1 to 5, and 0 and 105 around the 0 to 100
        // percent scale, so the edge bars and a full bar keep some room.
        setChartSettings(options, "", "", "", 0.5d, 5.5d, 0d, 105d, Color.LTGRAY, Color.LTGRAY);
        // Each band is its own single-bar series, drawn through the STACKED bar chart type.
        return ChartBuilder.buildBarChart(
                context, dataSet, options, com.sellarel.component.chart.graph.BarChartType.STACKED);
    }

}
