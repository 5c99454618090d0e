/*
 * Item click callback passing the clicked view and its article model.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.mcloud.data.bean.dbtable.Articles;

public interface ArticleItemClickListener {

    void onItemClick(View view, Articles.Article model);

}
