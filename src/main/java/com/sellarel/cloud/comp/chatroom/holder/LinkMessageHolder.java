/*
 * Binds a link message row: the post time, the title and description parsed from the message, and
 * either a type-specific icon with a date line or a remote preview image. Tapping the bubble opens
 * linkURL in ActivityWebViewContainer, passing the URL and title through TemporaryData. When the
 * link title is empty, a fallback title is chosen from the record type.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Date;

public class LinkMessageHolder extends BaseChatHolder {

	@Override
	public void fillFromItem(Object item) {
		bindMessage((Message) item);
	}

	public LinkMessageHolder(View itemView) {
		super(itemView);
	}

	private TextView timeText;// 消息发送时间
	private TextView linkTitleText;// 链接标题
	private TextView linkDescriptionText;// 链接内容
	private RelativeLayout linkLayout;// 点击区域
	private ImageView linkImage;// 链接图片
	private TextView linkDetailText;// 链接时间
	private TextView linkExtraText;

	@Override
	public void init(View convertView) {
		super.init(convertView);
		timeText = (TextView) convertView.findViewById(R.id.tv_chat_for_time);
		linkDetailText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_link_detail_info);
		linkImage = (ImageView) convertView
				.findViewById(R.id.link_right_image_view);
		linkTitleText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_link_title);
		linkExtraText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_link_extra);
		linkDescriptionText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_link_description);
		linkLayout = (RelativeLayout) convertView
				.findViewById(R.id.ll_chat_for_bubble);

	}

	@Override
	public void bindMessage(final Message message) {
		super.bindMessage(message);
		timeText.setText(formatTime(new Date(message.getPostTime())));
		linkTitleText.setText(message.parseChatLink().linkTitle);
		linkDescriptionText.setText(message.parseChatLink().linkDescription);
		// A non-null linkType selects a built-in icon and hides linkExtraText. Types other than 0,
		// 1 and 3 show the image view without setting an image or detail text.
		if (message.parseChatLink().linkType != null) {
			linkExtraText.setVisibility(View.GONE);// 如果linkType不为空，就不显示linkExtraText
			linkImage.setVisibility(View.VISIBLE);

			switch (message.parseChatLink().linkType) {

				case 0:
					linkImage.setImageResource(R.drawable.chatroom_chat_calendar);
					// The 1000L literal makes the product a long, so a linkTime of 3,000,000
					// yields 3,000,000,000 without int overflow.
					long endTime = message.parseChatLink().linkTime * 1000L;
					String endTimeString = DateUtils.format(endTime,
							DateUtils.DEFAULT_PATTERN);
					linkDetailText.setText("" + endTimeString);
					break;
				case 1:
					linkImage.setImageResource(R.drawable.chatroom_chat_weight);
					break;
				case 3:
					linkImage.setImageResource(R.drawable.chatroom_chat_gestational);
					long endGestationTime = message.parseChatLink().linkTime * 1000L;
					String endGestationTimeString = DateUtils.format(endGestationTime,
							DateUtils.DEFAULT_PATTERN);
					// Only the first seven characters of the formatted DEFAULT_PATTERN string are
					// shown; a formatted string shorter than seven characters would make substring
					// throw.
					endGestationTimeString = endGestationTimeString.substring(0, 7);
					linkDetailText.setText("" + endGestationTimeString);
					break;
				default:
					break;
			}

		} else {

			// Without a linkType, the preview image is loaded from linkImage when it is non-empty,
			// and the image view is hidden otherwise.
			String url = message.parseChatLink().linkImage;
			if (!TextUtils.isEmpty(url)) {
				linkImage.setVisibility(View.VISIBLE);
				CloudImageLoader.getLoader().displayImage(url, linkImage);
			}else {
				linkImage.setVisibility(View.GONE);
			}
			linkExtraText.setVisibility(View.GONE);
		}
		linkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(message);
			}
		});
	}

	@Override
	protected void onItemClick(Message message) {
		String url = message.parseChatLink().linkURL;
		if (!TextUtils.isEmpty(url)) {
			// The web view intent carries no extras, so the URL and title are saved under these
			// TemporaryData keys before startActivity runs.
			TemporaryData.save("webview_url", url);
			TemporaryData.save("webview_title",
					resolveTitle(message));
			Intent intent = new Intent(context, ActivityWebViewContainer.class);
			context.startActivity(intent);
		}
	}

	private String resolveTitle(Message message) {
		// An empty linkTitle falls back by parseChatRecord().recordType: "oxy" gives the blood
		// oxygen history string, "bp" the blood pressure history string, and anything else,
		// including null, the generic details string.
		return (TextUtils.isEmpty(message.parseChatLink().linkTitle)) ? (TextUtils
				.equals(message.parseChatRecord().recordType, "oxy") ? ApplicationCloud
				.getResourceString(R.string.blood_oxygen_pressure_history) : (TextUtils
				.equals(message.parseChatRecord().recordType, "bp") ? ApplicationCloud
				.getResourceString(R.string.blood_presure_history) : ApplicationCloud
				.getResourceString(R.string.app_txt_details)))
				: message.parseChatLink().linkTitle;
	}
}
