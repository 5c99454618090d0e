/*
 * Binds the trailing row of FactorListAdapter: it sets the row's label from the adapter's view
 * type, and a tap calls CheckListControllerActivity.start with the adapter's context and that
 * type. The bound object is ignored, because the adapter passes null for this row.
 */
package com.sellarel.cloud.archive.adapter;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.archive.CheckListControllerActivity;
import com.sellarel.pregnancy.R;

class AddButtonHolder extends BaseFactorHolder {

	private TextView mTitle;

	final FactorListAdapter adapter;

	private View mView;

	public AddButtonHolder(FactorListAdapter adapter, View view) {
		super(adapter, view);
		this.adapter = adapter;
		mView = view;
		mTitle = (TextView) view.findViewById(R.id.factor_title_text);
	}

	@Override
	public void bind(Object object) {
		// Type 1 gets the inspect-item label; every other value gets the check-item label.
		if (adapter.mViewType == 1) {
			mTitle.setText(R.string.checklist_add_inspect_item);
		} else {
			mTitle.setText(R.string.checklist_add_check_item);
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
