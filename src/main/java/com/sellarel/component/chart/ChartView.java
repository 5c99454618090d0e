/*
 * The visible x and y ranges come from the renderer's axis bounds when they are set, and otherwise
 * from the extents of the series. Panning and zooming write new x bounds back into the renderer,
 * so after the first gesture the x range stays fixed there. Each draw recomputes the plot
 * rectangle from the margins, then paints the background, grid and labels, threshold lines, series
 * by layer and axes, in that order. Every touch event goes to the pinch detector first; down, move
 * and up then drive panning, tap selection and the slide listener.
 */
package com.sellarel.component.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sellarel.component.chart.graph.BarChartType;
import com.sellarel.component.chart.model.ChartPoint;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.component.chart.tools.SingleTapListener;
import com.sellarel.component.chart.tools.ZoomState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Draws a group of series with a ChartRenderer on a canvas: series of a line or time chart are
 * joined by lines and marked at their points, a scatter chart marks points only, a bar chart
 * draws bars from zero, and a combined chart takes the kind of each series from its type name.
 * Each series i uses series renderer i (its own colour, point radius and layer override them);
 * higher layers are drawn on top. Dragging pans the x range within the renderer's pan limits,
 * pinching zooms it, and a tap selects the nearest point.
 */
public class ChartView extends View {
	/**
	 * Which drawing a series gets; kindOf resolves COMBINED separately for each series.
	 */
	enum Kind {
		LINE, SCATTER, BAR, COMBINED
	}

	/**
	 * TOUCH_SLOP is in raw pixels, while nearestPoint multiplies TAP_RADIUS by the display
	 * density.
	 */
	private static final float TOUCH_SLOP = 12;
	private static final float TAP_RADIUS = 48;

	private final ChartSeriesGroup group;
	private final ChartRenderer renderer;
	private final Kind kind;
	private final SimpleDateFormat dateFormat;
	private final String[] types;
	private final BarChartType barType;
	/**
	 * A single Paint serves every drawing step; each step sets the style, colour and width it
	 * needs, and onDraw resets it at the start.
	 */
	private final Paint paint = new Paint();
	/**
	 * The plot area in view pixels, which toScreenX and toScreenY map into; computePlot refreshes
	 * it before each draw and before a tap lookup.
	 */
	private final RectF plot = new RectF();
	private final List<PanListener> panListeners = new ArrayList<PanListener>();
	private final List<SingleTapListener> tapListeners = new ArrayList<SingleTapListener>();
	private final ScaleGestureDetector scaleDetector;
	private ZoomStateListener zoomStateListener;
	private SlideListener slideListener;
	private ChartPoint selectedPoint;
	/**
	 * downX is where the gesture began and is used for the slop test; lastX is the previous
	 * event's x, and the pan delta is measured from it.
	 */
	private float downX;
	private float lastX;
	private boolean moved;
	/**
	 * The product of the scale factors over one pinch; it is reset to 1 when the pinch ends.
	 */
	private float zoomFactor = 1;

