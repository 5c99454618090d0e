/*
 * Callback taking the clicked view and a whole Articles model, not one article.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.mcloud.data.bean.dbtable.Articles;

public interface ArticleMoreListener {

    void onMoreClick(View view, Articles model);

}
