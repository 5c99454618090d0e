/*
 * Holds the three text views of a detail row and fills them from one CheckFactor's cname, unit and
 * value.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor.CheckFactor;
import com.sellarel.pregnancy.R;

public class DetailHolder extends RecyclerView.ViewHolder {
	final CheckListDetailAdapter adapter;

	private TextView mName;
	private TextView mUnit;
	private TextView mValue;

	private View mView;

	public DetailHolder(CheckListDetailAdapter checkListDetailAdapter, View view) {
		super(view);
		adapter = checkListDetailAdapter;
		mName = (TextView) view.findViewById(R.id.factor_name_text);
		mValue = (TextView) view.findViewById(R.id.factor_value_text);
		mUnit = (TextView) view.findViewById(R.id.factor_unit_text);
		mView = view;
	}

	public void bind(CheckFactor factor) {
		// A null factor changes nothing, so a recycled row keeps the texts it showed before.
		if (factor != null) {
			mName.setText(factor.cname);
			mUnit.setText(factor.unit);
			mValue.setText(factor.value);
		}
	}
}
