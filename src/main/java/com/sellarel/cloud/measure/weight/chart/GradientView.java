package com.sellarel.cloud.measure.weight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The BMI scale bar of the record report: a left-to-right gradient through the colours of the
 * weight states (low, normal, heavy, too heavy, as WeightModule colours them).
 */
public class GradientView extends View {

    private static final int[] COLORS = {0xff7ac8ff, 0xff7fc269, 0xffff8725, 0xffff0000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
