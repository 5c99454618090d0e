/*
 * Draws a horizontally scrollable bar chart of MenstruationPeriod items: a y axis with dashed grid
 * lines and value labels, a colour legend at the top right, and for each item a background bar up
 * to getCircle() with a primary bar up to getLength() drawn over it. Axes, grid and legend are
 * offset by getScrollX() so they stay fixed on screen, while bars use content coordinates and move
 * with the scroll. Drags and flings become messages to StatisticScrollHandler, which performs the
 * scroll and clamps it. The setters other than setItems do not invalidate, so their values appear
 * on the next draw.
 */
package com.sellarel.cloud.prepregnant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.sellarel.cloud.prepregnant.MenstruationPeriod;

public class StatisticScrollView extends View implements GestureDetector.OnGestureListener {

    private Paint paint;

    /**
     * Shared with the handler for scroll limits. When null, no bars are drawn and drags send no
     * scroll messages.
     */
    MenstruationPeriod[] items;

    /**
     * This range is mapped onto the plot height by valueToY and split into grid steps by drawGrid.
     */
    private int minValue;
    private int maxValue;
    /**
     * Despite the name, the listed values are the ones whose grid labels are drawn. Null draws
     * every label (see isVisibleValue).
     */
    private int[] skipValues;
    private int barGap;

    /**
     * Index 0 is the primary bar colour and index 1 the background bar colour. The array also
     * gives the legend swatches, paired by index with labels.
     */
    private int[] colors;
    private String[] labels;
    private int gridCount = 9;

    public StatisticScrollView(Context context) {
        this(context, null);
    }

    public StatisticScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers, including scrollHandler and the dimension values, run before this body,
     * so all of them exist once construction ends.
     */
    public StatisticScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

        scroller = new OverScroller(getContext());
        gestureDetector = new GestureDetector(getContext(), this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    /**
     * Scrolls back to the start, then queues code 4 so the handler jumps toward the last bar if
     * the content overflows, clamps the result and redraws.
     */
    public StatisticScrollView setItems(MenstruationPeriod[] items) {

        scrollTo(0, 0);
        this.items = items;
        Message message = Message.obtain(scrollHandler);
        message.what = 4;
        scrollHandler.sendMessage(message);
        return this;
    }

    /**
     * The legend is drawn only when both arrays are non-null and of equal length. The colours also
     * drive the bar colours regardless of the labels.
     */
    public void setLabelsAndColors(String[] labels, int[] colors) {
        this.colors = colors;
        this.labels = labels;
    }

    public StatisticScrollView setMaxValue(int value) {
        this.maxValue = value;
        return this;
    }

    public StatisticScrollView setMinValue(int value) {
        this.minValue = value;
        return this;
    }

    /**
     * With 0, spacing is computed as if there were 9 lines, but the grid loop draws none.
     */
    public StatisticScrollView setGridCount(int value) {
        this.gridCount = value;
        return this;
    }

    public StatisticScrollView setSkipValues(int[] skipValues) {
        this.skipValues = skipValues;
        return this;
    }

    public StatisticScrollView setBarGap(int barGap) {
        this.barGap = barGap;
        return this;
    }

    public StatisticScrollView setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        return this;
    }

    /**
     * One Paint is shared by all draw methods. Each method saves the properties it changes and
     * restores them before returning.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
    }

    private GestureDetector gestureDetector;
    OverScroller scroller;


    private int downX;
    private int touchSlop;

    /**
     * Once the horizontal drift from the down point exceeds touch slop, the parent is asked not to
     * intercept, so an enclosing scroll container cannot take over the drag. Every event still
     * reaches the gesture detector, and its result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                // 按下后的横向移动距离
                float maskX = downX - event.getX();
                // For example, down at x=200 and move to x=180 gives 20 px. With a slop of 16 px
                // the parent stops intercepting.
                int distanceTemp = (int) maskX;
                if (Math.abs(distanceTemp) > touchSlop) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * This path is reset and reused for each grid line, so no Path is allocated per draw.
     */
    private Path gridPath = new Path();

