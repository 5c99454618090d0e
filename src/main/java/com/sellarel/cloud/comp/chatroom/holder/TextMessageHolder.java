/*
 * Binds a plain text message: the inherited sender nickname and avatar, then the message body from
 * parseChatNormal and the formatted post time.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Date;

public class TextMessageHolder extends BaseChatHolder {

	private TextView messageText;// 消息内容
	private TextView timeText;// 消息发送时间
	private LinearLayout bubbleLayout;// 用来做点击

	@Override
	public void fillFromItem(Object item) {
		bindMessage((Message) item);
	}

	public TextMessageHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void init(View convertView) {
		super.init(convertView);
		messageText = (TextView) convertView
				.findViewById(R.id.tv_chat_for_message_info);
		timeText = (TextView) convertView.findViewById(R.id.tv_chat_for_time);
		bubbleLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_chat_for_bubble);
	}

	@Override
	public void bindMessage(final Message message) {
		// This is called first so the inherited nickname and avatar are bound before the text
		// fields.
		super.bindMessage(message);
		messageText.setText(message.parseChatNormal().message);
		timeText.setText(formatTime(new Date(message.getPostTime())));
		// Taps on the bubble go to onItemClick, which this class does not override, so
		// BaseChatHolder's version runs with the bound message.
		bubbleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(message);
			}
		});
	}
}
