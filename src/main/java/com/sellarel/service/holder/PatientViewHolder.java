/*
 * Binds a Post into a like reply row and loads its like image into the avatar view with Glide.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.bumptech.glide.Glide;
import com.sellarel.service.R;
import com.sellarel.service.databinding.MessageDetailReplyLikeItemBinding;
import com.sellarel.service.model.Post;

public class PatientViewHolder extends BindingViewHolder {
    @Override
    public void bindData(Object data) {
        // Data must be a Post.
        bindItem((Post) data);
    }

    public PatientViewHolder(View view) {
        super(view);
    }

    public void bindItem(Post post) {
        ((MessageDetailReplyLikeItemBinding) getBinding()).setItem(post);
        // post must not be null. The default complement drawable is shown while loading and kept
        // when the like URL fails.
        Glide.with(itemView.getContext())
                .load(post.getLikeUrl())
                .error(R.drawable.patient_complement)
                .placeholder(R.drawable.patient_complement)
                .into(((MessageDetailReplyLikeItemBinding) getBinding()).avatarView);
    }
}
