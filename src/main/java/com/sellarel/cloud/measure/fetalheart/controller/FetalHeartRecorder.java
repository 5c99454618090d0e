/*
 * Creates and grows one fetal heart measurement in a cache bound to the current account.
 * createRecord stores a new record with a fresh measure UID and returns the stored copy.
 * appendRecord is then called with that record: it reloads it by UID, adds new samples, updates
 * duration and, on request, the average, and flushes it back. deleteRecord removes a record and
 * logs an error when nothing was deleted.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.List;

public class FetalHeartRecorder extends BaseController {

    public FetalHeartRecorder() {
        // The account is fixed when the recorder is constructed; records keep it even if the
        // current account changes later.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected FetalHeartCache createCache() {
        // Returns a fresh FetalHeartCache bound to the account current at that moment.
        return ensureFragmentMap();
    }

    public void deleteRecord(FetalHeart fetalHeart) {
        int result = ((FetalHeartCache) getCache()).delete(fetalHeart);
        // A return of 0 means no row was deleted; it is logged, not thrown.
        if (result == 0) {
            Logger.error(getClass().getSimpleName(), ">>>#删除胎心数据失败，开发跟进");
        }
    }

    /**
     * 开始新的胎心测量
     */
    public FetalHeart createRecord(String wavAddress) {

        FetalHeart fetalHeart = new FetalHeart();
        // The new record gets action flag 1002, the source the controller's load check reads, and
        // a null account gives creator id 0.
        fetalHeart.setMeasureUID(UnitConverter.createMeasureUID());
        fetalHeart.setDivider(false);
        fetalHeart.setBelongAccount(getAccount());
        fetalHeart.setDataCreateID(getAccount() == null ? 0 : getAccount().getId());
        fetalHeart.setStateFlag(1);
        fetalHeart.setActionFlag(1002);
        // If the location client throws IllegalArgumentException, the record is stored without a
        // location.
        try {
            fetalHeart.setLocation(CloudLocationClient.getInstance().getLocation());
        } catch (IllegalArgumentException e) {
            fetalHeart.setLocation(null);
        }
        fetalHeart.setRecordBeginTime(System.currentTimeMillis());
        // Begin time is kept in milliseconds and measure time in seconds; for example, 5,500 ms
        // gives 5.
        fetalHeart.setMeasureTime(fetalHeart.getRecordBeginTime() / 1000L);
        fetalHeart.setWavAddress(wavAddress);
        fetalHeart.setTestCreateData(false);
        fetalHeart.convertByte();

        fetalHeart.invalidate();
        ((FetalHeartCache) getCache()).flush(fetalHeart);
        // Re-reads the flushed record by UID, so the caller gets the stored instance rather than
        // the one built here.
        fetalHeart = ((FetalHeartCache) getCache()).queryForMeasureUID(fetalHeart);

        return fetalHeart;
    }

    /**
     * 追加胎心数据到指定的胎心对象
     *
     */
    public FetalHeart appendRecord(FetalHeart lastFetalHeart, List<Integer> hrArrays, List<Integer> hrTimeArrays,
                                   boolean isCalAvg) {
        // A null record is returned as null, and a record no longer in the cache is returned
        // unchanged, so no samples are added in either case.
        if (lastFetalHeart == null) {
            Logger.error(getClass().getSimpleName(), ">>>#appendFetalHeart lastFetalHeart胎心对象还未创建成功，开发跟进");
            return lastFetalHeart;
        }

        lastFetalHeart.setForceParse(true);
        FetalHeart fromDbFh = ((FetalHeartCache) getCache()).queryForMeasureUID(lastFetalHeart.getMeasureUID());
        if (fromDbFh == null) {
            Logger.error(getClass().getSimpleName(), ">>>#appendFetalHeart 未找到胎心对象，已经删除或者未创建");
            return lastFetalHeart;
        }

        fromDbFh.setForceParse(true);
        fromDbFh.setWavAddress(lastFetalHeart.getWavAddress());
        // For example, begin 10,000 ms and end 70,500 ms gives 60.
        fromDbFh.setRecordEndTime(System.currentTimeMillis());
        // Begin and end are in milliseconds, so the duration is in seconds.
        fromDbFh.setMeasureDuration((int) ((fromDbFh.getRecordEndTime() - fromDbFh.getRecordBeginTime()) / 1000L));
        List<Integer> avgLines = fromDbFh.getHrArray();
        List<Integer> time = fromDbFh.getHrTimeArray();

        // Samples are merged only when both new lists exist and are the same length. Otherwise the
        // end time and duration are set on the stored copy but not flushed, and the argument is
        // returned.
        if (hrArrays != null && hrTimeArrays != null && hrArrays.size() == hrTimeArrays.size()) {

            // The stored lists are extended in place; for example, stored [140, 142] plus new
            // [145] becomes [140, 142, 145]. When a stored list is null, the new list is used
            // alone.
            if (avgLines != null) {
                if (hrArrays != null) {
                    avgLines.addAll(hrArrays);
                }
                hrArrays = avgLines;
            }

            if (time != null) {
                if (hrTimeArrays != null) {
                    time.addAll(hrTimeArrays);
                }
                hrTimeArrays = time;
            }

            if (isCalAvg) {
                // The average covers all samples, old and new, truncated to an int, and the action
                // flag becomes 1001.
                fromDbFh.setAvgFetal((int) UnitConverter.average(hrArrays));
                fromDbFh.setActionFlag(1001);
            }

            fromDbFh.setHrArray(hrArrays);
            fromDbFh.setHrTimeArray(hrTimeArrays);

            Logger.trace(getClass().getSimpleName(), "组装完毕后：" + hrArrays.size());
            // 数据打包
            fromDbFh.convertByte();
            Logger.trace(getClass().getSimpleName(), "组装完毕后(json)：" + new String(fromDbFh.getBytes()));
            fromDbFh.invalidate();
            ((FetalHeartCache) getCache()).flush(fromDbFh);
            Logger.trace(getClass().getSimpleName(), ">>>#appendFetalHeart hrArray：" + fromDbFh.getHrArray()
                    + ",hrTimeArray：" + fromDbFh.getHrTimeArray() + "--duration:"
                    + (double) fromDbFh.getMeasureDuration() / 60 + "minute，the average is ：" + fromDbFh.getAvgFetal());
            Logger.trace(getClass().getSimpleName(), ">>>#new hascode:" + fromDbFh.hashCode());
            // From here on the caller holds the stored copy that was just flushed.
            lastFetalHeart = fromDbFh;
        }
        return lastFetalHeart;
    }

    protected FetalHeartCache ensureFragmentMap() {
        FetalHeartCache c = new FetalHeartCache();
        c.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return c;
    }
}
