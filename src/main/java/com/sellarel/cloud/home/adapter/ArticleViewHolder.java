/*
 * Holds the title, note and image views of one gallery cell and fills them from an Article,
 * loading the image with Glide.
 */
package com.sellarel.cloud.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.mcloud.data.bean.dbtable.Articles;
import com.sellarel.pregnancy.R;

class ArticleViewHolder {

    private TextView titleView, noteView;

    private ImageView imageView;

    final ArticleGalleryAdapter adapter;

    ArticleViewHolder(ArticleGalleryAdapter adapter, View view) {
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.title);
        noteView = (TextView) view.findViewById(R.id.note);
        imageView = (ImageView) view.findViewById(R.id.image_gallery);
    }

    void bind(Articles.Article article) {
        // A null article, as getArticle returns for out-of-range positions, leaves the views
        // showing whatever they held before.
        if(article != null) {
            Glide.with(titleView.getContext())
                    .load(article.getImage())
                    .into(imageView);
            titleView.setText(article.getTitle());
            noteView.setText(article.getNote());
        }
    }
}
