/*
 * Shows a ContactPerson for selection with avatar, name, description and a check box mirroring
 * isChoosed. It binds the same way as ContactPersonViewHolder, except that init forces the check
 * box visible.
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

public class ContactSelectViewHolder extends BaseViewHolder {
	public RoundedImageView avatar;
	public TextView nameView;
	private TextView descriptionView;
	public CheckBox checkBox;

	@Override
	public void fillFromItem(Object item) {
		bindPerson((ContactPerson) item);
	}

	public ContactSelectViewHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void init(View view) {
		avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// Made visible once, when the views are looked up, so the box shows whatever its
		// visibility in the layout; binds never change it.
		checkBox.setVisibility(View.VISIBLE);
	}

	public void bindPerson(ContactPerson contactPerson) {
		super.fillFromItem(contactPerson);
		CloudImageLoader.getLoader().displayImage(contactPerson.getDisplayHeadPortraits(),
				avatar);
		nameView.setText(contactPerson.getDisplayName());
		descriptionView.setText(contactPerson.getDiscriptionMessage());
		// Reset on every bind so the box always reflects the current person's isChoosed value.
		checkBox.setChecked(contactPerson.isChoosed());
	}
}
