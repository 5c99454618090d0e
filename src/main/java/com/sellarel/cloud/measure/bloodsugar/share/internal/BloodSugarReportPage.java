/*
 * Runs the shared flow for the blood-sugar report pages. prepareData copies the ReportEntity from
 * TemporaryData, and getView loads it on demand and lays out the subclass's title and description
 * with the share time. sendToChat posts the same title and description with the link. Subclasses
 * supply only getTitle, getDescription and fetchShareUrl, and all of them read the report field.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.pregnancy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖报表类分享页（月报、近期、曲线、统计、列表、报表）的共同部分：数据是数据中心放入
 * TemporaryData的ReportEntity；页面显示标题、说明与分享时间，发到聊天中的是一条链接消息（类型4）。
 */
abstract class BloodSugarReportPage extends CloudShareDialogPage {

	/**
	 * Stays null if TemporaryData holds no ReportEntity; prepareData never clears it once set.
	 */
	protected ReportEntity report;

	BloodSugarReportPage(Context context) {
		super(context);
	}

	/** 页面与消息的标题 */
	protected abstract String getTitle();

	/** 页面与消息的说明 */
	protected abstract String getDescription();

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		}
	}

	@Override
	public View getView() {
		// Loading here lets getView work even if prepareData was not called first.
		if (report == null) {
			prepareData();
		}
		if (report == null) {
			TextView empty = new TextView(context);
			empty.setText(R.string.bs_share_no_data);
			return empty;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.bs_share_page_report, null);
		((TextView) view.findViewById(R.id.bs_share_title)).setText(getTitle());
		((TextView) view.findViewById(R.id.bs_share_description)).setText(getDescription());
		((TextView) view.findViewById(R.id.bs_share_time)).setText(DateUtils.format(shareTime(), DateUtils.PATTERN_MEASURE_TIME));
		return view;
	}

	/** 分享时间（毫秒）：报表带有分享日期时取它，否则为现在 */
	private long shareTime() {
		return report != null && report.shareDate > 0 ? report.shareDate : System.currentTimeMillis();
	}

	@Override
	public void sendToChat(TaskListener listener, IChat chat, String url) {
		JSONObject json = new JSONObject();
		try {
			// Title and description are rebuilt here rather than read from views, so this does not
			// depend on getView; getDescription still reads report, which must already be loaded.
			json.put("title", getTitle());
			json.put("description", getDescription());
			json.put("url", url);
			// getView formats shareTime() as milliseconds, while the message carries seconds: a
			// shareDate of 90000 is sent as 90, and integer division drops any remainder.
			json.put("time", shareTime() / 1000);
			json.put("report_type", 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(), json.toString(), 4, listener);
	}

	protected String accessToken() {
		// Read from the current account at each call, not cached.
		return AccountProxy.getInstance().getCurrentAccount().getAccessToken();
	}
}
