/*
 * Drives the message list of one chat session. MessageReader is the local cache: it holds the
 * current session and reads pages of stored messages, while the paging base class calls createTask
 * to fetch remote pages. A fetched page is written to the cache in onListLoaded, then
 * onListChanged reads the next older or newer window back from the cache and prepends or appends
 * it. changeSession switches sessions by resetting paging before reading the new one; sendMessage
 * runs a ChatSessionTask, and checkMessageText is a static gate returning a status code for a
 * draft text.
 */
package com.sellarel.cloud.comp.chatroom.controller;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.cloudtask.GetChatMessageTask;
import com.sellarel.cloud.base.cloudtask.ListCallback;
import com.sellarel.cloud.base.cloudtask.ChatSessionTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.comp.chatroom.session.MessageReader;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

import java.util.List;
import java.util.Observer;

public class ChatMessageController extends PagingCacheController {

	/**
	 * Static, so the 500 ms spacing in checkMessageText is shared by every controller instance; 0
	 * means no text has yet passed the emptiness checks.
	 */
	private static long lastRequestTime = 0l;

	/**
	 * True only while onListChanged appends a newer page; notifyDataChanged forwards to the
	 * observer only in that window.
	 */
	private boolean refreshing = false;

	public ChatMessageController() {
		// 按类型设置更新间隔（毫秒）
		setUpdateInterval(1, 5000L);
		// Per type key: type 1 every 5 s, types 2 and 4 every 30 s, type 3 every 60 s.
		setUpdateInterval(2, 30000L);
		setUpdateInterval(3, 60000L);
		setUpdateInterval(4, 30000L);
	}

	public static int checkMessageText(String text) {
		// Returns 0 when the text passes, otherwise 12302 for empty, 12303 for whitespace only,
		// 12304 for less than 500 ms after the last accepted call, 12301 for over the resource
		// limit. The time is stored before the length check, so an over-long text still starts the
		// window. Example: calls at 1000 ms and 1300 ms give 12304 for the second without moving
		// the mark, so a call at 1500 ms passes the gate.
		int result = 0;
		if (TextUtils.isEmpty(text))
			result = 12302;
		else {
			if (TextUtils.isEmpty(text.trim()))
				result = 12303;
			else {
				if (lastRequestTime == 0) {
					lastRequestTime = System.currentTimeMillis();
					if (!isWithinLengthLimit(text))
						result = 12301;

				} else {
					long currentTime = System.currentTimeMillis();
					long timeInterval = currentTime - lastRequestTime;
					if (timeInterval < 500) {
						return 12304;
					} else {
						lastRequestTime = currentTime;
						if (!isWithinLengthLimit(text))
							result = 12301;
					}
				}
			}
		}
		return result;
	}

	private static boolean isWithinLengthLimit(String text) {
		// Length comes from AccountUtils.getTextLength, not String.length, and is compared
		// with the chat_message_length_limit resource.
		return AccountUtils.getTextLength(text) <= ApplicationCloud.getInstance().getApplicationContext().getResources().getInteger(R.integer.chat_message_length_limit);
	}

	private Observer observer;

	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	public boolean isAutoUpdateAllowed() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	protected MessageReader createMessageReader() {
		return new MessageReader();
	}

	@Override
	protected FlushableCache createCache() {
		return createMessageReader();
	}

	@Override
	public void notifyDataChanged() {
		super.notifyDataChanged();
		// The observer hears only while refreshing is true, so cache loads from other paths do not
		// reach it.
		if (isAutoUpdateAllowed() && observer != null) {
			observer.update(this, null);
		}
	}

	public void changeSession(MessageSession session) {
		MessageSession currentSession = ((MessageReader) getCache()).getSession();
		// session must be non-null; ids are compared as int values, and the same id leaves the
		// loaded list untouched.
		if (currentSession == null || session.getId().intValue() != currentSession.getId().intValue()) {
			// reset comes first so the old session's paging state is cleared before the reader
			// points at the new session and its cached messages are appended.
			reset();
			((MessageReader) getCache()).setSession(session);
			loadFromCache();
		}
	}

	@Override
	protected boolean loadFromCache() {
		if (((MessageReader) getCache()).getSession() == null)
			return false;
		// Each read message gets the reader's session attached; readPage and fetched pages do the
		// same.
		List<Message> list = ((MessageReader) getCache()).read();
		if (list != null && list.size() > 0) {
			for (Message m : list) {
				m.setSession(((MessageReader) getCache()).getSession());
			}
		}
		return appendList(list);
	}

	@Override
	protected Navigable toNavigable(BasePagingContent content) {
		return toPageKey((Message) content);
	}

	protected PageKey toPageKey(Message item) {
		return new PageKey(item.getMessageID());
	}

