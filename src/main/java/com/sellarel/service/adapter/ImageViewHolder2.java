/*
 * Cell of SendImageAdapter's image grid: a null item shows the add icon, and any other item has
 * its content loaded with Glide, keeping the source data in the disk cache. A tap puts the bound
 * item, or null for the add cell, on the clicked view's tag before calling the adapter's click
 * listener. The listener tells cells apart by reading that tag.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellarel.service.R;
import com.sellarel.service.model.ObservableItem;

public class ImageViewHolder2 extends RecyclerView.ViewHolder {
    final SendImageAdapter adapter;
    private ImageView imageView;
    ObservableItem item;

    public ImageViewHolder2(SendImageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        imageView = (ImageView) itemView.findViewById(R.id.iv_img);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(item);
                if (adapter.onItemClickListener != null) {
                    adapter.onItemClickListener.onClick(v);
                }
            }
        });
    }

    public void bind(ObservableItem item) {
        this.item = item;
        if (item == null) {
            Glide.with(imageView.getContext()).load(R.drawable.consult_icon_add).into(imageView);
        } else {
            DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext()).load(item.getContent()).diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.into(imageView);
        }
    }
}
