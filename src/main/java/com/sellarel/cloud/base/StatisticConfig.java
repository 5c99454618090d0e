/*
 * Copies the statistics list, then on a new thread named after the class sends each day's entry
 * with the current account's token. An entry is marked finished only when the reply has code 0;
 * other entries are logged and stay unmarked.
 */
package com.sellarel.cloud.base;

import android.util.Log;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticApi;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.statistic.UserStatistic;
import com.sellarel.mcloud.base.data.bean.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用统计的上传：每天一条，以当前账号的令牌逐条发送到StatisticApi，成功后标记为已上传。
 * 在后台线程中执行。
 */
public class StatisticConfig implements com.sellarel.framework.statistic.StatisticUploader {

	private static final String TAG = StatisticConfig.class.getSimpleName();

	@Override
	public void upload(List<UserStatistic> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// The copy keeps the thread's loop independent of later changes the caller makes to data.
		final List<UserStatistic> pending = new ArrayList<UserStatistic>(data);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Account account = AccountProxy.getInstance().getCurrentAccount();
				// With no account or token nothing is sent and no entry is marked.
				if (account == null || account.getAccessToken() == null) {
					return;
				}
				StatisticApi api = RequestFactory.create(StatisticApi.class);
				for (UserStatistic statistic : pending) {
					StatusInfo info = api.uploadStatistics(account.getAccessToken(), statistic.getDate(),
							statistic.getStatisticData());
					// A null reply is treated like a non-zero code.
					if (info != null && info.getCode() == 0) {
						StatisticManager.finishStatistic(statistic);
					} else {
						Log.w(TAG, "upload> " + statistic.getDate() + ": " + (info == null ? null : info.getCode()));
					}
				}
			}
		}, TAG).start();
	}

}
