/*
 * Binds a ContactPerson to one row of the subscription-admin selection list: the constructor keeps
 * the row view and its Context, init looks up the avatar and two text views by id, and
 * fillFromItem loads the avatar from the person's display URL and writes the display name and
 * description message.
 */
package com.sellarel.cloud.subscribe.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * 订管理选择列表的 view holder
 * 
 */
public class ViewHolderSubscribeAdminChild extends BaseViewHolder<ContactPerson> {

	private RoundedImageView rivAvatar;

	private TextView tvName;

	private TextView tvMessage;
	private View rootView;
	private Context context;

	public ViewHolderSubscribeAdminChild(View view) {
		super(view);
		rootView = view;
		context = rootView.getContext();
	}

	@Override
	public void init(View view) {

		rivAvatar = (RoundedImageView) view.findViewById(R.id.riv_subscribe_admin);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvMessage = (TextView) view.findViewById(R.id.tv_message);
	}

	@Override
	public void fillFromItem(ContactPerson item) {
		// The base class binds first. The three view fields used below must already have been set
		// by init, or these calls have nothing to write to.
		super.fillFromItem(item);

		String url = item.getDisplayHeadPortraits();
		CloudImageLoader.getLoader().displayImage(url, rivAvatar);

		tvName.setText(item.getDisplayName());
		tvMessage.setText(item.getDiscriptionMessage());
	}
}
