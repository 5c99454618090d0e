/*
 * Lists the chat sessions of one type for an account in a plain ListView adapter. The constructor
 * stores its arguments and loads at once through reload, which asks MessageSessionManager for that
 * account's sessions of that type. getView reuses recycled rows and refills each through the
 * holder kept in the view tag.
 */
package com.sellarel.cloud.comp.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.comp.chatroom.holder.ViewHolderMessageSession;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

import java.util.List;

public class AdapterMessageSession extends BaseAdapter {

	private List<MessageSession> sessions;
	private Account account;
	private Context context;
	private int sessionType;

	public AdapterMessageSession(Context context, Account account, int sessionType) {
		this.context = context;
		this.account = account;
		this.sessionType = sessionType;
		reload();
	}

	public void reload() {
		// With no account the list is left as it was, null on first load, so getCount reports 0.
		if (account != null) {
			sessions = MessageSessionManager.listSessionsByType(account, sessionType);
			notifyDataSetChanged();
		}
	}

	private boolean isDataNull() {
		return sessions == null;
	}

	@Override
	public int getCount() {
		return isDataNull() ? 0 : sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return isDataNull() ? null : sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is the session id taken as an int, or 0 when no list is loaded.
		return isDataNull() ? 0 : sessions.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only one layout exists, so any recycled convertView is reused as is; createView
			// ignores the position passed in its type parameter.
			convertView = createView(position);
		}
		bindView(convertView, getItem(position));
		return convertView;
	}

	public void bindView(View view, Object obj) {
		BaseViewHolder holder = (BaseViewHolder) view.getTag();
		holder.fillFromItem(obj);
	}

	public View createView(int type) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_chat_session, null);
		view.setTag(new ViewHolderMessageSession(view));
		return view;
	}

}
