/*
 * Draws a pannable time-axis scatter chart of blood sugar history. Records are paged from
 * BloodSugarStatisticsController into the inherited allData map and into three series: every
 * reading, the readings not in a healthy state, and a single selected point. toChartValue maps
 * sugar values onto a nonlinear 0–12 Y axis, and X values are measure times in milliseconds.
 * getView builds the renderer and chart view that the other methods use, and it does the first
 * load. After a pan or setInterval, uploadDataIfNecessary pages in older records until the visible
 * range is covered, and updateSelection keeps the selection on a loaded record and reports it to
 * iConvertDataListener.
 */
package com.sellarel.cloud.measure.bloodsugar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarStatisticsController;
import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.model.ChartPoint;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.component.chart.tools.SingleTapListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.List;

/**
 * 血糖历史趋势
 */
public class BloodSugarScalableTrend extends CloudChart<BloodSugar> {

    /**
     * 血糖log对应的均分位置
     */
    public static final double[] tickPositions = {0.0, 1.5, 3.0, 4.5, 6.0, 7.5, 9.0, 10.5, 12.0};

    /**
     * 血糖
     */
    public static final double[] sugarLevels = {0.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 15.0, 30.0};

    /**
     * 所有血糖的series，显示在图表上
     */
    private ChartSeries allSeries = new ChartSeries("matrix");

    /**
     * 血糖异常的series，将会显示在图表上
     */
    private ChartSeries abnormalSeries = new ChartSeries("");

    /**
     * 选中的series,将会显示在图表上
     */
    ChartSeries selectedSeries = new ChartSeries("");

    /**
     * 所有series
     */
    private ChartSeriesGroup dataSet;
    /**
     * Assigned in getView; removePoint, refreshChart, setInterval and the tap and pan listeners
     * all dereference it, so they need getView to have run first.
     */
    ChartView chartView;

    /**
     * Used for the all-readings series and for a selected healthy reading; unhealthyColor marks
     * abnormal readings, a selected unhealthy one and, through configureRenderer, the axis labels.
     */
    int healthyColor = Color.parseColor("#28a8e7");
    int unhealthyColor = Color.parseColor("#fa8b28");
    /**
     * Pattern for the X axis time labels, passed to buildTimeChartView.
     */
    private String timeFormat = "HH:mm";

    public BloodSugarScalableTrend(Context context) {
        super(context);
    }

