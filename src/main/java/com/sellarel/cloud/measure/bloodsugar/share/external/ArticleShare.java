/*
 * Builds share content for an article that an earlier step stored in TemporaryData under
 * ArticleData's class name. prepare logs a page visit, then copies the article's fields into a new
 * ShareContent. It uses a fixed recommendation text when the title is empty, and the launcher icon
 * when no image is set. When no article is stored, content is left as it was and execute just
 * defers to the base class.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.BitmapUtil;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.pregnancy.R;

public class ArticleShare extends AbstractCloudShare {

	public ArticleShare(Context _context) {
		super(_context);
	}

	@Override
	protected void prepare() {
		StatisticManager.pushPage("article_share");
		if (TemporaryData.containsKey(ArticleData.class.getName())) {

			ArticleData _article = (ArticleData) TemporaryData
					.get(ArticleData.class.getName());

			content = new ShareContent();
			content.setDescription(TextUtils.isEmpty(_article.title) ? "心云孕期阅读推荐"
					: _article.title);
			content.setSubject(_article.description);
			content.setTitle(_article.url);
			// Both branches produce compressed image bytes with the same 30.0F argument; only the
			// source differs (launcher icon drawable versus the article bitmap).
			if (_article.image == null)
				content.setImageData(ImageUtils.getImageData(context,
						R.drawable.ic_launcher,
						30.0F));
			else
				content.setImageData(BitmapUtil.compressBitmap(_article.image,
						true,
						30.0F));
			content.setFlags(268435463);
		}
	}

	@Override
	public void execute() {
		super.execute();
	}
}
