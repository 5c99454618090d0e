/*
 * Binds one health-survey item to a row: its description text, and a checkbox that is ticked when
 * the item's value is "Y".
 */
package com.sellarel.cloud.setting.qahealth;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

/**
 * 健康调查的ViewHolder
 */

public class QAHealthViewHolder extends BaseViewHolder {

	public TextView descriptionView;
	public CheckBox checkBox;

	@Override
	public void fillFromItem(Object object) {
		// Items arrive as Object; anything other than a QAHealth throws ClassCastException.
		bind((QAHealth) object);
	}

	public QAHealthViewHolder(View view) {
		super(view);
	}

	@Override
	public void init(View view) {
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
		checkBox = (CheckBox) view.findViewById(R.id.check_box);
	}

	public void bind(QAHealth qaHealth) {
		// pass the data value to the viewHolder,and the viewholder rendering it
		// proper.
		descriptionView.setText(qaHealth.getProfileidDescription());

		// profileId 数值，传到后台的值为Y/N 显示checkBox

		if (TextUtils.equals(qaHealth.getProfileidValue(), "Y")) {
			// TextUtils.equals accepts null, so a null value falls to the unchecked branch, as
			// does any other text such as lowercase "y".
			checkBox.setChecked(true);
		} else {
			// Both branches set the state explicitly, so a reused holder never keeps the previous
			// item's check.
			checkBox.setChecked(false);
		}
	}
}
