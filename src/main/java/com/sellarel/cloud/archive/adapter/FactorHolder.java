/*
 * Binds a CheckItem row of FactorListAdapter: it shows the item's name and icon and hides the hint
 * text. A tap stores the item on the shared module and then calls toHistory with the adapter's
 * context.
 */
package com.sellarel.cloud.archive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.archive.CheckListModuleManager;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.factor.item.CheckItem;
import com.sellarel.pregnancy.R;

public class FactorHolder extends BaseFactorHolder {

	private ImageView mIcon;
	private TextView mName;
	private TextView mValue;

	final FactorListAdapter adapter;

	private View mView;

	public FactorHolder(FactorListAdapter adapter, View view) {
		super(adapter, view);
		this.adapter = adapter;
		mIcon = (ImageView) view.findViewById(R.id.factor_icon);
		mName = (TextView) view.findViewById(R.id.factor_title_text);
		mValue = (TextView) view.findViewById(R.id.factor_hint_text);
		mView = view;
	}

	@Override
	public void bind(Object object) {
		if (object != null) {
			final CheckItem item = (CheckItem) object;
			mName.setText(item.getName());
			// The icon resource is set as the background, not as the image content.
			mIcon.setBackgroundResource(item.getResId());
			mValue.setVisibility(View.GONE);

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The module is fetched from the singleton at tap time, not at bind time, so a
					// module switched after binding is the one that receives the item.
					CheckListModule mModule = CheckListModuleManager
							.getInstance().getModule();
					mModule.setCheckItemInfo(item);
					mModule.toHistory(adapter.mContext);
				}
			});

		}

	}

}
