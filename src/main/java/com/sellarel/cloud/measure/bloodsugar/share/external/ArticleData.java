/*
 * Holds the title, description, optional image and link that ArticleShare turns into share
 * content.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.graphics.Bitmap;

/**
 * 文章分享所用的数据：标题、摘要、配图和链接。
 */
public class ArticleData {
	public String title;
	public String description;
	public Bitmap image;
	public String url;

}
