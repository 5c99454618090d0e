/*
 * Draws a horizontally scrollable ear-temperature trend chart from pages of stored measurements.
 * Every loaded reading becomes a point in one series, and readings marked unhealthy also go into a
 * second series; both use the same clamped temperature. A third series holds the single
 * highlighted point. getView builds the renderer and series, loads the first page and attaches tap
 * and pan listeners. Panning and interval changes keep fetching older pages until the visible
 * range is covered, then re-pick the selection. allData, keyed by each point's x value, links a
 * drawn point back to its record.
 */
package com.sellarel.cloud.measure.eartemperature.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.model.ChartPoint;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.component.chart.tools.SingleTapListener;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * 耳温趋势图
 */
public class EarTemperatureScalableTrend extends CloudChart<EarTemperature> {
    /********************
     * 变量定义
     *****************************/
    // 耳温数据集合
    private ChartSeries fullSeries = new ChartSeries("matrix");// 全部数据
    /**
     * Holds only the readings whose isHealthState is false, at the same x and y as in fullSeries,
     * so they can be drawn on top in a different color.
     */
    private ChartSeries unhealthySeries = new ChartSeries("matrix");// 异常数据

    // the container which all the chart series add to.
    private ChartSeriesGroup series;

    // used in tap the point in chart.
    ChartSeries selectedSeries = new ChartSeries("");

    private String timeFormat = "HH:mm";

    // encapsulate the chart show in view.
    ChartView chartView;


    int healthyColor = Color.parseColor("#28a8e7");

    int abnormalColor = Color.parseColor("#fa8b28");


    /********************
     * 变量定义结束
     *****************************/

    public EarTemperatureScalableTrend(Context context) {
        super(context);
    }

