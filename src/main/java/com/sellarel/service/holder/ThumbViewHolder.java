/*
 * Binds an ObservableItem into an attachment thumbnail cell and reports taps through the default
 * EventBus rather than a listener. A tap posts a ServiceRequest for the item, and a long press
 * posts one built with a true second argument. It also provides the imageNormalThumb binding
 * attribute, which loads a URL into an ImageView with Glide.
 */
package com.sellarel.service.holder;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.service.databinding.AttachNormalBinding;
import com.sellarel.service.model2.ServiceRequest;
import com.sellarel.service.model.ObservableItem;

import org.greenrobot.eventbus.EventBus;

public class ThumbViewHolder extends BindingViewHolder {
    @Override
    public void bindData(Object data) {
        // Data must be an ObservableItem.
        bindItem((ObservableItem) data);
    }

    public ThumbViewHolder(View view) {
        super(view);
    }

    public void bindItem(final ObservableItem item) {
        // For null items nothing is bound, and handlers from the row's previous item stay
        // attached.
        if (item != null) {
            ((AttachNormalBinding) getBinding()).setAttachment(item);
            ((AttachNormalBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subscribers registered on the default EventBus receive this synchronously or
                    // on their declared thread; an item posted with no subscribers is dropped by
                    // EventBus.
                    EventBus.getDefault().post(new ServiceRequest(item));
                }
            });
            ((AttachNormalBinding) getBinding()).getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The second constructor argument is what separates a long press from a plain
                    // tap for subscribers.
                    ServiceRequest request = new ServiceRequest(item, true);
                    EventBus.getDefault().post(request);
                    // Returning true consumes the long press, so on release the click
                    // listener does not run.
                    return true;
                }
            });
        }
    }

    @BindingAdapter("bind:imageNormalThumb")
    public static void loadThumbnail(ImageView imageView, String avatar) {
        // The URL is loaded into a GlideDrawableImageViewTarget wrapping the view instead of the
        // view directly.
        Glide.with(imageView.getContext()).load(avatar).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView));
    }
}
