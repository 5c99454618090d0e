package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that, while decorated, draws a bar in the text colour accent along its bottom edge (the
 * mark of the selected tab).
 */
public class DecorateLayout extends FrameLayout {
	private boolean decorated;
	private final Paint paint = new Paint();

	public DecorateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(0xFFF05A8C);
	}

	public void setDecorated(boolean decorated) {
		this.decorated = decorated;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (decorated) {
			float height = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), paint);
		}
	}
}
