/*
 * Edits a baby record through the pregnancy service's editBaby call. Each constructor fills a
 * different part of the request: a type, a pair of flags for story notifications and sharing, or a
 * single key-value pair as JSON, leaving the rest null. The access token is read at request time
 * from the given account, or from the current account when none was given.
 */
package com.sellarel.cloud.base.cloudtask;

import android.util.Log;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAssignmentTask extends ApiTask {

	private Account account;
	private int pregnancyId;
	private String type;
	private String jsonParams;
	private String shareFlag;
	private String notifyFlag;

	public GetAssignmentTask(Account account, int pregnanceId, String type) {
		super(0);
		this.account = account;
		this.pregnancyId = pregnanceId;
		this.type = type;
	}

	/**
	 * 开关为 true 时传 "Y"，否则不传
	 */
	public GetAssignmentTask(Account account, int pregnanceId, boolean enableReceiveOrRefuseLoveStory,
			boolean enableShare) {
		super(0);
		this.account = account;
		this.pregnancyId = pregnanceId;
		shareFlag = enableShare ? "Y" : null;
		notifyFlag = enableReceiveOrRefuseLoveStory ? "Y" : null;

	}

	/**
	 * 将单个键值对以 JSON 对象提交
	 */
	public GetAssignmentTask(Account account, int pregnanceId, String key, String value) {
		super(0);
		this.account = account;
		this.pregnancyId = pregnanceId;
		JSONObject request = new JSONObject();
		try {
			request.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With Android's org.json, a null value removes the key and a null key is rejected, so
		// either case sends the empty object text "{}".
		jsonParams = request.toString();
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(PregnancyService.class).editBaby(resolveAccessToken(),
				String.valueOf(pregnancyId), jsonParams, type, notifyFlag, shareFlag);
	}

	private String resolveAccessToken() {
		String accessToken;
		if (account != null) {
			accessToken = account.getAccessToken();
			Log.d("espresso", "GetAllAssignmentTask-->accesstoken resolved");
		} else {
			Log.e("espresso", "检查到account 为空，是否是资源被释放?");
			// The fallback account is stored in the field, so a later call on this task reuses it.
			account = AccountProxy.getInstance().getCurrentAccount();
			if (account == null) {
				Log.e("espresso", "getCurrentAccount 为空？");
			}
			// With no account at all, the request is still sent, using the literal token "error".
			accessToken = account == null ? "error" : account.getAccessToken();
			Log.d("espresso", "GetAllAssignmentTask-->accesstoken resolved");
		}
		return accessToken;
	}

}
