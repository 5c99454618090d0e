/*
 * Provides the in-app share page for one fetal-movement record: a card with the rounded average
 * count, measurement time and duration, a share link fetched by record id, and a chat message
 * carrying the raw values. prepareData() loads the FetalMovement from TemporaryData and writes it
 * back under the same key. If the record is absent, it sets an error text that getView() shows in
 * place of the card. fetchShareUrl() does not use the in-memory record's id; it looks the record
 * up again by measure UID in the module's cache. sendToChat() reads the record directly rather
 * than the views.
 */
package com.sellarel.cloud.measure.fetalmovement.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import org.json.JSONException;
import org.json.JSONObject;
import com.sellarel.pregnancy.R;

public class FetalMovementPage extends CloudShareDialogPage {

	private FetalMovement fetalMovement;
	private String errorText;
	private Context context;

	public TextView avgFetalView;
	public TextView hintView;
	private TextView extraView;
	public TextView titleView;
	public TextView measureTimeView;
	public TextView durationView;
	public TextView unitView;

	private ImageView iconView;

	public FetalMovementPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {

		View view = null;
		if (fetalMovement != null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.share_page_fetal_movement, null);
			avgFetalView = (TextView) view
					.findViewById(R.id.card_value);
			measureTimeView = (TextView) view.findViewById(R.id.card_time);
			titleView = (TextView) view.findViewById(R.id.card_date);
			unitView = (TextView) view.findViewById(R.id.empty_text);
			extraView = (TextView) view.findViewById(R.id.share_fm_extra);
			hintView = (TextView) view.findViewById(R.id.text_view10);
			durationView = (TextView) view
					.findViewById(R.id.share_fm_duration);

			iconView = (ImageView) view.findViewById(R.id.card_icon);

			// Measure time is stored in seconds and multiplied by 1000 for the millisecond
			// formatter; sendToChat() sends the seconds value unchanged.
			measureTimeView.setText(DateUtils.format(
					fetalMovement.getMeasureTime() * 1000, DateUtils.FORMAT_MEASURE_TIME));
			durationView.setText(formatDuration(fetalMovement));

			titleView.setText(R.string.fm_share_app_title);
			extraView.setVisibility(View.GONE);

			unitView.setText(R.string.unit_fm_times_per_hour);
			hintView.setText(" " + context.getString(R.string.fm_share_page_hint));

			iconView.setImageResource(R.drawable.ic_fhr_move);
			// A null average shows 0. Otherwise Math.rint rounds to the nearest integer with ties
			// to even, so 12.5 shows 12 and 13.5 shows 14.
			avgFetalView
					.setText(""
							+ (int) Math.rint(fetalMovement.getAvgFetal() == null ? 0
									: fetalMovement.getAvgFetal()));

		} else {
			TextView errorView = new TextView(context);
			view = errorView;
			errorView.setText(errorText);
		}

		return view;
	}

	@Deprecated
	private String formatDuration(FetalMovement fetalMovement2) {
		// Uses the same hour/minute/second split as the outward share's version, but with fixed
		// Chinese units and zero-padding of minutes and seconds; hours are never padded. Examples:
		// 3725 gives "1时02分05秒", 3605 skips the zero minutes and gives "1时05秒", and 0 gives "00秒".
		String result = "--";
		if (fetalMovement2 != null
				&& fetalMovement2.getMeasureDuration() != null) {
			int seconds = fetalMovement2.getMeasureDuration() % 60;
			int hours = fetalMovement2.getMeasureDuration() / 3600;
			int minutes = fetalMovement2.getMeasureDuration() % 3600 / 60;

			result = "";
			if (hours != 0) {
				result += hours + "时";
			}
			if (minutes != 0) {
				result += minutes < 10 ? "0" + minutes + "分" : minutes + "分";
			}
			result += seconds < 10 ? "0" + seconds + "秒" : seconds + "秒";
		}
		return result;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(FetalMovement.class.getName())) {
			fetalMovement = (FetalMovement) TemporaryData
					.get(FetalMovement.class.getName());
			TemporaryData.save(FetalMovement.class.getName(), fetalMovement);

		} else {
			errorText = "未获取到胎动数据";
		}

	}

	@Override
	public void fetchShareUrl(TaskListener taskListener) {

		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		String measureUID = fetalMovement.getMeasureUID();
		// Obtains the fetal-movement module for the current account from the module root, so that
		// its cache controller can be queried.
		FetalMovementModule commModule = (FetalMovementModule) CloudMeasureModuleCentreRoot
				.getInstance().create(
						AccountProxy.getInstance().getCurrentAccount(),
						FetalMovementModule.class.getCanonicalName(), true);

		// The record id comes from the cached record with the same measure UID, not from the
		// FetalMovement held by this page.
		Integer recordID = (commModule
				.getCacheController().findByMeasureUID(measureUID)).getRecordID();
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				MeasureType.FM.getKey(), recordID, null, null,
				taskListener);

	}

	@Override
	public void sendToChat(TaskListener listener, IChat iChat, String url) {

		JSONObject result = new JSONObject();
		try {

			// Unlike the list page, the payload carries raw values rather than view text: the
			// unrounded average, the time in seconds and the duration as stored.
			result.put("type", "fm");
			result.put("value1_avg", fetalMovement.getAvgFetal());
			result.put("time", fetalMovement.getMeasureTime().longValue());
			result.put("value_duration", fetalMovement.getMeasureDuration());
			result.put("url", url);
			// Report type 2 is also passed as the message type to submitMessage.
			result.put("report_type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChatMessageController.submitMessage(context, AccountProxy.getInstance()
				.getCurrentAccount(), iChat.getIChatInterlocutorIdServer(),
				result.toString(), 2,
				listener);
	}

}
