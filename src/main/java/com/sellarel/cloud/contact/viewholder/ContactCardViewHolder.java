/*
 * Binds a ContactPerson into a card row with avatar, name and description, where a tap anywhere on
 * the row opens ActivityViewFriendDetail for that person. There is no action button. init must run
 * before bindPerson because bindPerson writes to the looked-up views.
 */
package com.sellarel.cloud.contact.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ContactCardViewHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView descriptionView;
	private RoundedImageView avatar;
	private View itemView;
	Context context;

	@Override
	public void fillFromItem(Object item) {
		// Casts without checking, so an item that is not a ContactPerson throws
		// ClassCastException.
		bindPerson((ContactPerson) item);
	}

	public ContactCardViewHolder(View convertView) {
		super(convertView);
		itemView = convertView;
		context = itemView.getContext();
	}

	@Override
	public void init(View view) {
		avatar = (RoundedImageView) view.findViewById(R.id.iv_head_icon);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
	}

	public void bindPerson(final ContactPerson contactPerson) {
		super.fillFromItem(contactPerson);
		String url = contactPerson.getDisplayHeadPortraits();
		CloudImageLoader.getLoader().displayImage(url, this.avatar);
		nameView.setText(contactPerson.getDisplayName());
		descriptionView.setText(contactPerson.getDiscriptionMessage());
		// A new listener on each bind captures the current person and replaces the one set for
		// whatever the row showed before.
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityViewFriendDetail.start(context, contactPerson);
			}
		});
	}

}
