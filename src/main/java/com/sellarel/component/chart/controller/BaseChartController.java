package com.sellarel.component.chart.controller;

import android.content.Context;

import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;

/**
 * Base of the chart builders: a renderer with one series style per colour, and the common axis
 * settings.
 */
public abstract class BaseChartController {

	/** A renderer with series styles in the colours and point shapes, in order. */
	protected ChartRenderer buildRenderer(Context context, int[] colors, PointShape[] styles) {
		ChartRenderer renderer = new ChartRenderer();
		renderer.setPointSize(5f * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < colors.length; i++) {
			ChartPointStyle style = new ChartPointStyle();
			style.setColor(colors[i]);
			if (styles != null && i < styles.length) {
				style.setPointStyle(styles[i]);
			}
			renderer.addSeriesRenderer(style);
		}
		return renderer;
	}

	/** Sets the visible ranges and the axes and labels colours; the titles are not drawn. */
	protected void setChartSettings(ChartRenderer renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
