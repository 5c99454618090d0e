/*
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude.easyrecyclerview; not served by
 * Maven Central): a list adapter over an array of items whose holders the subclass makes and which
 * binds each item with the holder's bindData; an optional "more" footer tells its listener when it
 * comes into view (load the next page) or is tapped, until a page adds nothing.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    private static final int TYPE_MORE = Integer.MIN_VALUE;

    private final Context context;
    private final List<T> objects = new ArrayList<T>();
    private int moreLayout;
    private OnMoreListener moreListener;
    private boolean noMore;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            objects.addAll(collection);
        }
        // a page that adds nothing was the last one: the footer no longer shows
        noMore = collection == null || collection.isEmpty();
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<T>(objects);
    }

    /** Shows the footer inflated from res after the items; the listener hears when it shows. */
    public void setMore(int res, OnMoreListener listener) {
        this.moreLayout = res;
        this.moreListener = listener;
        notifyDataSetChanged();
    }

    private boolean hasMore() {
        return moreListener != null && !objects.isEmpty() && !noMore;
    }

    @Override
    public int getItemCount() {
        return objects.size() + (hasMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == objects.size() ? TYPE_MORE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(moreLayout, parent, false);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
            return new FooterHolder(footer);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            if (moreListener != null) {
                moreListener.onMoreShow();
            }
            return;
        }
        ((BaseViewHolder<T>) holder).bindData(objects.get(position));
    }

    private static final class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
