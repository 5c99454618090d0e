/*
 * Drives a small RecyclerView in two modes. Mode 2, the starting mode, lists the constructor's
 * actions with one CountViewHolder each. Any other mode shows the picked images as
 * ImageViewHolder2 cells, plus an add cell. getItemViewType returns the mode for every position,
 * so all rows share one holder type, and setMode rebinds the whole list. images is public and
 * getImages returns that same list, so outside changes skip the duplicate check and the change
 * notice.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.service.R;
import com.sellarel.service.model.ObservableItem;
import com.sellarel.service.widget.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class SendImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View.OnClickListener onItemClickListener;
    private ImagePicker imageSelector;
    private int mode = 2;

    public List<ObservableItem> images = new ArrayList<>();
    private List<ActionItem> actions = new ArrayList<>();

    /**
     * Photo with the camera icon, then flower. The order matters because CountViewHolder treats
     * row 0 as the grid switch and row 1 as the flower action.
     */
    public SendImageAdapter() {
        actions.add(new ActionItem(R.string.photo, R.drawable.service_consult_ic_camera));
        actions.add(new ActionItem(R.string.consult_flower_present, R.drawable.service_common_ic_flower));
    }

    public SendImageAdapter(boolean isflower) {
        if (isflower) {
            actions.add(new ActionItem(R.string.photo, R.drawable.service_common_ic_pic));
            actions.add(new ActionItem(R.string.consult_flower_present, R.drawable.service_common_ic_flower));
        } else {
            actions.add(new ActionItem(R.string.photo, R.drawable.service_common_ic_pic));
        }
    }

    /**
     * Removes the action at that index unless the index equals the action count. An index above
     * the count, or below 0, makes ArrayList throw IndexOutOfBoundsException.
     */
    public void removeAction(int type) {
        if (type != actions.size()) {
            actions.remove(type);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }

    public void setImageSelector(ImagePicker imageSelector) {
        this.imageSelector = imageSelector;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    /**
     * Ignores null items, empty content and content already in the list, so each path is kept
     * once.
     */
    public void addImage(ObservableItem observableItem) {
        if (observableItem == null) return;
        String image = observableItem.getContent();
        if (TextUtils.isEmpty(image)) return;

        for (ObservableItem item : images) {
            if (TextUtils.equals(image, item.getContent())) {
                //已经保存过了，跳过
                return;
            }
        }
        images.add(observableItem);
        notifyDataSetChanged();
    }

    public void removeImage(ObservableItem observableItem) {
        if (observableItem == null) return;
        String image = observableItem.getContent();
        if (TextUtils.isEmpty(image)) return;

        // index follows the loop. Returning right after the remove stops the for-each before it
        // touches the changed list, and only the first match goes.
        int index = 0;
        for (ObservableItem item : images) {
            if (TextUtils.equals(image, item.getContent())) {
                images.remove(index);
                notifyDataSetChanged();
                return;
            }
            index++;
        }
    }

    public List<ObservableItem> getImages() {
        return images;
    }

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            return new CountViewHolder(this, inflater.inflate(R.layout.item_send_img_count, parent, false));
        } else {
            return new ImageViewHolder2(this, inflater.inflate(R.layout.item_send_img, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // In action mode the position doubles as the holder's mode. The image count goes to every
        // row, but only row 0 shows it as a badge.
        if (mode == 2) {
            ((CountViewHolder) holder).setImageSelector(imageSelector);
            ((CountViewHolder) holder).bind(images.size(), actions.get(position), position);
        } else {
            if (position >= images.size()) {
                ((ImageViewHolder2) holder).bind(null);
            } else {
                ((ImageViewHolder2) holder).bind(images.get(position));
            }
        }

    }

    @Override
    public int getItemCount() {
        if (mode == 2) {
            return actions.size();
        }
        // Below 3 images one add cell is appended. For example, 2 images give 3 cells, with
        // position 2 bound to null; 3 or more images give no add cell.
        return images.size() >= 3 ? images.size() : images.size() + 1;
    }
}
