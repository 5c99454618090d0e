/*
 * Feeds article summaries to a Gallery. Each cell is inflated once with a fixed width, given an
 * ArticleViewHolder as its tag, and rebound on reuse through getArticle. getArticle returns null
 * for a position outside the list or when no list is set, and the holder's bind ignores null.
 */
package com.sellarel.cloud.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.sellarel.mcloud.data.bean.dbtable.Articles;
import com.sellarel.pregnancy.R;

import java.util.List;

public class ArticleGalleryAdapter extends BaseAdapter {

	private List<Articles.Article> articles;

	private int selected;

	/**
	 * Calling this again with the same index does not trigger a redraw.
	 */
	public void setSelected(int selected) {
		if (this.selected != selected) {
			this.selected = selected;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The width comes from the margin_xlarge_xlarge dimension and the height wraps its
			// content, so every cell has the same width.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
					(int) parent.getResources().getDimension(R.dimen.margin_xlarge_xlarge), Gallery.LayoutParams.WRAP_CONTENT);
			view = View.inflate(parent.getContext(), R.layout.item_gallery_summary, null);
			view.setLayoutParams(layoutParams);
			view.setTag(new ArticleViewHolder(this, view));
		}

		ArticleViewHolder articleViewHolder = (ArticleViewHolder) view.getTag();
		articleViewHolder.bind(getArticle(position));

		return view;
	}

	@Override
	public int getCount() {
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Articles.Article getArticle(int position) {
		return articles != null && position >= 0 && position < articles.size() ? articles.get(position) : null;
	}
}
