/*
 * Reads one page of measurement records of type T from the local ORMLite database and packs
 * records for upload, either as an add payload or as a comma-separated list of record ids to
 * delete. read builds its query from four inputs: the attached account, the window's time bounds,
 * the window's limit, and whether a proxy person is set. getSourcePacked picks a loader and a
 * packer by action flag, and subclasses supply the add packer through convertAdd. The provider
 * also holds two lists for a two-level menu, which callers fill and clear themselves.
 */
package com.sellarel.cloud.measure;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.store.PagingDataStore;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.loader.IdLoader;
import com.sellarel.mcloud.loader.ListConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractMeasureDataProvider<K,T extends BaseMeasureData,S extends PageKey> extends PagingDataStore<K,T,PageKey> implements IdLoader<T>, ListConverter<T,String> {

    /**
     * 二级菜单数据源
     */
    private List<MeasureStatistical> groupData = new ArrayList<MeasureStatistical>();
    /**
     * 二级菜单数据源的子项数据集合
     */
    private List<List<T>> childData = new ArrayList<List<T>>();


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


    /**
     * Returns null, not an empty list, in four cases: the store is invalid, the window is null,
     * the window's limit is negative, or the query throws SQLException. Otherwise it returns at
     * most limit rows, newest measureTime first.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<T> read(K key,PageWindow<PageKey> window) {
        List<T> cursors = null;
        if (isValid() && (window != null && window.getLimit() >= 0)) {
            try {
                CloudDatabaseHelper dbHelper = CloudDatabaseHelper.getInstance();
                Dao<T, Integer> dao = dbHelper.getDao(parameterizedClazz);
                QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("measureTime", false);
                queryBuilder.limit(Long.valueOf(window.getLimit()));
                // Every row must belong to the attached account, have a measureTime between the
                // window's lower and upper bounds inclusive, and not carry actionFlag 1201, the
                // same flag that getSourcePacked packs as delete ids.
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
     * Only flags 1001 and 1201 produce a value, and any other flag returns null. For 1001,
     * convertAdd must return a String, or the cast throws ClassCastException.
     */
    public String getSourcePacked(int actionFlag) {
        String value = null;
        switch (actionFlag) {
            case 1001:
                List<T> addList = loadByIds(actionFlag);
                value = (String) convertAdd(addList);
                break;
            case 1201:
                List<T> delList = loadByIds(actionFlag);
                value = convert(delList);
                break;
        }

        return value;
    }

    /**
     * 把待新增的记录装包成上传的数据。
     */
    protected abstract Object convertAdd(List<T> list);

    /**
     * 对需要进行delete的数据源list集合内的数据(主键_ID)进行逗号
     * 拼接返回String，组装失败返回null
     *
     * @param list 数据源
     * @return
     */
    @Override
    public String convert(List<T> list) {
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
