/*
 * Binds one ServiceMessage into a detail screen row and wires three interactions. Tapping the
 * content text opens WebViewActivity with the message's attachment URL and title. Message types 2
 * and 10 with a URL load it into an embedded web view. Tapping a gallery image opens
 * ServiceImgActivity for that image path. Account is held in a field shared by the web view and
 * the click handler, and setAccount can replace it. The file also supplies the imageSrc binding
 * attribute for drawable resources.
 */
package com.sellarel.service.holder;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.component.ImageClickListener;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.ServiceImgActivity;
import com.sellarel.service.WebViewActivity;
import com.sellarel.service.databinding.MessageDetailItemBinding;
import com.sellarel.service.model.ObservableItem;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.widget.PriceUrlBuilder;

public class MessageDetailViewHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((ServiceMessage) data);
    }

    /**
     * Read when a click happens, so after setAccount even rows that are already bound open pages
     * with the new account.
     */
    Account account;

    public MessageDetailViewHolder(View view, Account account) {
        super(view);
        this.account = account;
    }

    public void bindItem(final ServiceMessage message) {
        if (message != null) {
            ((MessageDetailItemBinding) getBinding()).setItem(message);
            ((MessageDetailItemBinding) getBinding()).contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is the attachment name with every '#' removed, or the type name
                    // when there is no attachment name; "#Report#" becomes "Report".
                    WebViewActivity.start(v.getContext(), account, new PriceUrlBuilder()
                            .setUrl(message.getAttachUrl())
                            .setTitle(message.getAttachName() == null ? message.getTypeName() : message.getAttachName().replace("#", "")));

                }
            });
            // Both conditions are needed: an empty URL or any other message type leaves the
            // embedded web view as it was.
            if (!TextUtils.isEmpty(message.getUrl()) && (message.getMsgType() == 2 || message.getMsgType() == 10)) {
                ((MessageDetailItemBinding) getBinding()).webView.setAccount(account);
                ((MessageDetailItemBinding) getBinding()).webView.loadUrl(message.getUrl());
            }

            ((MessageDetailItemBinding) getBinding()).imageGallery.setListener(new ImageClickListener() {
                @Override
                public void onImageClick(ViewGroup parent, ImageView imageView, String imagePath) {
                    // The image path is wrapped as the item's content because ServiceImgActivity
                    // takes an ObservableItem.
                    ObservableItem item = new ObservableItem();
                    item.setContent(imagePath);
                    ServiceImgActivity.start(imageView.getContext(), item);
                }
            });
        }
    }

    @BindingAdapter("bind:imageSrc")
    public static void loadImageRes(ImageView imageView, int resId) {
        // The resource id is logged only in debug builds; Glide loads it in every build.
        if (AppConfig.DEBUG)
            Logger.trace("MessageDetailViewHolder", resId + "");
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    /**
     * Affects later bindings, and also later clicks on rows already bound, since the click handler
     * reads this field.
     */
    public void setAccount(Account account) {
        this.account = account;
    }
}
