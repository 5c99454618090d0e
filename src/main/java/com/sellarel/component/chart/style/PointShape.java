package com.sellarel.component.chart.style;

/**
 * How a series marks its points: a small dot, a circle, or an image.
 */
public enum PointShape {
	POINT, CIRCLE, IMAGE
}
