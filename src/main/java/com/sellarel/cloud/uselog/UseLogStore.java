/*
 * A database-backed list of the attached account's use logs, read through ORMLite in windows
 * ordered by time. read selects logs whose type belongs to one of the account's measure modules;
 * attachEntities then drops any log whose measurement record is not found and attaches the record
 * to the rest. toUseLogType and getModuleKey translate between measure types and the integer codes
 * stored on logs, and the static helpers find or delete one log.
 */
package com.sellarel.cloud.uselog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.data.bean.UseLog;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UseLogStore extends RecordListCache<UseLog, PageKey> {

    /**
     * Builds the condition data = ? AND type = ? AND master_account_id = ? and returns the first
     * match; no match and an SQLException both give null, and the exception is printed.
     */
    public static UseLog findUseLog(int masterAccountId, int data, int type) {
        UseLog useLog = null;
        try {
            Dao<UseLog, Integer> dao = CloudDatabaseHelper.getInstance().getDao(UseLog.class);
            QueryBuilder<UseLog, Integer> qb = dao.queryBuilder();
            Where<UseLog, Integer> _and = qb.where();
            _and.eq("data", data);
            _and.and();
            _and.eq("type", type);
            _and.and();
            _and.eq("master_account_id", masterAccountId);
            useLog = dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return useLog;
    }

    /**
     * Works on the list held by the UseLogManager singleton, which getInstance creates if needed.
     * A log matches when its data equals the record id as text and its type is equal; it is
     * removed from the list and passed to delete, and i-- rechecks the slot that the next element
     * moved into. An error on one entry is printed and the scan continues.
     */
    public static void deleteUseLog(int recordId, int type) {
        UseLogStore useLogs = (UseLogStore) UseLogManager.getInstance().getCache();

        if (useLogs != null) {
            for (int i = 0; i < useLogs.size(); i++) {
                try {
                    if (String.valueOf(recordId).equals(useLogs.get(i).getData()) && type == useLogs.get(i).getType()) {
                        UseLog useLog = useLogs.get(i);
                        useLogs.remove(i--);
                        useLogs.delete(useLog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Measure types without a case give 0. Each code must match the reverse case in getModuleKey;
     * for example, OXYL maps to 7, and 7 maps back to OXYL's device id.
     */
    public int toUseLogType(MeasureType measureType) {
        int t = 0;
        switch (measureType) {
            case BP:
                t = 1;
                break;
            case OXY:
                t = 2;
                break;
            case OXYL:
                t = 7;
                break;
            case ET:
                t = 3;
                break;
            case BBT:
                t = 10;
                break;
            case BS:
                t = 4;
                break;
            case FH:
                t = 5;
                break;
            case FM:
                t = 8;
                break;
            case ECG:
                t = 6;
                break;
            case WEIGHT:
                t = 9;
                break;
        }
        return t;
    }

    /**
     * Codes without a case, including 0, give null, which findEntity passes to
     * MeasureModuleHelper.getModule.
     */
    private String getModuleKey(int type) {
        String moduleKey = null;
        switch (type) {
            case 1:
                moduleKey = MeasureType.BP.getDeviceId();
                break;
            case 2:
                moduleKey = MeasureType.OXY.getDeviceId();
                break;
            case 7:
                moduleKey = MeasureType.OXYL.getDeviceId();
                break;
            case 3:
                moduleKey = MeasureType.ET.getDeviceId();
                break;
            case 10:
                moduleKey = MeasureType.BBT.getDeviceId();
                break;
            case 4:
                moduleKey = MeasureType.BS.getDeviceId();
                break;
            case 5:
                moduleKey = MeasureType.FH.getDeviceId();
                break;
            case 8:
                moduleKey = MeasureType.FM.getDeviceId();
                break;
            case 6:
                moduleKey = MeasureType.ECG.getDeviceId();
                break;
            case 9:
                moduleKey = MeasureType.WEIGHT.getDeviceId();
                break;
        }
        return moduleKey;
    }

    /**
     * Collects the type code of each module returned for the attached account under
     * FILTER_NONE_INTERNAL, keeping duplicates; a null module list gives an empty list.
     */
    private List<Integer> getModuleTypes() {
        List<Integer> types = new ArrayList<Integer>();
        List<MeasureModule<?>> moduleList = CloudMeasureModuleCentreRoot.getInstance()
                .filter(getAccountAttached(), DataFilterType.FILTER_NONE_INTERNAL);
        if (moduleList != null) {
            for (MeasureModule<?> module : moduleList) {
                types.add(toUseLogType(module.getDevice()));
            }
        }
        return types;
    }

    @Override
    public List<UseLog> read(PageWindow<PageKey> pagingParam) {
        List<UseLog> entities = null;

        // Returns null, not an empty list, when the store is invalid, the window is missing or the
        // limit is negative; a limit of 0 still runs the query.
        if (!isValid() || pagingParam == null || pagingParam.getLimit() < 0) {
            return entities;
        }
        List<Integer> typesList = getModuleTypes();
        try {
            Dao<UseLog, Integer> dao = CloudDatabaseHelper.getInstance().getDao(UseLog.class);
            QueryBuilder<UseLog, Integer> qb = dao.queryBuilder();
            // The newest logs come first, and at most getLimit rows are read that match the owner,
            // the window's time bounds, a null agent and a type from the account's modules.
            qb.orderBy("time", false);
            qb.limit(Long.valueOf(pagingParam.getLimit()));
            Where<UseLog, Integer> where = qb.where();
            where.and(
                    where.eq("master_account_id", getAccountAttached().getId()),
                    where.between("time", PageKey.lowerBound(pagingParam), PageKey.upperBound(pagingParam)),
                    where.isNull("agent"),
                    where.in("type", typesList)

            );
            PreparedQuery<UseLog> statement = qb.prepare();
            List<UseLog> result = dao.query(statement);
            entities = attachEntities(result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Changes and returns the query's own list. Logs whose record is not found are removed, so a
     * page can hold fewer rows than the limit; for example, 20 rows read with 3 records missing
     * leave 17.
     */
    private List<UseLog> attachEntities(List<UseLog> input) {
        if (input == null) {
            return null;
        }

        Iterator<UseLog> iterator = input.iterator();

        while (iterator.hasNext()) {
            UseLog measure = iterator.next();
            Object entity = findEntity(measure);
            if (entity == null) {
                iterator.remove();
            } else {
                measure.setEntity(entity);
            }
        }

        return input;
    }

    /**
     * data must hold a decimal integer, because Integer.valueOf otherwise throws
     * NumberFormatException and read catches only SQLException. An unknown type or a missing
     * module gives null, which makes attachEntities remove the log.
     */
    private Object findEntity(UseLog measure) {
        long entityId = Integer.valueOf(measure.getData());
        MeasureModule module = MeasureModuleHelper.getModule(getModuleKey(measure.getType()));

        return module == null ? null : module.queryRecord(entityId);
    }
}
