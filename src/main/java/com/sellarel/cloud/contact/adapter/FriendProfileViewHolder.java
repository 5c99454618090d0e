/*
 * Row holder for the profile list. init looks up the avatar, name and contact views, and bind
 * fills them from a ContactPerson. bind also wires tap and long press to the owning adapter's
 * listener.
 */
package com.sellarel.cloud.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class FriendProfileViewHolder extends BaseViewHolder {
    final AdapterPerfectFriendProfile profile;
    private View itemView;
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView contactView;

    public FriendProfileViewHolder(AdapterPerfectFriendProfile profile, View itemView) {
        super(itemView);
        this.profile = profile;

    }

    @Override
    public void init(View contentView) {
        itemView = contentView;
        nameView = (TextView) itemView.findViewById(R.id.tv_profile_name);
        contactView = (TextView) itemView.findViewById(R.id.tv_profile_contact);
        avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_profile_avatar);
    }

    public void bind(final ContactPerson person) {
        // Calls the base version, not the override below, so bind and fillFromItem do not call
        // each other in a loop.
        super.fillFromItem(person);

        if (!TextUtils.isEmpty(person.getHeadPortraits())) {
            CloudImageLoader.getLoader().displayImage(person.getHeadPortraits(), avatarView);
        } else {
            avatarView.setImageResource(R.drawable.avatar_unsynchroed);
        }

        nameView.setText(person.getDisplayName());

        // Falls back to the email only when the phone is empty.
        if (TextUtils.isEmpty(person.getPhone())) {
            contactView.setText(person.getEmail());
        } else {
            contactView.setText(person.getPhone());
        }

        // Listeners are replaced on each bind, so a reused row reports its current person; the
        // adapter's listener is read at tap time.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (profile.listener != null) {
                    profile.listener.onPersonLongClick(person);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profile.listener != null) {
                    profile.listener.onPersonClick(person);
                }
            }
        });

    }

    @Override
    public void fillFromItem(Object data) {
        bind((ContactPerson) data);
    }
}
