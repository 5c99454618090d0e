/*
 * Shares a single weight measurement. prepareData creates the weight module for the current
 * account and takes a WeightEntity from TemporaryData, or sets an empty message when there is
 * none. getView shows the date, weight, BMI and a state icon, or that message. fetchShareUrl looks
 * the measurement up in the module's cache by its measure UID to get a record id for the share
 * link. sendToChat builds its JSON card straight from the entity fields, so unlike the curve page
 * it does not need the views to be rendered. prepareData must run before the other methods.
 */
package com.sellarel.cloud.measure.weight.share.internal;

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
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重单次
 */
public class WeightSinglePage extends CloudShareDialogPage {

	/**
	 * Null when TemporaryData held no entry; in that case emptyMessage is set.
	 */
	private WeightEntity weightEntity;
	private String emptyMessage;
	/**
	 * Created in prepareData. It supplies the state icon and the cached record used for the share
	 * link.
	 */
	private WeightModule weightModule;
	private Context context;

	public WeightSinglePage(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View getView() {

		View contentView = null;
		
		// Only a present entity gets the full layout; otherwise a plain TextView with emptyMessage
		// is returned.
		if (weightEntity != null) {
			
			contentView = LayoutInflater.from(context).inflate(R.layout.weight_3m_share, null);

			TextView dateTextView, weightTextVew, BMITextView;
			ImageView stateImageView;

			dateTextView = (TextView) contentView.findViewById(R.id.header_date);
			weightTextVew = (TextView) contentView.findViewById(R.id.weight_text);
			BMITextView = (TextView) contentView.findViewById(R.id.BMI_text);

			stateImageView = (ImageView) contentView.findViewById(R.id.state_icon);

			// measureTime is in seconds; it is converted to milliseconds as a long before
			// formatting.
			String date = DateUtils.format(weightEntity.getMeasureTime() * 1000l, DateUtils.PATTERN_RECORD_DATE);
			dateTextView.setText(date);
			// Concatenating with "" renders the boxed values as text, and shows "null" if one is
			// absent.
			weightTextVew.setText(weightEntity.getWeight() + "");
			BMITextView.setText(weightEntity.getBMI() + "");

			// The module maps the entity to an icon resource, so the icon follows the module's
			// state rules.
			int recordResource = weightModule.getRecordStateResourceId(weightEntity);
			stateImageView.setImageResource(recordResource);
		} else {
			contentView = new TextView(context);
			((TextView) contentView).setText(emptyMessage);
		}

		return contentView;
	}

	@Override
	public void prepareData() {
		// A fresh module handle for the current account is fetched on every prepareData call.
		weightModule = (WeightModule) CloudMeasureModuleCentreRoot.getInstance().create(AccountProxy.getInstance().getCurrentAccount(), WeightModule.class.getCanonicalName(), true);

		if (TemporaryData.containsKey(WeightEntity.class.getName()))
			weightEntity = (WeightEntity) TemporaryData.get(WeightEntity.class.getName());
		else {

			emptyMessage = context.getResources().getString(R.string.weight_share_empty_record);
		}

	}

	@Override
	public void fetchShareUrl(TaskListener taskListener) {
		String user_id = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String type = MeasureType.WEIGHT.getKey();
		String measureUID = weightEntity.getMeasureUID();
		// The share request is keyed by the server record id, so the measurement has to be in the
		// module's cache under its measure UID.
		Integer record_id = weightModule.getCacheController().readRecord(measureUID).getRecordID();
		String measure_date = null;
		String remark = null;
		// No date or remark is sent for a single record.
		GroupHelper.doShareUrlRecordTask(context, user_id, type, record_id, measure_date, remark, taskListener);
	}

	@Override
	public void sendToChat(TaskListener taskListener, IChat iChat, String url) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", MeasureType.WEIGHT.getKey());
			json.put("value1", weightEntity.getWeight().toString());
			json.put("value2", weightEntity.getBMI().toString());
			// Adding 0l widens the measure time to a long before it goes into the JSON.
			json.put("time", weightEntity.getMeasureTime() + 0l);
			json.put("state", weightEntity.getAbnormal());
			json.put("url", url);
			// report_type 2 and message type 2 mark this as a single-measurement card; the trend
			// report uses 0 and 1.
			json.put("report_type", 2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(), json.toString(), 2, taskListener);

	}

}
