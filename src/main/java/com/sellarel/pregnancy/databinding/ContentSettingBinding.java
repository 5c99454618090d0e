/*
 * Binds the settings screen layout to a SettingViewModel for its displayed values and to a
 * SettingPresenter for its clicks. The constructor pulls 27 views out of the inflated layout,
 * creates thirteen click listeners and calls invalidateAll. After that, setItem, setPresenter and
 * the item's change callbacks set bits in mDirtyFlags and request a rebind. executeBindings takes
 * and clears those bits, calls only the item getters whose bits are set, and writes the results to
 * text views, the avatar image and the visibility of three rows. Clicks come back through
 * _internalCallbackOnClick, which reads the presenter at click time and calls the matching
 * handler.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so that each click listener created in the constructor can
 * call back into this object with its own source id.
 */
public class ContentSettingBinding extends ViewDataBinding implements OnClickListener.Listener {
    
    /**
     * Both are null, so mapBindings gets no included layouts and no views to find by id alone, and
     * all 27 slots come from the layout's tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts mIncludes = null;
    private static final android.util.SparseIntArray mViewsWithIds = null;
    // views
    private final android.widget.LinearLayout titleRow;
    public final android.widget.ImageView imageView;
    private final android.widget.TextView titleView;
    private final android.widget.LinearLayout firstRow;
    private final android.widget.LinearLayout secondRow;
    private final android.widget.LinearLayout fourthRow;
    private final android.widget.LinearLayout fifthRow;
    private final android.widget.LinearLayout footerRowTwo;
    public final android.widget.LinearLayout rootContainer;
    public final android.support.v4.widget.NestedScrollView scrollView;
    /**
     * Read only at click time, never while binding, so a new presenter needs no view update.
     */
    private com.sellarel.cloud.setting.SettingPresenter presenter;
    /**
     * Observed as local field 0 through updateRegistration; every displayed value and the pending
     * count come from it.
     */
    private com.sellarel.cloud.setting.SettingViewModel item;
    /**
     * Bit set of pending work: 0x1 means the item was replaced or changed as a whole, 0x2 means a
     * presenter was set, 0x4 to 0x1000 each mark one item field (see onItemChanged), and 0x2000
     * means a full rebind. It starts at -1 (all bits set) until the constructor's invalidateAll
     * overwrites it, and it is only touched inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout valueRow;
    private final android.widget.TextView valueView;
    private final android.widget.LinearLayout thirdRow;
    private final android.widget.LinearLayout footerRowOne;
    private final android.widget.TextView firstLabel;
    private final android.widget.TextView secondLabel;
    private final android.widget.TextView fourthLabel;
    private final android.widget.TextView fifthLabel;
    private final android.widget.RelativeLayout headerLayout;
    private final android.widget.TextView headerLabel;
    public final android.widget.TextView actionOne;
    public final android.widget.TextView summaryLabel;
    public final android.widget.TextView actionTwo;
    public final android.widget.TextView subtitleView;
    public final android.widget.TextView captionView;
    public final android.widget.TextView actionThree;
    public final android.widget.TextView actionFour;
    // listeners
    private final android.view.View.OnClickListener babyListListener;
    /**
     * Each listener is built in the constructor with a fixed source id and attached to one view in
     * executeBindings; the id selects the presenter call in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener physicalConditionListener;
    private final android.view.View.OnClickListener personalInfoListener;
    private final android.view.View.OnClickListener aboutListener;
    private final android.view.View.OnClickListener babyBirthdateListener;
    private final android.view.View.OnClickListener mensesDurationListener;
    private final android.view.View.OnClickListener innerSettingListener;
    private final android.view.View.OnClickListener mensesCycleListener;
    private final android.view.View.OnClickListener shareListener;
    private final android.view.View.OnClickListener prebornDayListener;
    private final android.view.View.OnClickListener weightBeforePregnantListener;
    private final android.view.View.OnClickListener rechargeRecordListener;
    private final android.view.View.OnClickListener contactListener;

    /**
     * The localFieldCount of 1 reserves the single observable slot that setItem uses for the item.
     */
    public ContentSettingBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        // Returns a 27-entry array indexed by each view's binding index. The casts below depend on
        // the layout putting the matching view type at each index, and throw ClassCastException if
        // it does not.
        final Object[] bindings = mapBindings(bindingComponent, root, 27, mIncludes, mViewsWithIds);
        this.imageView = (android.widget.ImageView) bindings[2];
        // Clears the tag that mapBindings read from this view; every view below gets the same
        // treatment.
        this.imageView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[10];
        this.titleView.setTag(null);
        this.titleRow = (android.widget.LinearLayout) bindings[11];
        this.titleRow.setTag(null);
        this.valueView = (android.widget.TextView) bindings[12];
        this.valueView.setTag(null);
        this.valueRow = (android.widget.LinearLayout) bindings[13];
        this.valueRow.setTag(null);
        this.firstRow = (android.widget.LinearLayout) bindings[14];
        this.firstRow.setTag(null);
        this.firstLabel = (android.widget.TextView) bindings[15];
        this.firstLabel.setTag(null);
        this.secondRow = (android.widget.LinearLayout) bindings[16];
        this.secondRow.setTag(null);
        this.secondLabel = (android.widget.TextView) bindings[17];
        this.secondLabel.setTag(null);
        this.thirdRow = (android.widget.LinearLayout) bindings[18];
        this.thirdRow.setTag(null);
        this.fourthRow = (android.widget.LinearLayout) bindings[19];
        this.fourthRow.setTag(null);
        this.fourthLabel = (android.widget.TextView) bindings[20];
        this.fourthLabel.setTag(null);
        this.fifthRow = (android.widget.LinearLayout) bindings[22];
        this.fifthRow.setTag(null);
        this.fifthLabel = (android.widget.TextView) bindings[24];
        this.fifthLabel.setTag(null);
        this.headerLayout = (android.widget.RelativeLayout) bindings[5];
        this.headerLayout.setTag(null);
        this.headerLabel = (android.widget.TextView) bindings[6];
        this.headerLabel.setTag(null);
        this.footerRowOne = (android.widget.LinearLayout) bindings[8];
        this.footerRowOne.setTag(null);
        this.footerRowTwo = (android.widget.LinearLayout) bindings[9];
        this.footerRowTwo.setTag(null);
        this.rootContainer = (android.widget.LinearLayout) bindings[1];
        this.rootContainer.setTag(null);
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.actionOne = (android.widget.TextView) bindings[26];
        this.actionOne.setTag(null);
        this.summaryLabel = (android.widget.TextView) bindings[23];
        this.summaryLabel.setTag(null);
        this.actionTwo = (android.widget.TextView) bindings[7];
        this.actionTwo.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[4];
        this.subtitleView.setTag(null);
        this.captionView = (android.widget.TextView) bindings[3];
        this.captionView.setTag(null);
        this.actionThree = (android.widget.TextView) bindings[21];
        this.actionThree.setTag(null);
        this.actionFour = (android.widget.TextView) bindings[25];
        this.actionFour.setTag(null);
        // Records this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        babyListListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Source ids 1 to 13 pair each listener with one case in _internalCallbackOnClick; for
        // example, id 9 here ends in presenter.onPhysicalConditionClick. Each id must stay unique,
        // or two views would trigger the same handler.
        physicalConditionListener = new android.databinding.generated.callback.OnClickListener(this, 9);
        personalInfoListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        aboutListener = new android.databinding.generated.callback.OnClickListener(this, 13);
        babyBirthdateListener = new android.databinding.generated.callback.OnClickListener(this, 8);
        mensesDurationListener = new android.databinding.generated.callback.OnClickListener(this, 7);
        innerSettingListener = new android.databinding.generated.callback.OnClickListener(this, 11);
        mensesCycleListener = new android.databinding.generated.callback.OnClickListener(this, 6);
        shareListener = new android.databinding.generated.callback.OnClickListener(this, 12);
        prebornDayListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        weightBeforePregnantListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        rechargeRecordListener = new android.databinding.generated.callback.OnClickListener(this, 10);
        contactListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Schedules the first full bind, which is also the pass that attaches these listeners to
        // their views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the flags with 0x2000 rather than ORing it in. That bit is part of
                // every mask in executeBindings, so the next pass re-reads every item value and
                // re-attaches every listener.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any bit is set, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Dispatches on the variable id: 113 goes to setPresenter, 158 goes to setItem, and any
        // other id returns false. A value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (113 == variableId) {
            setPresenter((com.sellarel.cloud.setting.SettingPresenter) variable);
        }
        else if (158 == variableId) {
            setItem((com.sellarel.cloud.setting.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(com.sellarel.cloud.setting.SettingPresenter presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // Bit 0x2 falls outside executeBindings' outer mask 0x3ffd, so setting a presenter
            // changes no view. Clicks still pick up the new presenter because
            // _internalCallbackOnClick reads the field on each click.
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id, 113, that setVariable maps to the presenter.
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    public void setItem(com.sellarel.cloud.setting.SettingViewModel item) {
        // Registers the item as observed local field 0 before storing it, so its property changes
        // arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // Bit 0x1 is in every item mask, so replacing the item refreshes every item-driven
            // view. A null item leaves every string null and the pending count at 0.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the item, is observed; any other id reports no change and schedules
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.sellarel.cloud.setting.SettingViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns an item change id into one dirty bit. Returning true means a rebind is needed; false
     * means the id is not one this layout shows. fieldId 0 sets 0x1 and so refreshes everything
     * item-related, as setItem does.
     */
    private boolean onItemChanged(com.sellarel.cloud.setting.SettingViewModel Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 110) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 108) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPhone = null;
        com.sellarel.cloud.setting.SettingPresenter presenter = this.presenter;
        java.lang.String itemBalance = null;
        int itemAvatarPendingSizeInt2Visibl = 0;
        int itemAvatarPendingSizeInt0Visibl = 0;
        java.lang.String itemBabyBirthday = null;
        java.lang.String itemBabyTitle = null;
        java.lang.String itemWeightPre = null;
        int itemAvatarPendingSize = 0;
        java.lang.String itemNickname = null;
        java.lang.String itemEmail = null;
        java.lang.String itemMensesDuration = null;
        java.lang.String itemPreviewIcon = null;
        java.lang.String itemPrepregnantDay = null;
        // The presenter and item fields are copied into locals so each is read once per pass.
        com.sellarel.cloud.setting.SettingViewModel item = this.item;
        int itemAvatarPendingSizeInt1Visibl = 0;

        // 0x3ffd covers 0x1 and every bit from 0x4 through 0x2000, but skips 0x2, so a change that
        // only sets the presenter reads nothing from the item.
        if ((dirtyFlags & 0x3ffdL) != 0) {


            // Each block calls its getter only when its mask matches, and each mask is 0x2000
            // (full rebind) plus 0x1 (item replaced) plus that value's own field bit. For example,
            // a field-78 change sets 0x200: 0x200 & 0x2201 is non-zero, so getMensesCycle is read
            // for firstLabel, while 0x200 & 0x3001 is zero, so the balance is skipped.
            if (((dirtyFlags & 0x2201L) != 0)) {
                    if (item != null) {
                        // read item.mensesCycle
                        itemMensesDuration = item.getMensesCycle();
                    }
            }
            if (((dirtyFlags & 0x3001L) != 0)) {
                    if (item != null) {
                        // read item.balance
                        itemBalance = item.getBalance();
                    }
            }
            if (((dirtyFlags & 0x2801L) != 0)) {
                    if (item != null) {
                        // read item.babyBirthday
                        itemBabyBirthday = item.getBabyBirthdate();
                    }
            }
            if (((dirtyFlags & 0x2021L) != 0)) {
                    if (item != null) {
                        // read item.babyTitle
                        itemBabyTitle = item.getBabyTitle();
                    }
            }
            if (((dirtyFlags & 0x2081L) != 0)) {
                    if (item != null) {
                        // read item.weightPre
                        itemWeightPre = item.getWeightBeforePregnant();
                    }
            }
            // The pending count decides three rows: a count of 0 shows valueRow, 1 shows
            // footerRowOne and 2 shows thirdRow, and the other two rows go GONE in each case. A
            // count of 3 or more, or a negative count, hides all three rows; a null item counts as
            // 0, so valueRow shows.
            if (((dirtyFlags & 0x2041L) != 0)) {

                        // read item.mode
                        itemAvatarPendingSize = ((item != null) ? item.getPendingCount() : 0);

                        // read itemAvatarPendingSize == 2
                        boolean itemAvatarPendingSizeInt2 = (itemAvatarPendingSize) == (2);
                        // read itemAvatarPendingSize == 1
                        boolean itemAvatarPendingSizeInt1 = (itemAvatarPendingSize) == (1);
                        // read itemAvatarPendingSize == 0
                        boolean itemAvatarPendingSizeInt0 = (itemAvatarPendingSize) == (0);
                    if((dirtyFlags & 0x2041L) != 0) {
                        if(itemAvatarPendingSizeInt2) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    if((dirtyFlags & 0x2041L) != 0) {
                        if(itemAvatarPendingSizeInt1) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                    if((dirtyFlags & 0x2041L) != 0) {
                        if(itemAvatarPendingSizeInt0) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }


                        // read itemAvatarPendingSize == 2 ? View.VISIBLE : View.GONE
                        itemAvatarPendingSizeInt2Visibl = ((itemAvatarPendingSizeInt2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read itemAvatarPendingSize == 0 ? View.VISIBLE : View.GONE
                        itemAvatarPendingSizeInt0Visibl = ((itemAvatarPendingSizeInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read itemAvatarPendingSize == 1 ? View.VISIBLE : View.GONE
                        itemAvatarPendingSizeInt1Visibl = ((itemAvatarPendingSizeInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x2009L) != 0)) {
                    if (item != null) {
                        // read item.nickname
                        itemNickname = item.getNickname();
                    }
            }
            // getContact feeds subtitleView.
            if (((dirtyFlags & 0x2011L) != 0)) {
                    if (item != null) {
                        // read item.phone
                        itemPhone = item.getContact();
                    }
            }
            // The getMensesDuration value is held in itemEmail and ends up in secondLabel.
            if (((dirtyFlags & 0x2401L) != 0)) {
                    if (item != null) {
                        // read item.mensesDuration
                        itemEmail = item.getMensesDuration();
                    }
            }
            // The getHeadPortrait value is handed to loadAvatar together with imageView.
            if (((dirtyFlags & 0x2005L) != 0)) {
                    if (item != null) {
                        // read item.previewIcon
                        itemPreviewIcon = item.getHeadPortrait();
                    }
            }
            if (((dirtyFlags & 0x2101L) != 0)) {
                    if (item != null) {
                        // read item.prepregnantDay
                        itemPrepregnantDay = item.getPrebornDay();
                    }
            }
        }
        // Each write below repeats the mask of its read block, so a view is written only when its
        // value was just read; a null value is passed on unchanged.
        if ((dirtyFlags & 0x2005L) != 0) {

            com.sellarel.ApplicationCloud.loadAvatar(this.imageView, itemPreviewIcon);
        }
        if ((dirtyFlags & 0x2081L) != 0) {

            // titleView shows getWeightBeforePregnant.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemWeightPre);
        }
        // Listeners are attached only during a full rebind (0x2000); later field changes never
        // touch them.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.titleRow.setOnClickListener(prebornDayListener);
            this.firstRow.setOnClickListener(mensesCycleListener);
            this.secondRow.setOnClickListener(mensesDurationListener);
            this.fourthRow.setOnClickListener(babyBirthdateListener);
            this.fifthRow.setOnClickListener(rechargeRecordListener);
            this.fifthLabel.setOnClickListener(innerSettingListener);
            this.headerLayout.setOnClickListener(babyListListener);
            this.footerRowTwo.setOnClickListener(weightBeforePregnantListener);
            this.rootContainer.setOnClickListener(personalInfoListener);
            this.actionOne.setOnClickListener(aboutListener);
            this.actionTwo.setOnClickListener(contactListener);
            this.actionThree.setOnClickListener(physicalConditionListener);
            this.actionFour.setOnClickListener(shareListener);
        }
        if ((dirtyFlags & 0x2101L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, itemPrepregnantDay);
        }
        // All three rows update together because they share the pending-count bit 0x40.
        if ((dirtyFlags & 0x2041L) != 0) {

            this.valueRow.setVisibility(itemAvatarPendingSizeInt0Visibl);
            this.thirdRow.setVisibility(itemAvatarPendingSizeInt2Visibl);
            this.footerRowOne.setVisibility(itemAvatarPendingSizeInt1Visibl);
        }
        if ((dirtyFlags & 0x2201L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.firstLabel, itemMensesDuration);
        }
        if ((dirtyFlags & 0x2401L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondLabel, itemEmail);
        }
        if ((dirtyFlags & 0x2801L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.fourthLabel, itemBabyBirthday);
        }
        if ((dirtyFlags & 0x2021L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.headerLabel, itemBabyTitle);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.summaryLabel, itemBalance);
        }
        if ((dirtyFlags & 0x2011L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, itemPhone);
        }
        if ((dirtyFlags & 0x2009L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.captionView, itemNickname);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the presenter when the click happens; if no presenter is set, the click does
        // nothing.
        com.sellarel.cloud.setting.SettingPresenter presenter = this.presenter;
        // presenter.onPersonalInfoClick(view)
        boolean presenterInt0 = false;
        // presenter.onBabyListClick(view)
        boolean presenterInt1 = false;
        // presenter.onContactClick(view)
        boolean presenterInt2 = false;
        // presenter.onWeightBeforePregnantClick(view)
        boolean presenterInt3 = false;
        // presenter.onPrebornDayClick(view)
        boolean presenterInt4 = false;
        // presenter.onMensesCycleClick(view)
        boolean presenterInt5 = false;
        // presenter.onMensesDurationClick(view)
        boolean presenterInt6 = false;
        // presenter.onBabyBirthdateClick(view)
        boolean presenterInt7 = false;
        // presenter.onPhysicalConditionClick(view)
        boolean presenterInt8 = false;
        // presenter.onRechargeRecordClick(view)
        boolean presenterInt9 = false;
        // presenter.onInnerSettingClick(view)
        boolean presenterInt10 = false;
        // presenter.onShareClick(view)
        boolean presenterInt11 = false;
        // presenter.onAboutClick(view)
        boolean presenterInt12 = false;



        // sourceId is the number given to that listener in the constructor; for example, a click
        // on actionFour carries 12 and calls onShareClick. An id outside 1 to 13 matches no case
        // and is ignored.
        switch(sourceId) {
            case 1: {
                // presenter.onPersonalInfoClick(view)
                presenterInt0 = ((presenter) != (null));
                if (presenterInt0) {

                    presenter.onPersonalInfoClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // presenter.onBabyListClick(view)
                presenterInt1 = ((presenter) != (null));
                if (presenterInt1) {

                    presenter.onBabyListClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // presenter.onContactClick(view)
                presenterInt2 = ((presenter) != (null));
                if (presenterInt2) {

                    presenter.onContactClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                // presenter.onWeightBeforePregnantClick(view)
                presenterInt3 = ((presenter) != (null));
                if (presenterInt3) {

                    presenter.onWeightBeforePregnantClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                // presenter.onPrebornDayClick(view)
                presenterInt4 = ((presenter) != (null));
                if (presenterInt4) {

                    presenter.onPrebornDayClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                // presenter.onMensesCycleClick(view)
                presenterInt5 = ((presenter) != (null));
                if (presenterInt5) {

                    presenter.onMensesCycleClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                // presenter.onMensesDurationClick(view)
                presenterInt6 = ((presenter) != (null));
                if (presenterInt6) {

                    presenter.onMensesDurationClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                // presenter.onBabyBirthdateClick(view)
                presenterInt7 = ((presenter) != (null));
                if (presenterInt7) {

                    presenter.onBabyBirthdateClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                // presenter.onPhysicalConditionClick(view)
                presenterInt8 = ((presenter) != (null));
                if (presenterInt8) {

                    presenter.onPhysicalConditionClick(callbackArg_0);
                }
                break;
            }
            case 10: {
                // presenter.onRechargeRecordClick(view)
                presenterInt9 = ((presenter) != (null));
                if (presenterInt9) {

                    presenter.onRechargeRecordClick(callbackArg_0);
                }
                break;
            }
            case 11: {
                // presenter.onInnerSettingClick(view)
                presenterInt10 = ((presenter) != (null));
                if (presenterInt10) {

                    presenter.onInnerSettingClick(callbackArg_0);
                }
                break;
            }
            case 12: {
                // presenter.onShareClick(view)
                presenterInt11 = ((presenter) != (null));
                if (presenterInt11) {

                    presenter.onShareClick(callbackArg_0);
                }
                break;
            }
            case 13: {
                // presenter.onAboutClick(view)
                presenterInt12 = ((presenter) != (null));
                if (presenterInt12) {

                    presenter.onAboutClick(callbackArg_0);
                }
                break;
            }
        }
    }
    public static ContentSettingBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals layout/content_setting_0; any other tag, including
        // null, throws RuntimeException before any binding is built.
        if (!"layout/content_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentSettingBinding(bindingComponent, view);
    }
}
