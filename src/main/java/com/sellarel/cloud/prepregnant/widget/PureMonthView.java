/*
 * ViewGroup showing one week as seven DayViews in a single row, kept in step with a
 * MaterialCalendarNoTitleView header. renderMonth fills the row from the Sunday on or before a
 * date and copies the header's selection and day style. It also collects the header's decorator
 * spans through rebuildDecorations, which applyDecorations then puts on each matching day. Taps
 * select a day both here and on the header. Horizontal drags scroll the row and, when released
 * past a fifth of its width, report a direction to the OnSwitchListener.
 */
package com.sellarel.cloud.prepregnant.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.CalendarLayoutParams;
import com.sellarel.component.calendarview.DayView;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.DecoratorResult;
import com.sellarel.component.calendarview.MaterialCalendarNoTitleView;
import com.sellarel.framework.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * 单行(一周)的日期视图
 * 举例:覆盖在 {@link CalendarScrollView} 的头部 {@link CalendarScrollView#header} 之上
 */
public class PureMonthView extends ViewGroup implements GestureDetector.OnGestureListener {

    /**
     * 解析横向滑动手势
     */
    private final GestureDetector gestureDetector;
    /**
     * 缓存7个 {@link DayView }
     */
    private final Collection<DayView> dayViews = new ArrayList<DayView>();
    /**
     * Pairs each header decorator with the facade it produced. The list is rebuilt only on forced
     * renders or month changes and reused in between.
     */
    private final ArrayList<DecoratorResult> decorations = new ArrayList<DecoratorResult>();
    private OnSwitchListener listener;
    /**
     * Date last passed to renderMonth, not the tapped day; used to skip repeated renders and to
     * detect a change of month.
     */
    private CalendarDay selectedDay;

    public PureMonthView(Context context) {
        this(context, null);
    }

    public PureMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PureMonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.WHITE);
        // 动作侦听器,实时解析dx,dy
        gestureDetector = new GestureDetector(getContext(), this);
        //添加7个日期视图
        addDayViews();
    }

    /**
     * 创建7个 {@link DayView} 用于渲染每周(星期)的时间
     */
    private void addDayViews() {
        for (int i = 0; i < 7; i++) {
            DayView instance = new DayView(getContext(), CalendarDay.from(Calendar.getInstance()));
            this.addView(instance, new CalendarLayoutParams());
            dayViews.add(instance);
        }
    }

    /**
     * 强制刷新或月份变化时重建装饰列表
     */
    private void rebuildDecorations(final MaterialCalendarNoTitleView view,
                                    final CalendarDay date, boolean isOverlap) {
        // Moving to another date in the same year and month keeps the cached list. The first
        // render, a new month, a new year or isOverlap rebuilds it.
        if (isOverlap || null == selectedDay || (date.getYear() != selectedDay.getYear() || selectedDay.getMonth() != date.getMonth())) {
            decorations.clear();
            for (DayViewDecorator decorator : view.getDecorators()) {
                final DayViewFacade tempView = new DayViewFacade();
                // Each decorator writes into a blank facade once, without a day; shouldDecorate is
                // consulted per day later in applyDecorations, so a decorator's spans cannot vary
                // by day.
                decorator.decorate(tempView);
                if (tempView.isDecorated()) {
                    decorations.add(new DecoratorResult(decorator, tempView));
                }
            }
        }
    }

    /**
     * Set the week that is displayed in this view
     */
    void renderMonth(final MaterialCalendarNoTitleView view, final CalendarDay date, boolean isOverlap) {
        // Work is skipped when date equals the last rendered date, unless isOverlap is true.
        if (isOverlap || null != date && !date.equals(selectedDay)) {
            rebuildDecorations(view, date, isOverlap);
            final int tempMonth = date.getMonth();
            // Starts at the Sunday of the date's week and advances one day per cell, so the seven
            // cells run Sunday to Saturday.
            Calendar tempCalendar = weekStart(date);
            for (DayView day : dayViews) {
                day.setDay(CalendarDay.from(tempCalendar));
                // Cells whose date falls in another month than the given date get setupState with
                // both flags false; cells in that month get both true.
                if (tempCalendar.get(Calendar.MONTH) != tempMonth) {
                    day.setupState(4, false, false);
                } else {
                    day.setupState(4, true, true);
                }

                // The checked and selected marks follow the header's selected date, not
                // selectedDay.
                CalendarDay selected = view.getSelectedDate();
                day.setChecked(selected != null && selected.equals(CalendarDay.from(tempCalendar)));
                day.setSelected(selected != null && selected.equals(CalendarDay.from(tempCalendar)));
                day.setTextAppearance(getContext(), view.getDayStyle().getDateTextAppearance());
                day.setSelectionColor(view.getDayStyle().getSelectionColor());
                // A new listener is set on each cell per render. A click marks only this cell, has
                // the header select its date, then reapplies decorations.
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDayView(day);
                        view.selectDate(day.getDate(), true, false);
                        // the date range view should use latest selection results to decorate cursor view.
                        applyDecorations();
                    }
                });
                day.setClickable(true);
                day.setVisibility(View.VISIBLE);
                tempCalendar.add(Calendar.DATE, 1);
            }
            applyDecorations();
            selectedDay = date;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Logger.trace("renew", "setVisibility: " + visibility);
    }

    /**
     * 为每个日期视图应用与其日期匹配的装饰
     */
    final void applyDecorations() {
        for (DayView v : dayViews) {
            DayViewFacade container = new DayViewFacade();
            // A fresh facade for each cell keeps spans from earlier passes from carrying over;
            // each matching decorator's facade is applied to it in list order.
            container.reset();
            for (DecoratorResult decoratorResult : decorations) {
                if (decoratorResult.decorator.shouldDecorate(v.getDate())) {
                    decoratorResult.facade.applyTo(container);
                }
            }
            v.applyFacade(container);
        }
    }

    /**
     * Clears every cell first, so exactly one cell ends up checked and selected.
     */
    private void selectDayView(DayView view) {
        for (DayView v : dayViews) {
            v.setChecked(false);
            v.setSelected(false);
        }
        view.setChecked(true);
        view.setSelected(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each cell is a square one-seventh of the given width, and the row is that tall; a width
        // of 700 gives 100 by 100 cells and a 700 by 100 row. Any remainder is dropped, and
        // heightMeasureSpec is ignored.
        final int WeekHeight = MeasureSpec.getSize(widthMeasureSpec) / 7;
        // 把宽当成瓦片的高
        for (int tempIndex = 0; tempIndex < getChildCount(); tempIndex++) {
            View v = getChildAt(tempIndex);
            v.measure(MeasureSpec.makeMeasureSpec(WeekHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(WeekHeight, MeasureSpec.EXACTLY));
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = WeekHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight() + 0);
            childLeft += childWidth;
        }
    }

    /**
     * 获取日期所在周的星期日
     *
     * @param tempDay 为空时返回当前时间
     */
    private static Calendar weekStart(CalendarDay tempDay) {
        final Calendar tempCalendar;
        if (null == tempDay) {
            // 一般是相对视图,就是当前时间下开始展示
            tempCalendar = Calendar.getInstance();
        } else {
            tempCalendar = Calendar.getInstance();
            tempDay.copyTo(tempCalendar);
            // Walks back one day at a time until Sunday, at most six steps; a Sunday input comes
            // back unchanged.
            while (tempCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                tempCalendar.add(Calendar.DATE, -1);
            }
        }

        return tempCalendar;
    }

    private void resetScroll() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onDown returns false, so a press alone is not intercepted; once a drag reaches onScroll
        // the detector reports true and the gesture is taken from the cells.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On release or cancel with width 700, the cut-off is 140: scrollX of 140 or more (finger
        // dragged left) reports NEXT, and -140 or less reports PREVIOUS. The row scrolls back to 0
        // whether or not a switch was reported.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                if (Math.abs(getScrollX()) >= getMeasuredWidth() / 5) {
                    if (getScrollX() > 0) {
                        listener.onSwitch(SwitchDirection.NEXT);
                    } else {
                        listener.onSwitch(SwitchDirection.PREVIOUS);
                    }
                }
            }
            resetScroll();
        }
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only the horizontal distance is applied, so the row follows the finger sideways.
        scrollBy((int) distanceX, 0);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    PureMonthView setListener(OnSwitchListener listener) {
        this.listener = listener;
        return this;
    }

}
