/*
 * LinearLayout that watches touches from its interception hook, turning horizontal drags into
 * previous and next page callbacks and short releases into a tap, while also setting its pressed
 * state. It returns true only when a release ends a swipe, so children get every other event and
 * lose the gesture only at that point.
 */
package com.sellarel.cloud.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 实现一个水平展开的线性布局
 */
public class HorizontalPageLinearLayout extends LinearLayout {

    /**
     * Tap listener.
     */
    private OnTapListener tapListener;

    private OnPreviousListener previousListener;

    private OnNextListener nextListener;

    /**
     * Set once a move goes past the touch slop in x; a release with it set fires no tap.
     */
    private boolean moved = false;

    private int touchSlop;

    Point downPoint = new Point();

    public HorizontalPageLinearLayout(Context context) {
        this(context, null);
    }

    public HorizontalPageLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPageLinearLayout(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                downPoint.set((int) ev.getX(), (int) ev.getY());
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downPoint.x;
                if (Math.abs(dx) > touchSlop) {
                    if (getParent() != null) {
                        // Once the horizontal drag passes the slop, parents are asked not to
                        // intercept, so a scrolling ancestor does not take the swipe.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (Math.abs(dx) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float offset = ev.getX() - downPoint.x;

                // 移动距离达到layout宽度的五分之一才触发事件
                if (Math.abs(offset) >= (getMeasuredWidth() / 5)) {
                    if (offset > 0) {
                        if (previousListener != null) {
                            previousListener.previous();
                        }
                    } else {
                        if (nextListener != null) {
                            nextListener.next();
                        }
                    }
                    setPressed(false);
                    return true;
                } else {
                    // 移动距离在阈值内，尝试触发点击事件
                    if (tapListener != null && !moved) {
                        tapListener.onTap(this);
                    }
                    setPressed(false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setPreviousListener(OnPreviousListener previousListener) {
        this.previousListener = previousListener;
    }

    public void setNextListener(OnNextListener nextListener) {
        this.nextListener = nextListener;
    }

}
