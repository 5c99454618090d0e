/*
 * One Matrix holds the whole image transform. fitImage resets it to a centred fit whenever the
 * drawable or the view size changes, and gestures then post scale and translate steps onto it.
 * scale tracks zoom relative to that fit and is kept within [1, 4] by zoomBy. After each change,
 * fixTranslation moves the mapped image so that it covers the view or sits centred in it. While
 * zoomed, the parent is asked not to intercept touches, so drags pan the image.
 */
package com.sellarel.component.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be pinched (1x to 4x), dragged while zoomed and
 * double-tapped to zoom in or back out. A single tap is a click.
 */
public class GestureImageView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final RectF bounds = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	/**
	 * Zoom relative to the fitted size, where 1 is the fit itself.
	 */
	private float scale = 1f;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags pan only while zoomed; the distances are negated because the detector
				// reports the old position minus the new one.
				if (scale > 1f) {
					matrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// From the fit this zooms to 2x; from any other zoom, a factor of 1/scale lands
				// back at exactly 1.
				zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the image to fit the view, centred, and forgets any zoom. */
	private void fitImage() {
		Drawable d = getDrawable();
		scale = 1f;
		matrix.reset();
		// With no drawable, no laid-out width or no intrinsic size, the matrix stays the identity.
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Clamps the product, then recomputes the factor actually applied: at scale 3, a pinch
		// factor of 2 targets 6, is clamped to 4, and posts 4/3.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = target / scale;
		scale = target;
		matrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
	}

	/** Keeps the image over the view: no gap at an edge the image could cover, centred when smaller. */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(bounds);
		// If the image is narrower than the view, it is centred; if wider, whichever edge left a
		// gap is pulled back, so a left edge at 20 gives dx of -20.
		float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2 - bounds.left
				: bounds.left > 0 ? -bounds.left : bounds.right < getWidth() ? getWidth() - bounds.right : 0;
		float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2 - bounds.top
				: bounds.top > 0 ? -bounds.top : bounds.bottom < getHeight() ? getHeight() - bounds.bottom : 0;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (scale > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Consumes every event so that the rest of each gesture keeps arriving at the detectors.
		return true;
	}
}
