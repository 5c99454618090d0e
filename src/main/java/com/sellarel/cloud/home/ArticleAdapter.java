/*
 * Adapts a list of articles to a RecyclerView, inflating either a more row or a normal article row
 * for each item and handing binding to ArticleViewHolder, with the owning ArticleRecyclerLayout
 * supplying the context and the touch listener.
 */
package com.sellarel.cloud.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.mcloud.data.bean.dbtable.Articles;
import com.sellarel.service.adapter.ListenerAdapter;

import java.util.List;

public class ArticleAdapter extends ListenerAdapter {

    final ArticleRecyclerLayout layout;
    List<Articles.Article> items;

    public ArticleAdapter(ArticleRecyclerLayout layout) {
        this.layout = layout;
    }

    public void setItems(List<Articles.Article> items) {
        // Replaces the list reference and redraws every row; null is allowed and shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // 条目 id 同时用作视图类型，17 表示“更多”
    @Override
    public int getItemViewType(int position) {
        // A null list or a position past the end yields view type 0, which inflates the normal
        // row.
        return items != null && items.size() > position ? items.get(position).getId() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArticleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createArticleHolder only builds ArticleViewHolder instances.
        bindArticleHolder((ArticleViewHolder) holder, position);
    }

    public void bindArticleHolder(ArticleViewHolder holder, int position) {
        if (items != null) {
            holder.bindArticle(items.get(position));
        }
    }

    public ArticleViewHolder createArticleHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 17) {
            view = View.inflate(layout.getContext(), R.layout.item_article_more, null);
        } else {
            view = View.inflate(layout.getContext(), R.layout.item_article, null);
        }
        // Every row gets the same touch listener from the layout.
        view.setOnTouchListener(layout.touchListener);
        return new ArticleViewHolder(layout, view);
    }
}
