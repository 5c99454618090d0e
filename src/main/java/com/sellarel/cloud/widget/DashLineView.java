/*
 * Draws a gray dashed horizontal line through the view's vertical middle, stepping across its
 * width in fixed intervals.
 */
package com.sellarel.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DashLineView extends View {

    private Paint paint;

    private void initPaint() {

        paint = new Paint();
        paint.setColor(Color.parseColor("#d8d8d8"));
        paint.setStrokeWidth(3f);

    }

    public DashLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DashLineView(Context context) {
        super(context);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With interval 8 and the 3px cut, segments run 0 to 5, 8 to 13, 16 to 21 and so on,
        // giving 5px dashes with 3px gaps. A segment is drawn only when its end step is below the
        // width, so for width 20 the last dash is 8 to 13.
        int interval = 8;
        int start = 0;

        int width = getWidth();

        // Each segment runs from the previous step to 3px short of the current one
        for (int end = 0; end < width; end += interval) {

            canvas.drawLine(start, getHeight() / 2, end - 3, getHeight() / 2, paint);

            start = end;
        }
    }

}
