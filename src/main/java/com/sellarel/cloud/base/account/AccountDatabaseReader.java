/*
 * Loads the attached account's own row from the local ORMLite database, and offers a static lookup
 * of any account row by its id. Both paths get the Account DAO from the shared CloudDatabaseHelper
 * and filter on the "id" column.
 */
package com.sellarel.cloud.base.account;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.BaseCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 从数据库中查询Account数据。
 */
public class AccountDatabaseReader extends BaseCache<Account> {

    /**
     * Returns at most one row, matched on the attached account's id, and returns null without
     * querying when isValid() is false.
     */
    @Override
    public List<Account> read() {

        List<Account> list = null;
        if (isValid()) {
            try {
                Dao<Account, Long> cmb = CloudDatabaseHelper.getInstance().getDao(Account.class);
                QueryBuilder<Account, Long> builder = cmb.queryBuilder();
                // The limit caps the result at one row, so the list holds the single account or is
                // empty.
                builder.limit(1L);
                Where<Account, Long> where = builder.where();
                where.eq("id", getAccountAttached().getId());
                list = cmb.query(builder.prepare());
            } catch (SQLException e) {
            }

        }
        return list;
    }

    public static Account getAccountById(int id) {

        Account mAccount = null;
        try {
            Dao<Account, Long> cmb = CloudDatabaseHelper.getInstance().getDao(Account.class);
            QueryBuilder<Account, Long> builder = cmb.queryBuilder();
            Where<Account, Long> where = builder.where();
            where.eq("id", id);
            // queryForFirst yields null when no row has this id, so callers must handle a null
            // account.
            mAccount = cmb.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mAccount;
    }

}
