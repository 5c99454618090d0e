/*
 * Holds chart settings as plain fields that are read back through getters. Setters only store what
 * they are given, with no checking and no redraw. Series styles pair with series by index, so the
 * i-th ChartPointStyle added styles the i-th series of a ChartSeriesGroup. Axis bounds and
 * thresholds start as NaN, meaning unset, until a caller gives a number. Some setters share one
 * field, so the last call wins, and settings with no field of their own go into a string-keyed map
 * that no getter returns.
 */
package com.sellarel.component.chart.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Everything about how a ChartView draws and handles touch: the visible x and y ranges and how
 * far they may be panned, the per-series styles (in series order), axes, grid, labels, margins,
 * colours and sizes. Settings the view does not draw are kept for the screens that set them.
 */
public class ChartRenderer {
	/**
	 * Index i styles series i, and the list only grows through addSeriesRenderer, so styles must
	 * be added in the same order as the series and cannot be removed.
	 */
	private final List<ChartPointStyle> seriesRenderers = new ArrayList<ChartPointStyle>();
	/**
	 * Keyed by x value and kept sorted ascending by the TreeMap; putting text at an x that already
	 * has a label replaces that text.
	 */
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final TreeMap<Double, String> yTextLabels = new TreeMap<Double, String>();
	/**
	 * NaN marks a bound that is not yet set; every comparison with NaN is false, so readers must
	 * test with Double.isNaN rather than against a number.
	 */
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	/**
	 * These start at the widest finite doubles, so y movement is unbounded until setYLimitMin or
	 * setYLimitMax narrows it.
	 */
	private double yLimitMin = -Double.MAX_VALUE;
	private double yLimitMax = Double.MAX_VALUE;
	/**
	 * Null until setPanLimits is called.
	 */
	private double[] panLimits;
	private boolean panX = true;
	private boolean panY = true;
	private boolean zoomX = true;
	private boolean zoomY = true;
	private boolean clickEnabled = true;
	private boolean interactive = true;
	private int xLabels = 5;
	private int yLabels = 5;
	/**
	 * 0 by default, which by the setter's rule spreads labels by count rather than by step.
	 */
	private double xLabelStep;
	private float labelsTextSize = 24;
	/**
	 * -1 means no axis-specific size, so the getters fall back to labelsTextSize.
	 */
	private float xLabelsTextSize = -1;
	private float yLabelsTextSize = -1;
	private int labelsColor = Color.GRAY;
	/**
	 * Kept apart from labelsColor so y labels can differ, but setLabelsColor overwrites both.
	 */
	private int yLabelsColor = Color.GRAY;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private float labelsPadding = 4;
	/**
	 * Held by reference, so changing the array after setMargins also changes the margins.
	 */
	private int[] margins = { 20, 30, 10, 20 };
	private int marginsColor = Color.WHITE;
	private int backgroundColor = Color.WHITE;
	private boolean applyBackgroundColor;
	private boolean showGridX;
	private boolean showGridY;
	private boolean showAxes = true;
	private boolean showLabels = true;
	private boolean showXLabels = true;
	private boolean showPoints = true;
	private float pointSize = 6;
	private float lineWidth = 2;
	private float axisLineWidth = 1;
	private int highlightColor = Color.RED;
	private int axesColor = Color.LTGRAY;
	/**
	 * A single ARGB colour that serves grid lines in both directions.
	 */
	private int gridColor = 0xFFEEEEEE;
	/**
	 * NaN until setThresholdLines gives a value.
	 */
	private double upperThreshold = Double.NaN;
	private double lowerThreshold = Double.NaN;
	private boolean antialiasing = true;
	private boolean clipEnabled;
	private float chartLeftMargin;
	private ChartOrientation orientation = ChartOrientation.HORIZONTAL;
	/**
	 * Holds the settings of the last block of setters, by name; a repeat call under the same key
	 * replaces the earlier value.
	 */
	private final Map<String, Object> other = new TreeMap<String, Object>();

	/**
	 * Call this in the same order as ChartSeriesGroup.addSeries, so that index i pairs a style
	 * with its series.
	 */
	public void addSeriesRenderer(ChartPointStyle renderer) {
		seriesRenderers.add(renderer);
	}

