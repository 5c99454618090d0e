/*
 * A lazily created singleton owns one RuleCache for all callers. start() fills it for every
 * MeasureType key and then sets started; until then, evaluate() loads the record's own tag on each
 * call. evaluate() copies a matched rule item's state onto the record. uploadRecord() uses no
 * rules and only turns a share-link request's StatusInfo into a callback event.
 */
package com.sellarel.cloud.measure;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.RuleItem;

import org.json.JSONObject;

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
		// The flag is set only after the loop, so evaluate() keeps loading rules per record until
		// every key is done.
		started = true;
	}

	/** 规则缓存 */
	public RuleCache getCache() {
		return ruleCache;
	}

	/**
	 * 一条记录的解读页地址：向服务器请求这条记录的链接（kind为record；有记录ID时按记录ID，否则按
	 * measureUID，withUid为true时两者都带上），结果在主线程交给callback：成功为(0, url)，失败为(状态码, null)。
	 */
	public void uploadRecord(final BaseMeasureData record, final boolean withUid, final TaskCallback callback) {
		// The account is read when uploadRecord() is called; with no account, the request goes out
		// with a null token.
		final Account account = AccountProxy.getInstance().getCurrentAccount();
		BaseTask task = new BaseTask(0) {
			@Override
			protected StatusInfo doRequest(Void... params) {
				Integer recordId = record.getRecordID();
				// Example: recordId 12 with withUid false sends only the id. A null recordId, or
				// withUid true, also sends the measureUID.
				String uid = withUid || recordId == null ? record.getMeasureUID() : null;
				return RequestFactory.create(ApiRequest.class).shareLink(account == null ? null : account.getAccessToken(),
						record.getTag(), "record", recordId, uid, null, null, null, null);
			}
		};
		task.setTaskListener(new TaskListener() {
			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);
				if (callback == null) {
					return;
				}
				// A code 0 status that is not a JsonResponse falls to the else branch and is
				// reported as (0, null).
				if (status.getCode() == 0 && status instanceof JsonResponse) {
					JSONObject json = ((JsonResponse) status).getJson();
					// isNull covers both a missing url key and a JSON null, so the callback gets
					// null in either case.
					callback.onTaskEvent(0, json.isNull("url") ? null : json.optString("url", null));
				} else {
					callback.onTaskEvent(status.getCode(), null);
				}
			}
		});
		task.execute();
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
		// A matched item whose state is null also leaves abnormal as it was.
		RuleItem item = ruleCache.matchItem(record);
		if (item != null && item.getState() != null) {
			record.setAbnormal(item.getState());
		}
	}
}
