/*
 * Prepares and starts article sharing. One path shares ready ArticleData, or shows an error dialog
 * when the network is down. Two others build ArticleData from JSON and download its image: one on
 * an Rx IO thread reporting to a subscriber on the main thread, the other filling text fields at
 * once and the bitmap later from a plain thread.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleData;
import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleShare;
import com.sellarel.framework.util.NetworkUtil;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleShareHelper {

    public static void shareArticle(Context context, ArticleData data) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // With no network nothing is saved or started; only the error dialog appears.
            ErrorDialogManager.showErrorCodeDialog(context, 13, 18100, true);
        } else {
            // The data goes into TemporaryData under the ArticleData class name, and only
            // afterwards is ArticleShare created with just the context and executed.
            TemporaryData.save(ArticleData.class.getName(), data);
            ArticleShare articleShare = new ArticleShare(context);
            articleShare.execute();
        }
    }

    /**
     * 在后台解析分享内容并下载分享图片
     */
    public static void loadShareInBackground(final String json, final Context context, final rx.Subscriber<ArticleData> subscriber) {
        // Work runs on Schedulers.io and is delivered on the Android main thread, so the blocking
        // download stays off the main thread and the subscriber may touch views.
        rx.Observable.create(new rx.Observable.OnSubscribe<ArticleData>() {
            @Override
            public void call(rx.Subscriber<? super ArticleData> subscriber) {
                ArticleData data = new ArticleData();
                InputStream inputStream = null;
                try {
                    // Requires the keys title, desc, url and image. Bad JSON or a missing key is
                    // caught below and passed to the subscriber as an error.
                    JSONObject jsonObject = new JSONObject(json);
                    data.title = jsonObject.getString("title");
                    data.description = jsonObject.getString("desc");
                    data.url = jsonObject.getString("url");
                    String imageUrl = jsonObject.getString("image");
                    if (TextUtils.isEmpty(imageUrl)) {
                        // An empty image URL ends the stream with an error before any download, so
                        // neither onNext nor onCompleted follows.
                        subscriber.onError(new NullPointerException());
                        return;
                    }
                    try {
                        // A malformed URL makes URI.create throw IllegalArgumentException, which
                        // the outer catch passes to onError.
                        URI uri = URI.create(imageUrl);
                        BaseImageDownloader imageDownloader = new BaseImageDownloader(context);
                        inputStream = imageDownloader.getStream(uri.toString(), null);
                        // BitmapFactory.decodeStream returns null for undecodable data, and onNext
                        // still delivers the data with a null image.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        data.image = bitmap;
                        subscriber.onNext(data);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // The subscriber gets a fresh IOException without the original cause; the
                        // original is only printed.
                        subscriber.onError(new IOException());
                    } finally {
                        // The stream is closed after both success and failure; a failure to close
                        // is only printed.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                // Reached after success and after an IO failure, but not after a JSON failure
                // or an empty image URL.
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 解析分享内容，图片在新线程中下载
     */
    public static void parseShareJson(final String json, final Context context, final ArticleData article) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            article.title = jsonObject.getString("title");
            article.description = jsonObject.getString("desc");
            article.url = jsonObject.getString("url");
            final String imageUrl = jsonObject.getString("image");

            // With an empty image URL no thread starts and article.image keeps whatever it held.
            if (!TextUtils.isEmpty(imageUrl)) {
                // The caller returns before the image is set and gets no signal when the thread
                // fills article.image.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        InputStream inputStream = null;
                        try {
                            URI uri = URI.create(imageUrl);
                            BaseImageDownloader imageDownloader = new BaseImageDownloader(context);
                            inputStream = imageDownloader.getStream(uri.toString(), null);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            article.image = bitmap;
                        } catch (IOException ex) {
                            // A download failure is only printed; article.image is left as it was.
                            ex.printStackTrace();
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // JSON errors, including a missing key, reach the caller as IllegalArgumentException
            // wrapping the JSONException; fields parsed before the failure stay set on article.
            throw new IllegalArgumentException(ex);
        }
    }
}