	ChartView(Context context, ChartSeriesGroup group, ChartRenderer renderer, Kind kind, String format,
			String[] types, BarChartType barType) {
		super(context);
		this.group = group;
		this.renderer = renderer;
		this.kind = kind;
		// A null or empty format leaves dateFormat null, so x labels are printed as numbers.
		this.dateFormat = format == null || format.length() == 0 ? null : new SimpleDateFormat(format);
		this.types = types;
		this.barType = barType;
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// With zoom off the pinch changes nothing and zoomFactor stays 1, so onScaleEnd
				// reports no state.
				if (!ChartView.this.renderer.isZoomXEnabled()) {
					return false;
				}
				// zoomX works from the current range, so successive factors compound; for example,
				// 1.25 then 1.2 leave zoomFactor at 1.5.
				zoomX(detector.getScaleFactor(), detector.getFocusX());
				zoomFactor *= detector.getScaleFactor();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// A state is only reported when the range changed: a product of 0.8 reports
				// ZoomOut and 1.5 reports ZoomIn.
				if (zoomStateListener != null && zoomFactor != 1) {
					zoomStateListener.onZoomStateChanged(zoomFactor > 1 ? ZoomState.ZoomIn : ZoomState.ZoomOut);
				}
				zoomFactor = 1;
			}
		});
	}

	public void addPanListener(PanListener listener) {
		panListeners.add(listener);
	}

	public void addSingleTapListener(SingleTapListener listener) {
		tapListeners.add(listener);
	}

	public void setZoomStateListener(ZoomStateListener listener) {
		zoomStateListener = listener;
	}

	public void setSlideListener(SlideListener listener) {
		slideListener = listener;
	}

	/** The point the last tap selected, or null when it hit none. */
	public ChartPoint getSelectedPoint() {
		return selectedPoint;
	}

	/** Redraws the chart from any thread. */
	public void repaint() {
		postInvalidate();
	}

	// ---------------------------------------------------------------- geometry

	private double minX() {
		// A NaN axis bound means unset; empty series return Double.MAX_VALUE from getMinX, so they
		// drop out of the minimum.
		if (!Double.isNaN(renderer.getXAxisMin())) {
			return renderer.getXAxisMin();
		}
		double min = Double.MAX_VALUE;
		for (int i = 0; i < group.getSeriesCount(); i++) {
			min = Math.min(min, group.getSeriesAt(i).getMinX());
		}
		// With no points at all, this and maxX give the range 0..1.
		return min == Double.MAX_VALUE ? 0 : min;
	}

	private double maxX() {
		if (!Double.isNaN(renderer.getXAxisMax())) {
			return renderer.getXAxisMax();
		}
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < group.getSeriesCount(); i++) {
			max = Math.max(max, group.getSeriesAt(i).getMaxX());
		}
		return max == -Double.MAX_VALUE ? 1 : max;
	}

	private double minY() {
		if (!Double.isNaN(renderer.getYAxisMin())) {
			return renderer.getYAxisMin();
		}
		double min = Double.MAX_VALUE;
		for (int i = 0; i < group.getSeriesCount(); i++) {
			// Empty series are skipped so that their sentinel values cannot enter the minimum.
			if (group.getSeriesAt(i).getItemCount() > 0) {
				min = Math.min(min, group.getSeriesAt(i).getMinY());
			}
		}
		// Only a data-derived minimum is raised to the y lower limit: data down to -5 with a limit
		// of 0 gives 0, while an explicit axis minimum is used as is.
		return min == Double.MAX_VALUE ? 0 : Math.max(renderer.getYLimitMin(), min);
	}

	private double maxY() {
		if (!Double.isNaN(renderer.getYAxisMax())) {
			return renderer.getYAxisMax();
		}
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < group.getSeriesCount(); i++) {
			if (group.getSeriesAt(i).getItemCount() > 0) {
				max = Math.max(max, group.getSeriesAt(i).getMaxY());
			}
		}
		// Likewise, only the data-derived maximum is capped by the y upper limit.
		return max == -Double.MAX_VALUE ? 1 : Math.min(renderer.getYLimitMax(), max);
	}

	/** The pixel x of value x. */
	float toScreenX(double x) {
		double min = minX();
		double max = maxX();
		// A linear map; for min 0, max 10, plot.left 40 and width 200, x = 5 maps to 140. A
		// zero-width range divides by 1 instead of 0.
		return (float) (plot.left + (x - min) / (max == min ? 1 : max - min) * plot.width());
	}

	/** The pixel y of value y. */
	float toScreenY(double y) {
		double min = minY();
		double max = maxY();
		// Screen y grows downward, so values are measured up from plot.bottom; in a range of
		// 0..100 over a 300 px high plot, y = 50 lies 150 px above the bottom.
		return (float) (plot.bottom - (y - min) / (max == min ? 1 : max - min) * plot.height());
	}

	private void computePlot() {
		int[] m = renderer.getMargins();
		// Margins are read as top, left, bottom, right; the left edge takes whichever is larger,
		// the left margin or the chart left margin.
		float left = Math.max(m[1], renderer.getChartLeftMargin());
		plot.set(left, m[0], getWidth() - m[3], getHeight() - m[2]);
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputed on every draw so that size and margin changes take effect.
		computePlot();
		paint.reset();
		paint.setAntiAlias(renderer.isAntialiasing());
		canvas.drawColor(renderer.getMarginsColor());
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}
		drawGridAndLabels(canvas);
		drawThresholds(canvas);
		// Only the series are clipped; the save and restore keep the grid and labels before them
		// and the axes after them unclipped.
		int save = canvas.save();
		if (renderer.isClipEnabled()) {
			canvas.clipRect(plot);
		}
		// Layers run in ascending order, so series in higher layers are painted later and end up
		// on top; within one layer, series go in index order.
		for (int layer : layers()) {
			for (int i = 0; i < group.getSeriesCount(); i++) {
				if (group.getSeriesAt(i).getLayer() == layer) {
					drawSeries(canvas, i);
				}
			}
		}
		canvas.restoreToCount(save);
		if (renderer.isShowAxes()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(renderer.getAxesColor());
			paint.setStrokeWidth(renderer.getAxisLineWidth());
			canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
			canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		}
	}

	/**
	 * The distinct layer numbers of all series, sorted ascending.
	 */
	private List<Integer> layers() {
		List<Integer> layers = new ArrayList<Integer>();
		for (int i = 0; i < group.getSeriesCount(); i++) {
			int layer = group.getSeriesAt(i).getLayer();
			if (!layers.contains(layer)) {
				layers.add(layer);
			}
		}
		java.util.Collections.sort(layers);
		return layers;
	}

	private String formatX(double x) {
		if (dateFormat != null) {
			// With a date format, x is read as epoch milliseconds, which is what
			// ChartSeries.add(Date, y) stores.
			return dateFormat.format(new Date((long) x));
		}
		// Whole values print without decimals (3.0 gives "3"); others get one decimal in the
		// default locale (2.5 gives "2.5").
		return x == Math.rint(x) ? String.valueOf((long) x) : String.format("%.1f", x);
	}

	private void drawGridAndLabels(Canvas canvas) {
		double minX = minX();
		double maxX = maxX();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		// x labels: the text labels when there are any, else evenly stepped values.
		List<Double> xs = new ArrayList<Double>();
		List<String> xTexts = new ArrayList<String>();
		// Text labels replace the generated ones; their keys are the x values they sit at.
		if (!renderer.getXTextLabels().isEmpty()) {
			for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
				xs.add(e.getKey());
				xTexts.add(e.getValue());
			}
		} else if (maxX > minX) {
			double step = renderer.getXLabelStep() > 0 ? renderer.getXLabelStep()
					: (maxX - minX) / Math.max(1, renderer.getXLabels());
			// For dates, the time-zone offset aligns steps to local time: with minX 0, an offset
			// of +2 h and a step of one day, first is 79200000 ms, which is local midnight;
			// without dates, minX 3 and step 2.5 give first = 5.
			double offset = dateFormat != null ? TimeZone.getDefault().getOffset((long) minX) : 0;
			double first = Math.ceil((minX + offset) / step) * step - offset;
			// Stops after 200 labels, so a very small step cannot keep the loop running.
			for (double x = first; x <= maxX && xs.size() < 200; x += step) {
				xs.add(x);
				xTexts.add(formatX(x));
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getXLabelsTextSize());
		for (int i = 0; i < xs.size(); i++) {
			double x = xs.get(i);
			// Labels outside the visible x range are skipped; this mostly matters for text labels.
			if (x < minX || x > maxX) {
				continue;
			}
			float sx = toScreenX(x);
			// Despite the flag's name, this draws a vertical grid line at each x label.
			if (renderer.isShowGridY()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(sx, plot.top, sx, plot.bottom, paint);
			}
			if (renderer.isShowLabels() && renderer.isShowXLabels()) {
				paint.setColor(renderer.getLabelsColor());
				// The label's baseline is one text size plus the padding below the plot's bottom
				// edge.
				canvas.drawText(xTexts.get(i), sx, plot.bottom + paint.getTextSize() + renderer.getLabelsPadding(), paint);
			}
		}
		// y labels
		double minY = minY();
		double maxY = maxY();
		List<Double> ys = new ArrayList<Double>();
		List<String> yTexts = new ArrayList<String>();
		if (!renderer.getYTextLabels().isEmpty()) {
			for (Map.Entry<Double, String> e : renderer.getYTextLabels().entrySet()) {
				ys.add(e.getKey());
				yTexts.add(e.getValue());
			}
		} else if (maxY > minY) {
			// Generates count + 1 evenly spaced values that include both ends: for a range of
			// 0..10 with 5 labels, 0, 2, 4, 6, 8 and 10.
			int count = Math.max(1, renderer.getYLabels());
			for (int i = 0; i <= count; i++) {
				double y = minY + (maxY - minY) * i / count;
				ys.add(y);
				yTexts.add(y == Math.rint(y) ? String.valueOf((long) y) : String.format("%.1f", y));
			}
		}
		paint.setTextSize(renderer.getYLabelsTextSize());
		paint.setTextAlign(renderer.getYLabelsAlign());
		// Left-aligned labels are anchored inside the plot, padding pixels from its left edge; any
		// other alignment anchors them padding pixels to the left of it.
		float labelX = renderer.getYLabelsAlign() == Paint.Align.LEFT ? plot.left + renderer.getLabelsPadding()
				: plot.left - renderer.getLabelsPadding();
		for (int i = 0; i < ys.size(); i++) {
			double y = ys.get(i);
			if (y < minY || y > maxY) {
				continue;
			}
			float sy = toScreenY(y);
			if (renderer.isShowGridX()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(plot.left, sy, plot.right, sy, paint);
			}
			if (renderer.isShowLabels()) {
				paint.setColor(renderer.getYLabelsColor());
				// Shifting the baseline down a third of the text size puts the text about level
				// with its grid line.
				canvas.drawText(yTexts.get(i), labelX, sy + paint.getTextSize() / 3, paint);
			}
		}
	}

	private void drawThresholds(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(renderer.getHighlightColor());
		paint.setStrokeWidth(1);
		// Dashes are 8 px on and 6 px off; the effect is cleared afterwards so that later strokes
		// are solid.
		paint.setPathEffect(new DashPathEffect(new float[] { 8, 6 }, 0));
		// A NaN threshold means it is unset, and no line is drawn for it.
		for (double y : new double[] { renderer.getUpperThreshold(), renderer.getLowerThreshold() }) {
			if (!Double.isNaN(y)) {
				float sy = toScreenY(y);
				canvas.drawLine(plot.left, sy, plot.right, sy, paint);
			}
		}
		paint.setPathEffect(null);
	}

	private ChartPointStyle styleOf(int index) {
		int count = renderer.getSeriesRendererCount();
		// Series i uses style i; series past the last style share the last one, and with no styles
		// at all a default style is used.
		return count == 0 ? new ChartPointStyle() : renderer.getSeriesRendererAt(Math.min(index, count - 1));
	}

	private Kind kindOf(int index) {
		if (kind != Kind.COMBINED) {
			return kind;
		}
		// A missing type draws a line; type names are matched ignoring case.
		String type = types != null && index < types.length ? types[index] : "";
		return "Scatter".equalsIgnoreCase(type) ? Kind.SCATTER : "Bar".equalsIgnoreCase(type) ? Kind.BAR : Kind.LINE;
	}

	private void drawSeries(Canvas canvas, int index) {
		ChartSeries series = group.getSeriesAt(index);
		ChartPointStyle style = styleOf(index);
		// Colour and radius take the series value first, then the style's, and for the radius
		// finally the renderer's point size; a negative radius means unset.
		int color = series.getColor() != null ? series.getColor() : style.getColor();
		float radius = series.getPointRadius() >= 0 ? series.getPointRadius()
				: style.getPointRadius() >= 0 ? style.getPointRadius() : renderer.getPointSize();
		Kind k = kindOf(index);
		int count = series.getItemCount();
		paint.setColor(color);
		if (k == Kind.BAR) {
			paint.setStyle(Paint.Style.FILL);
			// Bars are half the pixels per x unit wide, but at least 4 px: a 400 px plot over
			// 0..10 gives 20 px bars. A range below 1 unit counts as 1.
			float width = Math.max(4, plot.width() / Math.max(1, (float) (maxX() - minX())) * 0.5f);
			// DEFAULT offsets each series by its index minus half the series count, so three
			// series shift by -1, 0 and 1 bar widths; any other type, including the null used by a
			// combined chart, puts all bars at the same x.
			int shift = barType == BarChartType.DEFAULT ? index - group.getSeriesCount() / 2 : 0;
			for (int i = 0; i < count; i++) {
				float sx = toScreenX(series.getX(i)) + shift * width;
				// Each bar runs from the value to zero, or to the bottom of the range when minY is
				// above zero.
				canvas.drawRect(sx - width / 2, toScreenY(series.getY(i)), sx + width / 2, toScreenY(Math.max(0, minY())), paint);
			}
			return;
		}
		// A line needs at least two points; a single point only gets its marker.
		if (k == Kind.LINE && count > 1) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(style.getLineWidth() >= 0 ? style.getLineWidth() : renderer.getLineWidth());
			Path path = new Path();
			for (int i = 0; i < count; i++) {
				float sx = toScreenX(series.getX(i));
				float sy = toScreenY(series.getY(i));
				if (i == 0) {
					path.moveTo(sx, sy);
				} else {
					path.lineTo(sx, sy);
				}
			}
			canvas.drawPath(path, paint);
		}
		// Markers need both the series and the renderer to allow them; bar series have already
		// returned and never get any.
		if (!series.isDrawPoints() || !renderer.isShowPoints()) {
			return;
		}
		Bitmap image = style.getImage();
		for (int i = 0; i < count; i++) {
			float sx = toScreenX(series.getX(i));
			float sy = toScreenY(series.getY(i));
			if (style.getPointStyle() == PointShape.IMAGE && image != null) {
				canvas.drawBitmap(image, sx - image.getWidth() / 2f, sy - image.getHeight() / 2f, null);
			} else {
				// POINT shapes and styles with fill set get filled discs; all other shapes get
				// rings.
				paint.setStyle(style.isFillPoints() || style.getPointStyle() == PointShape.POINT ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setStrokeWidth(style.getPointStrokeWidth());
				canvas.drawCircle(sx, sy, radius, paint);
			}
		}
	}

	// ---------------------------------------------------------------- touch

	private void zoomX(float factor, float focusX) {
		double min = minX();
		double max = maxX();
		// The focus pixel is mapped back to an x value, and both bounds are scaled toward it by
		// 1/factor, so the value under the fingers stays put: range 0..100, focus 50 and factor 2
		// give 25..75.
		double focus = min + (focusX - plot.left) / plot.width() * (max - min);
		renderer.setXAxisMin(focus - (focus - min) / factor);
		renderer.setXAxisMax(focus + (max - focus) / factor);
		invalidate();
	}

	/** Moves the x range by dx pixels, keeping it inside the pan limits. */
	private void panBy(float dx) {
		double min = minX();
		double max = maxX();
		// Dragging right moves the range to lower values so the content follows the finger: dx 100
		// on a 200 px plot showing 0..10 gives delta -5, i.e. -5..5.
		double delta = -dx / plot.width() * (max - min);
		double[] limits = renderer.getPanLimits();
		// Equal limits mean no limit. The delta is first clamped at the upper limit and then at
		// the lower one, so the lower limit wins when the range is wider than the limits.
		if (limits != null && limits.length >= 2 && limits[0] != limits[1]) {
			if (max + delta > limits[1]) {
				delta = limits[1] - max;
			}
			if (min + delta < limits[0]) {
				delta = limits[0] - min;
			}
		}
		renderer.setXAxisMin(min + delta);
		renderer.setXAxisMax(max + delta);
		invalidate();
	}

	private ChartPoint nearestPoint(float x, float y) {
		ChartPoint best = null;
		// Only points closer than TAP_RADIUS density-scaled pixels count; the comparison is
		// strict, so on a tie the earlier series and point are kept.
		double bestDistance = TAP_RADIUS * getResources().getDisplayMetrics().density;
		for (int s = 0; s < group.getSeriesCount(); s++) {
			ChartSeries series = group.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double d = Math.hypot(toScreenX(series.getX(i)) - x, toScreenY(series.getY(i)) - y);
				if (d < bestDistance) {
					bestDistance = d;
					best = new ChartPoint(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return best;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-interactive chart returns false and does not take the gesture.
		if (!renderer.isInteractive()) {
			return false;
		}
		// The pinch detector sees every event, including those of one-finger gestures.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			moved = false;
			// Keeps the parent from taking over the drag while x panning is enabled.
			if (getParent() != null && renderer.isPanXEnabled()) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (slideListener != null) {
				slideListener.onSlideStart(new SlideEvent(event.getX()));
			}
			// Returning true on down is what makes the view receive the rest of the gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > TOUCH_SLOP) {
				moved = true;
			}
			// moved stays true until the next down; panning needs a single pointer, so a pinch
			// does not pan as well.
			if (moved && event.getPointerCount() == 1 && renderer.isPanXEnabled()) {
				panBy(event.getX() - lastX);
				for (PanListener listener : panListeners) {
					listener.panApplied();
				}
			}
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			// A tap is an up that never passed the slop. selectedPoint is set before the listeners
			// run so they can read it, and computePlot keeps the geometry current even if nothing
			// has been drawn yet.
			if (!moved && renderer.isClickEnabled()) {
				computePlot();
				selectedPoint = nearestPoint(event.getX(), event.getY());
				for (SingleTapListener listener : tapListeners) {
					listener.onSingleTap(event);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Both up and cancel reach this point, so every slide start is paired with an end.
			if (slideListener != null) {
				slideListener.onSlideEnd();
			}
			return true;
		}
		// Other actions, such as a second pointer going down, are also consumed.
		return true;
	}
}
