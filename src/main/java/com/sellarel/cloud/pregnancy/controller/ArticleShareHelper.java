/*
 * Fills an ArticleData from a JSON message and starts sharing it. loadArticleFromJson sets title,
 * description and url at once, then loads the image on a new thread, so article.image may still be
 * unset when the method returns. shareArticle shows an error dialog without a network; otherwise
 * it stores the article in TemporaryData, keyed by the ArticleData class name, before running
 * ArticleShare.
 */
package com.sellarel.cloud.pregnancy.controller;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ArticleShareHelper {

	/**
	 * 通过Json字符串对ArticleData进行封装
	 */
	public static void loadArticleFromJson(String message, final Context context,
			final ArticleData article) {
		try {
			// getString throws on a missing key, so fields set before that key keep their values:
			// with no "image" key, title, desc and url are filled but nothing is downloaded.
			JSONObject jsonObject = new JSONObject(message);
			article.title = jsonObject.getString("title");
			article.description = jsonObject.getString("desc");
			article.url = jsonObject.getString("url");
			final String imageUrl = jsonObject.getString("image");
			if (!TextUtils.isEmpty(imageUrl)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						InputStream in = null;
						try {
							URI uri = URI.create(imageUrl);
							in = new BaseImageDownloader(context).getStream(
									uri.toString(), null);
							// decodeStream returns null for undecodable data, so image can end up
							// null.
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							article.image = bitmap;
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Closing in finally releases the stream even when decoding fails.
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void shareArticle(Context context, ArticleData article) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ErrorDialogManager.showErrorCodeDialog(context, 13, 18100, true);
		} else {
			TemporaryData.save(ArticleData.class.getName(), article);
			new ArticleShare(context).execute();
		}
	}
}
