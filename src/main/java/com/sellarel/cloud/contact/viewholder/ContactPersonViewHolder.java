/*
 * Shows a ContactPerson with avatar, name, description and a check box that mirrors the person's
 * isChoosed flag. The holder attaches no click listeners, and the check box is only set from the
 * model here, never read back.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ContactPersonViewHolder extends BaseViewHolder {
	/**
	 * Public so code outside this holder can reach the avatar, name and check box directly; only
	 * descriptionView stays private.
	 */
	public RoundedImageView avatar;
	public TextView nameView;
	private TextView descriptionView;
	public CheckBox checkBox;

	@Override
	public void fillFromItem(Object item) {
		bindPerson((ContactPerson) item);
	}

	public ContactPersonViewHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void init(View view) {
		avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
	}

	public void bindPerson(ContactPerson contactPerson) {
		super.fillFromItem(contactPerson);
		CloudImageLoader.getLoader().displayImage(
				contactPerson.getDisplayHeadPortraits(), avatar);
		nameView.setText(contactPerson.getDisplayName());
		descriptionView.setText(contactPerson.getDiscriptionMessage());
		// Set on every bind so the row never keeps the checked state of the person it showed
		// before.
		checkBox.setChecked(contactPerson.isChoosed());
	}
}
