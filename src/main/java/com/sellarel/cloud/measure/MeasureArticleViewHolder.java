/*
 * Holds the views of one article row, fills them from an Article in bind, and opens the article's
 * link in WebViewActivity when the row is tapped. Because bind sets the article field on every
 * rebind, a recycled holder always opens the article it shows now.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.home.WebViewActivity;

public class MeasureArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	final MeasureArticleAdapter adapter;

	private Article article;
	private ImageView imageView;
	private TextView titleView;
	private TextView noteView;
	private LinearLayout container;

	/**
	 * Only looks up the child views here; the click listener is attached later, in bind.
	 */
	public MeasureArticleViewHolder(final MeasureArticleAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		imageView = (ImageView) view.findViewById(R.id.articleImage);
		titleView = (TextView) view.findViewById(R.id.articleTitle);
		noteView = (TextView) view.findViewById(R.id.articleDesc);
		container = (LinearLayout) view.findViewById(R.id.MatchArticle_R);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MatchArticle_R:
			onArticleClick(v);
			break;
		}
	}

	/**
	 * Does nothing until bind has set an article. The page title comes from the article string
	 * resource, not from the article's own title.
	 */
	private void onArticleClick(View v) {
		if (article != null) {
			Context context = itemView.getContext();
			String url = article.getUrl();
			String title = v.getContext().getString(R.string.article);
			WebViewActivity.start(context, url, title);
		}
	}

	public void bind(Article article) {
		this.article = article;
		String imageUrl = article.getImageUrl();
		CloudImageLoader.getLoader().displayImage(imageUrl, imageView, CloudImageLoader.plainDisplayOptions);
		titleView.setText(article.getTitle());
		noteView.setText(article.getNote());
		// Set again on every bind; a view keeps a single click listener, so repeated binds replace
		// it rather than add more.
		container.setOnClickListener(this);
	}

}
