package com.sellarel.cloud.measure;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.RuleItem;

/**
 * 测量结果的规则评估。应用在网络层初始化后调用start()，把各测量类型的规则（数据库中保存的，
 * 没有时用内置默认规则）载入RuleCache；之后每条新测量或从服务器同步下来而未带状态的记录都经
 * evaluate()按规则得出状态（abnormal）。
 */
public class MeasureManager {

	private static MeasureManager instance;

	private final RuleCache ruleCache = new RuleCache();
	private boolean started;

	private MeasureManager() {
	}

	public static synchronized MeasureManager getInstance() {
		if (instance == null) {
			instance = new MeasureManager();
		}
		return instance;
	}

	/**
	 * 载入每种测量类型的规则。
	 */
	public synchronized void start(Context context) {
		for (MeasureType type : MeasureType.values()) {
			ruleCache.loadIntoCache(type.getKey());
		}
		started = true;
	}

	/** 规则缓存 */
	public RuleCache getCache() {
		return ruleCache;
	}

	/**
	 * 按规则给出该记录的状态；没有匹配的规则项时状态不变。
	 */
	public void evaluate(BaseMeasureData record) {
		if (record == null) {
			return;
		}
		if (!started) {
			ruleCache.loadIntoCache(record.getTag());
		}
		RuleItem item = ruleCache.matchItem(record);
		if (item != null && item.getState() != null) {
			record.setAbnormal(item.getState());
		}
	}
}
