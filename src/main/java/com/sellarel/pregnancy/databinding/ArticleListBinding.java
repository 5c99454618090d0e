/*
 * Binds a layout with a subtitle text view and an ArticleRecyclerLayout. Article data comes from a
 * HomeViewModel, and clicks go to a HomeView event handler. Setters and field-change notifications
 * OR bits into a shared dirtyFlags word under the object lock and then request a rebind.
 * executeBindings later takes and clears that word and updates only the views whose bits are set.
 * The three callback methods are called by the listener objects created in the constructor and
 * read the current handler and view model when the click arrives, so replacing the handler needs
 * no rebind.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnItemClickListener;
import android.databinding.generated.callback.OnMoreClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.home.ArticleItemClickListener;
import com.sellarel.cloud.home.ArticleMoreListener;
import com.sellarel.cloud.home.ArticleRecyclerLayout;
import com.sellarel.cloud.home.viewmodel.HomeView;
import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.mcloud.data.bean.dbtable.Articles;

import java.util.List;

public class ArticleListBinding extends ViewDataBinding implements OnClickListener.Listener, OnItemClickListener.Listener, OnMoreClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sparseIntArray;

    static {
        sparseIntArray = new SparseIntArray();
        // Gives the title view binding index 3, after the three views at indices 0 to 2, so
        // mapBindings finds it by its id rather than by a binding tag.
        sparseIntArray.put(R.id.title_view_2e2, 3);
    }

    // views
    public final TextView titleView;
    private final RelativeLayout rootLayout;
    private final TextView subtitleView;
    private final ArticleRecyclerLayout articleList;
    // listeners
    private final android.view.View.OnClickListener clickListener;
    private final ArticleItemClickListener itemClickListener;
    private final ArticleMoreListener moreClickListener;
    // variables
    private HomeView eventHandler;
    private HomeViewModel viewModel;
    /**
     * Bit 0x1 marks the view model reference or its whole state, 0x2 the event handler, 0x4 the
     * view model's property id 9, and 0x8 a full invalidation. Starting at -1 marks everything
     * dirty until the constructor's invalidateAll narrows it to 0x8.
     */
    private long dirtyFlags = -1;

    public ArticleListBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, slot 0, which setViewModel fills through
        // updateRegistration so the view model's change notifications reach onFieldChange.
        super(bindingComponent, root, 1);
        // Four views are mapped: indices 0 to 2 come from the layout's binding tags and index 3
        // from the id table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, sparseIntArray);
        this.titleView = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView = (TextView) bindings[1];
        this.subtitleView.setTag(null);
        this.articleList = (ArticleRecyclerLayout) bindings[2];
        this.articleList.setTag(null);
        // Marks the root so this binding can later be found from the view.
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        itemClickListener = new OnItemClickListener(this, 2);
        moreClickListener = new OnMoreClickListener(this, 3);
        // Forces a first pass that attaches the listeners (bit 0x8). Because 0x8 is also inside
        // mask 0xd, the pass pushes the current article data too, which may still be null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any pending bits, which loses nothing because 0x8
            // alone passes both tests in executeBindings.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 113 and 158 select the event handler and the view model; any other id
        // returns false, meaning the variable was not taken.
        if (113 == variableId) {
            setEventHandler((HomeView) variable);
        } else if (158 == variableId) {
            setViewModel((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEventHandler(HomeView eventHandler) {
        this.eventHandler = eventHandler;
        synchronized (this) {
            // Bit 0x2 lies outside both masks tested in executeBindings, so a new handler causes
            // no view updates; the callbacks read it from the field when a click arrives.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setViewModel(HomeViewModel viewModel) {
        // Moves observation slot 0 to the new view model before storing it, so notifications from
        // the previous one no longer drive onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered observable, so every other slot falls through to
                // false.
                return onViewModelChanged((HomeViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(HomeViewModel viewModel, int fieldId) {
        // Property id 0 signals a change to the whole object and is treated like a new view model
        // (bit 0x1); id 9 sets bit 0x4; other ids return false and schedule no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 9) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step, so a change arriving mid-pass sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Articles viewModelArticle = null;
        List<Articles.Article> articleListData = null;
        HomeView eventHandler = this.eventHandler;
        HomeViewModel viewModel = this.viewModel;

        // Mask 0xd covers bits 0x1, 0x4 and 0x8. For example, after setViewModel alone the flags
        // are 0x1: 0x1 & 0xd is nonzero, so the article data is re-read, while 0x1 & 0x8 is zero,
        // so the listeners are not reattached.
        if ((dirtyFlags & 0xdL) != 0) {


            // A null view model or a null article leaves both values null, and those nulls are
            // still passed to the list below.
            if (viewModel != null) {
                // read viewModel.article
                viewModelArticle = viewModel.getArticle();
            }

            if (viewModelArticle != null) {
                // read viewModel.article.articles
                articleListData = viewModelArticle.getArticles();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.subtitleView.setOnClickListener(clickListener);
            this.articleList.setClickListener(itemClickListener);
            this.articleList.setSelectListener(moreClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The list receives both the entry list and the Articles object that holds it.
            this.articleList.showArticles(articleListData);
            this.articleList.setArticleData(viewModelArticle);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // eventHandler
        HomeView eventHandler = this.eventHandler;
        // viewModel
        HomeViewModel viewModel = this.viewModel;
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = false;
        // viewModel.getArticle()
        Articles viewModelArticle = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // Subtitle clicks reach the handler only when both the handler and the view model are set;
        // the article is read from the view model at click time and may be null.
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelArticle = viewModel.getArticle();

                eventHandler.onArticlesClick(callbackArg_0, viewModelArticle);
            }
        }
    }

    @Override
    public final void _internalCallbackOnItemClick(int sourceId, View callbackArg_0, Articles.Article callbackArg_1) {
        // localize variables for thread safety
        // callbackArg_1
        Articles.Article callbackArg_1Article = callbackArg_1;
        // eventHandler
        HomeView eventHandler = this.eventHandler;
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = false;


        // Item clicks need only the handler; the clicked entry comes from the list's callback.
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {


            eventHandler.onArticleClick(callbackArg_0, callbackArg_1Article);
        }
    }

    @Override
    public final void _internalCallbackOnMoreClick(int sourceId, View callbackArg_0, Articles callbackArg_1) {
        // localize variables for thread safety
        // eventHandler
        HomeView eventHandler = this.eventHandler;
        // callbackArg_1
        Articles callbackArg_1Article = callbackArg_1;
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = false;


        // Calls the same handler method as a subtitle click, but with the Articles object supplied
        // by the list rather than the one read from the view model.
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {


            eventHandler.onArticlesClick(callbackArg_0, callbackArg_1Article);
        }
    }

    public static ArticleListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any view whose tag is not this layout's tag and throws with the tag found, so a
        // binding is never built over a different layout.
        if (!"layout/layout_article_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ArticleListBinding(bindingComponent, view);
    }

}
