/*
 * Binds one notification message into a list row: the base holder's own binding runs first, then
 * the message content is set on the row's text view.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

/**
 * 消息中心的一条通知。
 */
public class NotifyMessageViewHolder extends BaseViewHolder {

	private TextView contentView;

	@Override
	public void fillFromItem(Object item) {
		// Every item given to this holder must be a NotifyMessage.
		bindMessage((NotifyMessage) item);
	}

	public NotifyMessageViewHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void init(View view) {
		contentView = (TextView) view.findViewById(R.id.tv_notify_content);
	}

	public void bindMessage(NotifyMessage message) {
		// This calls super.fillFromItem directly, because this.fillFromItem would call bindMessage
		// again and never end.
		super.fillFromItem(message);
		contentView.setText(message.getContent());
	}
}
