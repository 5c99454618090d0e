/*
 * Horizontal Gallery of articles backed by an ArticleGalleryAdapter it owns. Each selection change
 * is passed to the adapter through setSelected, and each click is turned into an article with
 * getArticle(position) and handed to the ArticleClickListener set by the caller.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.sellarel.cloud.home.adapter.ArticleGalleryAdapter;

public class ArticleLayout extends Gallery implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private ArticleClickListener listener;

	private final ArticleGalleryAdapter adapter = new ArticleGalleryAdapter();

	public ArticleLayout(Context context) {
		this(context, null);
	}

	public ArticleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Items sit 1 pixel apart, and unselected items are drawn at 90% opacity.
		setSpacing(1);
		setUnselectedAlpha(0.90f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The adapter and the click and selection listeners are set once inflation from XML has
		// completed.
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemSelectedListener(this);
	}

	public void setArticleClickListener(ArticleClickListener listener) {
		// A null listener turns clicks off. onItemClick checks for it before each call.
		this.listener = listener;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Keeps the adapter's selected position in step with the Gallery.
		adapter.setSelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onArticleClick(view, adapter.getArticle(position));
		}
	}
}
