package com.sellarel.component;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * NumberPickerView keeps its value within [min, max], whether set directly, by a changed range or
 * by dragging past either end; the listener hears only real changes.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerViewTest {
	private NumberPickerView picker;
	private final List<int[]> changes = new ArrayList<int[]>();

	@Before
	public void setUp() {
		picker = new NumberPickerView(RuntimeEnvironment.getApplication());
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		parent.addView(picker, new FrameLayout.LayoutParams(100, 150));
		parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 100, 150);
		// three rows of 50 px
		picker.setMinValue(10);
		picker.setMaxValue(20);
		picker.setOnValueChangeListener(new OnValueChangeListener() {
			@Override
			public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
	}

	private void drag(float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void setValueOutOfRangeIsClamped() {
		assertEquals(10, picker.getValue());
		picker.setValue(25);
		assertEquals(20, picker.getValue());
		picker.setValue(3);
		assertEquals(10, picker.getValue());
		picker.setValue(15);
		// narrowing the range pulls the value in
		picker.setMaxValue(12);
		assertEquals(12, picker.getValue());
		picker.setMinValue(14);
		assertEquals(14, picker.getValue());
		assertEquals(14, picker.getMaxValue());
	}

	@Test
	public void draggingPastTheEndsStopsAtMinAndMax() {
		picker.setValue(18);
		// dragging up by one row (50 px) steps to the next value
		drag(100, 50);
		assertEquals(19, picker.getValue());
		// dragging up by eight rows stops at max
		drag(140, -260);
		assertEquals(20, picker.getValue());
		// at max, a further upward drag changes nothing and reports nothing
		changes.clear();
		drag(100, 0);
		assertEquals(20, picker.getValue());
		assertEquals(0, changes.size());
		// dragging down by 30 rows stops at min, reported as one change 20 -> 10
		drag(0, 1500);
		assertEquals(10, picker.getValue());
		assertEquals(1, changes.size());
		assertEquals(20, changes.get(0)[0]);
		assertEquals(10, changes.get(0)[1]);
	}
}
