/*
 * Stores an account's babies and synchronises them with a list, typically one received from the
 * server. saveBabies keeps the local rows whose baby_id is still present and deletes the rest. It
 * reuses the existing primary key and birthday for matched babies, all in one background
 * transaction, and then notifies the callback on the main thread. Every write path here goes
 * through saveBaby, which invalidates the object before the inherited flush.
 */
package com.sellarel.cloud.pregnancy.dao;

import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Unlike the other DAOs, no constructor attaches an account. Callers must call setAccountAttached
 * before use.
 */
public class BabyDao extends PregnancyBaseDao<Baby> {

    /**
     * Routing flush through saveBaby makes callers of the generic flush get the same invalidate
     * step.
     */
    @Override
    public void flush(Baby object) {
        saveBaby(object);
    }

    @Override
    public void setAccountAttached(Account account) {
        super.setAccountAttached(account);
    }

    /**
     * Returns all babies of the attached account in no particular order. It returns null when the
     * DAO is not valid or the query fails.
     */
    @Override
    public List<Baby> read() {
        List<Baby> lists = null;

        if (isValid()) {
            try {
                QueryBuilder<Baby, ?> builder = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz).queryBuilder();
                builder.where().eq("master_account_id", getAccountAttached().getId());
                lists = builder.query();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return lists;
    }

    /**
     * Matches both the account id and baby_id, so the same baby_id under another account is never
     * returned. Returns null if there is no match, the DAO is not valid, or the query fails.
     */
    public Baby findByBabyId(int baid) {
        Baby baby = null;
        if (isValid()) {
            try {
                QueryBuilder<Baby, ?> builder = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz).queryBuilder();
                Where where = builder.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("baby_id", baid);
                baby = builder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return baby;
    }

    /**
     * Example: stored baby_ids 1, 2, 3 with incoming 2, 4 deletes 1 and 3. It updates 2 in place,
     * keeping its stored birthday, and inserts 4. A null list does nothing and never calls the
     * listener.
     */
    public void saveBabies(final List<Baby> babies, final TaskCallback listener) {
        if (babies != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    replaceBabies(voids);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    onSaveFinished(result);
                }

                protected void onSaveFinished(Void param) {
                    if (listener != null) {
                        // Always reports code 0 with no data, whether or not the transaction
                        // committed.
                        listener.onTaskEvent(0, null);
                    }

                }

                protected Void replaceBabies(Void[] param) {

                    try {
                        Dao dao = CloudDatabaseHelper.getInstance().getDao(Baby.class);

                        DatabaseConnection dc = dao.startThreadConnection();
                        try {
                            // The incoming ids are collected before the delete so the notIn clause
                            // keeps exactly the babies present in the list.
                            Integer[] babyIds = new Integer[babies.size()];
                            for (int i = 0; i < babyIds.length; i++) {
                                babyIds[i] = babies.get(i).getBabyId();
                            }

                            dc.setAutoCommit(false);
                            //删除传入的list中没有的值
                            DeleteBuilder<Baby, Integer> deleteBuilder = dao.deleteBuilder();
                            Where where = deleteBuilder.where();
                            where.eq("master_account_id", getAccountAttached().getId());
                            where.and();
                            where.notIn("baby_id", babyIds);
                            deleteBuilder.delete();
                            for (int i = 0; i < babies.size(); i++) {
                                // The lookup runs after the delete, so only babies that survived,
                                // meaning those present in the incoming list, can be found here.
                                Baby baby = findByBabyId(babies.get(i).getBabyId());
                                if (baby != null) {
                                    //存在，替换主键id以实现更新效果
                                    babies.get(i).setId(baby.getId());
                                    //保留已存的birthday，不被覆盖
                                    babies.get(i).setBirthday(baby.getBirthday());
                                }
                                babies.get(i).setBelongAccount(getAccountAttached());
                                babies.get(i).invalidate();
                                // Goes through saveBaby rather than flush, which ends in the same
                                // path.
                                saveBaby(babies.get(i));
                            }
                            dao.commit(dc);

                        } catch (SQLException e) {
                            e.printStackTrace();
                            // Rolls back the delete together with any updates already made,
                            // leaving the stored babies as before.
                            dao.rollBack(dc);
                        } finally {
                            try {
                                // Auto-commit is restored in a nested finally, so the thread
                                // connection is released even if restoring it throws.
                                dc.setAutoCommit(true);
                            } finally {
                                dao.endThreadConnection(dc);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 查找active的baby
     */
    public Baby findActiveBaby() {
        Baby baby = null;
        if (isValid()) {
            try {
                QueryBuilder<Baby, ?> builder = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz).queryBuilder();
                Where where = builder.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("isActive", true);
                // If several babies are marked active, this returns whichever row the query yields
                // first, with no ordering applied.
                baby = builder.queryForFirst();

                // Logs the found baby, or the text "null", under the tag brew.
                Log.d("brew", baby == null ? "null" : baby.toString());
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return baby;
    }

    public void saveBaby(Baby baby) {
        if (baby != null) {
            baby.invalidate();
        }
        // Calls super.flush directly; calling flush here would re-enter this class's override and
        // loop back into saveBaby.
        super.flush(baby);
    }
}
