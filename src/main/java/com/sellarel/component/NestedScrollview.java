/*
 * NestedScrollView that always fills the viewport and, on platforms before Lollipop, stops any
 * nested scroll itself at the start and end of each touch and when it is detached, so stale
 * nested-scroll state is not carried into the next gesture.
 */
package com.sellarel.component;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedScrollview extends NestedScrollView
{
    public NestedScrollview(Context context)
    {
        super(context);
        // Fill viewport stretches a child that is shorter than this view to the view's full
        // height.
        setFillViewport(true);
    }

    public NestedScrollview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFillViewport(true);
    }

    public NestedScrollview(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        final int action = ev.getActionMasked();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // A new down event stops any nested scroll left over from a previous gesture before
            // the event reaches the children.
            if (action == MotionEvent.ACTION_DOWN)
            {
                ViewCompat.stopNestedScroll(this);
            }
        }

        boolean result = super.dispatchTouchEvent(ev);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Up, cancel, or a down that nothing handled ends the gesture, so nested scrolling is
            // stopped after dispatch.
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || (action == MotionEvent.ACTION_DOWN && !result))
            {
                ViewCompat.stopNestedScroll(this);
            }
        }
        return result;


    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Ensure we reset nested scrolling state when we're removed
            ViewCompat.stopNestedScroll(this);
        }
    }
}
