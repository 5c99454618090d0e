/*
 * Decides whether a millisecond timestamp counts as expired under the network type that
 * NetworkUtil reports. The constructor fills a table of intervals keyed by network type through
 * the overridable initIntervals. getInterval reads that table, treating type 99 as type 1.
 * isExpired compares the data's age with the interval and never reports data as expired under type
 * 0.
 */
package com.sellarel.mcloud.base.data.controller.module.policy;

import android.content.Context;
import android.util.SparseArray;

import com.sellarel.framework.util.NetworkUtil;

/**
 * 时效性策略，该类用于判断time标示的毫秒时间戳，时间单位为毫秒，time是否在当前网络环境下为过期数据。
 *
 */
public class ExpiryPolicy {

	private long fiveMinuteInterval = 5 * 60 * 1000;// 5分钟
	private long fifteenMinuteInterval = 15 * 60 * 1000;// 15分钟
	private long twelveMinuteInterval = 12 * 60 * 1000;// 12分钟
	private long tenMinuteInterval = 10 * 60 * 1000;// 10分钟

	/**
	 * Keys 0 to 4 are network types, and key 0 holds -1.
	 */
	private SparseArray<Long> intervals = new SparseArray<Long>();

	public ExpiryPolicy() {
		initIntervals();
	}

	protected void initIntervals() {
		intervals.put(0, -1L);// 失效->-1
		intervals.put(1, fiveMinuteInterval);// 5
		intervals.put(2, fifteenMinuteInterval);// 15
		intervals.put(3, twelveMinuteInterval);// 12
		intervals.put(4, tenMinuteInterval);// 10
	}

	/**
	 * 设置时效。
	 * <p>
	 * 5、12、15分钟是默认设置的值。10分钟是默认设置的值。只能设置已有的key所对应的值。
	 * 
	 * @param key
	 * @param interval
	 */
	public void setInterval(int key, long interval) {
		if (key < 0 || key > 4) {
			System.err.println("invalid key is coming,the correct key range start at 0 and end of 4");
		} else {
			intervals.put(key, interval);
		}
		return;
	}

	/**
	 * 获取当前策略中网络环境下的时效间隔。
	 * 
	 * @param context
	 */
	public long getInterval(Context context) {
		int nt = NetworkUtil.getNetworkType(context);
		
		// 网络类型99按类型1的时效处理
		if (nt == 99) {
			nt = 1;
		}

		long interval = intervals.get(nt);// TODO 数据可能存在为空的情况，需要测试
		return interval;
	}

	/**
	 * 判断在当前网络环境下的数据是否过期。
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public boolean isExpired(Context context, long time) {

		boolean isExpired = false;
		switch (NetworkUtil.getNetworkType(context)) {
		case 0:
			// 网络类型0下数据不视为过期
			break;
		default:
			long interval = getInterval(context);
			// Example: under type 1, data stored six minutes ago gives 360000 >= 300000, so it is
			// expired. Exactly five minutes also counts as expired.
			long temp = System.currentTimeMillis() - time;
			if (temp >= interval) {
				isExpired = true;
			}
			break;
		}
		return isExpired;
	}
}
