package com.sellarel.component.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.component.chart.model.ChartPoint;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * A time chart built as the measure screens build it (a series of dated values, a renderer whose
 * x axis is the visible time window) places each point at the screen x of its time and the screen
 * y of its value; a tap there selects that point.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final long T0 = 1700000000000L;

	private ChartRenderer renderer;
	private ChartView chart;

	@Before
	public void setUp() {
		ChartSeries series = new ChartSeries("weight");
		series.add(new Date(T0 + 5 * DAY), 60);
		series.add(new Date(T0 + 2 * DAY + DAY / 2), 50);
		ChartSeriesGroup group = new ChartSeriesGroup();
		group.addSeries(series);

		renderer = new ChartRenderer();
		// top, left, bottom, right
		renderer.setMargins(new int[] { 20, 30, 10, 20 });
		renderer.setXAxisMin(T0);
		renderer.setXAxisMax(T0 + 10 * DAY);
		renderer.setYAxisMin(40);
		renderer.setYAxisMax(80);

		chart = ChartBuilder.buildTimeChartView(RuntimeEnvironment.getApplication(), group, renderer, "MM-dd");
		// Plot area: x 30..510 (480 px for 10 days), y 20..320 (300 px for 40 units).
		chart.measure(View.MeasureSpec.makeMeasureSpec(530, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 530, 330);
	}

	private ChartPoint tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		chart.dispatchTouchEvent(down);
		chart.dispatchTouchEvent(up);
		return chart.getSelectedPoint();
	}

	@Test
	public void pointsSitAtTheirTimeAndValue() {
		// day 5 of 10 -> x 30 + 240; value 60 of 40..80 -> y 320 - 150
		ChartPoint p = tap(270, 170);
		assertNotNull(p);
		assertEquals(T0 + 5 * DAY, p.getXValue(), 0.5);
		assertEquals(60, p.getYValue(), 0.0001);

		// day 2.5 -> x 30 + 120; value 50 -> y 320 - 75
		p = tap(150, 245);
		assertNotNull(p);
		assertEquals(T0 + 2 * DAY + DAY / 2, p.getXValue(), 0.5);
		assertEquals(50, p.getYValue(), 0.0001);

		// nothing is plotted at the far corner of the window
		assertNull(tap(500, 30));
	}

	@Test
	public void pointsMoveWithTheVisibleWindow() {
		// Shift the window five days later: the day-5 point is now at the left edge of the plot.
		renderer.setXAxisMin(T0 + 5 * DAY);
		renderer.setXAxisMax(T0 + 15 * DAY);
		assertNull(tap(270, 170));
		ChartPoint p = tap(30, 170);
		assertNotNull(p);
		assertEquals(T0 + 5 * DAY, p.getXValue(), 0.5);

		// A narrower y range puts value 60 at the top of the plot.
		renderer.setYAxisMin(40);
		renderer.setYAxisMax(60);
		p = tap(30, 20);
		assertNotNull(p);
		assertEquals(60, p.getYValue(), 0.0001);
	}
}
