/*
 * Binds the home content layout to a HomeViewModel and a HomeView handler, and passes both on to
 * four included child bindings. Setters and observed model changes OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes a snapshot of those bits, clears them and applies
 * only the groups of work the bits cover. The model's state decides which of two sets of views is
 * shown, and its milestones feed the task layout. Clicks on the task layout and on one container
 * are sent back to whatever handler is current when the click happens.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnMilestoneClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.home.HomeTaskLayout;
import com.sellarel.cloud.home.MilestoneClickListener;
import com.sellarel.cloud.home.viewmodel.HomeView;
import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.component.TipView;
import android.support.v4.widget.NestedScrollView;
import com.sellarel.component.viewpager.CirclePageIndicator;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.mcloud.data.bean.java.Milestone;

import java.util.List;

/**
 * Acts as the listener for both click wrappers; each wrapper calls back with the source id it was
 * created with.
 */
public class ContentHomeBinding extends ViewDataBinding implements OnMilestoneClickListener.Listener, android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Slot 1 (the mychange container) hosts four included layouts, placed at binding slots 10 to
     * 13 in the order listed.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by id rather than by binding tag, placed at slots 14 to 19; they carry no
     * binding expressions, so their tags are not cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    public final CirclePageIndicator pageIndicator;
    public final View headerView;
    public final FrameLayout mboundView7;
    public final LinearLayout mychange;
    public final ImageView imageView;
    private final ToolsLayoutBinding mToolsLayout;
    private final ToolsListBinding mToolsListLayout;
    private final ArticleListBinding mChangeLayout;
    private final FrameLayout mboundView2;
    private final HomeTaskLayout mboundView3;
    private final View mboundView4;
    private final LinearLayout mboundView5;
    private final View mboundView6;
    private final View mboundView8;
    private final View mboundView9;
    public final PageEnableViewPager viewPager;
    public final NestedScrollView mboundView0;
    public final TipView tipView;
    public final TextView textView;
    public final YouzanProductBinding mYouzanLayout;
    /**
     * Pending work as bits: 1 for a change reported for the Youzan child, 2 for a new or wholly
     * changed model, 4 for a new handler, 8 to re-read the state (model field 134), 16 to re-read
     * milestones (model field 88), and 32 for full invalidation. It is only read or written under
     * synchronized(this).
     */
    private long mDirtyFlags;
    private final View.OnClickListener mCallback3;
    private final MilestoneClickListener mCallback4;
    private HomeViewModel mHomeModel;
    private HomeView mHomeHandler;

    static {
        // 20 slots in all: 0 to 9 are tagged views, 10 to 13 are includes and 14 to 19 are id-only
        // views.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(1,
                new String[]{"content_home_pregnancy_new_tools_layout", "layout_tools_list", "layout_article_list",
                "layout_youzan_product"}, new int[]{10, 11, 12, 13},
                new int[]{R.layout.content_home_pregnancy_new_tools_layout, R.layout.layout_tools_list, R.layout.layout_article_list, R.layout.layout_youzan_product});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 14);
        sViewsWithIds.put(R.id.text_view_69d, 15);
        sViewsWithIds.put(R.id.tip_view, 16);
        sViewsWithIds.put(R.id.view_pager_438, 17);
        sViewsWithIds.put(R.id.page_indicator, 18);
        sViewsWithIds.put(R.id.image_view, 19);
    }

    public ContentHomeBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves two observable slots, which onFieldChange later receives as local ids 0 and 1.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        // This value does not last, because the invalidateAll call at the end of the constructor
        // replaces it with 32.
        this.mDirtyFlags = -1;
        this.pageIndicator = (CirclePageIndicator) bindings[18];
        this.headerView = (View) bindings[14];
        this.mboundView7 = (FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mychange = (LinearLayout) bindings[1];
        this.mychange.setTag(null);
        this.imageView = (ImageView) bindings[19];
        this.mToolsLayout = (ToolsLayoutBinding) bindings[10];
        // Registering the child as contained ties its rebind requests to this binding.
        this.setContainedBinding(this.mToolsLayout);
        this.mToolsListLayout = (ToolsListBinding) bindings[11];
        this.setContainedBinding(this.mToolsListLayout);
        this.mChangeLayout = (ArticleListBinding) bindings[12];
        this.setContainedBinding(this.mChangeLayout);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (HomeTaskLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (View) bindings[9];
        this.mboundView9.setTag(null);
        this.viewPager = (PageEnableViewPager) bindings[17];
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tipView = (TipView) bindings[16];
        this.textView = (TextView) bindings[15];
        this.mYouzanLayout = (YouzanProductBinding) bindings[13];
        this.setContainedBinding(this.mYouzanLayout);
        this.setRootTag(root);
        // The source ids 2 and 1 come back to the _internalCallback methods, which ignore them
        // because each kind of callback has only one source.
        this.mCallback3 = new OnClickListener(this, 2);
        this.mCallback4 = new OnMilestoneClickListener(this, 1);
        this.invalidateAll();
    }

    public static ContentHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying exactly this layout tag is accepted; any other tag, including null,
        // reaches the throw.
        if ("layout/content_home_0"
                .equals(view.getTag())) {
            return new ContentHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is part of every mask tested in executeBindings, so the next pass recomputes
            // and reapplies everything; the children are invalidated too so their own passes run
            // in full.
            this.mDirtyFlags = 32L;
        }
        this.mToolsLayout.invalidateAll();
        this.mToolsListLayout.invalidateAll();
        this.mChangeLayout.invalidateAll();
        this.mYouzanLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending if this binding has dirty bits or if any of the four children reports pending
        // work.
        return this.mToolsLayout.hasPendingBindings() || this.mToolsListLayout.hasPendingBindings() || this.mChangeLayout.hasPendingBindings() || this.mYouzanLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell that the variable does not belong to
        // this layout.
        if (113 == variableId) {
            this.setHomeHandler((HomeView) variable);
        } else if (158 == variableId) {
            this.setHomeModel((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHomeHandler(HomeView HomeHandler) {
        // The handler is not observed; bit 4 only makes executeBindings pass it to the four
        // children, while the click callbacks read this field directly and so see a new handler
        // even before the rebind.
        this.mHomeHandler = HomeHandler;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setHomeModel(HomeViewModel HomeModel) {
        // Moves the observer in slot 1 from the previous model to this one, so later property
        // changes on it arrive through onFieldChange.
        this.updateRegistration(1, HomeModel);
        this.mHomeModel = HomeModel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the caller that a rebind is needed; unknown slots return false.
        switch (localFieldId) {
            case 0:
                return this.onChangeYouzanLayout(
                        (YouzanProductBinding) object, fieldId);
            case 1:
                return this.onChangeHomeModel(
                        (HomeViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeYouzanLayout(YouzanProductBinding YouzanLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 0 means all properties changed and is handled like a new model (bit 2); ids 134 and
     * 88 raise the narrower state and milestones bits; other ids are ignored and cause no rebind.
     */
    private boolean onChangeHomeModel(HomeViewModel HomeModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 88) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock, so changes that arrive during this pass
        // set fresh bits and schedule another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HomeView homeHandler = this.mHomeHandler;
        HomeViewModel homeModel = this.mHomeModel;
        int homeState = 0;
        List<Milestone> homeModelGetMilestones = null;
        int stateOneVisibility = 0;
        int otherStateVisibility = 0;
        // 58 is 2|8|16|32, any bit that can change the state or the milestones.
        if ((58 & dirtyFlags) != 0) {
            // 42 is 2|8|32: a new model, a state change or a full invalidation.
            if ((42 & dirtyFlags) != 0) {
                // A null model counts as state 0, which shows the second set of views.
                homeState = homeModel != null ? homeModel.getState() : 0;
                boolean isStateOne = homeState == 1;
                if ((42 & dirtyFlags) != 0) {
                    if (isStateOne) {
                        dirtyFlags |= 128 | 512;
                    } else {
                        dirtyFlags |= 64 | 256;
                    }
                }
                // Worked case: state 1 gives stateOneVisibility VISIBLE and otherStateVisibility
                // GONE; state 0, 2 or a null model gives the reverse, so the two view sets are
                // always applied as opposites.
                stateOneVisibility = isStateOne ? View.VISIBLE : View.GONE;
                otherStateVisibility = isStateOne ? View.GONE : View.VISIBLE;
            }
            // 50 is 2|16|32; the milestones stay null when the model is null, and that null is
            // passed to the task layout unchanged.
            if ((50 & dirtyFlags) != 0) {
                if (homeModel != null) {
                    homeModelGetMilestones = homeModel.getMilestones();
                }
            }
        }

        if ((42 & dirtyFlags) != 0) {
            this.mboundView7.setVisibility(stateOneVisibility);
            this.mToolsLayout.getRoot().setVisibility(stateOneVisibility);
            this.mToolsListLayout.getRoot().setVisibility(otherStateVisibility);
            this.mboundView2.setVisibility(otherStateVisibility);
            this.mboundView3.setVisibility(otherStateVisibility);
            this.mboundView4.setVisibility(stateOneVisibility);
            this.mboundView5.setVisibility(stateOneVisibility);
            this.mboundView6.setVisibility(stateOneVisibility);
            this.mboundView8.setVisibility(stateOneVisibility);
            this.mboundView9.setVisibility(otherStateVisibility);
        }
        // 36 is 4|32: the handler was replaced or everything was invalidated.
        if ((36 & dirtyFlags) != 0) {
            this.mToolsLayout.setHomeHandler(homeHandler);
            this.mToolsListLayout.setToolsViewModel(homeHandler);
            this.mChangeLayout.setEventHandler(homeHandler);
            this.mYouzanLayout.setHomeHandler(homeHandler);
        }
        // 34 is 2|32, so only a new model or a full invalidation passes the model on again; the
        // narrower state and milestone changes stay inside this binding.
        if ((34 & dirtyFlags) != 0) {
            this.mToolsListLayout.setStateViewModel(homeModel);
            this.mChangeLayout.setViewModel(homeModel);
            this.mYouzanLayout.setHomeModel(homeModel);
        }
        // The listeners never change, so they are attached only on full invalidation; they look up
        // the handler when they fire.
        if ((32 & dirtyFlags) != 0) {
            this.mboundView3.setTaskListener(this.mCallback4);
            this.mboundView5.setOnClickListener(this.mCallback3);
        }
        if ((50 & dirtyFlags) != 0) {
            this.mboundView3.setMilestones(homeModelGetMilestones);
        }
        // Each child runs its pending bindings in this same pass, right after it has received the
        // new values.
        executeBindingsOn(this.mToolsLayout);
        executeBindingsOn(this.mToolsListLayout);
        executeBindingsOn(this.mChangeLayout);
        executeBindingsOn(this.mYouzanLayout);
    }

    @Override
    public final void _internalCallbackOnClickMilestone(int sourceId, View view, Milestone milestone) {
        HomeView homeHandler = this.mHomeHandler;
        boolean homeHandlerNotNull = homeHandler != null;
        if (homeHandlerNotNull) {
            homeHandler.onMilestoneClick(view, milestone);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        HomeView homeHandler = this.mHomeHandler;
        boolean homeHandlerNotNull = homeHandler != null;
        if (homeHandlerNotNull) {
            homeHandler.onShareClick(view);
        }
    }
}
