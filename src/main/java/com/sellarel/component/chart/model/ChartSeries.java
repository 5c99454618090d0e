package com.sellarel.component.chart.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A titled series of (x, y) points kept in increasing x order. A series may carry its own colour
 * and point radius over its renderer's, and a layer: series of higher layers are drawn on top.
 */
public class ChartSeries {
	private String title;
	private final List<Double> xs = new ArrayList<Double>();
	private final List<Double> ys = new ArrayList<Double>();
	private Integer color;
	private float pointRadius = -1;
	private int layer;
	private boolean drawPoints = true;

	public ChartSeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Inserts the point in x order; a point with an x already present goes after it. */
	public synchronized void add(double x, double y) {
		int index = xs.size();
		while (index > 0 && xs.get(index - 1) > x) {
			index--;
		}
		xs.add(index, x);
		ys.add(index, y);
	}

	public void add(Date x, double y) {
		add(x.getTime(), y);
	}

	public synchronized void remove(int index) {
		xs.remove(index);
		ys.remove(index);
	}

	public synchronized void clear() {
		xs.clear();
		ys.clear();
	}

	public synchronized int getItemCount() {
		return xs.size();
	}

	public synchronized double getX(int index) {
		return xs.get(index);
	}

	public synchronized double getY(int index) {
		return ys.get(index);
	}

	/** The index of the point at x, or -1 when there is none. */
	public synchronized int indexOfX(double x) {
		return xs.indexOf(x);
	}

	/** The smallest x, or Double.MAX_VALUE when the series is empty. */
	public synchronized double getMinX() {
		return xs.isEmpty() ? Double.MAX_VALUE : xs.get(0);
	}

	/** The largest x, or -Double.MAX_VALUE when the series is empty. */
	public synchronized double getMaxX() {
		return xs.isEmpty() ? -Double.MAX_VALUE : xs.get(xs.size() - 1);
	}

	public synchronized double getMinY() {
		double min = Double.MAX_VALUE;
		for (double y : ys) {
			min = Math.min(min, y);
		}
		return min;
	}

	public synchronized double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (double y : ys) {
			max = Math.max(max, y);
		}
		return max;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** The series' own colour, or null to use its renderer's. */
	public Integer getColor() {
		return color;
	}

	public void setPointRadius(float radius) {
		pointRadius = radius;
	}

	/** The series' own point radius, or a negative value to use its renderer's. */
	public float getPointRadius() {
		return pointRadius;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}

	public void setDrawPoints(boolean drawPoints) {
		this.drawPoints = drawPoints;
	}

	public boolean isDrawPoints() {
		return drawPoints;
	}
}
