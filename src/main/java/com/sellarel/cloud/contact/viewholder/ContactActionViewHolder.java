/*
 * Binds a ContactPerson into a list row with avatar, name and description, and two click targets:
 * the whole row opens ActivityViewFriendDetail, and the btn_remind_of_sync button opens
 * ActivityDetectionCentre for the same person. init fills the view fields and must have run before
 * bindPerson, which writes to them. fillFromItem casts its item without checking, so any other
 * type throws ClassCastException.
 */
package com.sellarel.cloud.contact.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ContactActionViewHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView descriptionView;
	private RoundedImageView avatar;
	private Button actionButton;
	/**
	 * Kept from the constructor so bindPerson can attach the whole-row click listener; context
	 * comes from the same view and starts both activities.
	 */
	private View itemView;
	Context context;

	@Override
	public void fillFromItem(Object item) {
		bindPerson((ContactPerson) item);
	}

	public ContactActionViewHolder(View convertView) {
		super(convertView);
		itemView = convertView;
		context = itemView.getContext();
	}

	@Override
	public void init(View view) {
		avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		actionButton = (Button) view.findViewById(R.id.btn_remind_of_sync);
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
	}

	public void bindPerson(final ContactPerson contactPerson) {
		super.fillFromItem(contactPerson);
		nameView.setText(contactPerson.getDisplayName());
		descriptionView.setText(contactPerson.getDiscriptionMessage());
		CloudImageLoader.getLoader().displayImage(
				contactPerson.getDisplayHeadPortraits(), avatar);
		// Both listeners are replaced on every bind, so each click acts on the person bound last,
		// not on one from an earlier bind.
		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDetectionCentre.start(context, contactPerson);
			}
		});
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityViewFriendDetail.start(context, contactPerson);
			}
		});
	}

}
