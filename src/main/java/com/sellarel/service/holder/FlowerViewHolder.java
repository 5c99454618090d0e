/*
 * Binds a Post into a reply row and loads its gift image with Glide into the row's icon.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.bumptech.glide.Glide;
import com.sellarel.service.R;
import com.sellarel.service.databinding.MessageDetailReplyFlowerItemBinding;
import com.sellarel.service.model.Post;

public class FlowerViewHolder extends BindingViewHolder {
    @Override
    public void bindData(Object data) {
        // Data must be a Post.
        bindItem((Post) data);
    }

    public FlowerViewHolder(View view) {
        super(view);
    }

    public void bindItem(Post post) {
        ((MessageDetailReplyFlowerItemBinding) getBinding()).setItem(post);
        // post must not be null. The default flower drawable shows while loading and stays if the
        // gift URL fails.
        Glide.with(itemView.getContext())
                .load(post.getGiftUrl())
                .error(R.drawable.service_ic_flower_def)
                .placeholder(R.drawable.service_ic_flower_def)
                .into(((MessageDetailReplyFlowerItemBinding) getBinding()).iconView);
    }
}
