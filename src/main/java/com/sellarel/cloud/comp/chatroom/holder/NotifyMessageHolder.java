/*
 * Builds a one-line system notice: the notified user's name followed by a localized suffix for
 * join, quit or kicked events.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.Message;

/**
 * This class extends BaseViewHolder directly, so notice rows get no avatar, nickname or time.
 */
public class NotifyMessageHolder extends BaseViewHolder {

	private TextView notifyText;

	@Override
	public void fillFromItem(Object item) {
		bindMessage((Message) item);
	}

	public NotifyMessageHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void init(View convertView) {
		notifyText = (TextView) convertView
				.findViewById(R.id.tv_system_for_notify);
	}

	public void bindMessage(final Message message) {
		String name = message.parseChatNotify().notifiedName;

		// "join".equals(...) keeps a null notifiedType from throwing. A null or unknown type, such
		// as "rename", shows only the name with no suffix.
		if ("join".equals(message.parseChatNotify().notifiedType)) {
			name += ApplicationCloud.getResourceString(R.string.has_joined_home);
		} else if ("quit".equals(message.parseChatNotify().notifiedType)) {
			name += ApplicationCloud.getResourceString(R.string.chat_ext_user_exit);
		} else if ("kicked".equals(message.parseChatNotify().notifiedType)) {
			name += ApplicationCloud.getResourceString(R.string.chat_ext_user_removed);
		}

		notifyText.setText(name);
	}

}
