/*
 * Holds one comment row with its own nested reply list. The constructor binds the row, gives
 * commentList a vertical linear layout and attaches a fresh reply adapter.
 */
package com.sellarel.service.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.service.databinding.ItemDoctorTalkCommentBinding;

class CommentViewHolder extends RecyclerView.ViewHolder {
    final DoctorTalkCommentAdapter parent;
    ItemDoctorTalkCommentBinding binding;
    DoctorTalkAtCommentAdapter replyAdapter;

    public CommentViewHolder(DoctorTalkCommentAdapter parent, View itemView) {
        super(itemView);

        this.parent = parent;
        binding = DataBindingUtil.bind(itemView);
        binding.commentList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Each holder has its own reply adapter, and DoctorTalkCommentAdapter refills it on every
        // bind, because the holder is reused for other comments.
        replyAdapter = new DoctorTalkAtCommentAdapter(parent);
        binding.commentList.setAdapter(replyAdapter);
    }

}
