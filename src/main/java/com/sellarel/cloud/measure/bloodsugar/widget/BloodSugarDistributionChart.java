/*
 * Builds a scatter chart of blood sugar readings over a day range, with pan and zoom switched off.
 * The constructor fixes the key range, the colors and the measure states to show. createView then
 * asks buildSeriesList for one series per measure state, places each reading at its day of month
 * with its value clamped to 0–35, and passes the styled renderer to ChartBuilder. The color and
 * shape arrays are sized from the number of series returned, so the series must be built before
 * the renderer.
 */
package com.sellarel.cloud.measure.bloodsugar.widget;

import android.content.Context;
import android.graphics.Color;

import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarMonthController;
import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.controller.BaseChartController;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarDistributionChart extends BaseChartController {

    private Context context;
    private BloodSugarMonthController repository;
    /**
     * Filled with the start key and then the end key in the constructor.
     */
    private List<Integer> keys = new ArrayList<Integer>();
    private int primaryColor;
    private int secondaryColor;
    private int dayCount;
    private Integer endKey;
    private Integer startKey;
    /**
     * Each entry becomes one series in buildSeriesList, so a null or empty list leaves the chart
     * with no series at all.
     */
    private List<Integer> measureStates;
    private ChartRenderer renderer;

    private ChartSeriesGroup dataSet;

    public BloodSugarDistributionChart(Context context,
                                       BloodSugarMonthController bloodPresureMonthController,
                                       Integer startKey, Integer endKey, List<Integer> measureStates) {
        this.context = context;
        this.repository = bloodPresureMonthController;
        primaryColor = context.getResources().getColor(R.color.bloodpressure_distribution_primary);
        secondaryColor = context.getResources().getColor(R.color.bloodpressure_primary);
        this.endKey = endKey;
        this.startKey = startKey;
        this.measureStates = measureStates;
        // dayCount is both the X axis maximum and the last X label index in createView; it is
        // computed from a "start-end" string, e.g. keys 1 and 31 give "1-31".
        this.dayCount = DateUtils.getDaySpan(startKey + "-" + endKey);
        keys.clear();
        keys.add(startKey);
        keys.add(endKey);
    }

    /**
     * Turns null into 0.0 and pins every value into 0–35, the Y range createView sets: 40.2
     * becomes 35.0, -1 becomes 0.0 and 7.3 stays at about 7.3 once widened from float.
     */
    public double clampSugar(Float bloodSugar) {
        double data = 0.0;
        if (bloodSugar != null) {
            if (bloodSugar > 35) {
                data = 35.0;
            } else if (bloodSugar < 0) {
                data = 0.0;
            } else {
                data = bloodSugar.doubleValue();
            }
        }
        return data;
    }

    private List<ChartSeries> buildSeriesList() {
        List<ChartSeries> builder = new ArrayList<ChartSeries>();
        if (measureStates != null && measureStates.size() > 0) {
            for (Integer measureState : measureStates) {
                List<BloodSugar> list = repository.getMonthlyLimitData(
                        startKey, endKey, measureState);
                if (list != null && list.size() > 0 && measureStates != null
                        && measureStates.size() != 0) {
                    builder.add(buildSeries(list));
                } else {
                    // An empty result still adds a series, so the count stays one series per
                    // measure state; its single point at (100, 100) lies above the Y maximum of
                    // 35.
                    ChartSeries emptySeries = new ChartSeries(
                            "empty bloodglucose");
                    emptySeries.add(100, 100);
                    builder.add(emptySeries);
                }
            }
        }
        return builder;
    }

    private ChartSeries buildSeries(List<BloodSugar> list) {
        ChartSeries builder = new ChartSeries("");
        for (BloodSugar item : list) {
            // X is the day of month of the measure time and Y is the clamped sugar, so a reading
            // of 40.0 on the 14th plots at (14, 35).
            double bloodSugar = clampSugar(item.getSugar().floatValue());
            builder.add(
                    DateUtils.getDayOfMonth(item.getMeasureTime()).doubleValue(),
                    bloodSugar);
        }
        return builder;
    }

    public ChartView createView() {

        final List<ChartSeries> seriesList = buildSeriesList();
        dataSet = new ChartSeriesGroup();
        // Both arrays are sized to the series count, and every series gets the same circle shape
        // and primary color.
        int[] colors = new int[seriesList.size()];
        PointShape[] styles = new PointShape[seriesList.size()];

        for (int i = 0; i < seriesList.size(); i++) {
            styles[i] = PointShape.CIRCLE;
            colors[i] = primaryColor;
            dataSet.addSeries(seriesList.get(i));
        }

        // The fill setting is applied after buildRenderer because the series renderers only exist
        // once it has returned.
        renderer = buildRenderer(this.context, colors, styles);
        renderer.setPointSize(5);

        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            renderer.getSeriesRendererAt(i).setFillPoints(true);
        }

        // The X range runs from 0 to dayCount, which matches the day labels added below.
        setChartSettings(renderer, "", "", "", 0d, (double) dayCount, -2d, 37d, Color.LTGRAY,
                Color.LTGRAY);

        renderer.setBackgroundColor(Color.WHITE);

        renderer.setMarginsColor(Color.WHITE);
        renderer.setOrientation(ChartOrientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true);

        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);

        renderer.setShowLegend(false);

        renderer.setXLabels(8);
        renderer.setYLabels(0);

        // 0–35 is the same range that clampSugar enforces, so out-of-range readings sit on the top
        // or bottom edge.
        renderer.setYAxisMax(35);
        renderer.setYAxisMin(0d);

        // With Y label count 0 and only empty text at 0 and 35, no value text is drawn on the Y
        // axis.
        renderer.addYTextLabel(0d, "");
        renderer.addYTextLabel(35d, "");

        // 只给奇数日期标注文字
        for (int i = 0; i <= dayCount; i++) {
            // For dayCount 30, the text labels are "1", "3", … "29", and 0, 2, … 30 stay blank.
            if (i % 2 == 0) {
                renderer.addXTextLabel(i, "");
            } else {
                renderer.addXTextLabel(i, i + "");
            }
        }


        final ChartView chartView = ChartBuilder.buildScatterChartView(context, dataSet, renderer);
        // Repaints the view each time the chart reports a pan.
        chartView.addPanListener(new PanListener() {

            @Override
            public void panApplied() {
                chartView.repaint();
            }
        });

        return chartView;
    }
}
