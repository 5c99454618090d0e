/*
 * Keeps a list of attachment items and shows them followed by one extra trailing cell for adding
 * another, so the adapter always reports one more item than it holds. Items come in through add
 * and leave through clear or removeMatching, and each change redraws the whole list. getAttachUrls
 * gathers the non-empty content strings for callers.
 */
package com.sellarel.service.adapter;

import android.text.TextUtils;

import com.sellarel.component.recyclerview.BindingAdapter2;
import com.sellarel.component.recyclerview.holder.BindingViewHolder;
import com.sellarel.service.R;
import com.sellarel.service.databinding.AttachNormalBinding;
import com.sellarel.service.model.ObservableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件适配器
 */
public class AttachmentAdapter extends BindingAdapter2 {

    /**
     * Created in the constructor and never reassigned here, so it is never null; getItems hands
     * out this same list.
     */
    List<ObservableItem> items;

    public AttachmentAdapter() {
        items = new ArrayList<>();
    }


    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    public void add(ObservableItem observableItem) {
        items.add(observableItem);
        notifyDataSetChanged();
    }


    /**
     * Removes only the first item whose content equals content or whose title equals title.
     * TextUtils.equals counts two nulls as equal, so a null argument matches an item whose field
     * is null. Stopping at the first hit means the index shift caused by remove never matters.
     */
    public void removeMatching(String content, String title) {
        if (items != null)
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(content, items.get(i).getContent()) || TextUtils.equals(title, items.get(i).getTitle())) {
                    items.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
    }

    // 最后一项为添加按钮
    @Override
    public int getItemViewType(int position) {
        // With two items the count is 3, so position 2 gets type 0 and positions 0 and 1 get type
        // 1; with no items, position 0 is the add cell.
        return position == getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // The add cell has no item behind it, so nothing is bound to it.
                break;
            case 1:
                ((AttachNormalBinding) holder.getBinding()).setAttachment(items.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any type other than 0 or 1 falls through to layout id 0.
        int layoutId = 0;
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_add_pic;
                break;
            case 1:
                layoutId = R.layout.subscribe_attach_normal;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add cell.
        return items.size() + 1;
    }

    public ArrayList<String> getAttachUrls() {
        ArrayList<String> attach = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (ObservableItem item : items) {
                // Items with null or empty content are skipped, so the result can be shorter than
                // items.
                if (!TextUtils.isEmpty(item.getContent())) {
                    attach.add(item.getContent());
                }
            }
        }
        return attach;
    }

    public List<ObservableItem> getItems() {
        // Returns the live list; changing it directly skips notifyDataSetChanged.
        return items;
    }
}