	public ChartPointStyle getSeriesRendererAt(int index) {
		// ArrayList.get throws IndexOutOfBoundsException outside 0..count-1, for example index 2
		// when only two styles were added.
		return seriesRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public void addXTextLabel(double x, String text) {
		// Keys are doubles, so only an exactly equal x replaces a label; 1.0 and 1.0000001 are
		// kept as separate labels.
		xTextLabels.put(x, text);
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public void clearYTextLabels() {
		yTextLabels.clear();
	}

	public TreeMap<Double, String> getXTextLabels() {
		// Returns the live map rather than a copy, so a caller that edits it edits the renderer's
		// labels.
		return xTextLabels;
	}

	public TreeMap<Double, String> getYTextLabels() {
		return yTextLabels;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		// Any double is stored, NaN included; min is not checked against max.
		xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	/** The lowest y the visible range may reach when moved. */
	public void setYLimitMin(double min) {
		// Stored as given and not checked against yLimitMax or the visible y range.
		yLimitMin = min;
	}

	public double getYLimitMin() {
		return yLimitMin;
	}

	public void setYLimitMax(double max) {
		yLimitMax = max;
	}

	public double getYLimitMax() {
		return yLimitMax;
	}

	/** {minX, maxX, minY, maxY} the visible range may be panned within; equal bounds mean none. */
	public void setPanLimits(double[] limits) {
		// Stores the array reference with no length check; readers expect four entries, in the
		// order named above.
		panLimits = limits;
	}

	public double[] getPanLimits() {
		// The stored array itself, or null if setPanLimits was never called.
		return panLimits;
	}

	public void setPanEnabled(boolean enabled) {
		// Applies the same flag to both axes through the two-argument overload.
		setPanEnabled(enabled, enabled);
	}

	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
		panY = y;
	}

	public boolean isPanXEnabled() {
		return panX;
	}

	public boolean isPanYEnabled() {
		return panY;
	}

	public void setZoomEnabled(boolean enabled) {
		// Applies the same flag to both axes.
		setZoomEnabled(enabled, enabled);
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomX = x;
		zoomY = y;
	}

	public boolean isZoomXEnabled() {
		return zoomX;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	/** A chart that is not interactive ignores touch. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public boolean isInteractive() {
		return interactive;
	}

	/** About how many x labels to show when no label step or text labels are set. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	/** The x distance between two x labels; 0 spreads getXLabels() labels over the range. */
	public void setXLabelStep(double step) {
		xLabelStep = step;
	}

	public double getXLabelStep() {
		return xLabelStep;
	}

	public void setLabelsTextSize(float size) {
		// The shared fallback for both axes; an axis-specific size above 0 takes precedence over
		// it.
		labelsTextSize = size;
	}

	public void setXLabelsTextSize(float size) {
		xLabelsTextSize = size;
	}

	public float getXLabelsTextSize() {
		// Any size of 0 or below counts as unset, so with the defaults (-1 and 24) this returns
		// 24, and after setXLabelsTextSize(30) it returns 30.
		return xLabelsTextSize > 0 ? xLabelsTextSize : labelsTextSize;
	}

	public void setYLabelsTextSize(float size) {
		yLabelsTextSize = size;
	}

	public float getYLabelsTextSize() {
		// Same fallback as for x: a y size of 0 or less defers to labelsTextSize.
		return yLabelsTextSize > 0 ? yLabelsTextSize : labelsTextSize;
	}

	public void setLabelsColor(int color) {
		// Sets both colours, so a distinct y colour must be set after this call.
		labelsColor = color;
		yLabelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
		yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setLabelsPadding(float padding) {
		labelsPadding = padding;
	}

	public float getLabelsPadding() {
		return labelsPadding;
	}

	/** {top, left, bottom, right} around the plot, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setChartLeftMargin(float margin) {
		chartLeftMargin = margin;
	}

	public float getChartLeftMargin() {
		return chartLeftMargin;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setShowGrid(boolean show) {
		// Applies the same flag to both grid directions.
		setShowGrid(show, show);
	}

	public void setShowGrid(boolean x, boolean y) {
		showGridX = x;
		showGridY = y;
	}

	public boolean isShowGridX() {
		return showGridX;
	}

	public boolean isShowGridY() {
		return showGridY;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public void setShowAxes(boolean x, boolean y) {
		// Both axes share one flag holding x || y, so (true, false) and (true, true) leave the
		// same state.
		showAxes = x || y;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowLabels(boolean show) {
		// Leaves showXLabels unchanged.
		showLabels = show;
	}

	public void setShowLabels(boolean x, boolean y) {
		// There is no separate y flag: (false, true) leaves showLabels true and showXLabels false.
		showLabels = x || y;
		showXLabels = x;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowXLabels(boolean show) {
		showXLabels = show;
	}

	public boolean isShowXLabels() {
		return showXLabels;
	}

	public void setShowPoints(boolean show) {
		showPoints = show;
	}

	public boolean isShowPoints() {
		return showPoints;
	}

	public void setPointSize(float size) {
		// Used for any mark whose own ChartPointStyle radius is negative.
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setLineWidth(float width) {
		// Used for any series whose own ChartPointStyle line width is negative.
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setAxisLineWidth(float width) {
		axisLineWidth = width;
	}

	public float getAxisLineWidth() {
		return axisLineWidth;
	}

	public void setHighlightColor(int color) {
		highlightColor = color;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setXGridColor(int color) {
		// The x and y grid setters write the same field as setGridColor, so whichever runs last
		// sets the colour for both directions.
		gridColor = color;
	}

	public void setYGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	/** Dashed lines drawn across the plot at these two y values. */
	public void setThresholdLines(double upper, double lower) {
		// Both values are stored together; passing Double.NaN returns one of them to its unset
		// default.
		upperThreshold = upper;
		lowerThreshold = lower;
	}

	public double getUpperThreshold() {
		return upperThreshold;
	}

	public double getLowerThreshold() {
		return lowerThreshold;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	/** Clips series drawing to the plot area. */
	public void setClipEnabled(boolean clip) {
		clipEnabled = clip;
	}

	public boolean isClipEnabled() {
		return clipEnabled;
	}

	public void setOrientation(ChartOrientation orientation) {
		this.orientation = orientation;
	}

	public ChartOrientation getOrientation() {
		return orientation;
	}

	// Settings kept for the screens that make them; the view does not draw them.

	public void setZoomButtonsVisible(boolean visible) {
		// The value is boxed into the map under a fixed key; since no getter returns the map,
		// these setters only record their values.
		other.put("zoomButtonsVisible", visible);
	}

	public void setXLabelsAngle(float angle) {
		other.put("xLabelsAngle", angle);
	}

	public void setLabelAngles(double xAngle, double yAngle) {
		// Each call makes a fresh array holding both values in argument order.
		other.put("labelAngles", new double[] { xAngle, yAngle });
	}

	public void setXLabelsPadding(float padding) {
		other.put("xLabelsPadding", padding);
	}

	public void setYLabelsPadding(float padding) {
		other.put("yLabelsPadding", padding);
	}

	public void setLabelsSpacing(float spacing) {
		other.put("labelsSpacing", spacing);
	}

	public void setTipsTextSize(float size) {
		other.put("tipsTextSize", size);
	}

	public void setLegendTextSize(float size) {
		other.put("legendTextSize", size);
	}

	public void setAxisTitleTextSize(float size) {
		other.put("axisTitleTextSize", size);
	}

	public void setChartTitleTextSize(float size) {
		other.put("chartTitleTextSize", size);
	}

	public void setMarginSize(float size) {
		other.put("marginSize", size);
	}

	public void setContentOffset(float offset) {
		other.put("contentOffset", offset);
	}

	public void setShowLegend(boolean show) {
		other.put("showLegend", show);
	}

	public void setShowYTextLabels(boolean show) {
		other.put("showYTextLabels", show);
	}

	public void setShowAxisOrigin(boolean show) {
		other.put("showAxisOrigin", show);
	}

	public void setShowCustomTextGrid(boolean show) {
		other.put("showCustomTextGrid", show);
	}

	public void setShowTickLabelsInside(boolean x, boolean y) {
		other.put("showTickLabelsInside", new boolean[] { x, y });
	}

	public void setTickLabelPosition(boolean x, boolean y) {
		other.put("tickLabelPosition", new boolean[] { x, y });
	}

	public void setStrokeWidth(float width) {
		other.put("strokeWidth", width);
	}

	public void setScaleRange(double max, double min) {
		// Stored as {max, min}, in the order the arguments arrive, not with min first.
		other.put("scaleRange", new double[] { max, min });
	}

	public void setYAxisLength(double length) {
		other.put("yAxisLength", length);
	}

	public void setAxisOrigin(double origin) {
		other.put("axisOrigin", origin);
	}

	public void setYRangeLocked(boolean locked) {
		other.put("yRangeLocked", locked);
	}

	public void setMarkerLineColor(int color) {
		other.put("markerLineColor", color);
	}

	public void setAxisOffsets(double x, double y) {
		other.put("axisOffsets", new double[] { x, y });
	}

	public void setAxisPadding(float padding) {
		other.put("axisPadding", padding);
	}

	public void setLabelMargin(float margin) {
		other.put("labelMargin", margin);
	}

	public void setLegendMargin(float margin) {
		other.put("legendMargin", margin);
	}

	public void setRange(int from, int to) {
		other.put("range", new int[] { from, to });
	}

	public void setColors(int[] colors) {
		// Stores the caller's array itself, so later edits to that array show up in the map.
		other.put("colors", colors);
	}

	public void setMaxPoints(int maxPoints) {
		other.put("maxPoints", maxPoints);
	}

	public void setAnimated(boolean animated) {
		// Boxed to Boolean; calling again replaces the stored value.
		other.put("animated", animated);
	}
}
