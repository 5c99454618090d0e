/*
 * ScrollView that takes a touch away from its children as soon as the finger has moved vertically
 * more than the system touch slop from where it went down; horizontal movement alone does not
 * trigger this early takeover.
 */
package com.sellarel.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private int downX;
	private int downY;
	private int touchSlop;

	public MyScrollView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {

		int action = event.getAction();
		switch (action) {

		case MotionEvent.ACTION_DOWN:

			// Raw screen coordinates are stored so the distance stays right even while the content
			// scrolls under the finger.
			downX = (int) event.getRawX();

			downY = (int) event.getRawY();

			break;

		case MotionEvent.ACTION_MOVE:

			int moveY = (int) event.getRawY();

			if (Math.abs(moveY - downY) > touchSlop) {

				// The event still goes through ScrollView's own interception logic, but its result
				// is ignored and the move is intercepted regardless.
				if(super.onInterceptTouchEvent(event)){
					
				}
				
				return true;

			}

		}

		return super.onInterceptTouchEvent(event);

	}

}
