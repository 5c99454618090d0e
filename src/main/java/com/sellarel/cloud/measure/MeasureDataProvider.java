/*
 * Reads one page of measurement records of type T from the local ORMLite database, newest first,
 * and packs records for upload. Pending additions are packed through packAdd, and pending deletes
 * become a comma-separated id list. read filters by the attached account, the window's time bounds
 * and limit, and the proxy person, and queryForLast reuses read to fetch the newest record. The
 * provider also keeps two lists for a two-level menu, which callers fill and clear themselves.
 */
package com.sellarel.cloud.measure;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.cloud.base.store.query.ListPacker;
import com.sellarel.cloud.base.store.query.PageSource;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MeasureDataProvider<T extends BaseMeasureData, S extends PageKey> extends RecordListCache<T,PageKey> implements PageSource<T>,ListPacker<T,String> {
    /**
     * 二级菜单数据源
     */
    private List<MeasureStatistical> groupData = new ArrayList<MeasureStatistical>();
    /**
     * 二级菜单数据源的子项数据集合
     */
    private List<List<T>> childData = new ArrayList<List<T>>();

    /**
     * Delegates to packDeleteIds, so both entry points give the same id string.
     */
    @Override
    public String packDelete(List<T> list) {
        return packDeleteIds(list);
    }

    /**
     * The record of the given year and month (month 1-12) with the lowest value; null here, for
     * types that keep no monthly minimum.
     */
    public Object readYearMonthMin(int year, int month) {
        return null;
    }

    public void clearGroupData() {
        groupData.clear();
    }

    public void clearChildData() {
        childData.clear();
    }

    public void addGroupDataItem(MeasureStatistical statistical) {
        groupData.add(statistical);
    }

    public void addChildDataItem(List<T> item) {
        childData.add(item);
    }

    public List<MeasureStatistical> getGroupData() {
        return groupData;
    }

    public List<List<T>> getChildData() {
        return childData;
    }


    @SuppressWarnings("unchecked")
    @Override
    public List<T> read(PageWindow<PageKey> window) {
        List<T> cursors = null;
        if (isValid() && (window != null && window.getLimit() >= 0)) {
            try {
                CloudDatabaseHelper dbHelper = CloudDatabaseHelper.getInstance();
                Dao<T, Integer> dao = dbHelper.getDao(parameterizedClazz);
                QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("measureTime", false);
                queryBuilder.limit(Long.valueOf(window.getLimit()));
                // Every row must belong to the attached account, have a measureTime between the
                // window's bounds inclusive, and not carry actionFlag 1201, the flag that
                // getSourcePacked packs as delete ids.
                Where<T, Integer> where = queryBuilder.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.between("measureTime", PageKey.lowerBound(window), PageKey.upperBound(window));
                where.and();
                where.ne("actionFlag", 1201);
                // With a proxy person set, only test-created rows of that contact person are read.
                // Without one, test-created rows are left out.
                if (getProxyPerson() != null) {
                    where.and();
                    where.eq("isTestCreateData", true);
                    where.and();
                    where.eq("master_contact_person_id", getProxyPerson().getId());
                } else {
                    where.and();
                    where.eq("isTestCreateData", false);// 过滤掉测试数据源
                }
                PreparedQuery<T> queryPrepare = queryBuilder.prepare();
                Logger.trace(GeguaDataController.class.getSimpleName(), String.format("%s查询分页数据：%s", this.getClass().getSimpleName(), queryPrepare.getStatement()));
                cursors = dao.query(queryPrepare);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return cursors;
    }

    /**
     * 最新的一条记录（read分页的第一条）；没有时为null。
     */
    public T queryForLast() {
        // Uses a default-constructed window. The first row is the newest because read sorts by
        // measureTime descending.
        List<T> page = read(new PageWindow<PageKey>());
        return page == null || page.isEmpty() ? null : page.get(0);
    }

    /**
     * Only flags 1001 and 1201 produce a value, and any other flag returns null. 1001 packs the
     * loaded records with packAdd; 1201 packs them as delete ids.
     */
    public String getSourcePacked(int actionFlag) {
        String value = null;
        switch (actionFlag) {
            case 1001:
                List<T> addList = getSource(actionFlag);
                value = packAdd(addList);
                break;
            case 1201:
                List<T> delList = getSource(actionFlag);
                value = packDeleteIds(delList);
                break;
        }

        return value;
    }

    /**
     * 对需要进行delete的数据源list集合内的数据(主键_ID)进行逗号
     * 拼接返回String，组装失败返回null
     *
     * @param list 数据源
     * @return
     */
    public String packDeleteIds(List<T> list) {
        String packString = null;
        boolean isFirst = true;
        // A null or empty list returns null and writes no log line.
        if (list != null && list.size() != 0) {
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                Integer _id = iterator.next().getRecordID();
                // Records with a null id are skipped, so ids 3, null, 7 give "3,7". A list whose
                // ids are all null still gives null.
                if (_id != null) {
                    if (isFirst) {
                        packString = _id.toString();
                        isFirst = false;
                    } else {
                        packString = packString + "," + _id;
                    }
                }
            }
            Logger.debug(getClass().getSimpleName(), "--->装包得到的delete数据集合:" + packString);
        }
        return packString;
    }

}
