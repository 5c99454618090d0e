/*
 * TextView that draws its text centred with a horizontal line on each side at mid-height, leaving
 * an 8 dp gap between each line and the text. A separate Paint takes the text size and current
 * colour once in the constructor. onDraw draws the lines and text with it and does not call super,
 * so TextView's own text drawing never runs.
 */
package com.sellarel.cloud.prepregnant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class DivideTextView extends TextView {

    private float gap;

    private Paint paint;

    public DivideTextView(Context context) {
        this(context, null);
    }

    public DivideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DivideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());

        this.paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 400, text 100 px wide, gap 16 px: the left line runs from the left padding to 200
        // - 50 - 16 = 134, and the right line starts at 266 and ends at the right padding.
        float stopX = getMeasuredWidth() / 2 - paint.measureText(getText(), 0, getText().length()) / 2 - gap;
        canvas.drawLine(getPaddingLeft(), getMeasuredHeight() / 2, stopX, getMeasuredHeight() / 2, paint);

        float startX = getMeasuredWidth() / 2 + paint.measureText(getText(), 0, getText().length()) / 2 + gap;
        canvas.drawLine(startX, getMeasuredHeight() / 2, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() / 2, paint);


        // The baseline is half the height plus half the text size, which puts the glyphs near the
        // vertical middle; the TextView's gravity is not used here.
        canvas.drawText(getText(), 0, getText().length(), getMeasuredWidth() / 2 - paint.measureText(getText(), 0, getText().length()) / 2, getMeasuredHeight() / 2 + getTextSize() / 2, paint);
    }
}
