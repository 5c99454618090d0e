package com.sellarel.component.chart;

/**
 * The start of a slide over a chart: where the finger went down, in view pixels.
 */
public class SlideEvent {
	private final float x;

	SlideEvent(float x) {
		this.x = x;
	}

	public float getX() {
		return x;
	}
}
