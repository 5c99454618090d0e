/*
 * Holds the time text of a history row and fills it with a CheckListFactor's value date, converted
 * from the storage format to the display format.
 */
package com.sellarel.cloud.archive.adapter;

import android.view.View;
import android.widget.TextView;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.text.ParseException;
import java.util.Date;
import com.sellarel.pregnancy.R;

class HistoryHolder {

	public TextView mTime;

	public HistoryHolder(View convertView) {
		mTime = (TextView) convertView.findViewById(R.id.history_time);
	}

	public void bind(CheckListFactor item) {
		if (item != null) {
			// Only a factor with a measure time is shown, and a parse failure leaves the text as
			// it was.
			if (item.getMeasureTime() != null) {
				try {
					mTime.setText(formatDate(item.getValueDate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Converts a stored value date into its display form.
	 */
	public String formatDate(String date) throws ParseException {
		String result = null;

		Date sourceDate = DateUtils.STORAGE_FORMAT.parse(date);
		result = DateUtils.DISPLAY_FORMAT.format(sourceDate);

		return result;
	}
}
