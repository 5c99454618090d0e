/*
 * Shows a talk's images, each loaded by Glide from its string into a row. Tapping one opens
 * PictureActivity with that image and the whole list.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sellarel.service.PictureActivity;
import com.sellarel.service.R;

import java.util.ArrayList;

public class DoctorTalkImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    ArrayList<String> images = new ArrayList<>();

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    public void setImages(ArrayList<String> images) {
        // Keeps the caller's list itself, so a later clear() also empties that same list.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_talk_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(images.get(position)).into(holder.binding.image);
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the right image opens even if rows moved
                // after binding.
                PictureActivity.start(v.getContext(), images.get(holder.getAdapterPosition()), images);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
