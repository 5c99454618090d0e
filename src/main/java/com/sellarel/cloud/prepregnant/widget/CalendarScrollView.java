/*
 * Vertical container that holds a calendar header as its first child and, as a
 * NestedScrollingParent, moves itself up or down with direct layout() calls before a child's
 * nested scroll is applied. It can rise by the header height minus the height of a one-week
 * PureMonthView found in its parent. That week row is shown over the header once travel passes the
 * header's scroll threshold and is hidden on the way back. When a scroll ends the view snaps
 * either to the collapsed offset (promoteHeader) or back to top 0 (resetPosition), and a listener
 * hears each show or hide.
 */
package com.sellarel.cloud.prepregnant.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.MaterialCalendarNoTitleView;
import com.sellarel.framework.Logger;

/**
 * 全页滚动视图
 */
public class CalendarScrollView extends LinearLayout implements NestedScrollingParent {

    /**
     * Resolved lazily from the parent and cached by getMonthView; read it through that method,
     * which returns null while this view is detached.
     */
    PureMonthView monthView;
    MaterialCalendarNoTitleView header;
    /**
     * 是否已扩充高度
     */
    private boolean expanded;
    /**
     * Receives true when the week row becomes visible and false when it is hidden; may be null,
     * and every call site checks for that.
     */
    private OnFlagChangedListener adapter;
    private final NestedScrollingParentHelper scrollHelper;

    /**
     * Set by promoteHeader and cleared by onLayout the first time a layout pass at top 0 finds the
     * week row visible.
     */
    @Deprecated
    private boolean headerVisible = true;

