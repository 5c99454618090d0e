/*
 * Draws a static fetal movement chart from a list of timestamps given in seconds. Each entry
 * becomes a point whose y value is derived from the minute and second digits of that time. The
 * visible window starts four minutes before the first timestamp rounded down to ten minutes and
 * ends one hour after that rounded time. Panning is limited to the span from that left edge to
 * four minutes past the last point. createChart runs createSeries before createOptions, because
 * the options read startTime, endTime and the filled series.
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
import java.util.List;

public class FetalMovementHistoryChart {

    private static final int[] digitWeights = new int[]{50, 20, 80, 35, 65, 10, 90, 25, 75, 45};
    private ChartView chartView;
    private Context context;
    private ChartRenderer options = new ChartRenderer();
    private ChartSeries series = new ChartSeries("series ");
    private long startTime;
    private long endTime;

    /**
     * Entries are epoch seconds, and null entries are accepted; the list may be null or empty.
     */
    private List<Integer> values;

    public FetalMovementHistoryChart(Context context,List<Integer> values) {
        this.context = context;
        this.values = values;
    }

    public ChartView createChart() {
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

        Calendar calendar = Calendar.getInstance();

        // With no data, the chart shows a single point at the rounded current time with y -60,
        // below the visible y range.
        if (values == null || values.size() == 0){
            startTime = roundToTenMinutes(System.currentTimeMillis());
            series.add(startTime,-60);
        }else {
            // values are timestamps in seconds
            long time = values.get(0) == null ? System.currentTimeMillis() : values.get(0) * 1000L;
            startTime = roundToTenMinutes(time);
            int index=0;
            for (Integer t:values){
                // A null entry is plotted as time 0, the epoch.
                long item = t == null ? 0 : t;
                // Adding the loop index in milliseconds makes repeated seconds distinct on the x
                // axis; two entries of 1000 give x values 1000000 and 1000001.
                calendar.setTimeInMillis(item * 1000 + index);
                // The y value uses the unshifted time, so the index offset never changes it.
                series.add(calendar.getTime(), computeSampleValue(item * 1000));
                index++;
            }
        }

        // The window is one hour long whatever the data span; points beyond it can only be reached
        // by panning.
        endTime = startTime + 1 * 60 * 60 * 1000;


        groups.addSeries(series);
        return groups;
    }

    private int computeSampleValue(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);


        // Example: a time at minute 48 and second 12 gives digits 8 and 2, weights 75 and 80, and
        // (75 + 80) / 2 = 77.
        int minuteDigit = c.get(Calendar.MINUTE) % 10;
        int secondDigit = c.get(Calendar.SECOND) % 10;

        int minuteWeight = digitWeights[minuteDigit];
        int secondWeight = digitWeights[secondDigit];
        return (minuteWeight + secondWeight) / 2;
    }

    private long roundToTenMinutes(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int minute = c.get(Calendar.MINUTE);
        // Only the minute is rounded down; seconds and milliseconds are kept, so 09:59:30 becomes
        // 09:50:30.
        c.set(Calendar.MINUTE, minute / 10 * 10);
        return c.getTimeInMillis();

    }

    private ChartRenderer createOptions() {

        // Set some main properties
        options.setAnimated(false);
        options.setOrientation(ChartOrientation.HORIZONTAL);
        options.setLabelsTextSize(context.getResources().getDimension(R.dimen.tread_trace_view_label_text));

        // Axes
        options.setShowGrid(false);
        // Only the x axis line is drawn, and no labels appear on either axis.
        options.setShowAxes(true, false);
        options.setShowLabels(false, false);
        options.setAxisPadding(context.getResources().getDimension(R.dimen.tread_trace_view_padding));

        options.setRange(0, -1);

        int[] colors = {};

        options.setColors(colors);

        options.setYAxisMin(-10);
        // The y range -10 to 110 contains every sample value, which lies between 10 and 90, and
        // excludes the -60 placeholder.
        options.setYAxisMax(110);

        options.setShowLegend(false);
        options.setShowPoints(true);
        options.setZoomEnabled(true);

        options.setLabelMargin(context.getResources().getDimension(R.dimen.tread_trace_view_label_margin));

        options.setLegendMargin(context.getResources().getDimension(R.dimen.tread_trace_view_legend_text_margin));

        options.setGridColor(Color.WHITE);
        options.setBackgroundColor(Color.WHITE);

        // Interaction
        options.setInteractive(false);

        options.setBackgroundColor(Color.WHITE);
        options.setMaxPoints(6);


        options.addXTextLabel(0., "");


        options.setXAxisMax(endTime);

        options.setXAxisMin(startTime - 4 * 60 * 1000);

        // The first two values bound panning on x, from four minutes before startTime to four
        // minutes after the largest x in the series. The series must already be filled when this
        // runs.
        options.setPanLimits(new double[]{startTime - 4 * 60 * 1000,
                series.getMaxX() + 4 * 60 * 1000,
                0,
                0});

        // Points are drawn with the tread_point image rather than as plain shapes.
        ChartPointStyle pointStyle = new ChartPointStyle();
        pointStyle.setPointStyle(PointShape.IMAGE);
        pointStyle.setColor(Color.parseColor("#f77c93"));
        pointStyle.setPointRadius(context.getResources().getDimension(R.dimen.tread_trace_view_label_text));
        pointStyle.setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.tread_point));
        options.addSeriesRenderer(pointStyle);

        return options;
    }

}
