/*
 * Callback contract for the home screen. It merges module selection, Refreshable, coordinate and
 * base events. It adds clicks on the header, a single article, an article group, a milestone, add,
 * settings, share and more. It also covers URL actions that carry a channel, plus back and
 * dismiss.
 */
package com.sellarel.cloud.home.viewmodel;

import android.view.View;

import com.sellarel.cloud.home.Refreshable;
import com.sellarel.component.coordinate.CoordinateListener;
import com.sellarel.framework.event.BaseEventListener;
import com.sellarel.mcloud.data.bean.dbtable.Articles;
import com.sellarel.mcloud.data.bean.java.Milestone;

public interface HomeView extends HomeClickListener, Refreshable, CoordinateListener, BaseEventListener {
    void onHeaderClick(View view);

    void onArticleClick(View view, Articles.Article article);

    void onArticlesClick(View view, Articles articles);

    void onMilestoneClick(View view, Milestone milestone);

    void onUrlAction(String url, String channel);

    void onRefresh();

    void onAddClick(View view);

    void onBack();

    void onSettingsClick(View view);

    void onDismiss();

    void onShareClick(View view);

    void onMoreClick(View view);
}
