/*
 * Shares one blood-sugar record. prepareData copies the BloodSugar from TemporaryData under its
 * class name, and getView loads it on demand and shows the value, measure state, time and an icon
 * chosen by BloodSugarModule. fetchShareUrl requests the link by recordID, and sendToChat posts
 * the record as JSON. The sugar field is the only state; fetchShareUrl and sendToChat use it
 * without loading it, so it must be set before they run.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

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
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.pregnancy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条血糖记录的站内分享页：记录是详情页放入TemporaryData的BloodSugar；发到聊天中的是一条记录消息
 * （类型2：值、测量时段、状态、时间与链接）。
 */
public class BloodSugarSinglePage extends CloudShareDialogPage {

	/**
	 * Null until a record is found; prepareData does not clear it.
	 */
	private BloodSugar sugar;

	public BloodSugarSinglePage(Context context) {
		super(context);
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(BloodSugar.class.getName())) {
			sugar = (BloodSugar) TemporaryData.get(BloodSugar.class.getName());
		}
	}

	@Override
	public View getView() {
		if (sugar == null) {
			prepareData();
		}
		if (sugar == null) {
			TextView empty = new TextView(context);
			empty.setText(R.string.bs_share_no_data);
			return empty;
		}
		// measureTime holds seconds, so the time line multiplies it by 1000 for DateUtils.format;
		// sendToChat sends the seconds unchanged.
		View view = LayoutInflater.from(context).inflate(R.layout.bs_share_page_single, null);
		((TextView) view.findViewById(R.id.bs_share_value)).setText(sugar.getSugarDisplay());
		((TextView) view.findViewById(R.id.bs_share_state)).setText(sugar.getMeasureStateDisplay());
		((TextView) view.findViewById(R.id.bs_share_time)).setText(DateUtils.format(sugar.getMeasureTime() * 1000, DateUtils.PATTERN_MEASURE_TIME));
		((ImageView) view.findViewById(R.id.bs_share_icon)).setImageResource(BloodSugarModule.resourcesMatch2Share(sugar));
		return view;
	}

	@Override
	public void fetchShareUrl(TaskListener listener) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Only recordID identifies the record; measureUID and the month argument are null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureType.BS.getKey(), sugar.getRecordID(), null, null, listener);
	}

	@Override
	public void sendToChat(TaskListener listener, IChat chat, String url) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", MeasureType.BS.getKey());
			// value1 is the same display string shown on screen, while state is worked out by
			// BloodSugarModule.requireDiabeteState rather than read from a stored field.
			json.put("value1", sugar.getSugarDisplay());
			json.put("measure_state", sugar.getMeasureState());
			json.put("state", BloodSugarModule.requireDiabeteState(sugar));
			json.put("time", sugar.getMeasureTime().longValue());
			json.put("url", url);
			json.put("report_type", 2);
		} catch (JSONException e) {
			// A JSONException is only printed; the message is still submitted with the fields put
			// so far.
			e.printStackTrace();
		}
		ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(), json.toString(), 2, listener);
	}
}