    private int gridColor = Color.parseColor("#e7eaea");
    private int textColor = Color.parseColor("#aaaaaa");
    /**
     * Sizes are converted once at construction: SP values follow the font scale, DIP values the
     * screen density.
     */
    private float smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    private float largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
    private float mediumTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    private float legendSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    private float axisPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    private float startMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    private float labelGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

    float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    float edgeMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
    float barSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    private float dashLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    private float axisWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    private float gridStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    private float labelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

    private int defaultPrimaryColor = Color.parseColor("#f46a8c");
    private int defaultSecondaryColor = Color.parseColor("#fae8ed");
    private int lastBarColor = Color.parseColor("#eceaea");
    private int secondaryColor;
    /**
     * Alternating on and off segments of dashLength each give the grid its dashes.
     */
    private DashPathEffect gridDashEffect =
            new DashPathEffect(new float[]{dashLength, dashLength, dashLength, dashLength}, 0);

    /**
     * Bars are drawn last, so they cover grid lines inside their clip.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        drawAxis(canvas, paint);
        drawGrid(canvas, paint);
        drawLegend(canvas, paint);
        drawBars(canvas, paint);
    }

    /**
     * draw x y axis
     *
     * @param canvas
     * @param paint
     */
    private void drawAxis(Canvas canvas, Paint paint) {
        int originPaintColor = paint.getColor();
        paint.setColor(gridColor);

        float originStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(axisWidth);
        // 绘制横轴
        canvas.drawLine(
                getScrollX() + getPaddingLeft(),
                getHeight() - smallTextSize - axisPadding - getPaddingBottom(),
                getScrollX() + getWidth() - getPaddingRight(),
                getHeight() - smallTextSize - axisPadding
                        - getPaddingBottom(), paint);
        // 绘制纵轴
        canvas.drawLine(
                getScrollX() + startMargin + largeTextSize + getPaddingLeft() + labelGap,
                mediumTextSize / 2 + getPaddingTop(),
                getScrollX() + startMargin + labelGap + largeTextSize + getPaddingLeft(),
                getHeight() - smallTextSize - axisPadding
                        - getPaddingBottom(), paint);

        paint.setColor(originPaintColor);
        paint.setStrokeWidth(originStrokeWidth);
    }

    /**
     * draw grids
     *
     * @param canvas
     * @param paint
     */
    private void drawGrid(Canvas canvas, Paint paint) {
        PathEffect originPathEffect = paint.getPathEffect();
        float bottomY = getBottomY();
        float topY = getTopY();
        float originTextSize = paint.getTextSize();
        float originStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(gridStrokeWidth);
        Paint.Style originStyle = paint.getStyle();
        paint.setTextSize(largeTextSize);
        int originPaintColor = paint.getColor();
        paint.setColor(textColor);
        float startXAxisPos = getBarStartX();
        float distanceY = (bottomY - topY) / (gridCount == 0 ? 9 : gridCount);
        // The operands are ints, so this is integer division. With min 0, max 90 and 9 lines, each
        // step is 10, giving labels 10 through 90.
        float distanceValue = (maxValue - minValue) / (gridCount == 0 ? 9 : gridCount);

        for (int i = 1; i <= gridCount; i++) {
            int gridCurrentValue = (int) (minValue + i * distanceValue);
            // draw values
            if (isVisibleValue(gridCurrentValue)) {
                float valueWidth = paint.measureText(String.valueOf(gridCurrentValue));
                float startXValuePos = startXAxisPos - valueWidth - labelGap;
                // A previous iteration left the dash effect set, so it is cleared before drawing
                // text.
                paint.setPathEffect(originPathEffect);
                canvas.drawText(String.valueOf(gridCurrentValue), startXValuePos,
                        bottomY - i * distanceY + largeTextSize / 2, paint);
            }

            paint.setPathEffect(gridDashEffect);
            gridPath.reset();
            gridPath.moveTo(startXAxisPos, bottomY - i * distanceY);
            gridPath.lineTo(getScrollX() + getWidth() - getPaddingRight(), bottomY - i * distanceY);

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(gridPath, paint);
            paint.setStyle(originStyle);
        }

        paint.setStrokeWidth(originStrokeWidth);
        paint.setTextSize(originTextSize);
        paint.setPathEffect(originPathEffect);
        paint.setColor(originPaintColor);
    }

