/*
 * Reads upload entries from the local ORMLite table through the DAO that CloudDatabaseHelper
 * supplies. Each account-scoped query chains its conditions with AND, matching the account id and
 * requiring a non-null local file path. Those queries return a list, or null when the account is
 * null or the query throws. The two exists methods run the same kind of query and only report
 * whether any row matched. The local_record_id value -1 separates entries not linked to a record
 * from linked ones.
 */
package com.sellarel.mcloud.upload;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.framework.Logger;
import com.sellarel.cloud.base.store.BaseCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 上传缓存，提供上传记录的查询接口
 * 
 *
 */
public class UploadCache extends BaseCache<UploadEntity> {

	/**
	 * Log TAG
	 */
	public static final String	TAG	= UploadCache.class.getSimpleName();

	/**
	 * Returns every row in ascending id order, with no account or path filter. Any exception
	 * leaves the result null rather than empty.
	 */
	@Override
	public List<UploadEntity> read() {
		List<UploadEntity> mEntities = null;
		try {
			Dao<UploadEntity, Long> mDao = (Dao<UploadEntity, Long>) CloudDatabaseHelper.getInstance().getDao(UploadEntity.class);
			QueryBuilder<UploadEntity, Long> mQueryBuilder = mDao.queryBuilder();
			mQueryBuilder.orderBy("id", true);
			mEntities = mDao.query(mQueryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mEntities;
	}

	/**
	 * Only the account and path conditions apply, so entries of every state and type, linked or
	 * not, are returned.
	 */
	public static List<UploadEntity> queryByAccount(Account account) {
		List<UploadEntity> mEntities = null;
		if (checkAccount(account)) {
			try {
				Dao<UploadEntity, Long> mDao = (Dao<UploadEntity, Long>) CloudDatabaseHelper.getInstance().getDao(UploadEntity.class);
				QueryBuilder<UploadEntity, Long> mQueryBuilder = mDao.queryBuilder();

				// Each and() joins the condition before it with the one added after it, so all
				// conditions must hold.
				Where<UploadEntity, Long> mWhere = mQueryBuilder.where();
				mWhere.eq("master_account_id", account.getId());
				mWhere.and();
				mWhere.isNotNull("file_local_address");

				mEntities = mDao.query(mQueryBuilder.prepare());
			} catch (SQLException mException) {
				mException.printStackTrace();
			}
		}
		return mEntities;
	}

	/**
	 * Delegates with proposeRecordDraft set to false, so only entries linked to a record are
	 * returned.
	 */
	public static List<UploadEntity> queryByState(Account account, int state) {
		return queryByStateAndRecord(account, state, false);
	}

	/**
	 * When proposeRecordDraft is true, only entries with local_record_id -1 are kept; when false,
	 * only entries with any other id. Example: an entry created by UpLoadHelper.enqueueUpload has
	 * state -1 and record id -1. queryByStateAndRecord(account, -1, true) finds it, but
	 * queryByState(account, -1) does not.
	 */
	public static List<UploadEntity> queryByStateAndRecord(Account account, int state, boolean proposeRecordDraft) {
		List<UploadEntity> mEntities = null;
		if (checkAccount(account)) {
			try {
				Dao<UploadEntity, Long> mDao = (Dao<UploadEntity, Long>) CloudDatabaseHelper.getInstance().getDao(UploadEntity.class);
				QueryBuilder<UploadEntity, Long> mQueryBuilder = mDao.queryBuilder();

				Where<UploadEntity, Long> mWhere = mQueryBuilder.where();
				mWhere.eq("upload_state", state);
				mWhere.and();
				mWhere.eq("master_account_id", account.getId());
				mWhere.and();
				mWhere.isNotNull("file_local_address");
				// The trailing and() is completed by whichever record-id condition the branch
				// below adds.
				mWhere.and();
				if (proposeRecordDraft) {
					mWhere.eq("local_record_id", -1);
				} else {
					mWhere.ne("local_record_id", -1);
				}

				mEntities = mDao.query(mQueryBuilder.prepare());
			} catch (SQLException mException) {
				mException.printStackTrace();
			}
		}
		return mEntities;
	}

	/**
	 * Matches the same way as queryByStateAndRecord with false, with an added condition on type.
	 */
	public static List<UploadEntity> queryByTypeAndState(Account account, int type, int state) {
		List<UploadEntity> mEntities = null;
		if (checkAccount(account)) {
			try {
				Dao<UploadEntity, Long> mDao = (Dao<UploadEntity, Long>) CloudDatabaseHelper.getInstance().getDao(UploadEntity.class);
				QueryBuilder<UploadEntity, Long> mQueryBuilder = mDao.queryBuilder();

				Where<UploadEntity, Long> mWhere = mQueryBuilder.where();
				mWhere.eq("master_account_id", account.getId());
				mWhere.and();
				mWhere.eq("type", type);
				mWhere.and();
				mWhere.eq("upload_state", state);
				mWhere.and();
				mWhere.isNotNull("file_local_address");
				mWhere.and();
				mWhere.ne("local_record_id", -1);

				mEntities = mDao.query(mQueryBuilder.prepare());
			} catch (SQLException mException) {
				mException.printStackTrace();
			}
		}
		return mEntities;
	}

	/**
	 * A null account returns false without going through checkAccount, so nothing is logged. A
	 * query exception also yields false.
	 */
	public static boolean existsByRecord(Account account, int type, final long recordId) {
		boolean flag = false;
		if (account != null) {
			try {
				Dao<UploadEntity, Long> mDao = (Dao<UploadEntity, Long>) CloudDatabaseHelper.getInstance().getDao(UploadEntity.class);
				QueryBuilder<UploadEntity, Long> mQueryBuilder = mDao.queryBuilder();

				Where<UploadEntity, Long> mWhere = mQueryBuilder.where();
				mWhere.eq("master_account_id", account.getId());
				mWhere.and();
				mWhere.eq("type", type);
				mWhere.and();
				mWhere.eq("local_record_id", recordId);
				mWhere.and();
				mWhere.isNotNull("file_local_address");

				List<UploadEntity> cache = mDao.query(mQueryBuilder.prepare());
				// One matching row is enough, and the fetched rows are not kept.
				if (cache.size() > 0) {
					flag = true;
				}

			} catch (SQLException mException) {
				mException.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Looks for an unlinked (-1) entry of this account that has the same local path and file name.
	 */
	public static boolean existsByName(Account account, String fileName, String path) {
		boolean flag = false;
		if (account != null) {
			try {
				Dao<UploadEntity, Long> mDao = (Dao<UploadEntity, Long>) CloudDatabaseHelper.getInstance().getDao(UploadEntity.class);
				QueryBuilder<UploadEntity, Long> mQueryBuilder = mDao.queryBuilder();

				Where<UploadEntity, Long> mWhere = mQueryBuilder.where();
				mWhere.eq("master_account_id", account.getId());
				mWhere.and();
				mWhere.eq("file_local_address", path);
				mWhere.and();
				mWhere.eq("local_record_id", -1);
				mWhere.and();
				mWhere.eq("file_name", fileName);
				mWhere.and();
				mWhere.isNotNull("file_local_address");

				List<UploadEntity> cache = mDao.query(mQueryBuilder.prepare());
				if (cache.size() > 0) {
					flag = true;
				}

			} catch (SQLException mException) {
				mException.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 检测account是否合法
	 * 
	 * @param account
	 *            待检测的账号
	 * @return 合法返回true，否则返回false
	 */
	private static boolean checkAccount(Account account) {
		// The account is rejected after an error is logged, which makes the list queries return
		// null.
		if (account == null) {
			Logger.error(TAG, "--->retrieveAttachment,the account is empty");
			return false;
		} else {
			return true;
		}
	}

}