    @Override
    protected void initController() {
        controller = new EarTemperatureController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * Keeps every plotted value inside the 35.5–39.5 range that getView sets on the y axis. For
     * example, 40.2 gives 39.5, 34.9 gives 35.5, 36.8 passes through as a float widened to double,
     * and null gives 35.5.
     */
    public double clampTemperature(Float temperature) {
        if (temperature != null) {
            if (temperature.floatValue() >= 39.5) {
                return 39.5;
            }
            if (temperature.floatValue() <= 35.5) {
                return 35.5;
            }
            return temperature.floatValue();
        } else
            return 35.5;
    }

    /**
     * Empties both the record map and both data series before loading the first page, so a rebuilt
     * chart never mixes old points with new ones.
     */
    private void resetData() {
        allData.clear();
        fullSeries.clear();
        unhealthySeries.clear();
        loadData(true);
    }

    /**
     * 加载数据。
     */
    private boolean loadData(boolean first) {
        // The flag is passed to the controller so it can start over from the first page instead of
        // continuing from the last one.
        List<EarTemperature> data = controller.loadDeprecatedPage(first);
        List<EarTemperature> list = data;
        int len = list == null ? 0 : list.size();
        for (int i = 0; i < len; i++) {
            EarTemperature item = list.get(i);
            // The record's time is scaled by 1000 to get the x value. The same x is used as the
            // allData key, so lookups by a point's x in refreshSelection and the tap handler find
            // the record. A repeated x overwrites the earlier record in allData.
            double x = item.getMeasureTime() * 1000L;
            allData.put(x, item);
            fullSeries.add(x, clampTemperature(item.getTemperature()));
            if (!item.isHealthState()) {
                unhealthySeries.add(x, clampTemperature(item.getTemperature()));
            }
        }
        refreshSelection();
        // A null or empty page returns false; uploadDataIfNecessary relies on this to stop paging.
        return list != null && list.size() != 0;
    }

    /**
     * Only changes the selection when nothing is selected or the selected x no longer exists in
     * allData. In that case it picks the record at the largest x in fullSeries, which is the
     * newest loaded reading. When no record is found, the listener receives null and the selection
     * stays empty. An existing valid selection is left as it is.
     */
    final void refreshSelection() {
        /**
         * 选择当前的值
         */
        // 当前没有选中的情况以及选中的本体刚被删除
        if (selectedSeries.getItemCount() == 0 || !allData.containsKey(selectedSeries.getX(0))) {
            selectedSeries.clear();
            EarTemperature item = allData.get(fullSeries.getMaxX());
            if (item == null) {
                if (null != iConvertDataListener) {
                    iConvertDataListener.onMeasureData(null);
                }
                return;
            }
            double x = item.getMeasureTime() * 1000L;
            selectedSeries.add(x, clampTemperature(item.getTemperature()));
            // The highlighted point takes the healthy or abnormal color, matching the series the
            // reading was drawn in.
            if (item.isHealthState()) {
                selectedSeries.setColor(healthyColor);
            } else {
                selectedSeries.setColor(abnormalColor);
            }
            // 更新统计数据的显示
            if (null != iConvertDataListener) {
                iConvertDataListener.onMeasureData(item);
            }
        }
    }

    @Override
    public void setInterval(ChartInterval interval) {
        // The super call changes the visible range first, so the paging check and the re-selection
        // work against the new axis bounds.
        super.setInterval(interval);
        uploadDataIfNecessary();
        refreshSelection();
        chartView.invalidate();
    }

    @Override
    protected void uploadDataIfNecessary() {
        double minX = renderer.getXAxisMin();
        double maxX = renderer.getXAxisMax();
        // Keeps paging older data while the visible range reaches past the oldest loaded point.
        // It stops when a page comes back null or empty, so the loop relies on loadPage
        // eventually returning nothing.
        while (minX <= fullSeries.getMinX()) {
            boolean response = loadData(false);
            if (!response) {
                Log.d("matrix", "本地数据已经全部加载");
                break;
            }
        }
        // This case only logs, when the loaded data already spans past both ends of the visible
        // range; the super call runs in every case.
        if (minX > fullSeries.getMinX() && fullSeries.getMaxX() < maxX) {
            Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
        }
        super.uploadDataIfNecessary();
    }

    @Override
    public ChartView getView(int time, long todayStartTime) {
        // There is one color per series, in the order the series are added below: all readings,
        // unhealthy readings, then the selected point.
        int[] colors = new int[]{healthyColor, abnormalColor, healthyColor};
        PointShape[] styles = new PointShape[]{PointShape.POINT, PointShape.POINT, PointShape.POINT};
        renderer = new ChartRenderer();
        configureRenderer(mContext, renderer, colors, styles);
        int length = renderer.getSeriesRendererCount();
        // This runs after configureRenderer, which sets points to filled, so every series ends up
        // drawn with unfilled points.
        for (int i = 0; i < length; i++) {
            renderer.getSeriesRendererAt(i).setFillPoints(false);
        }

        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);

        // 生成图表
        renderer.setOrientation(ChartOrientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true);
        renderer.setShowGrid(true);
        renderer.setAntialiasing(true);

        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(false, false);
        renderer.setShowLegend(false);

        renderer.setChartTitleTextSize(getDimension(R.dimen.trend_selected_buffer));

        // The axis bounds match the range of clampTemperature, so every clamped point fits on
        // screen.
        renderer.setYAxisMin(35.5);
        renderer.setYAxisMax(39.5);
        renderer.setYLimitMax(40);
        renderer.setYLimitMin(35);
        renderer.setAxisOffsets(45.0, 0);

        renderer.setLegendTextSize(getDimension(R.dimen.trend_label_padding_et));

        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
        renderer.setXAxisMax(todayStartTime + getPaddingTime(ChartInterval.fromValue(time)));
        // The window spans `time` days before todayStartTime, plus padding on both sides. For
        // example, time = 7 gives a minimum of todayStartTime − 604,800,000 ms − padding.
        renderer.setXAxisMin(todayStartTime - time * 24 * 60 * 60 * 1000L - getPaddingTime(ChartInterval.fromValue(time)));
        renderer.setMarginSize(getDimension(R.dimen.trend_label_textSize));
        // Panning is unbounded toward older times but cannot move past the current time plus the
        // same padding.
        renderer.setPanLimits(new double[]{Long.MIN_VALUE,
                ChartMath.currentTimeMillis() + getPaddingTime(ChartInterval.fromValue(time)), 0, 0});
        renderer.setShowCustomTextGrid(true);
        renderer.setYLabels(9);
        renderer.setXLabelStep(Double.valueOf(ChartMath.getIntervalStep(ChartInterval.fromValue(time))));
        // The 35.5 and 39.5 edges get blank labels; only the whole degrees from 36.0 to 39.0 are
        // labelled.
        renderer.addYTextLabel(39.5, "");
        renderer.addYTextLabel(35.5, "");
        for (int i = 36; i < 40; i++) {
            renderer.addYTextLabel(i, i + ".0");
        }


        series = new ChartSeriesGroup();
        series.addSeries(fullSeries);

        // The higher layers draw the unhealthy points above the full series and the selection
        // above both.
        unhealthySeries.setLayer(1);
        series.addSeries(unhealthySeries);


        selectedSeries.setLayer(2);
        selectedSeries.setPointRadius(getDimension(R.dimen.trend_selected_point_size));
        series.addSeries(selectedSeries);


        // Loads the first page into the series that are already in the group, and fills the
        // initial selection before the view is built.
        resetData();

        convertChoosedEvent();

        chartView = ChartBuilder.buildTimeChartView(mContext, series, renderer, timeFormat);
        chartView.addSingleTapListener(new SingleTapListener() {

            @Override
            public void onSingleTap(MotionEvent e) {
                ChartPoint point = chartView.getSelectedPoint();
                if (point != null) {
                    selectedSeries.clear();
                    // The tapped point's x is the key into allData, because loadData stored each
                    // record under the x it plotted.
                    EarTemperature item = allData.get(point.getXValue());
                    selectedSeries.add(point.getXValue(), clampTemperature(item.getTemperature()));
                    if (item.isHealthState()) {
                        selectedSeries.setColor(healthyColor);
                    } else {
                        selectedSeries.setColor(abnormalColor);
                    }
                    // 更新统计数据的显示
                    if (null != iConvertDataListener) {
                        iConvertDataListener.onMeasureData(item);
                    }
                }
                chartView.repaint();
            }
        });

        chartView.addPanListener(new PanListener() {

            @Override
            public void panApplied() {
                // After a pan, older pages are fetched first, so refreshSelection sees the newly
                // loaded points.
                uploadDataIfNecessary();
                convertChoosedEvent();
                refreshSelection();
                chartView.repaint();
            }
        });

        return chartView;
    }

