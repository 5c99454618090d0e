/*
 * Shows one ear-temperature record as a home-history row: its value, its formatted time, a fixed
 * title and subtitle, and a status icon picked from the abnormal code. A click opens the
 * measurement detail screen only for records that have no contact person.
 */
package com.sellarel.cloud.measure.eartemperature.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

public class EarTemperatureListHolder extends BaseViewHolder {

	@Override
	public void fillFromItem(Object item) {
		// The item must be an EarTemperature; any other type fails the cast.
		bind((EarTemperature) item);
	}

	public TextView temperatureText;
	public TextView timeText;
	public TextView titleText;
	public TextView subtitleText;
	private ImageView statusIcon;
	private View itemView;
	Context context;

	public EarTemperatureListHolder(View itemView, Context context) {
		super(itemView);
		this.itemView = itemView;
		this.context = context;
	}

	@Override
	public void init(View root) {
		temperatureText = (TextView) root.findViewById(R.id.item_title);
		timeText = (TextView) root.findViewById(R.id.item_time);
		titleText = (TextView) root.findViewById(R.id.item_detail1);
		subtitleText = (TextView) root.findViewById(R.id.item_detail3);
		statusIcon = (ImageView) root.findViewById(R.id.item_icon);
	}

	public void bind(final EarTemperature item) {
		temperatureText.setText(item.getTemperatureDisplay());
		timeText.setText(DateUtils.formatTime(item.getMeasureTime()));
		titleText.setText(context.getString(R.string.et_ear));
		subtitleText.setText(context.getString(R.string.create_by_user));

		// Codes 1, 3 and 4 each pick their own icon, while 2 and any other code show the normal
		// icon.
		switch (item.getAbnormal()) {
			case 1:
				statusIcon.setImageResource(R.drawable.ic_wt_status_overweight);
				break;
			case 2:
				statusIcon.setImageResource(R.drawable.ic_wt_status_normal);
				break;
			case 3:
				statusIcon.setImageResource(R.drawable.ic_wt_status_underweight);
				break;
			case 4:
				statusIcon.setImageResource(R.drawable.ic_wt_status_obesity);
				break;
			default:
				statusIcon.setImageResource(R.drawable.ic_wt_status_normal);
				break;
		}

		// Clearing the listener matters for recycled rows: otherwise a row that once showed a
		// record without a contact person would keep opening that record's details.
		if (item.getBelongContactPerson() != null) {
			itemView.setOnClickListener(null);
		} else {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The final item is captured when the row is bound, so each listener opens the
					// record shown at that time, with its measure UID and the ET measure type.
					ActivityMeasureData.start(context, 268435457, item.getMeasureUID(), false, MeasureType.ET);
				}
			});
		}
	}

}
