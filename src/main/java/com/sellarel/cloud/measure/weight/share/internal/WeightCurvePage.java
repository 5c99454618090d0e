/*
 * Shares a weight trend report. prepareData takes a ReportEntity from TemporaryData, or builds an
 * empty-state message when there is none. getView then shows either that message or the inflated
 * report layout. fetchShareUrl requests a share link for the report, and sendToChat posts a JSON
 * card to the chat. Call prepareData first, because every other method reads the report it stores.
 * sendToChat also reads the title and description text that getView wrote into the views, so
 * getView must have rendered a report before sendToChat runs.
 */
package com.sellarel.cloud.measure.weight.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重报告分享
 */
public class WeightCurvePage extends CloudShareDialogPage {
	/**
	 * Set only when TemporaryData has no report; getView shows it instead of the report layout.
	 */
	private String emptyMessage;
	private ReportEntity report;
	private TextView titleView2, subtitleView, descriptionView, dateView;
private Context  context;

	
	public WeightCurvePage(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View getView() {
		View view = null;
		// With no report, a bare TextView carrying the empty message replaces the whole layout,
		// and the view fields stay unset.
		if (report == null) {
			view = new TextView(context);
			((TextView) view).setText(emptyMessage);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.weight_3g_share, null);

			titleView2 = (TextView) view.findViewById(R.id.header_title2);
			subtitleView = (TextView) view.findViewById(R.id.body_subtitle);
			descriptionView = (TextView) view.findViewById(R.id.time_display);
			
			dateView = (TextView) view.findViewById(R.id.header_date);
			
			
			// shareDate is scaled from seconds to milliseconds, and the long literal keeps the
			// product a long, so it cannot overflow an int.
			String dateStr = DateUtils.format(report.shareDate * 1000l, DateUtils.PATTERN_SHARE_DATE);
		
			dateView.setText("" + dateStr);
			
			titleView2.setText(R.string.report_title);
			
			// The template arguments are, in order, recentDay, the report title, totalCounts and
			// abnormalCounts.
			descriptionView.setText(context.getString(R.string.report_description_alert, report.recentDay, context.getString(R.string.report_title), report.totalCounts, report.abnormalCounts));
			
		}
		return view;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName()))
		{
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		}
		else {
		
			emptyMessage = context.getString(R.string.temporarydata_empty_alert, context.getString(R.string.report_title));
		}
	}

	@Override
	public void fetchShareUrl(TaskListener taskListener) {

		// The current account's access token is what goes in the user_id argument.
		String user_id = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		String mType = null;
		// period chooses the curve type: 0 gives none, 1 gives "bodyFat" and 2 gives
		// "muscleContent". Any other value also leaves mType null.
		if (report.period == 0) {
			mType = null;
		} else if (report.period == 1) {
			mType = "bodyFat";
		} else if (report.period == 2) {
			mType = "muscleContent";
		}

		GroupHelper.doWeightCurveShareUrlRecordTask(context, user_id, MeasureType.WEIGHT.getKey(), report.recentDay, mType, report.measureUID, report.startShareYYYYMMDD, null, taskListener);

	}

	@Override
	public void sendToChat(TaskListener taskListener, IChat iChat, String url) {

		JSONObject json = new JSONObject();
		try {
			// Title and description are read back from the views that getView filled in, not
			// rebuilt from the report.
			json.put("title", titleView2.getText().toString());
			json.put("url", url);
			json.put("time", report.shareDate);
			json.put("description", descriptionView.getText().toString());
			json.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The message goes out as type 1, with report_type 0 in the payload.
		ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(), json.toString(), 1, taskListener);
	}
}