    /**
     * configure render settings
     */
    protected void configureRenderer(Context context, ChartRenderer renderer,
                                     int[] colors, PointShape[] styles) {

        renderer.setAxisLineWidth(getDimension(R.dimen.trend_axis_title_textSize));
        renderer.setLabelsTextSize(getDimension(R.dimen.trend_title_textSize));
        renderer.setLabelsColor(abnormalColor);
        renderer.setMargins(new int[]{0, (int) getDimension(R.dimen.trend_left_margin), 0,
                0});
        renderer.setXLabelsTextSize(getDimension(R.dimen.trend_point_size));
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            ChartPointStyle r = new ChartPointStyle();
            r.setColor(colors[i]);
            r.setFillPoints(true);
            if (styles != null) {
                r.setPointStyle(styles[i]);
            }
            r.setPointRadius(getDimension(R.dimen.trend_line_width));
            renderer.addSeriesRenderer(r);
        }
    }

    @Override
    public void removePoint(double id) {
        // The id is a point's x value. It is removed from fullSeries without a check, and from the
        // other two series only where present. An emptied selection is refilled with the newest
        // point the next time refreshSelection runs.
        fullSeries.remove(fullSeries.indexOfX(id));
        if (selectedSeries.indexOfX(id) >= 0) {
            selectedSeries.remove(selectedSeries.indexOfX(id));
        }
        if (unhealthySeries.indexOfX(id) >= 0) {
            unhealthySeries.remove(unhealthySeries.indexOfX(id));
        }
        chartView.repaint();
    }
}
