/*
 * Binds the home screen to three variables: a HomeViewModel (homeInfo) that supplies texts, images
 * and visibility flags, a HomeView (viewModel) that receives clicks, and an expanded flag. It also
 * forwards values into two included child bindings. Setters and observed homeInfo property changes
 * only OR bits into dirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits and updates just the views whose masks they hit. Each homeInfo property bit appears in a
 * mask together with bit 2 (whole homeInfo) and bit 131072 (full refresh), so replacing the model
 * or invalidating refreshes every dependent view.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.home.HomeCollapsingLayout;
import com.sellarel.cloud.home.ScrollTextView;
import com.sellarel.cloud.home.viewmodel.HomeView;
import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.component.coordinate.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import com.sellarel.framework.binding.LayoutTabBinding;

public class FragmentHomeBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Sixteen binding slots: the root (slot 0) includes content_home at slot 12, and the view in
     * slot 11 includes layout_tab at slot 13.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Views that are looked up only by id and get no bound values: the app bar goes to slot 14 and
     * the collapsing layout to slot 15.
     */
    private static final SparseIntArray VIEW_IDS;
    public final AppBarLayout appBarLayout;
    public final ImageView backgroundImage;
    public final HomeCollapsingLayout collapsingLayout;
    public final ContentHomeBinding contentHomeBinding;
    public final LinearLayout infoLayout;
    public final ScrollTextView scrollText;
    private final View.OnClickListener addClickListener;
    private final ImageView alphaImageOne;
    private final ImageView alphaImageTwo;
    private final ImageView avatarImage;
    private final CoordinatorLayout coordinatorLayout;
    private final TextView footerText;
    private final View.OnClickListener headerClickListener;
    private final LayoutTabBinding tabBinding;
    private final TextView subtitleText;
    private final TextView summaryTextView;
    public final TextView titleText;
    private final TextView toolBarTitle;
    /**
     * Pending-work bits. Bit 1 is content, and bits 2, 4 and 8 are homeInfo, viewModel and
     * expanded. Bits 16 to 65536 are single homeInfo properties, and 131072 is the full-refresh
     * bit. Bits from 262144 upward are only set during executeBindings to record which branch was
     * taken.
     */
    private long dirtyFlags;
    private Boolean expanded;
    private HomeViewModel homeInfo;
    private HomeView viewModel;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(16);
        INCLUDES.setIncludes(0, new String[]{"content_home"}, new int[]{12}, new int[]{R.layout.content_home});
        INCLUDES.setIncludes(11, new String[]{"layout_tab"}, new int[]{13}, new int[]{R.layout.layout_tab});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.app_bar_layout, 14);
        VIEW_IDS.put(R.id.home_streak_appbar_collapsingtoolbarlayout, 15);
    }

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed-field slots: local field 0 is routed to onContentChanged and local field 1
        // to onHomeInfoChanged in onFieldChange.
        super(bindingComponent, root, 2);
        // Marks every bit while the views are being mapped; invalidateAll at the end of the
        // constructor replaces this with the single full-refresh bit.
        this.dirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 16, INCLUDES, VIEW_IDS);
        this.appBarLayout = (AppBarLayout) bindings[14];
        this.contentHomeBinding = (ContentHomeBinding) bindings[12];
        setContainedBinding(this.contentHomeBinding);
        this.backgroundImage = (ImageView) bindings[4];
        // Views driven by expressions get their tag cleared to null, while this one and the alpha
        // images, summaryTextView and infoLayout are given the fixed string tags shown.
        this.backgroundImage.setTag("scroll");
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.toolBarTitle = (TextView) bindings[10];
        this.toolBarTitle.setTag(null);
        this.tabBinding = (LayoutTabBinding) bindings[13];
        setContainedBinding(this.tabBinding);
        this.avatarImage = (ImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.summaryTextView = (TextView) bindings[5];
        this.summaryTextView.setTag("scroll");
        this.alphaImageOne = (ImageView) bindings[6];
        this.alphaImageOne.setTag("alpha");
        this.subtitleText = (TextView) bindings[7];
        this.subtitleText.setTag(null);
        this.alphaImageTwo = (ImageView) bindings[8];
        this.alphaImageTwo.setTag("alpha");
        this.footerText = (TextView) bindings[9];
        this.footerText.setTag(null);
        this.infoLayout = (LinearLayout) bindings[11];
        this.infoLayout.setTag("ignore");
        this.collapsingLayout = (HomeCollapsingLayout) bindings[15];
        this.scrollText = (ScrollTextView) bindings[3];
        this.scrollText.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        // The ids 2 and 1 are the sourceId values that _internalCallbackOnClick switches on;
        // executeBindings attaches id 1 to alphaImageOne and id 2 to alphaImageTwo.
        this.addClickListener = new OnClickListener(this, 2);
        this.headerClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Only fieldId 0 (the whole object changed) marks bit 1 and asks for a rebind; any other id
     * returns false, so no rebind is scheduled.
     */
    private boolean onContentChanged(ContentHomeBinding contentHomeBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * fieldId 0 marks bit 2, which every homeInfo mask contains, so all homeInfo-driven views
     * refresh. Each other recognised id sets one bit read by exactly one group. For example, 145
     * sets 16, and mask 131090 (131072+16+2) then makes the next pass re-read getTitle into both
     * title views. Unrecognised ids return false.
     */
    private boolean onHomeInfoChanged(HomeViewModel homeViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 145) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 33) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        } else if (fieldId == 64) {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        } else if (fieldId == 72) {
            synchronized (this) {
                this.dirtyFlags |= 512;
            }
            return true;
        } else if (fieldId == 124) {
            synchronized (this) {
                this.dirtyFlags |= 1024;
            }
            return true;
        } else if (fieldId == 73) {
            synchronized (this) {
                this.dirtyFlags |= 2048;
            }
            return true;
        } else if (fieldId == 50) {
            synchronized (this) {
                this.dirtyFlags |= 4096;
            }
            return true;
        } else if (fieldId == 51) {
            synchronized (this) {
                this.dirtyFlags |= 8192;
            }
            return true;
        } else if (fieldId == 146) {
            synchronized (this) {
                this.dirtyFlags |= 16384;
            }
            return true;
        } else if (fieldId == 125) {
            synchronized (this) {
                this.dirtyFlags |= 32768;
            }
            return true;
        } else if (fieldId != 148) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 65536;
            }
            return true;
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = true;
        HomeView homeView;
        switch (sourceId) {
            case 1:
                homeView = this.viewModel;
                if (homeView == null) {
                    viewModelJavaLangObjectNull = false;
                }
                if (viewModelJavaLangObjectNull) {
                    homeView.onHeaderClick(callbackArg_0);
                    return;
                }
                return;
            case 2:
                homeView = this.viewModel;
                if (homeView == null) {
                    viewModelJavaLangObjectNull = false;
                }
                if (viewModelJavaLangObjectNull) {
                    homeView.onAddClick(callbackArg_0);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Accepts only a root view carrying the layout marker tag; any other view, including an
     * untagged one, makes this throw a RuntimeException that quotes the tag.
     */
    public static FragmentHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_home_0".equals(view.getTag())) {
            return new FragmentHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a setter that runs during this pass marks
        // fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeView viewModel = this.viewModel;
        boolean scrollToTop = false;
        boolean alternateSubtitle = false;
        String subtitle = null;
        String backgroundUrl = null;
        String avatarUrl = null;
        String footerValue = null;
        SpannableString summaryValue = null;
        int headerButtonVisibility = 0;
        String titleValue = null;
        String scrollTextValue = null;
        int toolBarTitleVisibility = 0;
        Boolean expanded = this.expanded;
        HomeViewModel homeInfo = this.homeInfo;
        int addButtonVisibility = 0;
        int avatarVisibility;
        float scrollTextPaddingTop;
        // 262130 is bit 2 plus every bit from 16 to 131072, so this whole block of homeInfo reads
        // is skipped when only viewModel (4) or expanded (8) changed.
        if ((262130 & dirtyFlags) != 0) {
            if ((131106 & dirtyFlags) != 0) {
                // A null homeInfo counts as state 0, so only a real state of 2 selects the compact
                // header.
                boolean compactHeader = (homeInfo != null ? homeInfo.getState() : 0) == 2;
                if ((131106 & dirtyFlags) != 0) {
                    if (compactHeader) {
                        dirtyFlags = dirtyFlags | 524288 | 134217728;
                    } else {
                        dirtyFlags = dirtyFlags | 262144 | 67108864;
                    }
                }
                // the compact header hides the avatar and uses the smaller top padding
                avatarVisibility = compactHeader ? View.GONE : View.VISIBLE;
                scrollTextPaddingTop = compactHeader ? this.scrollText.getResources().getDimension(R.dimen.home_scroll_text_padding_top_compact)
                        : this.scrollText.getResources().getDimension(R.dimen.home_scroll_text_padding_top);
            } else {
                // Placeholders only: the apply step uses the same mask 131106 that gates the
                // computation, so these values never reach a view.
                avatarVisibility = 0;
                scrollTextPaddingTop = 0.0f;
            }
            // Each homeInfo getter below is called only when its own mask is dirty and homeInfo is
            // non-null. A null model therefore leaves texts null, flags false and images loaded
            // with a null URL.
            if ((131330 & dirtyFlags) != 0 && homeInfo != null) {
                scrollToTop = homeInfo.isLoading();
            }
            // Mask 159746 is 131072+16384+8192+4096+2. isPregnant true sets 2097152 (read
            // getSummary) and hides the tool bar title with GONE; false sets 1048576 (read
            // getSubtitle) and shows it.
            if ((159746 & dirtyFlags) != 0) {
                if (homeInfo != null) {
                    alternateSubtitle = homeInfo.isPregnant();
                }
                if ((159746 & dirtyFlags) != 0) {
                    if (alternateSubtitle) {
                        dirtyFlags |= 2097152;
                    } else {
                        dirtyFlags |= 1048576;
                    }
                }
                if ((135170 & dirtyFlags) != 0) {
                    if (alternateSubtitle) {
                        dirtyFlags |= 33554432;
                    } else {
                        dirtyFlags |= 16777216;
                    }
                }
                if ((135170 & dirtyFlags) != 0) {
                    toolBarTitleVisibility = alternateSubtitle ? View.GONE : View.VISIBLE;
                }
            }
            if ((163842 & dirtyFlags) != 0) {
                boolean addButtonShown;
                if (homeInfo != null) {
                    addButtonShown = homeInfo.isEnabled();
                } else {
                    addButtonShown = false;
                }
                if ((163842 & dirtyFlags) != 0) {
                    if (addButtonShown) {
                        dirtyFlags |= 536870912;
                    } else {
                        dirtyFlags |= 268435456;
                    }
                }
                // INVISIBLE rather than GONE, so the hidden add button still keeps its space; a
                // null homeInfo also hides it.
                addButtonVisibility = addButtonShown ? View.VISIBLE : View.INVISIBLE;
            }
            if ((131586 & dirtyFlags) != 0 && homeInfo != null) {
                backgroundUrl = homeInfo.getHeadPortrait();
            }
            if ((131138 & dirtyFlags) != 0 && homeInfo != null) {
                avatarUrl = homeInfo.getImageUrl();
            }
            if ((196610 & dirtyFlags) != 0 && homeInfo != null) {
                footerValue = homeInfo.getFooter();
            }
            if ((132098 & dirtyFlags) != 0 && homeInfo != null) {
                summaryValue = homeInfo.getSpannedText();
            }
            if ((131090 & dirtyFlags) != 0 && homeInfo != null) {
                titleValue = homeInfo.getTitle();
            }
            if ((133122 & dirtyFlags) != 0) {
                boolean headerButtonShown;
                if (homeInfo != null) {
                    headerButtonShown = homeInfo.isShowProgress();
                } else {
                    headerButtonShown = false;
                }
                if ((133122 & dirtyFlags) != 0) {
                    if (headerButtonShown) {
                        dirtyFlags |= 8388608;
                    } else {
                        dirtyFlags |= 4194304;
                    }
                }
                // isShowProgress drives alphaImageOne the same way: VISIBLE when true, INVISIBLE
                // when false or when homeInfo is null.
                headerButtonVisibility = headerButtonShown ? View.VISIBLE : View.INVISIBLE;
            }
            if ((131202 & dirtyFlags) != 0 && homeInfo != null) {
                scrollTextValue = homeInfo.getBabyDesc();
            }
        } else {
            // Nothing homeInfo-related is dirty here, and every mask that would apply these values
            // is a subset of 262130, so they are unused.
            avatarVisibility = 0;
            scrollTextPaddingTop = 0.0f;
        }
        if ((1048576 & dirtyFlags) != 0 && homeInfo != null) {
            subtitle = homeInfo.getSubtitle();
        }
        // Worked case: with isPregnant true, bit 2097152 is set, getSummary is read and kept
        // because alternateSubtitle is true. With false, getSummary is skipped, getSubtitle is
        // read at the step above and replaces it below.
        String subtitleValue = (2097152 & dirtyFlags) != 0 && homeInfo != null ? homeInfo.getSummary() : null;
        if ((159746 & dirtyFlags) != 0) {
            if (!alternateSubtitle) {
                subtitleValue = subtitle;
            }
        } else {
            subtitleValue = null;
        }
        // 131076 is 131072+4: the click handler is handed to the content binding only when
        // viewModel changed or on a full refresh.
        if ((131076 & dirtyFlags) != 0) {
            this.contentHomeBinding.setHomeHandler(viewModel);
        }
        if ((131074 & dirtyFlags) != 0) {
            this.contentHomeBinding.setHomeModel(homeInfo);
        }
        if ((131586 & dirtyFlags) != 0) {
            // The background image loads homeInfo's getHeadPortrait value through loadAvatar,
            // while avatarImage further down uses getImageUrl through loadImage.
            ApplicationCloud.loadAvatar(this.backgroundImage, backgroundUrl);
        }
        if ((131090 & dirtyFlags) != 0) {
            // The same title string feeds both the tool bar title and the expanded-header
            // titleText.
            TextViewBindingAdapter.setText(this.toolBarTitle, titleValue);
            TextViewBindingAdapter.setText(this.titleText, titleValue);
        }
        if ((135170 & dirtyFlags) != 0) {
            this.toolBarTitle.setVisibility(toolBarTitleVisibility);
        }
        if ((131080 & dirtyFlags) != 0) {
            // The expanded flag reaches the tab binding as its selected state, and only when bit 8
            // or a full refresh is pending.
            this.tabBinding.setSelected(expanded);
        }
        // Full refresh only: a fixed tab index of 16 is pushed, and both click listeners are
        // attached, since they never change.
        if ((131072 & dirtyFlags) != 0) {
            this.tabBinding.setTabIndex(Integer.valueOf(16));
            this.alphaImageOne.setOnClickListener(this.headerClickListener);
            this.alphaImageTwo.setOnClickListener(this.addClickListener);
        }
        if ((131106 & dirtyFlags) != 0) {
            this.avatarImage.setVisibility(avatarVisibility);
            // Applied together with avatar visibility because both come from the same
            // compact-header decision.
            ViewBindingAdapter.setPaddingTop(this.scrollText, scrollTextPaddingTop);
        }
        if ((131138 & dirtyFlags) != 0) {
            ApplicationCloud.loadImage(this.avatarImage, avatarUrl);
        }
        if ((132098 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.summaryTextView, summaryValue);
        }
        if ((133122 & dirtyFlags) != 0) {
            this.alphaImageOne.setVisibility(headerButtonVisibility);
        }
        if ((159746 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleValue);
        }
        if ((163842 & dirtyFlags) != 0) {
            this.alphaImageTwo.setVisibility(addButtonVisibility);
        }
        if ((196610 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.footerText, footerValue);
        }
        if ((131202 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.scrollText, scrollTextValue);
        }
        if ((131330 & dirtyFlags) != 0) {
            // Receives isLoading, after scrollText's text has been updated in the step above.
            this.scrollText.scrollToTopIf(scrollToTop);
        }
        // The children run their own pending work last, so they see values pushed to them earlier
        // in this pass.
        executeBindingsOn(this.contentHomeBinding);
        executeBindingsOn(this.tabBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending when this binding has any bit set or either child still has work.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.contentHomeBinding.hasPendingBindings()) {
            return true;
        } else if (this.tabBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 131072 is in every mask tested in executeBindings, so the next pass recomputes
            // all views; the children are invalidated too, then a pass is scheduled.
            this.dirtyFlags = 131072;
        }
        this.contentHomeBinding.invalidateAll();
        this.tabBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onContentChanged((ContentHomeBinding) object, fieldId);
            case 1:
                return onHomeInfoChanged((HomeViewModel) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (113 == variableId) {
            setViewModel((HomeView) variable);
        } else if (47 == variableId) {
            setExpanded((Boolean) variable);
        } else if (158 == variableId) {
            setHomeInfo((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * expanded is not observed; only this setter marks bit 8, so a new value must be set again to
     * show.
     */
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public void setHomeInfo(HomeViewModel homeInfo) {
        // Registering homeInfo at local field 1 makes its property changes reach onHomeInfoChanged
        // through onFieldChange case 1.
        updateRegistration(1, homeInfo);
        this.homeInfo = homeInfo;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    /**
     * viewModel is not observed, but the click callback reads it on each click, so a new handler
     * takes effect for clicks at once; bit 4 only updates contentHomeBinding.
     */
    public void setViewModel(HomeView viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
}