    /**
     * 绘制legend/图例
     *
     * @param canvas
     * @param paint
     */
    private void drawLegend(Canvas canvas, Paint paint) {
        if (labels == null || colors == null || labels.length != colors.length) {
            return;
        }
        int originColor = paint.getColor();
        Paint.Style originStyle = paint.getStyle();
        float originTextSize = paint.getTextSize();
        paint.setTextSize(mediumTextSize);
        paint.setStyle(Paint.Style.FILL);

        float startXOffset = 0;
        for (int i = labels.length - 1; i >= 0; i--) {

            float labelWidth = paint.measureText(labels[i]);
            paint.setColor(Color.BLACK);
            canvas.drawText(labels[i], getScrollX() + getWidth() - getPaddingRight() - startXOffset - labelWidth,
                    mediumTextSize + getPaddingTop(), paint);
            float totalContentWidth = labelWidth + legendSpacing;
            startXOffset += totalContentWidth;

            paint.setColor(colors[i]);
            canvas.drawRect(getScrollX() + getWidth() - startXOffset - mediumTextSize - getPaddingRight(), getPaddingTop(),
                    getScrollX() + getWidth() - getPaddingRight() - startXOffset, getPaddingTop() + mediumTextSize, paint);
            startXOffset = startXOffset + (mediumTextSize + legendSpacing);
        }

        paint.setTextSize(originTextSize);
        paint.setColor(originColor);
        paint.setStyle(originStyle);
    }

    /**
     * Bars start edgeMargin past the y axis and advance one bar-plus-spacing step per item. Each
     * item gets its circle value above the background bar, its length value inside the primary
     * bar, and its begin text at the bottom padding edge.
     */
    private void drawBars(Canvas canvas, Paint paint) {

        if (items == null) {
            return;
        }

        float textSize = paint.getTextSize();
        paint.setTextSize(smallTextSize);

        float bottomY = getBottomY();
        // Despite the name, this is the bottom content edge. It serves as the baseline of the date
        // labels and as the clip's bottom.
        float topY = getHeight() - getPaddingBottom();
        float scrollMaxX = getScrollX() + getWidth() - getPaddingRight();

        // getScrollX is subtracted, so bars are placed in content coordinates and scroll with the
        // canvas.
        float startPosX = getBarStartX() + edgeMargin - getScrollX();

        canvas.save();
        // The left clip edge follows the y axis on screen, so bars scrolled past the axis are
        // hidden. The top edge keeps bars below the first legend-height band.
        canvas.clipRect(getBarStartX(), getLegendTextSize(), scrollMaxX, topY);

        for (int i = 0; i < items.length; i++) {

            MenstruationPeriod period = items[i];

            float circleHeight = valueToY((float) period.getCircle());
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(period.getCircle()), startPosX + barWidth / 2 - paint.measureText(String.valueOf(period.getCircle())) / 2, circleHeight - labelOffset, paint);


            // 绘制bar
            if (i == items.length - 1) {
                paint.setColor(lastBarColor);
            } else {
                paint.setColor(getSecondaryColor());
            }

            canvas.drawRect(startPosX, circleHeight, startPosX + barWidth, bottomY, paint);

            paint.setColor(getPrimaryColor());
            float lengthHeight = valueToY((float) period.getLength());
            canvas.drawRect(startPosX, lengthHeight, startPosX + barWidth, bottomY, paint);

            paint.setColor(Color.WHITE);
            if (period.getLength() > 1) {
                // The label sits about midway down the primary bar, using the text width as a
                // height estimate. With bottomY 500, bar top 400 and width 20, y = 500 − (100 −
                // 20)/2 = 460.
                float y = bottomY - (bottomY - lengthHeight - paint.measureText(String.valueOf(period.getLength()))) / 2;
                canvas.drawText(String.valueOf(period.getLength()), startPosX + barWidth / 2 - paint.measureText(String.valueOf(period.getLength())) / 2, y, paint);
            }

            paint.setColor(textColor);
            canvas.drawText(period.getDisplayBegin(), startPosX + barWidth / 2 - paint.measureText(period.getDisplayBegin()) / 2, topY, paint);

            startPosX = startPosX + (barWidth + barSpacing);
        }

