/*
 * Binds a Post into a reply row and wires two taps: the row passes the post to the item listener,
 * and the time text, drawn underlined, posts a DocumentEvent with the post's attachment name and
 * URL on the default EventBus.
 */
package com.sellarel.service.holder;

import android.graphics.Paint;
import android.view.View;

import com.sellarel.service.databinding.MessageDetailReplyItemBinding;
import com.sellarel.service.model.Post;
import com.sellarel.service.widget.DocumentEvent;

import org.greenrobot.eventbus.EventBus;

public class UnderlinedViewHolder extends BindingViewHolder {
    @Override
    public void bindData(Object data) {
        // Data must be a Post.
        bindItem((Post) data);
    }

    public UnderlinedViewHolder(View view) {
        super(view);
    }

    public void bindItem(final Post post) {
        // After the row handler is set, setFlags replaces all of timeText's paint flags with the
        // underline flag, clearing anti-aliasing. setAntiAlias(true) must follow to restore it. A
        // null post is skipped.
        if (post != null) {
            ((MessageDetailReplyItemBinding) getBinding()).setItem(post);
            ((MessageDetailReplyItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so a listener set after binding still gets the post.
                    if (listener != null) {
                        listener.onItemClick(post);

                    }
                }
            });
            ((MessageDetailReplyItemBinding) getBinding()).timeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            ((MessageDetailReplyItemBinding) getBinding()).timeText.getPaint().setAntiAlias(true);
            ((MessageDetailReplyItemBinding) getBinding()).timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attachment name and URL are taken from the post when the tap happens,
                    // not when the row is bound.
                    DocumentEvent event = new DocumentEvent(post.getAttachName(), post.getAttachUrl());
                    EventBus.getDefault().post(event);
                }
            });
        }
    }
}
