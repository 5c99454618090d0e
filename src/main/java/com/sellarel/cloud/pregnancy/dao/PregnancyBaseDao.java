/*
 * Base DAO for pregnancy data tied to one account, built on AccountCache, whose isValid,
 * getAccountAttached, flush and parameterizedClazz it uses. Every query filters on
 * master_account_id of the attached account. read returns all matching rows, while getFirst and
 * save treat the table as holding one row per account.
 */
package com.sellarel.cloud.pregnancy.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class PregnancyBaseDao<T extends BaseIdDatabaseContent> extends AccountCache<T> {

    /**
     * Returns null rather than an empty list when the DAO is not valid or the query throws.
     */
    @Override
    public List<T> read() {
        List<T> lists = null;
        if (isValid()) {
            try {
                QueryBuilder<T, ?> builder = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz).queryBuilder();
                builder.where().eq("master_account_id", getAccountAttached().getId());
                lists = builder.query();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return lists;
    }

    /**
     * Returns the first row of the attached account, which save uses as the row to overwrite, or
     * null if none exists.
     */
    public T getFirst() {
        T t = null;

        if (isValid()) {
            try {
                QueryBuilder<T, ?> builder = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz).queryBuilder();
                builder.where().eq("master_account_id", getAccountAttached().getId());
                t = builder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return t;
    }

    /**
     * Example: if the account already has a row with id 7, the object gets id 7 and the flush
     * writes over that row instead of adding a second one.
     */
    public void save(T object) {
        // When the DAO is not valid the object is dropped without any error.
        if (isValid()) {
            //存在先替换，以实现更新原则
            T replace = getFirst();
            object.setBelongAccount(getAccountAttached());
            if (replace != null) {
                object.setId(replace.getId());
            }
            flush(object);
        }
    }
}
