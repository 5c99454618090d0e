/*
 * Loads one page of chat messages for a single session from the local ORMLite database. The caller
 * sets the session first. read then takes a page window and keeps rows of that session whose
 * messageID lies between the window's lower and upper bounds. It takes the newest of them up to
 * the window's limit and returns them oldest first.
 */
package com.sellarel.cloud.comp.chatroom.session;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class MessageReader extends RecordListCache<Message, PageKey> {

    private MessageSession session;

    public void setSession(MessageSession session) {
        this.session = session;
    }

    public MessageSession getSession() {
        return session;
    }

    /**
     * Rejects a null window or a negative limit. A limit of zero passes.
     */
    private boolean isRequestValid(PageWindow<PageKey> window) {
        if (window == null || window.getLimit() < 0) {
            return false;
        }

        return true;
    }

    @Override
    public List<Message> read(PageWindow<PageKey> window) {
        // Null, not an empty list, means a bad window or no session set. An SQLException also ends
        // in null.
        if (!isRequestValid(window)) {
            return null;
        }
        if (session == null) {
            return null;
        }
        List<Message> entities = null;
        try {
            Dao<Message, Integer> dbOperationDao = CloudDatabaseHelper.getInstance().getDao(Message.class);
            QueryBuilder<Message, Integer> qBuilder = dbOperationDao.queryBuilder();
            // Sorting by messageID descending before the limit keeps the newest rows, and the
            // reverse below restores ascending order. For example, limit 3 over ids 1 to 10
            // fetches 10, 9, 8 and returns 8, 9, 10.
            qBuilder.orderBy("messageID", false);
            qBuilder.limit((long) window.getLimit());
            Where<Message, Integer> wrapper = qBuilder.where();
            wrapper.eq("session_id", session.getId());
            wrapper.and();
            /*
			 * 按照服务器的messageID的范围来进行查询。
			 */
            wrapper.between("messageID",
                    PageKey.lowerBound(window), PageKey.upperBound(window));
            PreparedQuery<Message> preparedQuery = qBuilder.prepare();
            entities = dbOperationDao.query(preparedQuery);
            Collections.reverse(entities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entities;
    }

}
