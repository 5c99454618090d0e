/*
 * Draws a live fetal heart-rate curve that scrolls left as readings arrive, with a cursor line and
 * dot fixed at the window centre. createChart must run first: it builds the three series in
 * renderer order (curve, line, dot) plus the renderer and view that addValue updates. Each
 * addValue shifts the window by the elapsed time, then plots the clamped reading and moves the
 * cursor to the new centre.
 */
package com.sellarel.cloud.measure.fetalheart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.controller.BaseChartController;
import com.sellarel.component.chart.style.PointShape;

public class FetalHeartRateDynamicChart extends BaseChartController {

    private Context context;
    private ChartSeries fetalHeartSeries = new ChartSeries("fetalHeart");
    private ChartSeries verticalLineSeries = new ChartSeries("verticalLineSeries");// cursor:竖线
    private ChartSeries pointSeries = new ChartSeries("point");// cursor:点

    private ChartSeriesGroup dataset = new ChartSeriesGroup();

    private ChartView chart;
    private ChartRenderer renderer;

    /**
     * Last reading passed to addValue, truncated to int and not clamped.
     */
    private int lastValue;

    public FetalHeartRateDynamicChart(Context context) {
        this.context = context;
    }

    public ChartView createChart() {
        dataset.addSeries(fetalHeartSeries);
        // Two points 0.0001 apart form a near-vertical cursor line from 45 to 210 at x 0.
        verticalLineSeries.add(0d, 45d);
        verticalLineSeries.add(0.0001d, 210d);
        dataset.addSeries(verticalLineSeries);

        // The dot starts at the top of the 60..200 band until the first reading arrives.
        pointSeries.add(0d, 200d);
        dataset.addSeries(pointSeries);

        int[] colors = new int[]{Color.WHITE, Color.parseColor("#9df369"), Color.parseColor("#9df369")};
        PointShape[] styles = new PointShape[]{PointShape.POINT, PointShape.POINT, PointShape.CIRCLE};
        // Titles, colors and styles follow the series order fixed by the addSeries calls above.
        String[] titles = new String[]{"InContinue", "Cubic", "Scatter"};

        renderer = buildRenderer(context, colors, styles);
        styleScatter();
        // Starts with a 30-wide window, -15..15, so the cursor begins at x 0.
        configureRenderer(renderer, -15d, 15d, 45d, 210d);
        chart = ChartBuilder.createChartView(context, dataset, renderer, titles);
        return chart;
    }

    protected void styleScatter() {
        // Index 2 is the cursor dot, added third in createChart.
        if (renderer.getSeriesRendererCount() >= 3) {
            ChartPointStyle pointStyle = renderer.getSeriesRendererAt(2);
            pointStyle.setFillPoints(true);
            pointStyle.setPointStrokeWidth(context.getResources().getDimension(R.dimen.size_7));
        }
    }

    protected void configureRenderer(ChartRenderer renderer, double minX, double maxX, double minY,
                                     double maxY) {
        renderer.setXAxisMin(minX);
        renderer.setXAxisMax(maxX);
        renderer.setYAxisMin(minY);
        renderer.setYAxisMax(maxY);
        renderer.setAxesColor(Color.WHITE);
        renderer.setShowAxes(true);

        renderer.setXLabels(5);
        renderer.setPanEnabled(true, false);
        renderer.setShowXLabels(false);// 隐藏下面数字
        renderer.setShowAxisOrigin(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setOrientation(ChartOrientation.HORIZONTAL);// 方向

        renderer.setTickLabelPosition(false, false);// 指定轴刻度文本位置
        renderer.setShowTickLabelsInside(false, false);// 设置在图表内部是否显示刻度的数字
        renderer.setShowLegend(false);// 设置是否显示图例文本

        renderer.setShowLabels(true);
        renderer.setAxisTitleTextSize(context.getResources().getDimension(R.dimen.chart_heart_top_space));

        renderer.setMarkerLineColor(Color.WHITE);// 设置标记直线颜色
        renderer.setYLabelsColor(0, Color.WHITE);// Y轴上标刻度和数字颜色
        renderer.setYGridColor(Color.parseColor("#fecece"));// Y轴网格颜色
        renderer.setXGridColor(Color.WHITE);// X轴网格颜色

        renderer.setYLabels(8);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);// y标签的对齐方式
        renderer.setShowLegend(false);

        // One label per 10 x units, since x is time divided by 6: blank at -10, then 0min to
        // 15min.
        for (int i = -1; i < 16; i++) {
            if (i == -1) {
                renderer.addXTextLabel(i * 10, "");
            } else {
                renderer.addXTextLabel(i * 10, i + "min ");
            }
        }
        renderer.addYTextLabel(200.0, "");
        renderer.addYTextLabel(60.0, "");
        renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.size_11));// 设置轴刻度数字大小
        // Threshold lines at 200 and 60 match the clampBpm bounds.
        renderer.setThresholdLines(200.0, 60.0);

    }

    /**
     * 添加值，并将图表与游标向右移动
     */
    public void addValue(double value, int matchTime) {
        // matchTime is divided by 6 like every x value; matchTime 3 moves -15..15 to -14.5..15.5,
        // so the cursor goes from 0 to 0.5.
        renderer.setXAxisMax(renderer.getXAxisMax() + matchTime * (1 / 6.0d));
        renderer.setXAxisMin(renderer.getXAxisMin() + matchTime * (1 / 6.0d));
        double cursorX = (renderer.getXAxisMax() + renderer.getXAxisMin()) / 2.0;// 得到竖线X轴位置

        lastValue = (int) value;
        Log.v(getClass().getSimpleName(), "--->addYValue:" + lastValue + ",series:" + fetalHeartSeries.getItemCount());
        // The point is added at the cursor, so each reading appears at the centre and the curve
        // drifts left as later calls shift the window.
        fetalHeartSeries.add(cursorX, clampBpm(lastValue));

        verticalLineSeries.clear();
        verticalLineSeries.add(cursorX, 45d);
        verticalLineSeries.add(cursorX + 0.0001d, 210d);

        pointSeries.clear();
        pointSeries.add(cursorX, clampBpm(lastValue));

        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        chart.postInvalidate();
    }

    private int clampBpm(double v) {
        // Keeps plotted values within 60..200: 230 gives 200, 50 gives 60.
        return v > 200 ? 200 : v < 60 ? 60 : (int) v;
    }
}
