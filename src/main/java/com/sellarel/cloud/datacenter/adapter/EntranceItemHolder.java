/*
 * Holds one entrance row's icon, title and description views and fills them from a MeasureModule;
 * bind is the single place these fields are written.
 */
package com.sellarel.cloud.datacenter.adapter;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.mcloud.R;

public class EntranceItemHolder extends BaseViewHolder {

	private ImageView icon;
	private TextView nameText;
	private TextView descText;
	final AdapterDataCenterEntrance owner;

	@Override
	public void fillFromItem(Object item) {
		// Routes the base-class entry point to bind, which calls the superclass version directly
		// and so does not recurse back here.
		bind((MeasureModule<?>) item);
	}

	public EntranceItemHolder(AdapterDataCenterEntrance owner, View v) {
		super(v);
		this.owner = owner;
	}

	@Override
	public void init(View view) {
		icon = (ImageView) view.findViewById(R.id.iv_module_item_icon);
		nameText = (TextView) view.findViewById(R.id.tv_module_item_title);
		descText = (TextView) view.findViewById(R.id.tv_module_item_desc);
	}

	public void bind(MeasureModule<?> bean) {
		super.fillFromItem(bean);
		if (bean != null) {
			nameText.setText(bean.getName());
			descText.setText(bean.getModuleRecordDesc());
			// setBackground exists from API 16 but is used only above it; API 16 and below use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				icon.setBackground(bean.getDisplayDrawable());
			} else {
				icon.setBackgroundDrawable(bean.getDisplayDrawable());
			}
		}
	}

}
