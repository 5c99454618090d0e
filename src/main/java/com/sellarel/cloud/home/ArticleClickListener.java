/*
 * Callback that receives the clicked view and the article it shows.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.mcloud.data.bean.dbtable.Articles;

public interface ArticleClickListener {

    void onArticleClick(View view, Articles.Article article);

}
