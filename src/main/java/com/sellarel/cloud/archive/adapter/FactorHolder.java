package com.sellarel.cloud.archive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.archive.CheckListModuleManager;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.factor.item.CheckItem;

public class FactorHolder extends BaseFactorHolder {

	private ImageView mIcon;
	private TextView mName;
	private TextView mValue;

	final FactorListAdapter adapter;

	private View mView;

	public FactorHolder(FactorListAdapter adapter, View view) {
		super(adapter, view);
		this.adapter = adapter;
		mIcon = (ImageView) view.findViewById(2131231395);
		mName = (TextView) view.findViewById(2131232635);
		mValue = (TextView) view.findViewById(2131232833);
		mView = view;
	}

	@Override
	public void bind(Object object) {
		if (object != null) {
			final CheckItem item = (CheckItem) object;
			mName.setText(item.getName());
			mIcon.setBackgroundResource(item.getResId());
			mValue.setVisibility(View.GONE);

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckListModule mModule = CheckListModuleManager
							.getInstance().getModule();
					mModule.setCheckItemInfo(item);
					mModule.toHistory(adapter.mContext);
				}
			});

		}

	}

}
