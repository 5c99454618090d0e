/*
 * Horizontal RecyclerView of recommended articles that does not take part in nested scrolling.
 * showArticles fills it once with the given articles plus one extra Article with id 17 added at
 * the end, then scrolls to the middle of the list. A touch listener can stop enclosing
 * NestedScrollView parents from taking over a horizontal drag. The click and select listeners are
 * kept in package-private fields, and the adapter is constructed with this layout.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import android.support.v4.widget.NestedScrollView;
import com.sellarel.mcloud.data.bean.dbtable.Articles;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章推荐布局
 */
public class ArticleRecyclerLayout extends RecyclerView {

    ArticleItemClickListener clickListener;

    public void setArticleData(Articles articles) {
        this.articles = articles;
    }

    Articles articles;
    private final ArticleAdapter adapter = new ArticleAdapter(this);

    public ArticleRecyclerLayout(Context context) {
        this(context, null);
    }

    public ArticleRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is off, so horizontal scrolling here is not passed on to a scrolling
        // parent.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setAdapter(adapter);
    }

    public void showArticles(List<Articles.Article> articles) {
        {
            // Returns on null input, or when the adapter already has items, so only the first
            // non-null call fills the list. An empty list is accepted and yields only the extra
            // item.
            if (articles == null || (adapter.items != null && adapter.items.size() > 0)) {
                return;
            }

            // Copies the input so that adding the extra item leaves the caller's list unchanged.
            List<Articles.Article> copy = new ArrayList<>();
            copy.addAll(articles);
            Articles as = new Articles();
            Articles.Article more_articles = new Articles.Article();
            more_articles.setId(17);
            copy.add(more_articles);
            adapter.setItems(copy);
            // Example: 4 articles give a 5-item list, so scrollToPosition(2).
            scrollToPosition(copy.size() / 2);
        }
    }

    public void setClickListener(ArticleItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    ArticleMoreListener selectListener;

    public void setSelectListener(ArticleMoreListener selectListener) {
        this.selectListener = selectListener;
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float lastX;

        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastX is set only on ACTION_DOWN, so drift is measured from the touch-down
                    // point. Down at x=100 then a move to 109 gives 9 > 8, which stops the parents
                    // from intercepting.
                    if (Math.abs(lastX - event.getX()) > 8)
                        disallowParentIntercept(view.getParent());
                    break;
            }
            // Returning false leaves the touch events to the view's normal handling.
            return false;
        }
    };

    /**
     * Walks every ancestor recursively. Only NestedScrollView parents are asked not to intercept,
     * but the walk goes on past other parents up to the root.
     */
    private void disallowParentIntercept(ViewParent parent) {
        if (parent != null) {
            if ((parent instanceof NestedScrollView)) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            disallowParentIntercept(parent.getParent());
        }
    }
}
