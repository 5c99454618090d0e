/*
 * Reads the attached account's CheckListFactor records from the ORMLite database and packs them
 * for the measure data provider. It gives date-windowed pages for one value type, records chosen
 * by action flag, and two packed forms: a comma list of record ids and a JSON array.
 * getSourcePacked picks the form from the action flag. The queries return null when no account is
 * attached or a SQLException occurs, so callers must handle null as well as empty lists.
 */
package com.sellarel.cloud.archive.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.measure.AbstractMeasureDataProvider;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactorQuery extends AbstractMeasureDataProvider<Object, CheckListFactor, PageKey> {

	// The key is the value type of the factors.
	@Override
	public List read(Object key, PageWindow limit) {
		// The key is cast to String, so any other key type throws ClassCastException.
		return queryByValueDate((String) key, limit);
	}

	@Override
	public Object convertAdd(List listdata) {
		return toJsonString(listdata);
	}

	@Override
	public String convert(List unpackData) {

		// Null or empty input gives null, not an empty string.
		if (unpackData == null || unpackData.size() == 0)
			return null;

		String packed = null;
		boolean isfirst = true;
		Iterator<CheckListFactor> iterator = unpackData.iterator();
		while (iterator.hasNext()) {

			CheckListFactor checkListFactor = iterator.next();
			Integer id = checkListFactor.getRecordID();
			// Records without an id are skipped: ids 3, null, 7 pack to 3,7, and a list holding
			// only null ids still gives null.
			if (id == null)
				continue;

			if (isfirst) {
				isfirst = false;
				packed = "" + id;
			} else {
				packed += ",";
				packed += "" + id;
			}
		}
		return packed;
	}

	public String toJsonString(List<CheckListFactor> listdata) {

		// Null or empty input gives null; a JSONException during the loop discards the whole array
		// and also returns null.
		if (listdata == null || listdata.size() == 0)
			return null;

		JSONArray arr = new JSONArray();
		JSONObject one = null;
		try {
			CheckListFactor simpleFactor = null;
			for (Iterator<CheckListFactor> it = listdata.iterator(); it
					.hasNext();) {

				simpleFactor = it.next();
				// One object per factor, in list order, with the fields taken unchanged from the
				// getters.
				one = new JSONObject();
				one.put("measureuid",
						simpleFactor.getMeasureUID());
				one.put("source",
						simpleFactor.getSource());
				one.put("readme",
						simpleFactor.getReadme());

				one.put("value_origin",
						simpleFactor.getValueOrigin());
				one.put("value_date",
						simpleFactor.getValueDate());
				one.put("value_type",
						simpleFactor.getValueType());

				one.put("upload_file",
						simpleFactor.getUploadFile());
				one.put("value_file",
						simpleFactor.getUploadFile());

				one.put("values",
						simpleFactor.getValueJson());

				one.put("state",
						simpleFactor.getAbnormal());
				one.put("",
						simpleFactor.getX());
				one.put("",
						simpleFactor.getY());
				one.put("",
						simpleFactor.getZ());
				arr.put(one);
			}
			return arr.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	@Override
	public List<CheckListFactor> loadByIds(Integer... stable_id) {

		List<CheckListFactor> result = null;
		try {

			if (getAccountAttached() == null)
				return null;

			Dao<CheckListFactor, Integer> dao = CloudDatabaseHelper
					.getInstance().getDao(CheckListFactor.class);
			QueryBuilder<CheckListFactor, Integer> builder = dao.queryBuilder();
			// Newest measureTime first. The filter keeps this account's rows that have stateFlag
			// 1, have an actionFlag among the given ids, and are not test data.
			builder.orderBy("measureTime", false);
			final Where<CheckListFactor, Integer> where = builder.where();
			where.eq("master_account_id",
					getAccountAttached().getId());
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.in("actionFlag", stable_id);
			where.and();
			where.eq("isTestCreateData", false);
			result = dao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	public String getSourcePacked(int stable_Action) {
		String result = null;
		// Flag 1201 packs record ids, 1001 packs JSON, and any other flag gives null.
		switch (stable_Action) {
		case 1201: {
			List<CheckListFactor> unpackData = loadByIds(stable_Action);
			result = convert(unpackData);
			break;
		}
		case 1001: {
			List<CheckListFactor> unpackData = loadByIds(stable_Action);
			result = toJsonString(unpackData);
			break;
		}
		}
		return result;
	}

	/**
	 * 按照指定日期范围内查询指标
	 * **/
	public List<CheckListFactor> queryByValueDate(String type,
			PageWindow<PageKey> limit) {

		List<CheckListFactor> result = null;

		// A null window or a negative limit returns null before any database work.
		if (limit == null || limit.getLimit() < 0)
			return null;

		try {

			if (getAccountAttached() == null)
				return null;

			Dao<CheckListFactor, Integer> dao = CloudDatabaseHelper
					.getInstance().getDao(CheckListFactor.class);
			QueryBuilder<CheckListFactor, Integer> qb = dao.queryBuilder();

			// Newest value_date first, capped at the window's limit.
			qb.orderBy("value_date", false);
			qb.limit(Long.valueOf(limit.getLimit()));

			// Rows must belong to the account, fall between the window's formatted lower and upper
			// bounds, be real data, carry neither action flag 1002 nor 1201, and match the given
			// value type.
			final Where<CheckListFactor, Integer> where = qb.where();
			where.eq("master_account_id",
					getAccountAttached().getId());
			where.and();
			where.between("value_date",
					DateUtils.format(PageKey.lowerBound(limit), ""), DateUtils.format(
							PageKey.upperBound(limit), ""));

			where.and();
			where.eq("isTestCreateData", false);

			where.and();
			where.ne("actionFlag", 1002);

			where.and();
			where.ne("actionFlag", 1201);

			where.and();
			where.eq("value_type", type);

			result = dao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	public void clear() {
		// Only the inherited clearing runs; nothing is added here.
		super.clear();
	}
}
