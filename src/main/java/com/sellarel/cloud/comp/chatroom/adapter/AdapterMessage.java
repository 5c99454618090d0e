/*
 * Builds the row view for each chat message in a paged list. getViewTypeOf maps a Message to one
 * of nine view-type ids from two facts: whether isSenderInSession() is true, which selects the me_
 * layouts, and its message type code. createView then inflates the layout for that id and stores
 * the matching holder as the view tag. Filling rows and paging come from PagingListCacheAdapter,
 * with MessageReader as its cache type.
 */
package com.sellarel.cloud.comp.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.comp.chatroom.holder.LinkMessageHolder;
import com.sellarel.cloud.comp.chatroom.holder.NotifyMessageHolder;
import com.sellarel.cloud.comp.chatroom.holder.ProfileMessageHolder;
import com.sellarel.cloud.comp.chatroom.holder.TextMessageHolder;
import com.sellarel.cloud.comp.chatroom.holder.ViewHolderMessageRecord;
import com.sellarel.cloud.comp.chatroom.session.MessageReader;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Observable;

public class AdapterMessage extends PagingListCacheAdapter<Message, PageKey, MessageReader> {

	public AdapterMessage(Context context) {
		super(context);
	}

	/**
	 * Ids 1 to 4 are for messages where isSenderInSession() is false, 5 to 8 where it is true, and
	 * 9 is shared by both sides; getViewTypeOf returns 0 when nothing matches.
	 */
	private static final int VIEW_OTHER_TEXT = 1;
	private static final int VIEW_OTHER_RECORD = 2;
	private static final int VIEW_OTHER_LINK = 3;
	private static final int VIEW_OTHER_PROFILE_LINK = 4;
	private static final int VIEW_ME_TEXT = 5;
	private static final int VIEW_ME_RECORD = 6;
	private static final int VIEW_ME_LINK = 7;
	private static final int VIEW_ME_PROFILE_LINK = 8;
	private static final int VIEW_NOTIFY = 9;

	@Override
	public int getViewTypeOf(Message item) {
		// Stays 0 for a null item or a message type code outside 0 to 3. Codes map as 0 text, 1
		// link, 2 record, 3 notify. Example: a type-1 message whose parsed link has linkType 2 and
		// whose sender is not in the session gives VIEW_OTHER_PROFILE_LINK (4); with a null or
		// other linkType it gives VIEW_OTHER_LINK (3).
		int type = 0;
		if (item != null) {
			if (item.isSenderInSession()) {
				switch (item.getMessageType()) {
				case 0:
					type = VIEW_ME_TEXT;
					break;
				case 3:
					type = VIEW_NOTIFY;
					break;
				case 1:
					// linkType is an Integer, so the null check runs before intValue() to avoid
					// unboxing null.
					Integer linkType = item.parseChatLink().linkType;
					type = (linkType != null && linkType.intValue() == 2) ? VIEW_ME_PROFILE_LINK : VIEW_ME_LINK;
					break;
				case 2:
					type = VIEW_ME_RECORD;
					break;
				}
			} else {
				switch (item.getMessageType()) {
				case 0:
					type = VIEW_OTHER_TEXT;
					break;
				case 3:
					type = VIEW_NOTIFY;
					break;
				case 1:
					Integer linkType = item.parseChatLink().linkType;
					type = (linkType != null && linkType.intValue() == 2) ? VIEW_OTHER_PROFILE_LINK : VIEW_OTHER_LINK;
					break;
				case 2:
					type = VIEW_OTHER_RECORD;
					break;
				}
			}
		}

		return type;
	}

	@Override
	public View createView(int type, int position) {
		View view = null;
		switch (type) {
		case VIEW_ME_TEXT:
			// Each case inflates with no parent and tags the view with its holder; record rows on
			// both sides share ViewHolderMessageRecord, and profile links on both sides share
			// ProfileMessageHolder.
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_me_text, null);
			view.setTag(new TextMessageHolder(view));
			break;
		case VIEW_OTHER_TEXT:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_other_text, null);
			view.setTag(new TextMessageHolder(view));
			break;
		case VIEW_NOTIFY:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_notify, null);
			view.setTag(new NotifyMessageHolder(view));
			break;
		case VIEW_ME_RECORD:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_me_history, null);
			view.setTag(new ViewHolderMessageRecord(view));
			break;
		case VIEW_OTHER_RECORD:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_other_history, null);
			view.setTag(new ViewHolderMessageRecord(view));
			break;
		case VIEW_ME_LINK:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_me_link, null);
			view.setTag(new LinkMessageHolder(view));
			break;
		case VIEW_OTHER_LINK:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_other_link, null);
			view.setTag(new LinkMessageHolder(view));
			break;
		case VIEW_ME_PROFILE_LINK:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_me_link_profile, null);
			view.setTag(new ProfileMessageHolder(view));
			break;
		case VIEW_OTHER_PROFILE_LINK:
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_other_link_profile, null);
			view.setTag(new ProfileMessageHolder(view));
			break;
		}
		return view;
	}

	@Override
	public void bindView(View view, Object obj) {
		// obj must be a Message; anything else throws ClassCastException here before the
		// superclass binds it.
		Message item = (Message) obj;
		super.bindView(view, item);
	}

	@Override
	public int getViewTypeCount() {
		// Adds ten slots on top of the superclass count so that every id returned here, 0 through
		// 9, lies below the count, as list view recycling requires.
		return super.getViewTypeCount() + 10;
	}

	@Override
	public void update(Observable observable, Object data) {
	}

}
