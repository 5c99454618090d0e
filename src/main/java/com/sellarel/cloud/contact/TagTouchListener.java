/*
 * Leaves delete mode when a touch ends over empty grid space. On ACTION_UP or ACTION_OUTSIDE it
 * maps the touch point to a grid cell; INVALID_POSITION means no cell was hit, so exitDeleteMode
 * is called.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class TagTouchListener implements View.OnTouchListener {

	final TagModifyFragment owner;

	TagTouchListener(TagModifyFragment owner) {
		this.owner = owner;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 判断 Action_Up 和 Action_Outside的时候处于空白点击区域时，退出当前模式
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
			int position = owner.tagGrid.pointToPosition((int) event.getX(),
					(int) event.getY());
			if (position == AdapterView.INVALID_POSITION) {
				owner.exitDeleteMode();
			}
		}
		// Returning false leaves the touch unconsumed, so the grid still delivers item clicks.
		return false;
	}

}
