/*
 * Keeps the per-account table of message sessions in the local ORMLite database in step with
 * incoming pushes, reads and deletions. The session type comes from which of the two interlocutor
 * ids is nonzero. getOrCreateSession finds or inserts the row for an account, chat object and
 * type. The update methods then adjust unread count, last message, title and logo before
 * saveSession writes the row back. Rows whose actionFlag is 1001 are left out of the list and find
 * queries, while push, API and rebuild updates set the flag to 1000. Database errors are printed
 * and turn into null, false or a skipped write.
 */
package com.sellarel.cloud.comp.chatroom.session;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * 管理消息会话记录在本地数据库中的读写。
 */
public class MessageSessionManager extends AccountCache<MessageSession> {

    private static final String TAG = MessageSessionManager.class.getSimpleName();

    /**
     * Returns every session row of the attached account, of any type and actionFlag, unsorted. It
     * returns null when isValid() is false or the query throws.
     */
    @Override
    @Deprecated
    public List<MessageSession> read() {
        if (!isValid()) {
            return null;
        }
        List<MessageSession> entities = null;
        try {
            Dao<MessageSession, Integer> dbOperationDao = CloudDatabaseHelper.getInstance()
                    .getDao(MessageSession.class);
            QueryBuilder<MessageSession, Integer> dbQueryBuilder = dbOperationDao.queryBuilder();
            Where<MessageSession, Integer> wrapper = dbQueryBuilder.where();
            wrapper.eq("master_account_id", getAccountAttached().getId());
            PreparedQuery<MessageSession> preparedQuery = dbQueryBuilder.prepare();
            entities = dbOperationDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 查询该账号下类型为4096、有新消息且未失效的会话。
     *
     * @param account
     * @return
     */
    public static List<MessageSession> listNewMessageSessions(Account account) {
        List<MessageSession> entities = null;
        // A null account yields null rather than an empty list, as does a query failure.
        if (account == null) {
            return entities;
        }
        try {
            Dao<MessageSession, Integer> dbOperationDao = CloudDatabaseHelper.getInstance()
                    .getDao(MessageSession.class);
            QueryBuilder<MessageSession, Integer> dbQueryBuilder = dbOperationDao.queryBuilder();
            Where<MessageSession, Integer> wrapper = dbQueryBuilder.where();
            // The four clauses are joined into one AND. A row must match the account and type 4096
            // as well as the two flagged conditions.
            wrapper.and(wrapper.eq("master_account_id", account.getId()),
                    wrapper.eq("sessionType", 4096),
                    wrapper.eq("hasNewMsg", true), // 有新消息的会话
                    wrapper.ne("actionFlag", 1001) // 未失效的会话
            );
            PreparedQuery<MessageSession> preparedQuery = dbQueryBuilder.prepare();
            entities = dbOperationDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Derives the type from which id is nonzero. Only serverID set gives 4096, both set gives
     * 4098, and only localID set gives 4097. Both zero leaves -1. For example, localID 0 with
     * serverID 57 yields 4096.
     */
    public static int resolveSessionType(Long localID, Long serverID) {
        int type = -1;
        if (localID == 0 && serverID != 0) {
            type = 4096;
        } else if (localID != 0 && serverID != 0) {
            type = 4098;
        } else if (localID != 0 && serverID == 0) {
            type = 4097;
        }
        return type;
    }

    /**
     * 更新或新建会话。如果之前不存在，则需要创建。
     *
     * @see #updateSessionByApi(Account, MessageSession)
     */
    public static boolean updateSessionByPush(final Account account, final Long fUID, final Long sUID) {
        if (account == null) {
            return false;
        }
        String icon = null;
        // fUID is passed as the local id and sUID as the server id. So a push with only sUID set
        // is a contact chat (4096) looked up by sUID. One with only fUID set is a subscription
        // chat (4097) looked up by fUID. One with both is 4098, which is only logged. If both are
        // zero the type is -1: no case runs, session stays null, and the method returns true
        // without writing anything.
        int sessionType = resolveSessionType(fUID, sUID);
        IChat chatObject = null;
        MessageSession session = null;
        switch (sessionType) {
            case 4096:
                chatObject = ContactPersonCache.queryByAccount(account, sUID);
                if (chatObject == null) {
                    // The contact is not cached yet, so a contact refresh is started and this push
                    // is deferred. When the refresh reports status code 0 and the contact can now
                    // be found, the same push is replayed through a recursive call; otherwise it
                    // is dropped. The method returns false at once, before the refresh finishes.
                    TaskListener listener = new TaskListener() {
                        @Override
                        public void onPostExecute(int taskCode, StatusInfo statusInfo) {
                            super.onPostExecute(taskCode, statusInfo);
                            switch (statusInfo.getCode()) {
                                case 0:
                                    if (ContactPersonCache.queryByAccount(account, sUID) != null) {
                                        updateSessionByPush(account, fUID, sUID);
                                    }
                                    break;
                            }
                        }
                    };
                    ((ContactPersonController) ContactModule.getInstance().getCacheController()).refresh(null, null,
                            listener);
                    // 这里查询好友需要一段时间，所以消息会话都需要延后。
                    return false;
                }
                // The contact's head portrait becomes the session logo at the end. It overrides
                // the logo that getOrCreateSession copied from getIChatHeadPortrait.
                icon = ((ContactPerson) chatObject).getHeadPortraits();
                session = getOrCreateSession(account, chatObject, sessionType);
                // getOrCreateSession does not filter on actionFlag, so an existing row flagged
                // 1001 can come back here. Setting 1000 makes it visible again to the queries that
                // skip 1001.
                session.setActionFlag(1000);
                break;
            case 4097:
                chatObject = CacheSubscribe.querySubscribeForId(account, fUID);

                // With no local subscription record the push cannot be tied to a session. It is
                // logged, and also shown as a toast in debug builds, then false is returned with
                // no retry.
                if (chatObject == null) {
                    if (AppConfig.DEBUG) {
                        ToastUtils.show(ApplicationCloud.getInstance().getApplicationContext(),
                                MessageSessionManager.class.getSimpleName()
                                        + "$updateSessionByJpush()：未查找到本地机构号列表，此次推送消息被丢失。");
                    }
                    Logger.error(MessageSessionManager.class.getSimpleName(),
                            MessageSessionManager.class.getSimpleName()
                                    + "$updateSessionByJpush()：未查找到本地机构号列表，此次推送消息被丢失。");
                    return false;
                }
                icon = ((Subscribe) chatObject).getHeadPortrait();
                session = getOrCreateSession(account, chatObject, sessionType);
                session.setActionFlag(1000);
                break;
            case 4098:
                Logger.warn(TAG, "接收到群组管理员对联系人发送的消息推送.");
                // Type 4098 pushes create or change no session and still report success.
                return true;
        }
        if (session != null) {

            // Each push adds one to the unread count and stamps the local clock as the last
            // message time; for example, a session at 2 unread becomes 3. Title, logo, account,
            // chat object and both interlocutor ids are refreshed from the chat object before
            // createOrUpdate writes the row.
            session.setNewMsgCount(session.getNewMsgCount() + 1);
            session.setNewMsgArrived(true);
            session.setSessionLastMsgTime(System.currentTimeMillis());
            session.setBelongAccount(account);
            session.setiChatObject(chatObject);
            session.setForeignLocalId(chatObject.getIChatInterlocutorId());
            session.setForeignServerId(chatObject.getIChatInterlocutorIdServer());

            session.setSessionTitle(chatObject.getIChatDisplayName());
            session.setSessionLogo(icon);
            saveSession(session);
        }

        return true;
    }

    /**
     * 清除指定会话的新消息状态，将其置为正常状态并保存。
     */
	public static void updateSessionByApi(Account account, MessageSession session) {
		Logger.debug(TAG, "updateSessionByAPI");
		// Resets the session to zero unread with actionFlag 1000 and saves it. Title, logo and
		// last message are left as they are. A null session is ignored.
		if (session != null) {

			session.setNewMsgArrived(false);
			session.setNewMsgCount(0);
			session.setActionFlag(1000);
			saveSession(session);
		}
	}

    /**
     * 根据无效会话的信息，通过动态解析的方式重新做一个可用的会话并保存。
     */
    public static void rebuildSession(Account account, MessageSession invalidSession) {

        // Nothing is rebuilt when the old session lacks a chat object or a type, because both are
        // needed to find or create the replacement row.
        if (invalidSession.getiChatObject() == null || invalidSession.getSessionType() == null) {
            return;
        }
        int sType = invalidSession.getSessionType();
        IChat chatObject = invalidSession.getiChatObject();
        boolean camSaveSession = true;
        switch (sType) {
            case 4096:
                // For a contact chat whose object has no local database id, the contact is looked
                // up again by its contact person id. If that lookup finds nothing, no session is
                // saved. Case 4096 then falls through to the shared break, and other types reuse
                // the stored chat object unchanged.
                ContactPerson person = (ContactPerson) chatObject;
                if (person.getId() == null) {
                    chatObject = ContactPersonCache.queryByAccount(account, person.getContactPersonID());
                }
                if (chatObject == null) {
                    camSaveSession = false;
                }
            case 4097:
            case 4098:
            default:
                break;
        }
        if (camSaveSession) {
            // The replacement is whatever row getOrCreateSession finds or inserts for this chat
            // and type, so it can be a different row from the invalid session. It takes the old
            // unread flag and count, last message time and content. Logo, title and ids come from
            // the current chat object.
            MessageSession validSession = getOrCreateSession(account, chatObject, sType);
            validSession.setSessionLogo(chatObject.getIChatHeadPortrait());
            validSession.setSessionTitle(chatObject.getIChatDisplayName());
            validSession.setBelongAccount(account);
            validSession.setNewMsgArrived(invalidSession.getNewMsgArrived());
            validSession.setNewMsgCount(invalidSession.getNewMsgCount());
            validSession.setSessionLastMsgTime(invalidSession.getSessionLastMsgTime());
            validSession.setSessionLastMsgContent(invalidSession.getSessionLastMsgContent());
            validSession.setiChatObject(chatObject);
            validSession.setForeignLocalId(chatObject.getIChatInterlocutorId());
            validSession.setForeignServerId(chatObject.getIChatInterlocutorIdServer());
            validSession.setActionFlag(1000);
            validSession.setStateFlag(1);
            validSession.setSessionType(sType);
            validSession.invalidate();
            saveSession(validSession);
        }
    }

    /**
     * 删除对应的记录。
     */
    public static void removeSession(Account account, MessageSession session) {
        // A null account skips the delete. The row must match both the account id and the session
        // id, so a session of another account is never deleted.
        if (account != null) {
            try {
                Dao<MessageSession, Integer> dbDeleteOperationDao = CloudDatabaseHelper.getInstance()
                        .getDao(MessageSession.class);
                DeleteBuilder<MessageSession, Integer> deleteBuilder = dbDeleteOperationDao.deleteBuilder();
                Where<MessageSession, Integer> where = deleteBuilder.where();
                where.eq("master_account_id", account.getId());
                where.and();
                where.eq("id", session.getId());
                deleteBuilder.setWhere(where);
                deleteBuilder.delete();

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 针对特定的IChat对象，找到关联的MessageSession对象并删除，找到时返回true。
     */
    public static boolean removeSessionForChat(Account account, IChat chat) {
        // Only the session returned by findSessionForChat, the first match, is deleted. Any
        // further rows for the same interlocutor stay.
        boolean result = false;
        MessageSession session = findSessionForChat(account, chat);
        if (session != null) {
            removeSession(account, session);
            result = true;
        }
        return result;
    }

    /**
     * 按类型列出该账号下未失效的会话，按最后一条消息的时间倒序排列。
     *
     * @param account
     * @return
     */
    public static List<MessageSession> listSessionsByType(Account account, int sType) {
        List<MessageSession> entities = null;
        if (account != null) {
            try {
                Dao<MessageSession, Integer> dbOperationDao = CloudDatabaseHelper.getInstance()
                        .getDao(MessageSession.class);
                QueryBuilder<MessageSession, Integer> dbQueryBuilder = dbOperationDao.queryBuilder();
                // Newest activity comes first because rows are sorted by sessionLastMsgTime
                // descending. A null account or a query failure yields null.
                dbQueryBuilder.orderBy("sessionLastMsgTime", false);
                Where<MessageSession, Integer> wrapper = dbQueryBuilder.where();
                wrapper.and(wrapper.eq("master_account_id", account.getId()),
                        wrapper.eq("sessionType", sType), wrapper.ne(
                                "actionFlag",
                                1001));
                PreparedQuery<MessageSession> preparedQuery = dbQueryBuilder.prepare();
                entities = dbOperationDao.query(preparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return entities;
    }

    /**
     * 查找某个IChat在该账号下对应的第一个未失效的会话。
     *
     * @param account
     * @param chat
     * @return
     */
    public static MessageSession findSessionForChat(Account account, IChat chat) {
        MessageSession session = null;
        if (account == null || chat == null) {
            return null;
        }
        try {
            Dao<MessageSession, Integer> dbOperationDao = CloudDatabaseHelper.getInstance()
                    .getDao(MessageSession.class);
            QueryBuilder<MessageSession, Integer> dbQueryBuilder = dbOperationDao.queryBuilder();
            Where<MessageSession, Integer> wrapper = dbQueryBuilder.where();
            // Unlike getOrCreateSession, this lookup ignores session type and skips rows flagged
            // 1001. With several matching rows, the first one the query returns wins. The account
            // and chat object are attached to it in memory only, not saved.
            wrapper.eq("interlocutor_id", chat.getIChatInterlocutorId());
            wrapper.and();
            wrapper.eq("master_account_id", account.getId());
            wrapper.and();
            wrapper.ne("actionFlag", 1001);
            PreparedQuery<MessageSession> preparedQuery = dbQueryBuilder.prepare();
            List<MessageSession> entities = dbOperationDao.query(preparedQuery);
            if (entities != null && entities.size() > 0) {
                session = entities.get(0);
                session.setBelongAccount(account);
                session.setiChatObject(chat);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     * 查找对应的Session结点信息，不存在时创建。
     *
     * @param account
     * @param chat
     * @return
     */
    public static MessageSession getOrCreateSession(Account account, IChat chat, int type) {

        if (account == null || chat == null) {
            return null;
        }
        MessageSession session = null;
        try {
            Dao<MessageSession, Integer> dbOperationDao = CloudDatabaseHelper.getInstance()
                    .getDao(MessageSession.class);
            QueryBuilder<MessageSession, Integer> dbQueryBuilder = dbOperationDao.queryBuilder();
            Where<MessageSession, Integer> wrapper = dbQueryBuilder.where();
            // The existing row is matched on interlocutor id, account and type, with no condition
            // on actionFlag, so a row flagged 1001 is returned too.
            wrapper.eq("interlocutor_id", chat.getIChatInterlocutorId());
            wrapper.and();
            wrapper.eq("master_account_id", account.getId());
            wrapper.and();
            wrapper.eq("sessionType", type);
            session = dbOperationDao.queryForFirst(dbQueryBuilder.prepare());
            // if not existed,make session for it!
            if (session == null) {
                // The three branches differ only in the cast and the stored type: a contact for
                // 4096 and 4098, a subscription for 4097. Each new row starts with no unread
                // messages, actionFlag 1000, the current time as create time, and no title.
                switch (type) {

                    case 4096:
                        ContactPerson person = (ContactPerson) chat;
                        session = new MessageSession();
                        session.setActionFlag(1000);
                        session.setiChatObject(person);
                        session.setSessionLogo(person.getIChatHeadPortrait());
                        session.setForeignLocalId(chat.getIChatInterlocutorId());
                        session.setForeignServerId(chat.getIChatInterlocutorIdServer());
                        session.setBelongAccount(account);
                        session.setSessionCreateTime(System.currentTimeMillis());
                        session.setNewMsgArrived(false);
                        session.setNewMsgCount(0);
                        session.setSessionType(4096);
                        dbOperationDao.create(session);
                        break;

                    case 4097:
                        Subscribe subscribe = (Subscribe) chat;
                        session = new MessageSession();
                        session.setActionFlag(1000);
                        session.setiChatObject(subscribe);
                        session.setSessionLogo(subscribe.getIChatHeadPortrait());
                        session.setForeignLocalId(chat.getIChatInterlocutorId());
                        session.setForeignServerId(chat.getIChatInterlocutorIdServer());
                        session.setBelongAccount(account);
                        session.setSessionCreateTime(System.currentTimeMillis());
                        session.setNewMsgArrived(false);
                        session.setSessionType(4097);
                        session.setNewMsgCount(0);
                        dbOperationDao.create(session);

                        break;
                    case 4098:
                        ContactPerson serv = (ContactPerson) chat;
                        session = new MessageSession();
                        session.setActionFlag(1000);
                        session.setiChatObject(serv);
                        session.setSessionLogo(serv.getIChatHeadPortrait());
                        session.setForeignLocalId(chat.getIChatInterlocutorId());
                        session.setForeignServerId(chat.getIChatInterlocutorIdServer());
                        session.setBelongAccount(account);
                        session.setSessionCreateTime(System.currentTimeMillis());
                        session.setNewMsgArrived(false);
                        session.setNewMsgCount(0);
                        session.setSessionType(4098);
                        dbOperationDao.create(session);
                        break;
                }
                // 重新查询，返回数据库中的记录
                session = getOrCreateSession(account, chat, type);
            } else {
                // After an insert, the method calls itself to re-read the stored row, and that
                // call lands here. That is how new rows get their title. Account, chat object,
                // logo and title are filled from the current chat in memory only.
                session.setBelongAccount(account);
                session.setiChatObject(chat);
                session.setSessionLogo(chat.getIChatHeadPortrait());
                session.setSessionTitle(chat.getIChatDisplayName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Any SQLException makes the result null.
            session = null;
        }

        return session;
    }

    /**
     * 保存入本地会话表格中
     */
    public static void saveSession(MessageSession session) {
        try {
            Dao<MessageSession, Integer> dbOperationDao = CloudDatabaseHelper.getInstance()
                    .getDao(MessageSession.class);
            // createOrUpdate inserts the row when its id is missing or not found, and updates it
            // otherwise. Failures are only printed, so callers cannot tell whether the write
            // happened.
            dbOperationDao.createOrUpdate(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用最后一条消息刷新本地会话表中相应记录的内容，同时清除会话的未读状态。
     *
     * @see #updateSessionByPush(Account, Long, Long)
     */
    public static void updateLastMessage(Account account, MessageSession session,
                                         Message msg) {

        if (msg == null || account == null || session == null) {
            return;
        }
        // 设置Session最后一条内容是当前消息内容。
        String last = null;
        // Each known message type gets its own summary text; for example, type 2 becomes the
        // sender nickname followed by the chat_summary_record string. For any other type, last
        // stays null and the stored content and time are kept.
        switch (msg.getMessageType()) {
            case 0:
                last = msg.parseChatNormal().message;
                break;
            case 1:
                last = msg.parseChatLink().linkTitle;
                break;
            case 2:
                last = msg.getSenderNickname() + ApplicationCloud.getResourceString(R.string.chat_summary_record);
                break;
            case 3:
                last = msg.parseChatNotify().notifiedName;
                break;
            case 4:
                last = msg.getSenderNickname() + ApplicationCloud.getResourceString(R.string.chat_summary_record_list);
                break;
            case 5:
                last = msg.getSenderNickname() + ApplicationCloud.getResourceString(R.string.chat_summary_shared);
                break;
        }
        if (last != null) {
            session.setSessionLastMsgContent(last);
            // The last message time comes from the message's post time, not the local clock used
            // by updateSessionByPush.
            session.setSessionLastMsgTime(msg.getPostTime());
        }
        // 清除未读记录
        session.setNewMsgArrived(false);
        // Unread state is cleared for every message type, even when no summary was produced.
        session.setNewMsgCount(0);

        session.setBelongAccount(account);

        MessageSessionManager.saveSession(session);
    }

}
