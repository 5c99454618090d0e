package com.sellarel.libEdgeDetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent surface over the camera preview on which the detected edges of the sheet are drawn;
 * clear() wipes it before a picture is taken or the screen closes.
 */
public class DrawLineAdapter extends SurfaceView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawLineAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(6);
    }

    /**
     * Draws the quadrilateral of corners given in preview coordinates (x, y pairs of a frame
     * w x h that the screen shows turned by 90 degrees); null only clears.
     */
    public void drawLines(int[] corners, int w, int h) {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (corners != null) {
            float sx = getWidth() / (float) h, sy = getHeight() / (float) w;
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine((h - corners[2 * i + 1]) * sx, corners[2 * i] * sy,
                        (h - corners[2 * j + 1]) * sx, corners[2 * j] * sy, paint);
            }
        }
        holder.unlockCanvasAndPost(canvas);
    }

    public void clear() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
