/*
 * Draws a live fetal movement time chart that starts with a one-hour window aligned to ten
 * minutes. createChart builds the series, then the renderer, and wraps both in a ChartView.
 * addPoint appends a timestamped point and redraws. advanceWindow, called from
 * FetalMovementChartHandler, shifts the x range by one second. The handler reads the
 * package-private options and series fields directly, so these fields are shared state between the
 * two classes.
 */
package com.sellarel.cloud.measure.fetalmovement.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.mcloud.R;

import java.util.Calendar;
import java.util.Timer;

public class FetalMovementDynamicChart {

    /**
     * Indexed by a single decimal digit, so the table must keep exactly ten entries. Every entry
     * lies between 10 and 90.
     */
    private static final int[] digitWeights = new int[]{50, 20, 80, 35, 65, 10, 90, 25, 75, 45};
    private Context context;
    /**
     * Package-private so FetalMovementChartHandler can read the axis maximum and the series'
     * largest x value.
     */
    ChartRenderer options = new ChartRenderer();
    ChartSeries series = new ChartSeries("series ");
    private Timer refreshTimer = new Timer();
    /**
     * Created during field initialisation with this chart, so the handler exists before
     * createChart is called.
     */
    private FetalMovementChartHandler refreshHandler = new FetalMovementChartHandler(this);
    private ChartView chartView;
    private long startTime;
    private long endTime;

    public FetalMovementDynamicChart(Context context) {
        this.context = context;
    }

    public ChartView createChart() {
        // Java evaluates arguments left to right, so createSeries sets startTime and endTime
        // before createOptions reads them to build the x range.
        chartView = ChartBuilder.buildTimeChartView(context, createSeries(), createOptions(), "");
        chartView.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
            }
        });
        return chartView;
    }

    private ChartSeriesGroup createSeries() {
        ChartSeriesGroup groups = new ChartSeriesGroup();

        startTime = getRoundedCurrentTime();
        // 1 * 60 * 60 * 1000 ms is one hour, so the initial window spans an hour from the rounded
        // start.
        endTime = startTime + 1 * 60 * 60 * 1000;

        // The seed point uses y -60, which lies below the -10 to 110 y range set in createOptions.
        series.add(startTime, -60);
        groups.addSeries(series);
        return groups;
    }

    private long getRoundedCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // Only the minute is rounded down; seconds and milliseconds stay, so 14:37:25.500 becomes
        // 14:30:25.500.
        calendar.set(Calendar.MINUTE, minute / 10 * 10);
        return calendar.getTimeInMillis();

    }

    public ChartRenderer createOptions() {

        options.setAnimated(false);
        options.setOrientation(ChartOrientation.HORIZONTAL);
        options.setLabelsTextSize(context.getResources().getDimension(R.dimen.tread_trace_view_label_text));

        options.setShowGrid(false);
        options.setShowAxes(false,false);
        options.setShowLabels(false, false);
        options.setAxisPadding(context.getResources().getDimension(R.dimen.tread_trace_view_padding));
        options.setRange(0, -1);

        int[] colors = {};


        options.setColors(colors);


        options.setYAxisMin(-10);
        // Sample values are averages of two table entries, so they fall between 10 and 90, inside
        // this range.
        options.setYAxisMax(110);

        options.setShowLegend(false);
        options.setZoomEnabled(true);
        options.setInteractive(false);
        options.setBackgroundColor(Color.BLACK);
        options.setMaxPoints(6);


        options.setXAxisMax(endTime);
        // The left edge sits four minutes before startTime, leaving room before the first point.
        options.setXAxisMin(startTime - 4 * 60 * 1000);

        options.addXTextLabel(0., "");

        options.setLabelMargin(context.getResources().getDimension(R.dimen.tread_trace_view_label_margin));

        options.setLegendMargin(context.getResources().getDimension(R.dimen.tread_trace_view_legend_text_margin));

        options.setGridColor(Color.WHITE);
        options.setBackgroundColor(Color.WHITE);
        options.setShowPoints(true);

        options.setShowLegend(false);

        ChartPointStyle pointStyle = new ChartPointStyle();
        pointStyle.setPointStyle(PointShape.IMAGE);
        pointStyle.setColor(Color.parseColor("#f77c93"));
        pointStyle.setPointRadius(context.getResources().getDimension(R.dimen.tread_trace_view_label_text));
        pointStyle.setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.tread_point));
        options.addSeriesRenderer(pointStyle);
        return options;
    }

    public void advanceWindow() {

        // Both edges move by 1000 ms, so the window keeps its width.
        options.setXAxisMax(options.getXAxisMax() + 1000);
        options.setXAxisMin(options.getXAxisMin() + 1000);
        // chartView is assigned only in createChart, so this method and addPoint require
        // createChart to have run first.
        chartView.invalidate();
    }

    /**
     * r is an epoch time in milliseconds; the point's y value is derived from it rather than
     * passed in.
     */
    public void addPoint(long r) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(r);


        series.add(calendar.getTime(), computeSampleValue(r));


        chartView.invalidate();

    }

    private int computeSampleValue(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);


        // Example: 10:23:47 gives digits 3 and 7, weights 35 and 25, and (35 + 25) / 2 = 30 by
        // integer division.
        int minuteDigit = c.get(Calendar.MINUTE) % 10;
        int secondDigit = c.get(Calendar.SECOND) % 10;

        int minuteWeight = digitWeights[minuteDigit];
        int secondWeight = digitWeights[secondDigit];
        return ( minuteWeight + secondWeight) / 2;
    }

}
