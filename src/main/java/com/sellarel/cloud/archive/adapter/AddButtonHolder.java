package com.sellarel.cloud.archive.adapter;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.archive.CheckListControllerActivity;

class AddButtonHolder extends BaseFactorHolder {

	private TextView mTitle;

	final FactorListAdapter adapter;

	private View mView;

	public AddButtonHolder(FactorListAdapter adapter, View view) {
		super(adapter, view);
		this.adapter = adapter;
		mView = view;
		mTitle = (TextView) view.findViewById(2131232635);
	}

	@Override
	public void bind(Object object) {
		if (adapter.mViewType == 1) {
			mTitle.setText(2131559361);
		} else {
			mTitle.setText(2131558986);
		}

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckListControllerActivity.start(adapter.mContext,
						adapter.mViewType);
			}
		});
	}

}