        paint.setTextSize(textSize);
        canvas.restore();
    }

    /**
     * Clamps the value into [minValue, maxValue], then maps it linearly from bottomY up to topY.
     * With min 0, max 90, bottomY 500 and topY 50, a value of 45 maps to 500 − 450 × 0.5 = 275.
     */
    private float valueToY(float value) {
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        float topY = getTopY();
        float bottomY = getBottomY();
        return bottomY - (bottomY - topY) * ((value - minValue) / (maxValue - minValue));
    }


    /**
     * This is the y axis x in content coordinates. Because it includes scrollX, its screen
     * position is fixed, and both the handler and the draw code rely on that.
     */
    final float getBarStartX() {
        return getScrollX() + startMargin + largeTextSize + getPaddingLeft() + labelGap;
    }

    private float getBottomY() {
        // The x axis is raised so the date labels fit below it.
        return getHeight() - smallTextSize - axisPadding - getPaddingBottom();
    }

    private float getTopY() {
        // The plot top leaves room for the legend row and the value labels above the bars.
        return getPaddingTop() + mediumTextSize * 2 + smallTextSize;
    }

    final float getMaxScrollX() {
        // scrollX cancels out, so this is the plot width to the right of the axis. For example,
        // width 1080, right padding 0 and an axis offset of 100 give 980.
        return getWidth() - getPaddingRight() - getBarStartX() + getScrollX();
    }

    private float getLegendTextSize() {
        return mediumTextSize;
    }

    private int getPrimaryColor() {
        return (colors == null || colors.length < 1) ? defaultPrimaryColor : colors[0];
    }

    private int getSecondaryColor() {
        return (colors == null || colors.length < 2) ? defaultSecondaryColor : colors[1];
    }

    /**
     * test if the label of a grid value should be drawn
     */
    private boolean isVisibleValue(float value) {
        if (skipValues != null) {
            for (int i : skipValues) {
                if (value != i) {
                    continue;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * Returning true claims the gesture, so the detector keeps receiving the following move and up
     * events.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * distanceX is the previous x minus the current x, so a finger moving left gives a positive
     * delta and scrolls the content right. The fraction is dropped when it is cast to int.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (items != null) {
            Message message = Message.obtain(scrollHandler);
            message.arg1 = (int) distanceX;
            message.what = 3;
            scrollHandler.sendMessage(message);
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Scrolls against the fling at a quarter of its velocity over 600 ms. velocityX −2000 px/s
     * gives dx = +500 px, and computeScroll then drives each step.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        scroller.startScroll(getScrollX(), 0, -(int) (velocityX * 0.25), 0, 600);

        return false;
    }

    /**
     * Created during field initialization, before the constructor body runs, on the constructing
     * thread's looper.
     */
    private Handler scrollHandler = new StatisticScrollHandler(this);

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            Message message = Message.obtain(scrollHandler);
            message.what = 2;
            scrollHandler.sendMessage(message);
            postInvalidate();
        }
    }
}