    public CalendarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);

        scrollHelper = new NestedScrollingParentHelper(this);
        // Inflating with a null root drops the layout attributes of the layout's root element, so
        // addView gives the header LinearLayout's default params.
        header = (MaterialCalendarNoTitleView) View.inflate(getContext(), R.layout.headerview, null);
        addView(header);

    }

    public CalendarScrollView(Context context) {
        this(context, null);
    }

    public CalendarScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        Logger.trace("renew", "onStopNestedScroll+++");
        scrollHelper.onStopNestedScroll(target);
        //当前已滚动的距离达到header高度的三分之一，扯出整个月份，否则复位
        if (Math.abs(getTop()) >= header.getMeasuredHeight() / 3) {
            promoteHeader();
        } else {
            resetPosition();
        }
        Logger.trace("renew", "onStopNestedScroll---");
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // h and stash set the collapsed limit h - stash, with stash 0 when no week row is found.
        // Each upward step past the threshold re-renders the week, which renderMonth skips while
        // the date is unchanged.
        int h = header.getHeight();
        int stash = getMonthView() != null ? getMonthView().getMeasuredHeight() : 0;
        // 手指向上滚动 top为负数
        if (dy > 0) {
            // 如果达到上方临界点
            if (header.getScrollThreshold() >= 0 && Math.abs(getTop() - (dy)) >= header.getScrollThreshold() && getMonthView() != null) {
                //只在已初始化且具备上方可滚动条件下显示翻页
                getMonthView().renderMonth(header, header.getCurrentDate(), false);
                getMonthView().setVisibility(View.VISIBLE);
                if (adapter != null)
                    adapter.onFlagChanged(true);
            }
            // top每次减少dy,每次减少后top一直为负
            if (Math.abs(getTop() - dy) <= h - stash) {
                // 层次依次往上移到 getTop()-dy
                layout(getLeft(), getTop() - dy, getRight(), getBottom() - dy);
                // The first upward step also enlarges the container by the header height; expanded
                // is never cleared in this class, so later steps only move the view.
                if (!expanded) {
                    // 日历整体扩充高度
                    expanded = true;
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.height = h + getHeight();
                    setLayoutParams(lp);
                    requestLayout();
                }
                // Reporting dy as consumed keeps the child from scrolling by the same distance
                // while the container moves.
                consumed[1] += dy;
            } else if (getTop() + h > 0) {
                // 有可能下一步超出上方临界点了,上方临界点为 h - stash 以内的dy, 偏移量计算为
                // h -stash +getTop()
                int offsetY = (h - stash) + getTop();
                // Example: h 900, stash 150, top -700, dy 80: a step to -780 would pass the -750
                // limit, so offsetY = 750 - 700 = 50, top lands on -750 and only 50 is consumed,
                // leaving the rest to the child.
                layout(getLeft(), getTop() - offsetY, getRight(), getBottom() - offsetY);
                // 移到临界点
                consumed[1] += offsetY;
            }
        }
        // 手指向下滚动 top0 为自身初始位置
        if (dy < 0) {
            // 子滚动视图已在顶部时才可下拉
            if (isScrollableAtTop()) {
                // Hides the week row when the step would end within the threshold of the top, when
                // the header reports a negative threshold, or when the view is already at top 0.
                if (Math.abs(getTop() - (dy)) <= header.getScrollThreshold() || header.getScrollThreshold() < 0 || getTop() == 0) {
                    if (getMonthView() != null) {
                        getMonthView().setVisibility(View.INVISIBLE);
                    }
                    if (adapter != null)
                        adapter.onFlagChanged(false);
                }
                // dy is negative here. Example: top -20 with dy -50 would reach +30, so the else
                // branch moves only 20 px and records -20 as consumed.
                if (getTop() + Math.abs(dy) <= 0) {
                    // 层次依次往下移到 getTop() +Math.abs(dy)
                    layout(getLeft(), getTop() + Math.abs(dy), getRight(), getBottom() + Math.abs(dy));
                    consumed[1] += dy;
                } else if (getTop() < 0) {
                    // 有可能 上一步已经超过下方临界点了,下方临界点位 0, 下移到 -getTop()
                    int offsetY = Math.abs(getTop());
                    layout(getLeft(), getTop() + offsetY, getRight(), getBottom() + offsetY);
                    // 移到-getTop的位置
                    consumed[1] -= offsetY;
                }
            }
        }
    }

    /**
     * 重置日程表位置
     */
    public void resetPosition() {
        Logger.trace("renew", "reset+++");
        if (getMonthView() != null) {
            getMonthView().setVisibility(View.INVISIBLE);
        }
        if (adapter != null)
            adapter.onFlagChanged(false);
        // Shifting by |top| returns the view to top 0 from any negative offset.
        int s = Math.abs(getTop());
        layout(getLeft(), getTop() + s, getRight(), getBottom() + s);
        Logger.trace("renew", "reset---");
    }

    /**
     * 提出表头的显示，首次调用仅扩充高度
     */
    public void promoteHeader() {
        Logger.trace("renew", "promote+++");
        // When this is the first expansion, returning here leaves the view at whatever top it
        // reached when the scroll stopped.
        if (!expandOnce()) {
            return;
        }
        // 记录初始值
        headerVisible = true;
        int stash = 0;
        if (getMonthView() != null) {
            getMonthView().renderMonth(header, header.getCurrentDate(), false);
            getMonthView().setVisibility(View.VISIBLE);
            if (adapter != null)
                adapter.onFlagChanged(true);
            stash = getMonthView().getMeasuredHeight();
        }
        // 还可以向下偏移 headerView的高度- stash 的距离
        int offsetY = (header.getMeasuredHeight() + getTop()) - stash;
        Logger.trace("renew", "offsetY :" + offsetY + ",headerView :" + header.getMeasuredHeight() + ", stash :" + stash + ",this.getTop :" + getTop());
        layout(getLeft(), getTop() - offsetY, getRight(), getBottom() - offsetY);
        Logger.trace("renew", "promote---");
    }

    /**
     * @return 调用前是否已扩充高度
     */
    private boolean expandOnce() {
        boolean showed = expanded;
        if (!showed) {
            // 日历整体扩充高度
            expanded = true;
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = header.getHeight() + getHeight();
            setLayoutParams(lp);
            requestLayout();
        }
        return showed;
    }


    /**
     * The child NestedScrollView has not scrolled;
     */
    private boolean isScrollableAtTop() {
        // Defaults to true, so a container without a NestedScrollView child always allows downward
        // drags; only the first such child is checked.
        boolean result = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NestedScrollView) {
                View v = getChildAt(i);
                if (v.getScrollY() == 0) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            }
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(true, left, top, right, bottom);
        // After promoteHeader, the first layout pass that places this view at top 0 hides a
        // still-visible week row, and clearing headerVisible limits this to once per promotion.
        if (top == 0 && getMonthView() != null && getMonthView().getVisibility() == View.VISIBLE && headerVisible) {
            getMonthView().setVisibility(View.INVISIBLE);
            headerVisible = false;
        }
        Logger.trace("renew", "onLayout " + top);
    }

    private PureMonthView getMonthView() {
        if (getParent() == null) {
            return null;
        } else if (monthView != null) {
            return monthView;
        } else {
            // Assumes the parent is a ViewGroup holding a PureMonthView with id pure_monthView;
            // the lookup repeats only until a row has been cached.
            ViewGroup parent = (ViewGroup) getParent();
            monthView = (PureMonthView) parent.findViewById(R.id.pure_monthView);
            // A swipe on the week row hides it and moves the header with goToNext or goToPrevious;
            // any direction other than NEXT counts as previous.
            monthView.setListener(new OnSwitchListener() {

                @Override
                public void onSwitch(SwitchDirection direction) {
                    monthView.setVisibility(View.INVISIBLE);
                    if (direction == SwitchDirection.NEXT) {
                        header.goToNext();
                    } else {
                        header.goToPrevious();
                    }
                }
            });
            return monthView;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are never consumed, so the child handles them itself; snapping happens only in
        // onStopNestedScroll.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {


    }

    /**
     * 是否显示日程/表,在有视图变化时候发生
     */
    public boolean isFlagOn() {
        return getMonthView() != null && getMonthView().getVisibility() == View.VISIBLE;
    }

    /**
     * renew the selected day from date range view.
     */
    public void selectDay(CalendarDay date) {
        Logger.trace("renew", "renewedOverlap+++");
        if (getMonthView() != null && date != null) {
            // isOverlap true makes renderMonth rebuild decorations and redraw even when the date
            // is unchanged, so the row picks up the header's current selection.
            getMonthView().renderMonth(header, date, true);
            Logger.trace("renew", "renewedOverlap---");
        }
    }

    public void setOnFlagChangedListener(OnFlagChangedListener adapter) {
        this.adapter = adapter;
    }
}
