/*
 * Holds one reply row of a comment, keeping its bound row layout and the
 * DoctorTalkAtCommentAdapter that created it.
 */
package com.sellarel.service.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.service.databinding.ItemDoctorTalkAtCommentBinding;

class AtCommentViewHolder extends RecyclerView.ViewHolder {
    final DoctorTalkAtCommentAdapter parent;
    ItemDoctorTalkAtCommentBinding binding;

    public AtCommentViewHolder(DoctorTalkAtCommentAdapter parent, View itemView) {
        super(itemView);
        this.parent = parent;
        binding = DataBindingUtil.bind(itemView);
    }

}
