/*
 * Runs a full-screen portrait camera preview that outlines a detected sheet of paper, takes one
 * photo and returns its corners. onCreate opens the camera, surfaceCreated binds the preview
 * surface, and surfaceChanged sets preview size, focus mode, rotation and picture size before
 * starting the preview with a frame callback. Every fifth preview frame goes to
 * BitmapPixels.findCorners and the result is drawn on the overlay. The snap button focuses and
 * then shoots; onPictureTaken writes the JPEG to the path in the "pictureImageFilePath" extra,
 * scales the corners to picture size and returns them as the "cornerPoints" extra. isTapFocusing
 * and isShutterPending tell onAutoFocus which request finished.
 */
package com.sellarel.libEdgeDetection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PreviewCameraActivity extends Activity implements Camera.AutoFocusCallback, Camera.PictureCallback, Camera.PreviewCallback, Camera.ShutterCallback, SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    TextView snapTips;
    private ImageView snapTipsImage;
    private DrawLineAdapter drawView;
    private Camera camera;
    private ImageButton cancelButton, snapButton;
    private String pictureFilePath;
    /**
     * Latest detected corners in preview pixels as eight x, y values, or null when none; scaled in
     * place to picture pixels just before returning.
     */
    private int[] cornerPoints;
    private boolean isCapturing = false;
    /**
     * Preview frame count, used to sample every fifth frame.
     */
    private int counter = 0;
    private boolean isPreviewing = false;
    /**
     * Focus mode chosen by setPreferredFocusMode; triggerSnap reads it to decide whether to focus
     * before shooting. Stays null when no continuous or auto mode is supported.
     */
    private String focusMode;
    /**
     * Set by startTapFocus so the next onAutoFocus only restores the preferred focus mode instead
     * of shooting.
     */
    private boolean isTapFocusing = false;
    /**
     * Set by triggerSnap so the next onAutoFocus takes the picture on success.
     */
    private boolean isShutterPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_camera);
        surfaceView = findViewById(R.id.cameraSurfaceView);
        drawView = findViewById(R.id.drawSurfaceView);
        cancelButton = findViewById(R.id.cancelButton);
        snapButton = findViewById(R.id.snapButton);
        snapTips = (TextView) findViewById(R.id.snapTips);
        snapTipsImage = (ImageView) findViewById(R.id.snapTips2);

        snapTips.setVisibility(View.VISIBLE);
        snapTipsImage.setVisibility(View.GONE);

        // Hides the tip after three seconds; the TimerTask runs on the timer's own thread, so the
        // view change is posted to the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        snapTips.setVisibility(View.GONE);
                    }
                });
            }
        }, 3000);

        snapButton.setClickable(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAndExit();
            }
        });
        snapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               triggerSnap();
            }
        });
        // Destination of the JPEG; saveImage needs a path containing a separator.
        pictureFilePath = getIntent().getStringExtra("pictureImageFilePath");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Opens the first back-facing camera; it is used by every later callback and released in
        // onDestroy.
        camera = Camera.open();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Waits 100 ms before reading the process importance and finishes only if the app really
        // left the foreground, so a pause from locking the screen (TOP_SLEEPING) keeps the
        // activity.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("", "isBackground: " + CameraHelper.isAppInBackground(PreviewCameraActivity.this));
                if (CameraHelper.isAppInBackground(PreviewCameraActivity.this)) {
                    finish();
                }
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with Camera.open in onCreate.
        camera.release();
        Log.d("", "Camera is released!");
    }

    public void stopAndExit() {
        // Exits without calling setResult, so the caller gets the default RESULT_CANCELED.
        camera.stopPreview();
        finish();
    }

    public void triggerSnap() {
        Log.d("", "onSnapClick");
        // In continuous or auto modes, switches to a single FOCUS_MODE_AUTO pass and shoots from
        // onAutoFocus; the button is disabled until that focus fails or the activity finishes.
        if (TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) || TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_AUTO)) {
            Camera.Parameters cameraParameters = camera.getParameters();
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(cameraParameters);
            camera.autoFocus(this);
            isShutterPending = true;
            snapButton.setClickable(false);
        } else {
            // With no such focus mode, shoots at once: shutter callback is this, raw and postview
            // are null, and the JPEG comes to onPictureTaken.
            camera.takePicture(this, null, null, this);
        }
    }


    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            // On a write failure the activity finishes without a result.
            saveImage(data, pictureFilePath);
        } catch (IOException e) {
            Log.d("", "");
            e.printStackTrace();
            finish();
            return;
        }

        // Must run before putExtra; if nothing was detected cornerPoints stays null and the extra
        // is null.
        scaleCornerPoints();
        Intent result = new Intent();
        result.putExtra("cornerPoints", cornerPoints);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onShutter() {
        Log.d("", "onShutter!");
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Order matters: preview size, focus, rotation and picture size are all set on one
        // Parameters object, applied once, and only then is the preview started.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : previewSizes) {
            Log.d("", "preview size :" + size.width + " " + size.height);

        }
        //获取最大的previewsize
        Camera.Size previewSize = CameraHelper.findPreviewSize(previewSizes, getScreenResolution());
        //设置previewsize
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Log.d("", "select previewSize width*height:" + previewSize.width + " " + previewSize.height);

        //更新聚焦模式
        List<String> focusModes = null;

        focusModes = parameters.getSupportedFocusModes();
        for (String mode : focusModes) {
            Log.d("", "FocusMode :" + focusMode);
        }
        // Also stores the chosen mode in focusMode for triggerSnap.
        parameters = setPreferredFocusMode(parameters);

        //实现照片补正
        parameters.setRotation(90);

        //获取当前相机的拍照尺寸
        List<Camera.Size> cameraSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : cameraSizes) {
            Log.d("", "cameraSize:" + size.width + "*" + size.height);
        }

        //计算Preview的长宽比例
        double ratio = previewSize.width * 1.0 / previewSize.height;
        // The preview ratio picks the picture family: 1280x720 gives 1.778, inside 1.6–1.8, so a
        // 16_9 picture size is searched. Any other ratio returns before setParameters, so the
        // preview is never started.
        Camera.Size selectedSize = null;
        if (ratio > 1.2 && ratio < 1.4) selectedSize = CameraHelper.findPictureSizeByRatio(cameraSizes, "4_3");
        else if (ratio > 1.6 && ratio < 1.8)
            selectedSize = CameraHelper.findPictureSizeByRatio(cameraSizes, "16_9");
        else {
            Log.d("", "不支持的照相机长宽比！");
            return;
        }

        Log.d("", "selected picture size: " + selectedSize.width + " " + selectedSize.height);
        // Matching the preview's ratio lets scaleCornerPoints map corners with a single width
        // ratio.
        parameters.setPictureSize(selectedSize.width, selectedSize.height);

        try {
            // A rejected parameter set is only logged; the preview still starts with the camera's
            // current parameters.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rotates only the on-screen preview for portrait; preview callback frames stay in sensor
        // orientation, so detected corners are in unrotated preview pixels.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        camera.setPreviewCallback(this);
    }

    /**
     * 更新聚焦模式，并写入到参数中
     */
    private Camera.Parameters setPreferredFocusMode(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        for (String mode : focusModes) {
            Log.d("", "FocusMode :" + focusMode);
        }

        //判断是否包含Video模式 -> 否包含Picture模式 -> 是否包含 自动聚焦
        if (containsMode(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (containsMode(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (containsMode(focusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        }

        return parameters;
    }

    private boolean containsMode(List<String> focusModes, String focusMode) {
        for (String mode : focusModes) {
            // TextUtils.equals is null-safe, so a null entry or target simply fails to match.
            if (TextUtils.equals(mode, focusMode)) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Binds the preview surface; surfaceChanged follows and starts the preview.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Cancels any pending focus before stopping the preview; the camera is kept until
            // onDestroy.
            camera.cancelAutoFocus();
            camera.stopPreview();
        }
    }

    /**
     * Every fifth frame looks for the sheet; its corners (preview coordinates) are kept for the
     * result and drawn over the preview.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        // Frames 0, 5, 10, … are analysed; the others return at once to keep the callback light.
        if (data == null || counter++ % 5 != 0) {
            return;
        }
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        // The preview format is left at the NV21 default, whose first width*height bytes are the
        // luminance that findCorners reads.
        int[] points = BitmapPixels.findCorners(data, size.width, size.height);
        // An empty result clears the stored corners, so a sheet that has left the frame is not
        // returned later.
        cornerPoints = points.length == 8 ? points : null;
        drawView.drawLines(cornerPoints, size.width, size.height);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // A tap focus ignores success and restores the preferred, possibly continuous, focus mode.
        if (isTapFocusing) {
            try {
                Camera.Parameters parameters = this.camera.getParameters();
                parameters = setPreferredFocusMode(parameters);
                this.camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isTapFocusing = false;
        } else if (isShutterPending) {
            // On success the overlay is cleared before shooting; on failure the button is
            // re-enabled so the user can retry.
            if (success) {
                drawView.clear();
                Log.d("", "focus success! take photo begin!");
                this.camera.takePicture(this, null, null, this);
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                snapButton.setClickable(true);
            }
            isShutterPending = false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Runs for every touch event, moves included, and only when FOCUS_MODE_AUTO exists and
            // focus/metering areas are available (API 14).
            if (supportsAutoFocus(camera.getParameters()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                startTapFocus(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onTouchEvent(event);
    }

    @TargetApi(14)
    public void startTapFocus(MotionEvent e) {
        // Focus area is 200 and metering area 300 units wide in the camera's -1000..1000 area
        // space.
        Rect focusRect = calculateTapArea(e.getRawX(), e.getRawY(), 1f);
        Rect meteringRect = calculateTapArea(e.getRawX(), e.getRawY(), 1.5f);

        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(focusRect, 1000));

            parameters.setFocusAreas(focusAreas);
        }

        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(meteringAreas);
        }

        camera.setParameters(parameters);
        isTapFocusing = true;
        camera.autoFocus(this);
    }

    private Rect calculateTapArea(float x, float y, float coefficient) {
        int areaSize = Float.valueOf(200 * coefficient).intValue();
        Log.i("calculateTapArea", "areaSize--->" + areaSize);

        Log.i("calculateTapArea", "" + x + "" + y);
        // Screen x is divided by the preview height and y by the preview width because the preview
        // is shown rotated 90°. With 1280x720, a tap at (360, 640) gives (360/720*2000-1000,
        // 640/1280*2000-1000) = (0, 0), the centre.
        int centerX = (int) (x / getPreviewResolution().height * 2000 - 1000);
        int centerY = (int) (y / getPreviewResolution().width * 2000 - 1000);
        Log.i("calculateTapArea", "getResolution().width--->" + getPreviewResolution().width + ",,,,getResolution().height--->" + getPreviewResolution().height);

        // Left and top are clamped to -1000..1000; a tap at centreX = -1000 gives -1100, clamped
        // to -1000.
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);

        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        Log.i("calculateTapArea", "left--->" + left + ",,,top--->" + top + ",,,right--->" + (left + areaSize) + ",,,bottom--->" + (top + areaSize));
        Log.i("calculateTapArea", "centerX--->" + centerX + ",,,centerY--->" + centerY);
        // The corners are already integers, so the RectF and rounding leave them unchanged.
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private Camera.Size getPreviewResolution() {
        // Reads the preview size from fresh parameters on each call.
        return camera.getParameters().getPreviewSize();
    }


    private boolean supportsAutoFocus(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        for (String mode : modes) {
            if (TextUtils.equals(mode, Camera.Parameters.FOCUS_MODE_AUTO)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存图片到文件中
     */
    public void saveImage(byte[] data, String path) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File imageFile = new File(path);
            // Takes the parent directory from the last separator and creates it if missing; a path
            // without a separator makes substring throw.
            String dirPath = path.substring(0, path.lastIndexOf(File.separator));
            File dir = new File(dirPath);
            if (!dir.exists())
                dir.mkdirs();
            imageFile.createNewFile();
            // FileOutputStream truncates any existing file; a write failure propagates to
            // onPictureTaken, while a close failure is only logged.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
            bufferedOutputStream.write(data);
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将预览照片中检测的角点坐标根据比例缩放到实际的尺寸图片中的坐标
     */
    private void scaleCornerPoints() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size audjustPictureSize = parameters.getPictureSize();
        Camera.Size previewSize = parameters.getPreviewSize();

        // Only widths are compared, relying on both sizes sharing an aspect ratio: a 1280-wide
        // preview and a 2560-wide picture give 2.0, so a corner (300, 200) becomes (600, 400).
        double ratio = audjustPictureSize.width * 1.0 / previewSize.width;

        // Skipped when nothing was detected.
        if (cornerPoints != null && cornerPoints.length != 0) {
            for (int i = 0; i < 8; i++) {
                cornerPoints[i] = (int) (ratio * cornerPoints[i]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button.
        stopAndExit();
    }

    private Camera.Size getScreenResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //注意，方向不同，高宽不同
        int w = dm.widthPixels;
        // Width and height are swapped so the long side comes first, like camera sizes: a
        // 1080x1920 portrait screen becomes 1920x1080.
        int h = dm.heightPixels;
        //竖屏
        Camera.Size size = camera.new Size(h, w);
        return size;
    }

    @Override
    public void finish() {
        // Clears the overlay on every exit: result, cancel, back, write failure and the background
        // check in onPause.
        drawView.clear();
        super.finish();
    }
}
