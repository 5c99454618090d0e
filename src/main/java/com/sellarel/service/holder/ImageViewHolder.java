/*
 * Binds a Product into a service menu cell and forwards taps to the item listener. It also
 * provides the imageUrl binding attribute, which any layout can use to load a URL into an
 * ImageView with Glide.
 */
package com.sellarel.service.holder;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.service.databinding.ServiceMenuItemBinding;
import com.sellarel.service.model.Product;

public class ImageViewHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((Product) data);
    }

    public void bindItem(final Product product) {
        // The click listener is attached even when product is null, and a tap then passes null to
        // the listener.
        if (product != null) {
            ((ServiceMenuItemBinding) getBinding()).setServiceMenu(product);
        }
        ((ServiceMenuItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(product);
                }
            }
        });
    }

    /**
     * Exceptions from Glide, such as starting a load with a destroyed activity context, are
     * printed and swallowed so binding continues.
     */
    @BindingAdapter("bind:imageUrl")
    public static void loadImageUrl(ImageView imageView, String imageUrl) {
        try {
            Glide.with(imageView.getContext()).load(imageUrl).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageViewHolder(View view) {
        super(view);
    }
}
