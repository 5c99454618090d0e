/*
 * Binds the pregnancy home fragment layout: an avatar, an icon, and three frames that each host an
 * included daily-note layout with its own child binding. The PregnantViewModel item and
 * PregnancyHomeView handler are passed down to all three children, and the item's state chooses
 * which frame is visible. Setters and observed item changes OR bits into mDirtyFlags.
 * executeBindings reads and clears them, computes values only for dirty bits, updates the views,
 * then flushes the children in the same pass. Clicks on the icon and avatar return through
 * numbered callbacks to the current handler.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sellarel.cloud.home.HomeFragment;
import com.sellarel.cloud.home.PregnancyHomeView;
import com.sellarel.cloud.home.PregnantViewModel;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData.State;

public class FragmentPregnancyHomeChangeBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * There are nine binding slots. Each setIncludes entry names the frame slot hosting an
     * included layout and the slot its binding takes: frame 3 holds the child-bear note at 7,
     * frame 4 the pre-pregnancy note at 8, and frame 2 the pregnancy note at 6.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(3, new String[]{"item_daily_note_child_bear"}, new int[]{7}, new int[]{R.layout.item_daily_note_child_bear});
        sIncludes.setIncludes(4, new String[]{"item_daily_note_pre_pregnancy"}, new int[]{8}, new int[]{R.layout.item_daily_note_pre_pregnancy});
        sIncludes.setIncludes(2, new String[]{"item_daily_note_pregnancy"}, new int[]{6}, new int[]{R.layout.item_daily_note_pregnancy});
        // Every view is found by layout tag, so no id table is needed.
        sViewsWithIds = null;
    }

    // views
    public final ImageView avatarView;
    private final FrameLayout mboundView0;
    private final com.sellarel.pregnancy.databinding.DailyNotePregnancyBinding regnancyBinding;
    private final FrameLayout frameTwo;
    private final com.sellarel.pregnancy.databinding.DailyNoteChildBearBinding childBearBinding;
    private final FrameLayout frameOne8;
    private final com.sellarel.pregnancy.databinding.DailyNotePrePregnancyBinding prePregnancyBinding;
    private final FrameLayout frameThree;
    private final android.widget.ImageView iconOne;
    // variables
    private PregnancyHomeView mHandler;
    private PregnantViewModel mItem;
    /**
     * Bits: 0x1 means the item was replaced or changed as a whole, 0x2 the handler was set, 0x4
     * item field 23 changed, 0x8 field 134, 0x10 field 149, and 0x20 a full refresh. Higher bits
     * are set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback2;

    public FragmentPregnancyHomeChangeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.avatarView = (android.widget.ImageView) bindings[5];
        this.avatarView.setTag(null);
        this.regnancyBinding = (com.sellarel.pregnancy.databinding.DailyNotePregnancyBinding) bindings[6];
        // Registers the included binding as contained in this one, so it is refreshed through this
        // binding rather than on its own.
        setContainedBinding(this.regnancyBinding);
        this.frameTwo = (android.widget.FrameLayout) bindings[2];
        this.frameTwo.setTag(null);
        this.childBearBinding = (com.sellarel.pregnancy.databinding.DailyNoteChildBearBinding) bindings[7];
        setContainedBinding(this.childBearBinding);
        this.frameOne8 = (android.widget.FrameLayout) bindings[3];
        this.frameOne8.setTag(null);
        this.prePregnancyBinding = (com.sellarel.pregnancy.databinding.DailyNotePrePregnancyBinding) bindings[8];
        setContainedBinding(this.prePregnancyBinding);
        this.frameThree = (android.widget.FrameLayout) bindings[4];
        this.frameThree.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.iconOne = (android.widget.ImageView) bindings[1];
        this.iconOne.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        // mCallback3 carries source id 1 and goes on the icon. mCallback2 carries id 2 and goes on
        // the avatar. These numbers pick the case in _internalCallbackOnClick.
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every child is invalidated too, so a full refresh also reaches the included layouts.
            mDirtyFlags = 0x20L;
        }
        regnancyBinding.invalidateAll();
        childBearBinding.invalidateAll();
        prePregnancyBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any child counts as pending here, since the children are only flushed
        // when this binding's executeBindings runs.
        if (regnancyBinding.hasPendingBindings()) {
            return true;
        }
        if (childBearBinding.hasPendingBindings()) {
            return true;
        }
        if (prePregnancyBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (113 == variableId) {
            setHandler((PregnancyHomeView) variable);
        } else if (158 == variableId) {
            setItem((PregnantViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(PregnancyHomeView Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setItem(PregnantViewModel Item) {
        // Switches observation to the new item in slot 0. The item's property changes then arrive
        // through onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemChanged((PregnantViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(PregnantViewModel item, int fieldId) {
        // Each known field id sets its own bit, so executeBindings recomputes only what depends on
        // that field. Unknown ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 23) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 149) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PregnancyHomeView handler = mHandler;
        State itemState = null;
        boolean itemStateNull = false;
        PregnantViewModel item = mItem;
        java.lang.String itemUserName;
        int frameThreeVisibility;
        int frameOne8Visibility;
        int avatarViewVisibility;

        // 0x3d is every bit except the handler's 0x2, so a handler-only change skips all item
        // reads.
        if ((dirtyFlags & 0x3dL) != 0) {

            // 0x29 is 0x20 | 0x8 | 0x1, so the state is reread on a full refresh, a new item or a
            // field-134 change.
            if ((dirtyFlags & 0x29L) != 0) {

                if (item != null) {
                    // read item.state
                    itemState = item.getState();
                }
                // Example: state CHILD_REARING makes frameOne8 VISIBLE and frameThree GONE. A null
                // item leaves itemState null, so both are GONE.
                boolean itemStateChildRearing = (itemState) == (State.CHILD_REARING);
                itemStateNull = (itemState) == (null);
                boolean itemStatePrePregnant = (itemState) == (State.PRE_PREGNANT);
                // The branch bits ORed in below live only on the local copy. Of these, 0x4000
                // (state not null) is tested later to decide whether to compare the state with
                // PREGNANCY.
                if ((dirtyFlags & 0x29L) != 0) {
                    if (itemStateChildRearing) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if (itemStateNull) {
                        dirtyFlags |= 0x8000L;
                    }
                    else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if (itemStatePrePregnant) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }

                // read item.state == CHILD_REARING ? View.VISIBLE : View.GONE
                frameOne8Visibility = (itemStateChildRearing) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read item.state == PRE_PREGNANT ? View.VISIBLE : View.GONE
                frameThreeVisibility = (itemStatePrePregnant) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            } else {
                // These defaults never reach the views, because the frames are only updated when
                // 0x29 is dirty.
                frameThreeVisibility = 0;
                itemState = null;
                frameOne8Visibility = 0;
            }

            // 0x25 is 0x20 | 0x4 | 0x1, so the user name is reread on a full refresh, a new item
            // or a field-23 change. A null item gives a null name.
            if ((dirtyFlags & 0x25L) != 0 && item != null) {
                // read item.userName
                itemUserName = item.getUserName();
            } else {
                itemUserName = null;
            }

            // 0x31 is 0x20 | 0x10 | 0x1 and gates the pregnancy-started check. A null item counts
            // as not started, which shows the avatar.
            if ((dirtyFlags & 0x31L) != 0) {
                boolean itemIsPregnancyStarted = false;
                if (item != null) {
                    // read item.isPregnancyStarted()
                    itemIsPregnancyStarted = item.isPregnancyStarted();
                }
                if ((dirtyFlags & 0x31L) != 0) {
                    if (itemIsPregnancyStarted) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // read item.isPregnancyStarted() ? View.GONE : View.VISIBLE
                avatarViewVisibility = (itemIsPregnancyStarted) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            } else {
                avatarViewVisibility = 0;
            }
        } else {
            frameThreeVisibility = 0;
            itemUserName = null;
            avatarViewVisibility = 0;
            frameOne8Visibility = 0;
        }
        boolean itemStatePregnancyOrNull = false;
        // Only reached when the state is non-null. For a null state the comparison is skipped and
        // the flag is set just below.
        if ((dirtyFlags & 0x4000L) != 0) {
            // read item.state == PREGNANCY
            itemStatePregnancyOrNull = (itemState) == (State.PREGNANCY);
        }
        int frameTwoVisibility;
        if ((dirtyFlags & 0x29L) != 0) {
            // Worked cases: a null state sets 0x8000 rather than 0x4000, so the flag starts false
            // and is forced true here, showing frameTwo. PREGNANCY sets 0x4000 and the comparison
            // makes the flag true. CHILD_REARING or PRE_PREGNANT leave it false, so frameTwo is
            // GONE.
            if (itemStateNull) {
                itemStatePregnancyOrNull = true;
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (itemStatePregnancyOrNull) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }

            // read (item.state == null || item.state == PREGNANCY) ? View.VISIBLE : View.GONE
            frameTwoVisibility = (itemStatePregnancyOrNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        } else {
            frameTwoVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {

            // The listeners are fixed objects, so they are attached only on a full refresh.
            this.avatarView.setOnClickListener(mCallback2);
            this.iconOne.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.avatarView.setVisibility(avatarViewVisibility);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // The icon's background is chosen by HomeFragment.bindPreBackground from the user
            // name.
            com.sellarel.cloud.home.HomeFragment.bindPreBackground(this.iconOne, itemUserName);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // Null or PREGNANCY shows frameTwo, CHILD_REARING shows frameOne8 and PRE_PREGNANT
            // shows frameThree. Any other state hides all three frames.
            this.frameTwo.setVisibility(frameTwoVisibility);
            this.frameOne8.setVisibility(frameOne8Visibility);
            this.frameThree.setVisibility(frameThreeVisibility);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // 0x22 means a new handler or a full refresh, either of which pushes the handler into
            // all three children.
            this.regnancyBinding.setHandler(handler);
            this.childBearBinding.setHandler(handler);
            this.prePregnancyBinding.setHandler(handler);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // 0x21 means only a new item or a full refresh passes the item down. Changes to
            // individual fields do not.
            this.regnancyBinding.setItem(item);
            this.childBearBinding.setItem(item);
            this.prePregnancyBinding.setItem(item);
        }
        // The children are flushed right after their variables are set, so the included layouts
        // update in the same pass as this one.
        executeBindingsOn(regnancyBinding);
        executeBindingsOn(childBearBinding);
        executeBindingsOn(prePregnancyBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // item
                PregnantViewModel item = mItem;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                PregnancyHomeView handler = mHandler;
                // handler.canHandle(item)
                boolean handlerCanHandleItem = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Icon clicks reach onDueDateClick only when a handler exists and canHandle
                    // accepts the current item, which may be null.
                    handlerCanHandleItem = handler.canHandle(item);
                    if (handlerCanHandleItem) {

                        handler.onDueDateClick(callbackArg_0);
                    }
                }
                break;
            }
            case 2: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                PregnancyHomeView handler = mHandler;



                // Avatar clicks go to onBloodPressureClick whenever a handler is set.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onBloodPressureClick(callbackArg_0);
                }
                break;
            }
        }
    }

    public static FragmentPregnancyHomeChangeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view not tagged as this layout, throwing with the actual tag.
        if (!"layout/fragment_pregnancy_home_change_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPregnancyHomeChangeBinding(bindingComponent, view);
    }

}
