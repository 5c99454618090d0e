package com.sellarel.component.chart.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sellarel.component.chart.style.PointShape;

/**
 * How one series is drawn: its colour, line width, and the shape, size and fill of its point
 * marks (or an image as the mark).
 */
public class ChartPointStyle {
	private int color = Color.BLUE;
	private boolean fillPoints = true;
	private PointShape pointStyle = PointShape.POINT;
	private float pointRadius = -1;
	private float lineWidth = -1;
	private float pointStrokeWidth = 2;
	private Bitmap image;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public PointShape getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointShape pointStyle) {
		this.pointStyle = pointStyle;
	}

	/** The mark radius, or a negative value for the chart's point size. */
	public float getPointRadius() {
		return pointRadius;
	}

	public void setPointRadius(float pointRadius) {
		this.pointRadius = pointRadius;
	}

	/** The line width, or a negative value for the chart's line width. */
	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getPointStrokeWidth() {
		return pointStrokeWidth;
	}

	public void setPointStrokeWidth(float pointStrokeWidth) {
		this.pointStrokeWidth = pointStrokeWidth;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
