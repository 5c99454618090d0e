/*
 * Binds Message2 items into the message-center row binding: a circle-cropped avatar loaded by
 * Glide, then the message itself through data binding. The base DataListAdapter receives the
 * layout id through the constructor and the list of view ids whose clicks it reports.
 */
package com.sellarel.cloud.home.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.home.model.Message2;
import com.sellarel.component.GlideCircleTransform;
import com.sellarel.component.recyclerview.DataListAdapter;
import com.sellarel.component.recyclerview.holder.BindingViewHolder;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.RecyclerItemMessageCenterBinding;

public class HomeItemAdapter extends DataListAdapter<Message2, RecyclerItemMessageCenterBinding> {

    public HomeItemAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(BindingViewHolder<RecyclerItemMessageCenterBinding> holder, RecyclerItemMessageCenterBinding binding, Message2 message2) {
        // With no avatar URL, the bundled default_small_medz drawable is loaded instead and
        // cropped to the same circle, so a recycled row does not keep another message's picture.
        if (TextUtils.isEmpty(message2.getAvatar())) {
            Glide.with(binding.getRoot().getContext())
                    .load(R.drawable.default_small_medz)
                    .transform(new GlideCircleTransform(binding.getRoot().getContext()))
                    .into(binding.avatar);
        } else {
            Glide.with(binding.getRoot().getContext())
                    .load(message2.getAvatar())
                    .transform(new GlideCircleTransform(binding.getRoot().getContext()))
                    .into(binding.avatar);
        }
        // The message is set after the image request starts, and the layout's own bindings fill
        // the remaining fields from it.
        binding.setMessage(message2);
    }

    @Override
    public int[] getClickViewIds() {
        // Clicks on the row root, the name view and the two invite answers (decline, accept) are reported.
        return new int[]{R.id.item_root, R.id.item_name, R.id.header_detail, R.id.header_bottom_detail};
    }
}
