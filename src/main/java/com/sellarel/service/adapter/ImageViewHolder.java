/*
 * Holds one image row for DoctorTalkImageAdapter: its bound layout, whose image view Glide loads
 * into, and the adapter that created it.
 */
package com.sellarel.service.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.service.databinding.ItemDoctorTalkImgBinding;

class ImageViewHolder extends RecyclerView.ViewHolder {
    final DoctorTalkImageAdapter parent;
    ItemDoctorTalkImgBinding binding;

    public ImageViewHolder(DoctorTalkImageAdapter parent, View itemView) {
        super(itemView);
        this.parent = parent;
        binding = DataBindingUtil.bind(itemView);
    }

}
