/*
 * Binds a ContactPerson into a row with a rounded avatar, a name and a description. bind loads the
 * avatar and shows a fixed owner label instead of the name when the contact's id equals the
 * current account's id. It then sets the description text. fillFromItem delegates to bind, so both
 * entry points give the same result.
 */
package com.sellarel.cloud.comp.detect.item;

import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ContactPersonHolder extends BaseViewHolder {

	private RoundedImageView avatar;
	private TextView nameView;
	private TextView descriptionView;

	public ContactPersonHolder(View root) {
		super(root);
	}

	@Override
	public void init(View root) {
		avatar = (RoundedImageView) root
				.findViewById(R.id.gravatar_measurement_cache);
		nameView = (TextView) root.findViewById(R.id.tv_name);
		descriptionView = (TextView) root.findViewById(R.id.tv_description);
	}

	public void bind(ContactPerson item) {
		// Calls the base version directly; calling this class's fillFromItem here would recurse
		// back into bind.
		super.fillFromItem(item);
		CloudImageLoader.displayImage(item.getDisplayHeadPortraits(), avatar);
		int selfId = AccountProxy.getInstance().getCurrentAccount().getId();
		// The null check guards the unboxing. The self entry from AdapterChooseMeasurementPerson
		// carries the account's id, so it is shown with the owner label.
		if (item.getContactPersonID() != null
				&& item.getContactPersonID().intValue() == selfId) {
			// 自己
			nameView.setText(R.string.person_state_master);
		} else {
			// 非自己
			nameView.setText(item.getDisplayName());
		}
		// 信息字段
		descriptionView.setText(item.getDiscriptionMessage());
	}

	@Override
	public void fillFromItem(Object item) {
		bind((ContactPerson) item);
	}
}
