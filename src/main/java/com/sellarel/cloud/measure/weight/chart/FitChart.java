/*
 * Draws a ring chart whose arcs stack clockwise from twelve o'clock. The setters replace min, max
 * or the value list and invalidate the view, and onDraw recomputes stroke and bounds from the
 * current size on each pass.
 */
package com.sellarel.cloud.measure.weight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A ring chart: a grey track and, from the top clockwise, one coloured arc per value, each as
 * long as its share of the min..max range.
 */
public class FitChart extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    /**
     * Holds its own list, refilled by setValues, so later changes to the caller's collection are
     * not drawn.
     */
    private final List<FitChartValue> values = new ArrayList<FitChartValue>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public FitChart(Context context) {
        super(context);
    }

    public FitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValues(Collection<FitChartValue> chartValues) {
        values.clear();
        values.addAll(chartValues);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side and at least 2 px: a 300 by 200 view gets 20.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        // Inset by a full stroke, more than the half stroke that spreads outside the oval, so the
        // ring is not clipped.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        float range = maxValue - minValue;
        // An empty or inverted range draws only the track and avoids a division by zero.
        if (range <= 0) {
            return;
        }
        float start = -90f;
        for (FitChartValue value : values) {
            // Each value is clamped to 0..range before scaling: with min 0 and max 100, 25 sweeps
            // 90 degrees and 150 the full 360.
            float sweep = 360f * Math.max(0f, Math.min(value.value - minValue, range)) / range;
            paint.setColor(value.color);
            canvas.drawArc(bounds, start, sweep, false, paint);
            // Arcs are placed end to end, so together they can run past a full turn and overlap.
            start += sweep;
        }
    }
}
