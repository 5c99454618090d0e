/*
 * Stores the current account's milestones. saveMilestones replaces all of them with a new list
 * inside one transaction on an AsyncTask background thread. When the save finishes it notifies the
 * callback on the main thread. The account is taken from AccountProxy when the DAO is created, and
 * read and save both filter on master_account_id.
 */
package com.sellarel.cloud.pregnancy.dao;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class MilestoneDao extends PregnancyBaseDao<Milestone> {

    /**
     * The account is fixed at construction; a later account switch needs a new DAO.
     */
    public MilestoneDao() {
        setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * Same query as PregnancyBaseDao.read: all of the account's milestones, unordered. Returns
     * null when the DAO is not valid or the query throws.
     */
    @Override
    public List<Milestone> read() {
        List<Milestone> lists = null;
        if (isValid()) {
            try {
                QueryBuilder<Milestone, ?> builder = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz).queryBuilder();
                builder.where().eq("master_account_id", getAccountAttached().getId());
                lists = builder.query();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return lists;
    }

    /**
     * A null list does nothing and never calls the listener; an empty list deletes all of the
     * account's milestones.
     */
    public void saveMilestones(final List<Milestone> milestones, final TaskCallback listener) {
        if (milestones != null) {

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    replaceMilestones(voids);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    onSaveFinished(result);
                }

                protected void onSaveFinished(Void param) {
                    if (listener != null) {
                        // Always reports code 0 with no data, including after a rollback, since
                        // SQL errors are only printed.
                        listener.onTaskEvent(0, null);
                    }

                }

                protected Void replaceMilestones(Void[] param) {
                    try {
                        Dao dao = CloudDatabaseHelper.getInstance().getDao(Milestone.class);
                        DatabaseConnection dc = dao.startThreadConnection();
                        try {
                            dc.setAutoCommit(false);

                            // Every existing row of the account is deleted before the inserts, so
                            // the table ends up holding exactly the given list.
                            DeleteBuilder<Milestone, Integer> deleteBuilder = dao.deleteBuilder();
                            deleteBuilder.where().eq("master_account_id", getAccountAttached().getId());
                            deleteBuilder.delete();

                            for (int i = 0; i < milestones.size(); i++) {
                                milestones.get(i).setBelongAccount(getAccountAttached());
                                // Each milestone is tied to the attached account and invalidated
                                // before the inherited flush writes it.
                                milestones.get(i).invalidate();
                                flush(milestones.get(i));
                            }
                            // Reached only if the delete and every flush succeeded; otherwise the
                            // catch below rolls the whole replacement back.
                            dao.commit(dc);

                        } catch (SQLException e) {
                            e.printStackTrace();
                            dao.rollBack(dc);
                        } finally {
                            dc.setAutoCommit(true);
                            dao.endThreadConnection(dc);
                        }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

}
