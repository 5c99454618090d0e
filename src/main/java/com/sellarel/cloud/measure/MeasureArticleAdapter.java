/*
 * RecyclerView adapter that shows a list of articles. It creates one MeasureArticleViewHolder per
 * row from the measure_article_item layout and binds the article at each position.
 */
package com.sellarel.cloud.measure;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MeasureArticleAdapter extends RecyclerView.Adapter<MeasureArticleViewHolder> {

	private List<Article> articles = new ArrayList<Article>();

	/**
	 * A null list is ignored and the current rows stay. Otherwise the items are copied into the
	 * adapter's own list, so later changes to the caller's list do not show until setArticles runs
	 * again.
	 */
	public void setArticles(List<Article> articles) {
		if (articles != null) {
			this.articles.clear();
			this.articles.addAll(articles);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return articles.size();
	}

	public void bindArticle(MeasureArticleViewHolder holder, int position) {
		Article article = articles.get(position);
		holder.bind(article);
	}

	/**
	 * The second argument receives the view type passed in from onCreateViewHolder, not a row
	 * position.
	 */
	public MeasureArticleViewHolder createArticleViewHolder(ViewGroup container, int position) {
		return new MeasureArticleViewHolder(this, LayoutInflater.from(container.getContext())
				.inflate(R.layout.measure_article_item, null));
	}

	@Override
	public void onBindViewHolder(MeasureArticleViewHolder vh, int position) {
		bindArticle(vh, position);
	}

	@Override
	public MeasureArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createArticleViewHolder(parent, viewType);
	}

}