    @Override
    protected void initController() {
        controller = new BloodSugarStatisticsController();
        // loadData pages this controller's records for the current account.
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());

    }

    /**
     * Clamps sugar to 0.6–33.8 and then interpolates against the two tables, where each
     * tickPositions entry pairs with the sugarLevels entry at the same index (1.5 with 5.0, 10.5
     * with 15.0, 12.0 with 30.0); the Y labels in getView follow the same pairing. A null sugar
     * returns 0.6 as it is, without interpolation.
     */
    public double toChartValue(Float sugar) {
        if (sugar != null) {
            if (sugar >= 33.8) {
                return (ChartMath.interpolate(tickPositions, sugarLevels, 33.8));
            } else if (sugar <= 0.6) {
                return (ChartMath.interpolate(tickPositions, sugarLevels, 0.6));
            } else {
                return ChartMath.interpolate(tickPositions, sugarLevels, sugar);
            }
        }
        return 0.6;
    }

    @Override
    public void removePoint(double date) {
        // The point at that X is removed from all three series so they stay aligned before the
        // repaint.
        selectedSeries.remove(selectedSeries.indexOfX(date));
        allSeries.remove(allSeries.indexOfX(date));
        abnormalSeries.remove(abnormalSeries.indexOfX(date));
        chartView.repaint();
    }

    /**
     * @param measureState 血糖测量状态，-1 表示不过滤
     */
    public void filterByMeasureState(int measureState) {
        // loadData reads this value; -1 keeps records in every measure state.
        measureStateFilter = measureState;
        reloadData();
        // 需要恢复到未选择点的状态
        selectedSeries.clear();
        // Runs after reloadData, which has already reported the newest record to the listener;
        // (-1, -1) matches no loaded X, so the next updateSelection from a pan or setInterval
        // selects the newest record again.
        selectedSeries.add(-1, -1);
    }

    /**
     * Clears the cached records and the two data series, but keeps selectedSeries, then loads
     * again with isEnd true; loadData's updateSelection then checks the old selection against the
     * new data.
     */
    private void reloadData() {
        allData.clear();
        allSeries.clear();
        abnormalSeries.clear();
        loadData(true);
    }

    private int measureStateFilter = -1;

    /**
     * 加载数据
     *
     * @return 是否取到了数据
     */
    private boolean loadData(boolean isEnd) {

        List<BloodSugar> sugar = controller.loadDeprecatedPage(isEnd);
        int size = sugar == null ? 0 : sugar.size();
        for (int i = 0; i < size; i++) {
            BloodSugar bloodSugar = sugar.get(i);
            // Filtered-out records are skipped entirely, so they are neither in allData nor on any
            // series.
            if (measureStateFilter == -1 || measureStateFilter == bloodSugar.getMeasureState()) {
                // Multiplying the measure time by 1000 gives a millisecond X value; the axis works
                // in milliseconds, as getView subtracts 86400000 per day of interval.
                double date = bloodSugar.getMeasureTime() * 1000;
                allData.put(date, bloodSugar);
                allSeries.add(date, toChartValue(bloodSugar.getSugar()));
                // Readings not in a healthy state are also added to abnormalSeries, which getView
                // colors with unhealthyColor.
                if (!bloodSugar.isHealthState()) {
                    abnormalSeries.add(date, toChartValue(bloodSugar.getSugar()));
                }
            }
        }
        updateSelection();
        // The page is counted before filtering, so a page whose records all fail the filter still
        // returns true and paging continues; only a null or empty page returns false.
        return sugar == null || sugar.size() == 0 ? false : true;
    }


    /**
     * 选中的点不在数据中时，改为选中最新的一条
     */
    private void updateSelection() {
        // Reselects only when nothing is selected or the selected X is no longer a key of allData,
        // e.g. after a filter change or a removal.
        if (selectedSeries.getItemCount() == 0 || !allData.containsKey(selectedSeries.getX(0))) {
            selectedSeries.clear();
            // allSeries' largest X is the newest loaded measure time, so the newest record becomes
            // the selection.
            BloodSugar latest = allData.get(allSeries.getMaxX());
            // If no record exists at that X, the listener gets null and the selection stays empty.
            if (latest == null) {
                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(null);
                }
                return;
            }
            double date = latest.getMeasureTime() * 1000;
            selectedSeries.add(date, toChartValue(latest.getSugar()));
            if (latest.isHealthState()) {
                selectedSeries.setColor(healthyColor);
            } else {
                selectedSeries.setColor(unhealthyColor);
            }
            if (iConvertDataListener != null) {
                iConvertDataListener.onMeasureData(latest);
            }
        }

    }


    @Override
    public void setInterval(ChartInterval interval) {
        // The new interval is applied first, so the X range read in uploadDataIfNecessary is
        // already the updated one.
        super.setInterval(interval);
        uploadDataIfNecessary();
        updateSelection();
        chartView.invalidate();
    }

    @Override
    protected void uploadDataIfNecessary() {
        double min = renderer.getXAxisMin();
        double max = renderer.getXAxisMax();
        // Pages through the controller until allSeries' smallest X is below the visible minimum,
        // or until the controller returns an empty page.
        while (true) {
            Log.d("seriesRange", "min:" + DateUtils.formatDateTime((long) min) + ",max:" + DateUtils.formatDateTime((long) max) + ","
                    + DateUtils.formatDateTime((long) allSeries.getMinX()) + "," + DateUtils.formatDateTime((long) allSeries.getMaxX()));
            // With the visible minimum at 1000 and the oldest loaded X at 5000, min <= 5000 holds
            // and another page loads; once the oldest X drops to 800, the loop stops.
            if (!(min <= allSeries.getMinX())) {
                Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
                break;
            }
            if (!loadData(false)) {
                Log.d("matrix", "本地数据已经全部加载");
                break;
            }
        }
        super.uploadDataIfNecessary();
    }

    @Override
    public ChartView getView(int interval, long time) {
        // The index order matches the order the series are added to dataSet below: allSeries,
        // abnormalSeries, selectedSeries; the selected point's color is later replaced by
        // setColor.
        int[] color = new int[]{healthyColor, unhealthyColor, healthyColor};
        PointShape[] pointStyles = new PointShape[]{PointShape.POINT, PointShape.POINT,
                PointShape.POINT};
        renderer = new ChartRenderer();
        configureRenderer(mContext, renderer, color, pointStyles);
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            // configureRenderer sets fill points on, and this loop then turns it off for every
            // series renderer.
            renderer.getSeriesRendererAt(i).setFillPoints(false);
        }

        renderer.setBackgroundColor(Color.WHITE);

        renderer.setMarginsColor(Color.WHITE);
        renderer.setOrientation(ChartOrientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true);

        renderer.setPanEnabled(true);
        renderer.setZoomEnabled(true);
        // Panning works on the X axis only; zoom is turned off on both axes.
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(false, false);
        renderer.setShowLegend(false);

        renderer.setLabelsTextSize(getDimension(R.dimen.cookbook_padding));
        renderer.setYAxisMin(0.0);

        // 0–12 spans tickPositions; the limits from -0.3 to 13 leave a margin around it.
        renderer.setYAxisMax(12.0);
        renderer.setYLimitMax(13.0);
        renderer.setYLimitMin(-0.3);
        renderer.setScaleRange(100, 0.0);

        renderer.setXLabelsPadding(getDimension(R.dimen.topic_offsetX));

        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

        // For interval 7, the axis runs from time − 604800000 − padding to time + padding.
        renderer.setXAxisMax((double) (time + getPaddingTime(ChartInterval.fromValue(interval))));
        renderer.setXAxisMin((double) (time - interval * 86400000L - getPaddingTime(ChartInterval.fromValue(interval))));
        Log.d("seriesRange", ">>>getView min:" + DateUtils.formatDateTime((long) renderer.getXAxisMin()) + ",max:" + DateUtils.formatDateTime((long) renderer.getXAxisMax()));
        renderer.setYLabelsPadding(getDimension(R.dimen.label_text_size));
        // The left pan limit is unbounded and the right one is the current time plus the same
        // padding.
        renderer.setPanLimits(new double[]{-Long.MAX_VALUE, ChartMath.currentTimeMillis() + getPaddingTime
                (ChartInterval.fromValue(interval)), 0, 0});

        renderer.setShowGrid(true);
        renderer.setXLabels(9);
        renderer.setXLabelStep(Double.valueOf(ChartMath.getIntervalStep(ChartInterval
                .fromValue(interval))));
        // i / 1.5 + 4.0 is computed as a double, so 1.5 gives "5.0" and 9.0 gives "10.0", matching
        // sugarLevels up to 10.0.
        for (float i = 1.5f; i <= 10.5; i += 1.5) {
            renderer.addYTextLabel(i, i / 1.5 + 4.0 + "");
        }
        // The labels for 0, 10.5 and 12.0 carry the non-uniform upper steps 15.0 and 30.0 from
        // sugarLevels.
        renderer.addYTextLabel(0.0f, "0");
        renderer.addYTextLabel(10.5f, "15.0");
        renderer.addYTextLabel(12.0f, "30.0");


        dataSet = new ChartSeriesGroup();
        dataSet.addSeries(allSeries);

        abnormalSeries.setLayer(1);
        dataSet.addSeries(abnormalSeries);

        selectedSeries.setLayer(2);
        selectedSeries.setPointRadius(getDimension(R.dimen.cookbook_spacing));
        dataSet.addSeries(selectedSeries);
        // The series are already in dataSet, so filling them here fills the chart; the load runs
        // before chartView exists, which works because loadData and updateSelection never touch
        // chartView.
        reloadData();

        chartView = ChartBuilder.buildTimeChartView(mContext, dataSet, renderer, timeFormat);

        chartView.addSingleTapListener(new SingleTapListener() {

            @Override
            public void onSingleTap(MotionEvent e) {
                // A tap replaces the selection only when the chart reports a selected point, and
                // the view is repainted either way.
                ChartPoint latest = chartView.getSelectedPoint();
                if (latest != null) {
                    selectedSeries.clear();
                    // The tapped X is used as the allData key, the same millisecond value that
                    // loadData stored.
                    BloodSugar bloodSugar = allData.get(latest.getXValue());
                    selectedSeries.add(latest.getXValue(), toChartValue(bloodSugar.getSugar()));
                    if (bloodSugar.isHealthState()) {
                        selectedSeries.setColor(healthyColor);
                    } else {
                        selectedSeries.setColor(unhealthyColor);
                    }
                    if (iConvertDataListener != null) {
                        iConvertDataListener.onMeasureData(bloodSugar);
                    }
                }
                chartView.repaint();

            }
        });

        chartView.addPanListener(new PanListener() {

            @Override
            public void panApplied() {
                // Runs refreshChart on every pan, so older pages load as the user scrolls back in
                // time.
                refreshChart();
            }
        });

        return chartView;
    }

    public void refreshChart() {
        uploadDataIfNecessary();
        // convertChoosedEvent runs before updateSelection, so a selection that has dropped out of
        // allData is replaced afterwards.
        convertChoosedEvent();
        updateSelection();
        chartView.repaint();
    }

    protected void configureRenderer(Context context, ChartRenderer renderer, int[] colors,
                                     PointShape[] pointStyles) {
        renderer.setAxisTitleTextSize(getDimension(R.dimen.axis_label_Y));
        renderer.setChartTitleTextSize(getDimension(R.dimen.bloodsurgar_shadow));
        renderer.setLabelsColor(unhealthyColor);
        renderer.setMargins(new int[]{0, (int) getDimension(R.dimen.legend_height), 0, 0});
        renderer.setPointSize(getDimension(R.dimen.measure_line_width));
        // Adds one point style per color, in array order, so the renderer at index i styles the
        // i-th series in dataSet.
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            ChartPointStyle pointStyle = new ChartPointStyle();
            pointStyle.setColor(colors[i]);
            pointStyle.setFillPoints(true);
            if (pointStyles != null) {
                // When pointStyles is given, it must have at least as many entries as colors.
                pointStyle.setPointStyle(pointStyles[i]);
            }
            pointStyle.setLineWidth(getDimension(R.dimen.chart_point_radius));
            renderer.addSeriesRenderer(pointStyle);
        }

    }


}