	@Override
	protected BaseListTask<Message> createTask(Object... params) {
		MessageSession session = ((MessageReader) getCache()).getSession();
		// params are positional: a PageWindow, then an Integer direction where 1 means newer and 2
		// means older, as onListChanged uses them.
		PageWindow frame = (PageWindow) params[0];
		final int direction = (Integer) params[1];

		GetChatMessageTask msgTask = new GetChatMessageTask(getAccount(), session, frame);
		msgTask.setCache(new ListCallback<Message>() {

			@Override
			public void onListLoaded(List<Message> list) {
				super.onListLoaded(list);
				// 更新会话
				MessageSessionManager.updateSessionByApi(getAccount(), ((MessageReader) getCache()).getSession());
				// Fetched messages are tied to the session and invalidated before flush writes
				// them to the reader, from which onListChanged then reads its window.
				if ((list != null && list.size() > 0)) {
					for (Message m : list) {
						m.setSession(((MessageReader) getCache()).getSession());
						m.invalidate();
					}
					((MessageReader) getCache()).flush(list);
				}
			}

			@Override
			public void onListChanged(List<Message> list) {
				// An empty page changes nothing beyond markUpdated.
				markUpdated();
				if (!(list != null && list.size() > 0)) {
					if (direction == 2) {
					}
				} else {
					switch (direction) {
					case 2:
						loadOlderPage();
						break;
					case 1:
						// refreshing wraps the newer-page append so notifyDataChanged reaches the
						// observer; exceptions from updateSession are caught so the flag is always
						// cleared after.
						setRefreshing(true);
						loadNewerPage();
						try {
							updateSession();
						} catch (Exception e) {
							e.printStackTrace();
						}
						setRefreshing(false);
						break;
					}
				}
			}

		});
		return msgTask;
	}

	/** 更新会话 */
	final void updateSession() {
		List<Message> list = ((MessageReader) getCache()).snapshot();
		// Takes the last snapshot entry as the latest message, so the snapshot must hold at least
		// one message.
		Message latestMessage = list.get(list.size() - 1);
		MessageSession session = ((MessageReader) getCache()).getSession();
		MessageSessionManager.updateLastMessage(getAccount(), session, latestMessage);
	}

	/** 读取本地消息，分页处理 */
	@Override
	public List readPage(PageWindow window) {
		List<Message> list = ((MessageReader) getCache()).read(window);
		if (list != null && list.size() > 0) {
			for (Message m : list) {
				m.setSession(((MessageReader) getCache()).getSession());
			}
			logPagingRange("readLocalItems<>" + list.size() + "-----------", window);
		} else {
			logPagingRange("readLocalItems<>" + 0 + "-----------", window);
		}
		return list;
	}

	/**
	 * 加载更新的消息
	 * 
	 */
	@Override
	public boolean loadNewerPage() {
		List<Message> list = (List<Message>) readPage(pagingState.forwardWindow());
		if (list != null && list.size() > 0) {
			// A trailing divider item read from the cache is dropped before appending. A non-null
			// empty page returns false; a null page still goes to appendList.
			int latest = list.size() - 1;
			if (list.get(latest).isDivider())
				list.remove(latest);// 需要移除末尾附加位
		}
		if (list != null && list.size() == 0)
			return false;
		return appendList(list);
	}

	/**
	 * 加载更旧的消息
	 * 
	 */
	@Override
	public boolean loadOlderPage() {
		// Same trimming as loadNewerPage, but the page is prepended above the loaded messages.
		List<Message> lists = (List<Message>) readPage(pagingState.backwardWindow());
		if (lists != null && lists.size() > 0) {
			int latest = lists.size() - 1;
			if (lists.get(latest).isDivider())
				lists.remove(latest);// 需要移除末尾附加位
		}
		if (lists != null && lists.size() == 0)
			return false;
		return prependList(lists);
	}

	@Override
	public boolean isLoggedIn() {
		// Needs both a logged-in account and a selected session, so sendMessage refuses until
		// changeSession has set one.
		return super.isLoggedIn() && ((MessageReader) getCache()).getSession() != null;
	}

	/**
	 * 发送消息
	 * 
	 * @param context
	 * @param messageType
	 *            消息类型
	 * @param messageText
	 *            消息文本
	 * @param callback
	 *            回调
	 */
	public synchronized boolean sendMessage(Context context, final int messageType, final String messageText, final TaskCallback callback) {

		// Returns false with no task when not logged in; true only means the send task was
		// started, and its result reaches callback as the status code with null data.
		if (!isLoggedIn()) {
			return false;
		}
		TaskListener listener = new TaskListener() {

			@Override
			public void onPostExecute(int taskType, StatusInfo statusInfo) {
				super.onPostExecute(taskType, statusInfo);
				switch (statusInfo.getCode()) {
				default:
					if (callback != null) {
						callback.onTaskEvent(statusInfo.getCode(), null);
					}
					break;
				}
			}

		};

		ChatSessionTask task = new ChatSessionTask(getAccount().getAccessToken(), ((MessageReader) getCache()).getSession(), messageType, messageText);
		// Shows a progress dialog with the sending string while the task runs.
		task.setProgressHandler(new CustomDialogProgress(context, context.getString(R.string.sending)));
		task.setTaskListener(listener);
		task.execute();
		return true;
	}

	/**
	 * 提交聊天消息
	 * 
	 * @param context
	 * @param current
	 * @param listener
	 */
	public static void submitMessage(Context context, Account current, String current_accessToken, String second_accessToken, Integer serviceId, TaskListener listener) {

		// Static and free of controller state: builds the task from the account's access token,
		// the two given tokens and the service id, and reports only through listener.
		ChatSessionTask task = new ChatSessionTask(current.getAccessToken(), current_accessToken, second_accessToken, serviceId);
		task.setTaskListener(listener);
		task.execute();
	}

}
