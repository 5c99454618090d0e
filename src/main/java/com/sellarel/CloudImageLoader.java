/*
 * Static wrapper around the Universal Image Loader singleton. init builds two display option sets
 * and configures the loader; processedDisplayOptions is the loader's default and
 * plainDisplayOptions is used by displayImage. The processed set's post-processor converts each
 * freshly decoded bitmap to grayscale when the device has no network connection at that moment.
 * getLoader initializes lazily with the application context. release nulls the options and
 * destroys the loader.
 */
package com.sellarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import com.sellarel.framework.Logger;
import com.sellarel.framework.util.NetworkUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public final class CloudImageLoader {

    // 无网络时将图片处理为灰度图
    private static final BitmapProcessor grayscaleProcessor = new BitmapProcessor() {

        @Override
        public Bitmap process(Bitmap bitmap) {
            boolean connectNetwork = NetworkUtil.isNetworkAvailable(ApplicationCloud.getInstance().getApplicationContext());
            if (!connectNetwork) {
                bitmap = toGrayscale(bitmap);
            }
            return bitmap;
        }
    };
    private static BitmapProcessor postProcessor = grayscaleProcessor;

    public static DisplayImageOptions processedDisplayOptions;
    public static DisplayImageOptions plainDisplayOptions;

    private static void initDisplayOptions() {
        postProcessor = grayscaleProcessor;

        // Both option sets stretch the image to the target size exactly, cache in memory and on
        // disk, and show the empty-view drawable for a missing URI or a failed load. Only this set
        // has the grayscale post-processor.
        processedDisplayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图像的scale类型
                .cacheOnDisk(true).cacheInMemory(true).postProcessor(postProcessor) // 在图片加载完成并且显示页面之前进行的处理
                .showImageForEmptyUri(R.drawable.bg_empty_view_image)
                .showImageOnFail(R.drawable.bg_empty_view_image).build();

        plainDisplayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图像的scale类型
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.bg_empty_view_image)
                .showImageOnFail(R.drawable.bg_empty_view_image).build();
    }

    public static void init(Context context) {
        initDisplayOptions();
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.MAX_PRIORITY)
                .defaultDisplayImageOptions(processedDisplayOptions).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(String imageUri, ImageView imageView) {
        getLoader().displayImage(imageUri, imageView, CloudImageLoader.plainDisplayOptions);
    }

    public static ImageLoader getLoader() {
        // Lazy initialization relies on ApplicationCloud.getInstance being set, which only the
        // main process does.
        if (!ImageLoader.getInstance().isInited()) {
            init(ApplicationCloud.getInstance().getApplicationContext());
        }
        return ImageLoader.getInstance();
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        // The copy is RGB_565, so any transparency in the source is lost. Saturation 0 maps each
        // pixel to its luminance.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    public static void release() {
        plainDisplayOptions = null;
        processedDisplayOptions = null;
        postProcessor = null;
        // The finally block makes the memory cache clear and destroy run even when denying network
        // downloads throws.
        if (ImageLoader.getInstance().isInited()) {
            try {
                ImageLoader.getInstance().denyNetworkDownloads(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    ImageLoader.getInstance().clearMemoryCache();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                ImageLoader.getInstance().destroy();
            }
        } else {
            Logger.warn(CloudImageLoader.class.getSimpleName(), "CloudImageLoader is uninited.");
        }
    }
}
