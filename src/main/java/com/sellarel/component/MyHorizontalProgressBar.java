/*
 * Horizontal progress bar drawn in three passes on each onDraw: an embossed track filled with the
 * first colour, the same rectangle filled again with the second colour, then a blurred gradient
 * rectangle whose width is progress/max of the view's width.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MyHorizontalProgressBar extends View {
	
	private int measuredWidth;
	private int measuredHeight;
	private int progress = 0;
	private int max = 100;
	private Paint trackPaint = null;
	private Paint progressPaint = null;
	private int strokeWidth = 35;
	private int firstColor = 0xFFFAE09C;
	private int secondColor = 0xFFFEFCD5;

	private int[] gradientColors = new int[]{0xFFFAE09C,0xFFFEFCD5};
	private EmbossMaskFilter embossFilter = null;   
	float[] embossDirection = new float[] {1,1,1};
	float embossAmbient = 0.4f;
	float embossSpecular = 6;
	float embossRadius = 3.5f;
	private BlurMaskFilter blurFilter = null; 
	private ProgressHelper helper = null;
	/**
	 * When set, the next onDraw clears the canvas to transparent once before drawing.
	 */
	private boolean clearPending = false;
	
	public MyHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.FILL);
		trackPaint.setDither(true);
		
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setDither(true);
		
		
		// Both mask filters are built once here and attached to the paints on every draw.
		embossFilter = new EmbossMaskFilter(embossDirection, embossAmbient, embossSpecular, embossRadius);
		blurFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL); 
		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(clearPending){
			canvas.drawColor(0);
			clearPending = false;
		}
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();

		trackPaint.setColor(firstColor);
		trackPaint.setStrokeWidth(strokeWidth);
		// The track paint keeps the emboss filter, so the second-colour pass below is embossed as
		// well.
		trackPaint.setMaskFilter(embossFilter);
		canvas.drawRect(0, 0, measuredWidth, measuredHeight, trackPaint);

		trackPaint.setColor(secondColor);
		canvas.drawRect(0, 0, measuredWidth, measuredHeight, trackPaint);
	
		// The gradient is rebuilt on each draw from the current measured size, so it always runs
		// diagonally across the whole bar from top left to bottom right.
		LinearGradient lg = new LinearGradient(0,0,measuredWidth,measuredHeight, gradientColors[0],gradientColors[1],Shader.TileMode.CLAMP);
		
		progressPaint.setShader(lg);
		progressPaint.setMaskFilter(blurFilter);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(strokeWidth);
		// Multiplying by 1.0f forces float division: with progress 30, max 100 and a 600 px width
		// the fill ends at x 180, where integer division would give 0 for any progress below max.
		canvas.drawRect(0, 0, progress * 1.0f / max * measuredWidth, measuredHeight, progressPaint);
	
	}
	
}
