/*
 * Provides the in-app share page for a monthly fetal-movement report: a card, a share link for the
 * month, and a chat message. prepareData() must run first, since it either loads the ReportEntity
 * from TemporaryData or sets the error text that getView() shows instead of the card. getView()
 * fills the title and time views and the seconds timestamp, which sendToChat() later reads, so the
 * view must be built before a message is sent. fetchShareUrl() identifies the report by its month
 * string alone.
 */
package com.sellarel.cloud.measure.fetalmovement.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;
import com.sellarel.pregnancy.R;

public class FetalMovementListPage extends CloudShareDialogPage {
	private ReportEntity report;
	private TextView descriptionView;// 分享的描述，发送的图文消息需要。
	private TextView titleView;
	private TextView valueView;
	private TextView timeView;
	private ImageView iconView;
	private String errorText;
	private Context context;

	/**
	 * The parsed report month in seconds. It is set only by getView() and reused as the chat
	 * message's time.
	 */
	private long timestamp;

	public FetalMovementListPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {

		View view = null;
		if (report != null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.share_page_fetal_movement_list, null);
			titleView = (TextView) view.findViewById(R.id.card_title);
			valueView = (TextView) view.findViewById(R.id.share_fm_list_value);
			descriptionView = (TextView) view.findViewById(R.id.share_fm_list_description);
			timeView = (TextView) view.findViewById(R.id.card_time);
			iconView = (ImageView) view.findViewById(R.id.card_icon);

			// 以秒为单位
			timestamp = DateUtils.parse(report.curYearMonth, DateUtils.FORMAT_YEAR_MONTH)
					.getTime() / 1000;

			titleView.setText(R.string.fm_list_share_title);

			// The same seconds value is sent as "time" in sendToChat.
			String time = DateUtils.formatSeconds(timestamp);
			timeView.setText("" + time);

		} else {
			// Without a report, a bare TextView shows the error text set in prepareData().
			TextView errorView = new TextView(context);
			view = errorView;
			errorView.setText(errorText);
		}

		return view;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
		} else {
			errorText = context.getString(R.string.share_page_no_report,
					context.getString(R.string.fm_list_share_title));
		}

	}

	@Override
	public void fetchShareUrl(TaskListener taskListener) {

		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();

		String curYearMonth = report.curYearMonth;

		// Same call shape as the outward list share but without a progress dialog; the caller's
		// listener is passed straight through.
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				MeasureType.FM.getKey(), null, null, curYearMonth,
				taskListener);
	}

	@Override
	public void sendToChat(TaskListener listener, IChat iChat, String url) {

		// The payload is built from what getView() left in the views and timestamp. A
		// JSONException is only printed, and the message is still submitted with whatever fields
		// were already put.
		JSONObject result = new JSONObject();
		try {
			result.put("title", titleView.getText().toString());
			result.put("url", url);
			result.put("time", timestamp);
			result.put("description", descriptionView.getText().toString());

			// Report type is 4 here, against 2 on the single-record page, and the same number is
			// passed as the message type to submitMessage.
			result.put("report_type", 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChatMessageController.submitMessage(context, AccountProxy.getInstance()
				.getCurrentAccount(), iChat.getIChatInterlocutorIdServer(),
				result.toString(), 4,
				listener);
	}

}
