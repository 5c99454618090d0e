/*
 * Stores the current account's assignments, reading them back sorted by degree. saveList replaces
 * every assignment the account has with the given list. It does this inside one transaction on an
 * AsyncTask background thread, then reports to the callback on the main thread.
 */
package com.sellarel.cloud.pregnancy.dao;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class AssignmentDao extends PregnancyBaseDao<Assignment> {

	/**
	 * The account is fixed when the DAO is created; later account switches do not change which
	 * rows it reads or writes.
	 */
	public AssignmentDao() {
		setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
	}
	
	/**
	 * 以degree升序排列
	 */
	@Override
	public List<Assignment> read() {
		List<Assignment> lists = null;

		// Returns null, not an empty list, when the DAO is not valid or the query throws.
		if (isValid()) {
			try {
				QueryBuilder<Assignment, ?> builder = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz).queryBuilder();
				builder.where().eq("master_account_id", getAccountAttached().getId());
				builder.orderBy("degree", true);
				lists = builder.query();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return lists;
	}

	/**
	 * A null list does nothing and never calls the listener.
	 */
	public void saveList(final List<Assignment> assignments, final TaskCallback listener) {
		if (assignments != null) {

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... voids) {
					replaceAssignments(voids);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					onSaveFinished(result);
				}

				protected void onSaveFinished(Void param) {
					if (listener != null) {
						// Always reports code 0 with no data, even when the transaction was rolled
						// back, because SQL errors are only logged.
						listener.onTaskEvent(0, null);
					}

				}

				protected Void replaceAssignments(Void[] param) {
					try {
						Dao dao = CloudDatabaseHelper.getInstance().getDao(Assignment.class);
						DatabaseConnection dc=dao.startThreadConnection();
						try{
							dc.setAutoCommit(false);

							// All of the account's old rows are deleted first, so entries missing
							// from the new list disappear. An empty list therefore clears the
							// account's assignments.
							DeleteBuilder<Assignment, Integer> deleteBuilder = dao.deleteBuilder();
							deleteBuilder.where().eq("master_account_id", getAccountAttached().getId());
							deleteBuilder.delete();
							
							for (int i = 0; i < assignments.size(); i++) {
								assignments.get(i).setBelongAccount(getAccountAttached());
								flush(assignments.get(i));
							}
                            // Commit is reached only when every delete and flush succeeded; any
                            // SQLException rolls back both the delete and the inserts.
                            dao.commit(dc);

						}catch(SQLException e){
							e.printStackTrace();
                            dao.rollBack(dc);
						}finally{
							try{
								// Auto-commit is restored in a nested finally, so the thread
								// connection is released even if restoring it throws.
								dc.setAutoCommit(true);
							}finally{
								dao.endThreadConnection(dc);
							}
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
