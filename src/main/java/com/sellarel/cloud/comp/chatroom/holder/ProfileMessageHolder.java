/*
 * Binds a profile card message: the post time and link title, then a card whose nickname, age,
 * gender and avatar URL come from a JSON object in linkParams. bindProfile clears the card views
 * before reading the JSON. Tapping the card opens linkURL in ActivityWebViewContainer with
 * linkTitle as the page title.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileMessageHolder extends BaseChatHolder {

	@Override
	public void fillFromItem(Object item) {
		bindMessage((Message) item);
	}

	public ProfileMessageHolder(View itemView) {
		super(itemView);
	}

	private TextView timeText;// 消息发送时间
	/**
	 * This is separate from the inherited nicknameText, which shows the sender; this field shows
	 * the nickname inside the card.
	 */
	private TextView nicknameText2;// 名片昵称
	private TextView titleText;// 链接标题
	private RelativeLayout cardLayout;// 点击区域
	private RoundedImageView avatarImage;// 名片头像
	private TextView genderText;// 性别
	private TextView ageText;// 年龄

	@Override
	public void init(View convertView) {
		super.init(convertView);
		timeText = (TextView) convertView.findViewById(R.id.tv_chat_for_time);
		titleText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_link_title);
		cardLayout = (RelativeLayout) convertView
				.findViewById(R.id.ll_chat_for_bubble);
		avatarImage = (RoundedImageView) convertView
				.findViewById(R.id.link_right_image_view);
		nicknameText2 = (TextView) convertView
				.findViewById(R.id.tv_chat_for_profile_nickname);
		genderText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_profile_gender);
		ageText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_profile_age);
	}

	private void bindProfile(final Message message) {
		// Clearing first means any field the JSON lacks, or JSON that fails to parse, shows blank
		// instead of keeping text from an earlier bound message.
		nicknameText2.setText("");
		ageText.setText("");
		genderText.setText("");
		avatarImage.setImageDrawable(null);
		JSONObject json = null;
		// A null linkParams or a parse failure leaves json null, so the whole card stays empty.
		if (message.parseChatLink().linkParams != null) {
			try {
				json = new JSONObject(message.parseChatLink().linkParams);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (json != null) {
			// Each field is optional and read on its own. A missing, null or badly typed field
			// leaves its view empty and does not stop the others.
			if (json.has("nickname") && !json.isNull("nickname")) {
				try {
					nicknameText2.setText(json.getString("nickname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (json.has("age") && !json.isNull("age")) {
				try {
					// The age is read as an int and wrapped in labels, so 30 becomes "年龄: 30岁".
					ageText.setText("年龄: " + json.getInt("age") + "岁");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (json.has("gender") && !json.isNull("gender")) {
				try {
					genderText.setText("性别: " + json.getString("gender"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// imagefile holds the avatar URL that CloudImageLoader loads into the card image.
			if (json.has("imagefile") && !json.isNull("imagefile")) {
				try {
					String url = json.getString("imagefile");
					CloudImageLoader.getLoader().displayImage(url, avatarImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	public void bindMessage(final Message message) {
		super.bindMessage(message);
		timeText.setText(formatTime(new Date(message.getPostTime())));
		titleText.setText(message.parseChatLink().linkTitle);
		// bindProfile runs on every bind, so a reused row is reset even when the new message has
		// no card data.
		bindProfile(message);

		cardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(message);
			}
		});

	}

	@Override
	protected void onItemClick(Message message) {
		// Unlike LinkMessageHolder, this saves linkTitle as is, with no fallback when it is empty.
		// The URL and title are stored before startActivity because the intent carries no extras.
		String url = message.parseChatLink().linkURL;
		if (!TextUtils.isEmpty(url)) {
			TemporaryData.save("webview_url", url);
			TemporaryData.save("webview_title",
					message.parseChatLink().linkTitle);
			Intent intent = new Intent(context, ActivityWebViewContainer.class);
			context.startActivity(intent);
		}
	}
}
