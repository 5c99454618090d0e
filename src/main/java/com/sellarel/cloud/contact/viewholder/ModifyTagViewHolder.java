/*
 * Binds one member cell of a tag-editing list. Entries tagged addFake and delFake are placeholders
 * that show the add and delete icons, and every other entry is a real contact. The cell's look
 * also depends on the mode of the owning AdapterModifyTagWidget, so fillFromItem takes the adapter
 * as a second argument, and both casts must succeed.
 */
package com.sellarel.cloud.contact.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.ModifyState;
import com.sellarel.cloud.contact.adapter.AdapterModifyTagWidget;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ModifyTagViewHolder extends BaseViewHolder {

	private TextView nameView;
	private ImageView deleteIcon;
	private RoundedImageView avatar;
	private View itemView;

	@Override
	public void fillFromItem(Object item, Object adapter) {
		bindPersonInAdapter((ContactPerson) item, (BaseAdapter) adapter);
	}

	public ModifyTagViewHolder(View convertView) {
		super(convertView);
		itemView = convertView;
	}

	@Override
	public void init(View view) {
		nameView = (TextView) view.findViewById(R.id.textViewMember);
		avatar = (RoundedImageView) view.findViewById(R.id.imageViewHead);
		deleteIcon = (ImageView) view.findViewById(R.id.imageViewDel);
	}

	public void bindPersonInAdapter(final ContactPerson contactPerson,
			BaseAdapter adapter) {
		AdapterModifyTagWidget modifyAdapter = (AdapterModifyTagWidget) adapter;

		if (TextUtils.equals(contactPerson.getTag(), "addFake")) {
			avatar.setImageResource(R.drawable.ic_contact_add);
			nameView.setText(null);
		} else if (TextUtils.equals(contactPerson.getTag(), "delFake")) {
			avatar.setImageResource(R.drawable.ic_contact_delete);
			nameView.setText(null);
		} else {
			CloudImageLoader.getLoader().displayImage(
					contactPerson.getDisplayHeadPortraits(), avatar);
			if (AppConfig.DEBUG) {
				// In debug builds the database id replaces the display name; for example, id 42
				// shows as (id=42).
				nameView.setText("(id=" + contactPerson.getId() + ")");
			} else {
				nameView.setText(contactPerson.getDisplayName());
			}
		}
		// INIT mode hides the delete badge. DEL mode shows it and hides the two placeholder cells
		// while keeping their space, since INVISIBLE still takes layout room. The item view is set
		// back to VISIBLE first, so a cell hidden as a placeholder shows again when it later binds
		// a real contact. Any other mode leaves both visibilities as last set.
		if (modifyAdapter.getMode() == ModifyState.INIT) {
			deleteIcon.setVisibility(View.INVISIBLE);
			itemView.setVisibility(View.VISIBLE);
		} else if (modifyAdapter.getMode() == ModifyState.DEL) {
			deleteIcon.setVisibility(View.VISIBLE);
			itemView.setVisibility(View.VISIBLE);
			if (TextUtils.equals(contactPerson.getTag(), "addFake")) {
				avatar.setImageResource(R.drawable.ic_contact_add);
				itemView.setVisibility(View.INVISIBLE);
			}
			if (TextUtils.equals(contactPerson.getTag(), "delFake")) {
				avatar.setImageResource(R.drawable.ic_contact_delete);
				itemView.setVisibility(View.INVISIBLE);
			}
		}
	}

}
