/*
 * Builds a synthetic long blood-oxygen record for the current account and stores it, logging the
 * nanoseconds each stage takes. The sample lists are encoded to bytes and inserted through a new
 * BloodOxygenLongCache. They are then read back from the record to compute averages, and the
 * summary fields are set before the record is flushed.
 */
package com.sellarel.cloud.base;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.ArrayList;
import java.util.List;

class OxygenLongSampleWriter implements Runnable {
    private DevActivity activity;

    OxygenLongSampleWriter(DevActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {

        long start = System.nanoTime();

        List<Integer> oxygens = new ArrayList<>();
        List<Integer> rates = new ArrayList<>();

        // 600 samples: oxygen cycles through 77 to 96 and rate through 50 to 109; for example, i =
        // 25 gives oxygen 82 and rate 75.
        for (int i = 0; i < 600; i++) {
            oxygens.add(i % 20 + 77);
            rates.add(i % 60 + 50);
        }

        Logger.trace("OxygenLong", ">>>创建模拟数据消耗的时间:" + (System.nanoTime() - start));

        BloodOxygenLongCache cache = new BloodOxygenLongCache();
        cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());

        long start1 = System.nanoTime();
        byte[] bytes1 = UnitConverter.toOxygenBytes(oxygens);
        Logger.trace("OxygenLong", ">>>转换成oxygen byte 消耗的时间:" + (System.nanoTime() - start1));

        long start5 = System.nanoTime();
        byte[] bytes2 = UnitConverter.toRateBytes(rates);
        Logger.trace("OxygenLong", ">>>rate byte 消耗的时间:" + (System.nanoTime() - start5));


        long start2 = System.nanoTime();
        BloodOxygenLong bloodOxygenLong = cache.addNewMeasureData(bytes1, bytes2);
        Logger.trace("OxygenLong", ">>>插入数据库 消耗的时间:" + (System.nanoTime() - start2));

        long start3 = System.nanoTime();
        // The averages come from the lists read back from the stored record, not from the input
        // lists built above.
        List<Integer> oxys = bloodOxygenLong.getOxygenLongList();
        int oxyAverage = (int) UnitConverter.average(oxys);
        Logger.trace("OxygenLong", ">>>计算oxygen 平均值 消耗的时间:" + (System.nanoTime() - start3));

        long start4 = System.nanoTime();
        List<Integer> rts = bloodOxygenLong.getRateLongList();
        int rateAverage = (int) UnitConverter.average(rts);
        Logger.trace("OxygenLong", ">>>计算rate 平均值 消耗的时间:" + (System.nanoTime() - start4));

        bloodOxygenLong.setOxygenAverage(oxyAverage);
        bloodOxygenLong.setPeriod(2);
        bloodOxygenLong.setRateAverage(rateAverage);
        bloodOxygenLong.setActionFlag(1001);
        // The summary fields are set only after the insert; invalidate and then flush run in that
        // order.
        bloodOxygenLong.invalidate();

        cache.flush(bloodOxygenLong);

    }
}
