/*
 * Base for chat row holders. fillFromItem casts the list item to a Message and hands it to
 * bindMessage. Subclasses extend init to look up their own views and extend bindMessage to fill
 * them. Each subclass calls the super version first, so the sender nickname and avatar are set
 * before its own fields.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.component.RoundedImageView;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Date;

public abstract class BaseChatHolder extends BaseViewHolder {

	protected Context context;

	@Override
	public void fillFromItem(Object item) {
		bindMessage((Message) item);
	}

	public BaseChatHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
	}

	/** 头像 **/
	protected RoundedImageView avatarView;
	/** 发送消息的人的昵称 **/
	protected TextView nicknameText;

	@Override
	public void init(View convertView) {
		avatarView = (RoundedImageView) convertView
				.findViewById(R.id.riv_avatar_image);
		nicknameText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_message_nickname);
	}

	public void bindMessage(final Message message) {
		// This goes through super to BaseViewHolder's fillFromItem, because calling this class's
		// fillFromItem would call bindMessage again and never end.
		super.fillFromItem(message);
		nicknameText.setText(message.getSenderNickname());
		CloudImageLoader.getLoader().displayImage(message.getSenderIconUrl(), avatarView);
		
		// An anonymous sender's nickname is replaced by the localized anonymous label.
		if (isAnonymousSender(message)) {
			nicknameText.setText(context.getResources().getString(
					R.string.chat_user_anonymous));
			if (avatarView != null) {
				avatarView.setOnClickListener(null);
			}
		}

		if (avatarView != null) {
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}

	}

	/** 如果是匿名用户，则返回 true **/
	protected boolean isAnonymousSender(Message message) {
		// The null test comes first, so the comparison with 0 never unboxes a null ID.
		return message.getSenderID() == null || message.getSenderID() == 0;
	}

	/** 点击消息对应的view处理的动作 **/
	protected void onItemClick(Message message) {

	}

	/** 格式化时间 **/
	protected String formatTime(Date time) {
		return DateUtils.formatDisplayTime(time.getTime());
	}
}
