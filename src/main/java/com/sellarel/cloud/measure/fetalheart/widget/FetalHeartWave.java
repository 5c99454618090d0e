/*
 * Draws a scrolling waveform on a transparent surface from comma-separated sample strings sent in
 * as messages. Creating the surface starts a thread that runs a Looper. Its Handler, fetched
 * through getWaveHandler, parses each message, shifts the new samples in at the front of a
 * 688-slot buffer and redraws. Index 0 is drawn at the right edge, so older samples move left.
 * Destroying the surface quits that Looper, which ends the thread.
 */
package com.sellarel.cloud.measure.fetalheart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.SoftReference;

public class FetalHeartWave extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SoftReference<Handler> handlerRef;
    private volatile Handler waveHandler;
    SurfaceHolder holder;
    private float width = 720;
    private float height = 80;
    private float xScale;
    private float canvasWidth;
    private float canvasHeight;
    /**
     * Buffer of the last 688 samples, newest first; 688 also sets xScale so the buffer spans the
     * full width.
     */
    float[] samples = new float[688];
    private Paint paint = new Paint();
    private Path path = new Path();

    public FetalHeartWave(Context context) {
        super(context);
        init();
    }

    public FetalHeartWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FetalHeartWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        initHolder();
        setZOrderOnTop(true);
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Handler h = waveHandler;
        if (h != null) {
            h.getLooper().quit();
        }
    }

    final float[] parseFloats(String[] datas) {
        float[] floats = null;
        // Null or empty input returns null; an entry that fails to parse becomes 0.
        if (datas != null && datas.length > 0) {
            floats = new float[datas.length];
            for (int i = 0; i < datas.length; i++) {
                try {
                    floats[i] = Float.valueOf(datas[i]);
                } catch (Exception e) {
                    floats[i] = 0;
                }
            }
        }
        return floats;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The no-argument Handler binds to the Looper prepared on this thread, so messages are
        // handled here, off the UI thread; msg.obj must be a String.
        handlerRef = new SoftReference<>(waveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 去掉首尾括号后按逗号拆分，新数据插到波形前端
                String data = (String) msg.obj;
                // Drops the first and last characters (the brackets): "[1,2,3]" becomes three
                // samples, while "[]" yields one empty entry and so one 0.
                data = data.substring(1, data.length() - 1);
                String[] datas = data.split(",");
                float[] baseFloatArr = parseFloats(datas);
                // A message holding more than 688 samples is dropped. For 3 new samples, the old
                // ones move 3 slots right, the last 3 fall off, and the new ones fill slots 0..2.
                if (samples.length >= baseFloatArr.length) {
                    System.arraycopy(samples, 0, samples, baseFloatArr.length, samples.length - baseFloatArr.length);
                    System.arraycopy(baseFloatArr, 0, samples, 0, baseFloatArr.length);
                    synchronized (holder) {
                        renderFrame();
                    }
                }
            }
        });
        Looper.loop();
    }

    final void renderFrame() {
        Rect rect = new Rect(0, 0, (int) canvasWidth, (int) canvasHeight);
        // draw() runs onDraw on the locked surface canvas; lockCanvas can return null when the
        // surface is not available, and then no frame is drawn.
        Canvas canvas = holder.lockCanvas(rect);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            draw(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = (int) (getWidth() == 0 ? width : getWidth());
        int h = (int) (getHeight() == 0 ? height : getHeight());
        // xScale spreads 688 samples over the width: 720 px gives about 1.05 px per sample.
        xScale = w / 688f;

        this.width = w;
        this.height = h;
        canvasWidth = w;
        canvasHeight = (float) (h * 0.90);

        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) (this.xScale + 1.5));

        float max = canvasHeight - 2;
        path.reset();
        // A sample of 0 maps to max, near the bottom, and 5000 maps to y 3; larger samples are
        // clamped to the top edge.
        path.moveTo(canvasWidth, max - (samples[0] / 5000 * (max - 3)));
        float y;
        for (int i = 0; i < samples.length; i++) {
            y = max - (samples[i] / 5000 * (max - 3));
            path.lineTo(canvasWidth - (i * xScale), (y < 0 ? 0 : y));
        }
        canvas.drawPath(path, paint);
    }

    public Handler getWaveHandler() {
        // Null until the thread started by surfaceCreated has built its handler.
        return handlerRef == null ? null : handlerRef.get();
    }
}
