/*
 * Binds a ContactPerson into a row whose button label and enabled state come from the person's
 * flags and tag; a row click opens ActivityViewFriendDetail. A button click goes to
 * syncContactState. For a person without a contact person ID, that method disables the button,
 * asks ContactPersonController to sync the person, and then fires property_contact_sync through
 * PropertyCenter. init stores itemView as well as the child views, so it must run before
 * bindPerson.
 */
package com.sellarel.cloud.contact.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ContactRequestViewHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView descriptionView;
	private RoundedImageView avatar;
	private Button actionButton;
	private View itemView;
	Context context;

	@Override
	public void fillFromItem(Object item) {
		bindPerson((ContactPerson) item);
	}

	public ContactRequestViewHolder(View convertView) {
		super(convertView);
		context = convertView.getContext();
	}

	@Override
	public void init(View view) {
		itemView = view;
		avatar = (RoundedImageView) view.findViewById(R.id.iv_head_icon);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		actionButton = (Button) view.findViewById(R.id.btn_apply_as_friend);
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
	}

	public void bindPerson(final ContactPerson contactPerson) {
		super.fillFromItem(contactPerson);
		CloudImageLoader.getLoader().displayImage(
				contactPerson.getDisplayHeadPortraits(), avatar);
		nameView.setText(contactPerson.getDisplayName());
		descriptionView.setText(contactPerson.getDiscriptionMessage());
		// Branches are checked in order: state flag 2 wins, then action flag 1500, then a
		// non-empty tag, else the default apply text. The state flag is unboxed directly and must
		// not be null, while the action flag may be null. Example: state 0, action null and an
		// empty tag give the enabled default label.
		if (contactPerson.getStateFlag().intValue() == 2) {
			actionButton.setText(context.getResources().getString(
					R.string.text_cloudcontact_alreadyapplyasfriend));
			actionButton.setEnabled(false);
		} else if (contactPerson.getActionFlag() != null &&
				contactPerson.getActionFlag().intValue() == 1500) {
			actionButton.setText(context.getResources().getString(
					R.string.text_cloudcontact_refused));
			actionButton.setEnabled(false);
		} else if (!TextUtils.isEmpty(contactPerson.getTag())) {
			actionButton.setText(contactPerson.getTag());
			actionButton.setEnabled(true);

		} else {
			actionButton.setText(context.getResources().getText(
					R.string.text_cloudcontact_applyasfriend));
			actionButton.setEnabled(true);
		}
		// Attached even when the button was disabled above; syncContactState checks the state flag
		// again itself.
		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				syncContactState(contactPerson);
			}
		});
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityViewFriendDetail.start(context, contactPerson);
			}
		});
	}
	
	
	@Deprecated
	final void syncContactState(final ContactPerson contactPerson) {
		// Acts only when the state flag is not 2 and the person has no contact person ID; for
		// example, state 0 with an ID already set does nothing. The button switches to the
		// applying text and is disabled before the sync starts, so the row shows progress at once.
		if (contactPerson.getStateFlag().intValue() != 2) {
			if (contactPerson.getContactPersonID() == null) {
				actionButton.setText(context.getResources().getText(
						R.string.text_cloudcontact_applying));
				actionButton.setEnabled(false);

				((ContactPersonController) ContactModule.getInstance().getCacheController()).syncContactPerson(
						null, contactPerson, null, false,
						new TaskCallback() {
							@Override
							public void onTaskEvent(int eventId,
									final Object contactObj) {

								// Fired for every eventId the task reports, with null old and new
								// values, so listeners learn only that a sync event occurred.
								PropertyCenter.getInstance().firePropertyChange(
										"property_contact_sync",
										null, null);
							}
						});
			}
		}
	}

}
