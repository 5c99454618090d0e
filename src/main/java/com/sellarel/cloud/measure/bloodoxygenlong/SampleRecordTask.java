/*
 * Timer task that, on every run, turns the owner's latest oxygen and rate strings into one sample
 * each, then resets both strings to "0", so a run with no new reading records zeros. Until a
 * record exists, it creates one from a nonzero first sample and discards anything else. After that
 * it appends each full batch of 150 samples (300 s at the 2 s period) to that record.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.text.TextUtils;

import com.sellarel.mcloud.util.UnitConverter;

import java.util.TimerTask;

class SampleRecordTask extends TimerTask {

	final BloodOxygenLongFragment owner;

	SampleRecordTask(BloodOxygenLongFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(owner.oxygen)) {
			owner.oxygen = "0";
		}

		if (TextUtils.isEmpty(owner.rate)) {
			owner.rate = "0";
		}
		// 每2秒记录一次当前的血氧和心率值
		owner.oxygenSamples.add(Integer.valueOf(owner.oxygen));
		owner.rateSamples.add(Integer.valueOf(owner.rate));

		byte[] oxygenLongs = UnitConverter.toOxygenBytes(owner.oxygenSamples);
		byte[] rateLongs = UnitConverter.toRateBytes(owner.rateSamples);

		if (owner.firstSample) {
			// 第一次记录时，需要排除测量值为0的情况：如果第一个值为0，丢弃。

			if ((owner.oxygenSamples.size() > 0 && owner.oxygenSamples.get(0).intValue() <= 0) || (owner.rateSamples.size() > 0 && owner.rateSamples.get(0).intValue() <= 0)) {
				// drop this two bits?
			} else {
				// 记录第一次数据，并生成一个oxylong对象供之后flush
				owner.record = owner.bloodOxygenCache.addNewMeasureData(oxygenLongs, rateLongs);
				owner.firstSample = false;
			}
			// clear data bits
			owner.rateSamples.clear();
			owner.oxygenSamples.clear();
		} else {
			// 每次只flush 150个值，对于其他数据如果切换了Fragment，由于最后会调用saveAverages，也会进行Flush
			if (owner.rateSamples.size() == owner.oxygenSamples.size() && owner.rateSamples.size() == 150) {
				owner.bloodOxygenCache.appendLongData(owner.record.getId(), oxygenLongs, rateLongs);
				owner.rateSamples.clear();
				owner.oxygenSamples.clear();
			}
		}
		owner.oxygen = "0";
		owner.rate = "0";
	}
}
