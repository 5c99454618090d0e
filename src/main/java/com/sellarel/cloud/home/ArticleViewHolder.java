/*
 * Binds one article to a row's title, note and image views and wires the row click to the owning
 * ArticleRecyclerLayout's listeners; rows whose article id is 17 get only the click wiring.
 */
package com.sellarel.cloud.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.component.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.Articles;

public class ArticleViewHolder extends BaseViewHolder {

    final ArticleRecyclerLayout layout;

    private ImageView imageView;
    private TextView noteView;
    private TextView titleView;

    public ArticleViewHolder(ArticleRecyclerLayout layout, View itemView) {
        super(itemView);
        this.layout = layout;
        titleView = (TextView) itemView.findViewById(R.id.home_section_article_item_title);
        noteView = (TextView) itemView.findViewById(R.id.home_section_article_item_note);
        imageView = (ImageView) itemView.findViewById(R.id.home_section_article_item_iv);
    }

    public void bindArticle(final Articles.Article article) {
        // A null article binds nothing, so a recycled row keeps its earlier content and click
        // listener.
        if (article != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches run only when layout.clickListener is set, including the one
                    // that calls selectListener with the layout's whole articles model.
                    if (layout.clickListener != null) {
                        if (article.getId() != 17) {
                            layout.clickListener.onItemClick(view, article);
                        } else {
                            layout.selectListener.onMoreClick(view, layout.articles);
                        }
                    }
                }
            });
            if (article.getId() != 17) {
                // Glide loads the image asynchronously using the title view's context.
                Glide.with(titleView.getContext())
                        .load(article.getImage())
                        .into(imageView);
                titleView.setText(article.getTitle());
                noteView.setText(article.getNote());
            }

        }
    }

    @Override
    public void bindData(Object item) {
        // An item that is not an Articles.Article throws ClassCastException.
        bindArticle((Articles.Article) item);
    }
}
