/*
 * Shares the app itself. prepare builds a recommendation link from the signed-in user's nickname
 * and fills content with texts for WeChat, SMS and email. It also offers four targets in the
 * chooser. When no one is signed in, content stays unset and execute shares nothing.
 */
package com.sellarel.cloud.share;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.CloudApi;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * APP分享
 * 
 */
public class AppShare extends AbstractCloudShare {

	public AppShare(Context context) {
		super(context);
	}

	/**
	 * Returns null for an empty nickname or an encoding failure, otherwise the url from
	 * CloudApi.getRecommend. The parameter only decides emptiness; the text that is encoded is
	 * read again from account.
	 */
	private String getRecommendUrl(String nickname) {
		if (!TextUtils.isEmpty(nickname)) {
			try {
				nickname = URLEncoder.encode(account.getNickname(), "UTF-8");
				String appUrl = RequestFactory.obtain(CloudApi.class)
						.getRecommend("pregnancy", nickname);
				return appUrl;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void prepare() {
		// Reads the account again; a null account returns before content is created.
		account = AccountProxy.getInstance().getCurrentAccount();
		if (account == null) {
			return;
		}
		// 组装分享连接
		String weixinUrl = getRecommendUrl(account.getNickname());
		// 组装分享内容
		content = new ShareContent();
		content.setImageData(ImageUtils.getImageData(context,
				R.drawable.icon_share, 30.0F));
		content.setDescription(context.getString(R.string.share_connetent));
		content.setSubject(context.getString(R.string.str_share_app));
		// The recommend url fills title, thumbnailUrl and descriptionLink, so a null url leaves
		// the webpage link, email foot content and SMS text all null.
		content.setTitle(weixinUrl);
		content.setUrl(context.getString(R.string.share_app_email_subject));
		content.setThumbnailUrl(weixinUrl);
		content.setSummary(context.getString(R.string.str_share_app));
		content.setDescriptionLink(weixinUrl);
		content.setImageUrl(String.format(Locale.CHINA,
				context.getString(R.string.share_email_content),
				account.getNickname()));
		// The generic chooser flag, so execute shows the dialog with the four ids below in three
		// columns.
		content.setFlags(268435456);

		// 加入不同的分享图标
		List<Integer> imageIds = new ArrayList<Integer>();
		imageIds.add(268435458);// 微信朋友圈
		imageIds.add(268435457);// 微信好友
		imageIds.add(268435460);// 短信
		imageIds.add(268435459);// 邮件
		content.setImageIds(imageIds);
	}

	@Override
	public void execute() {
		// Only delegates; capture, dispatch and the chooser all come from AbstractCloudShare.
		super.execute();
	}

}
