/*
 * Binds one child-bearing daily-note row: seven views, a handler and a PregnantViewModel item
 * whose time, title, subtitle, date and photo visibility fill those views. Setters and item
 * property changes only OR bits into mDirtyFlags and ask for a rebind; executeBindings later takes
 * and clears those bits under the lock and writes only the views whose mask they hit. Next and
 * previous events on the root paging layout and clicks on mboundView4 come back through the three
 * _internalCallback methods, which hand item's pregnant data to the handler when both are set.
 * Instances come from bind, which checks the root view's tag first.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnPageNext;
import android.databinding.generated.callback.OnPagePrevious;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.cloud.home.PregnancyHomeView;
import com.sellarel.cloud.home.PregnantViewModel;
import com.sellarel.cloud.widget.OnNextListener;
import com.sellarel.cloud.widget.OnPreviousListener;

public class DailyNoteChildBearBinding extends ViewDataBinding implements OnClickListener.Listener, OnPageNext.Listener, OnPagePrevious.Listener {

    /**
     * Both lookup tables are null: the layout has no included layouts and no views reached only by
     * id, so all seven mapBindings slots are bound views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Shows item's time; written only when a bit of mask 0x85 is dirty.
     */
    private final android.widget.TextView mboundView1;

    /**
     * Root paging layout; its next and previous listeners come from mcallback18 and mcallback19
     * when bit 0x80 is dirty.
     */
    private final com.sellarel.cloud.widget.HorizontalPageLinearLayout mboundView0;

    /**
     * Shows item's title, mask 0x89.
     */
    private final android.widget.TextView mboundView2;

    /**
     * Shows item's subtitle, mask 0x91.
     */
    private final android.widget.TextView mboundView3;

    /**
     * Click target; mcallback20 on it leads to the handler's edit action.
     */
    private final android.widget.LinearLayout mboundView4;

    /**
     * Shows item's date, mask 0xa1.
     */
    private final android.widget.TextView mboundView5;

    /**
     * Only its visibility is bound, through mask 0xc1.
     */
    private final android.widget.ImageView mboundView6;

    // values
	private PregnancyHomeView handler;

	/**
	 * Observed in local slot 0 through updateRegistration, so its property changes arrive in
	 * onFieldChange; when null, executeBindings skips the reads and the callbacks do nothing.
	 */
	private PregnantViewModel item;

	/**
	 * The three listeners are built once in the constructor and reused; views receive them only
	 * when bit 0x80 is dirty.
	 */
	private final OnNextListener mcallback18;

	private final OnPreviousListener mcallback19;

	private final android.view.View.OnClickListener mcallback20;

	/**
	 * Pending-work bits: 0x1 item replaced or all its properties changed, 0x2 handler set, 0x4 to
	 * 0x40 one item property each, 0x80 full invalidation. The -1 start value is replaced with
	 * 0x80 by invalidateAll before the constructor returns.
	 */
	private long mDirtyFlags = -1;

    public DailyNoteChildBearBinding(DataBindingComponent bindingComponent, View root) {
		// The 1 is the number of observable slots; slot 0 holds item.
		super(bindingComponent, root, 1);
		// 7 is the slot count for mboundView0 to mboundView6; each slot is cast to the view type
		// the layout puts at that index, so reordering the layout's bound views breaks these
		// casts.
		final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
		mboundView0 = (com.sellarel.cloud.widget.HorizontalPageLinearLayout) bindings[0];
		// Each captured view's tag is cleared; setRootTag then records this binding on the root.
		this.mboundView0.setTag(null);
		mboundView1 = (android.widget.TextView) bindings[1];
		this.mboundView1.setTag(null);
		mboundView2 = (android.widget.TextView) bindings[2];
		this.mboundView2.setTag(null);
		mboundView3 = (android.widget.TextView) bindings[3];
		this.mboundView3.setTag(null);
		mboundView4 = (android.widget.LinearLayout) bindings[4];
		this.mboundView4.setTag(null);
		mboundView5 = (android.widget.TextView) bindings[5];
		this.mboundView5.setTag(null);
		mboundView6 = (android.widget.ImageView) bindings[6];
		this.mboundView6.setTag(null);
		setRootTag(root);
		// listeners
		mcallback18 = new OnPageNext(this, 1);
		mcallback19 = new OnPagePrevious(this, 2);
		mcallback20 = new OnClickListener(this, 3);
		// Sets only 0x80, which lies inside every view mask, so the first executeBindings attaches
		// the listeners and reads every item value.
		invalidateAll();
	}

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces rather than ORs the bits; nothing is lost because 0x80 alone enters
                // every branch of executeBindings.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 113: handler, 158: item
        if (113 == variableId) {
            setHandler((PregnancyHomeView) variable);
        }
        else if (158 == variableId) {
            setItem((PregnantViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    /**
     * Sets bit 0x2, which no view mask tests, so a new handler changes no view; the callbacks read
     * handler only when an event fires.
     */
    public void setHandler(PregnancyHomeView handler) {
        this.handler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setItem(PregnantViewModel item) {
        // Runs before the field is assigned: it moves the property listener from the previous item
        // to this one, and a null item just drops it.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // 0x1 is in every per-property mask, so a new item refreshes all five bound views but
            // not the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return updateItemFlag((PregnantViewModel) object, fieldId);
        }
        return false;
    }

    // marks the bindings that depend on the changed property of item as dirty; fieldId 0 means all properties
    private boolean updateItemFlag(PregnantViewModel object, int fieldId) {
        // Each other property id maps to one bit and so one view: 22 sets 0x4 for time (mask
        // 0x85), 21 sets 0x8 for title (0x89), 138 sets 0x10 for subtitle (0x91), 18 sets 0x20 for
        // date (0xa1), 20 sets 0x40 for photo visibility (0xc1).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Other property ids of item are not bound here, so no rebind is asked for.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter that runs while views update
        // sets fresh bits and gets another pass instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
        java.lang.String itemMTime = null;
        com.sellarel.cloud.home.PregnantViewModel item = this.item;
        java.lang.String itemMDate = null;
        java.lang.String itemMTitle = null;
        java.lang.String itemMSubtitle = null;
        boolean itemPhotoVisibility = false;
        int itemPhotoVisibilityViewGONEViewVISIBLE = 0;

        // 0xfd is every bit except handler's 0x2; with only 0x2 dirty, no item value is read.
        if ((dirtyFlags & 0xfdL) != 0) {
            // Example: subtitle id 138 sets 0x10; 0x91 & 0x10 is nonzero so the subtitle is read,
            // while 0x85 & 0x10 is zero and time is skipped.
            if ((dirtyFlags & 0x91L) != 0) {
                // With a null item the local stays null, and that null is what the text view later
                // receives.
                if (item != null) {
                    // read item.mSubtitle
                    itemMSubtitle = item.getmSubtitle();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (item != null) {
                    // read item.mTime
                    itemMTime = item.getmTime();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (item != null) {
                    // read item.mTitle
                    itemMTitle = item.getmTitle();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (item != null) {
                    // read item.photoVisibility
                    itemPhotoVisibility = item.getPhotoVisibility();
                }
                if((dirtyFlags & 0xc1L) != 0) {
                    if(itemPhotoVisibility) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // read item.photoVisibility ? View.VISIBLE : View.GONE
                itemPhotoVisibilityViewGONEViewVISIBLE = ((itemPhotoVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (item != null) {
                    // read item.mDate
                    itemMDate = item.getmDate();
                }
            }
        }
        // Only invalidateAll sets 0x80, so listeners are attached at construction and on later
        // full invalidations, not on every item change.
        if ((dirtyFlags & 0x80L) != 0) {
            this.mboundView0.setNextListener(mcallback18);
            this.mboundView0.setPreviousListener(mcallback19);
            this.mboundView4.setOnClickListener(mcallback20);
        }
        // Each view is written only when its own bit, item's 0x1 or 0x80 is dirty, so untouched
        // views keep their text.
        if ((dirtyFlags & 0x85L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemMTime);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemMTitle);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemMSubtitle);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, itemMDate);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.mboundView6.setVisibility(itemPhotoVisibilityViewGONEViewVISIBLE);
        }
    }

	// Listener Stub Implementations
	// callback impls
	@Override
	public final void _internalCallbackNext(int sourceId) {

		// The fields are copied to locals so the null check and the call use the same references
		// even if a setter runs between them.
		com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
		com.sellarel.cloud.home.PregnantViewModel itemMLocalData = item;

		boolean actionBarHandlerJavaLangObjectNull = false;
		actionBarHandlerJavaLangObjectNull = (actionBarHandler) != (null);
		boolean itemMLocalDataJavaLangObjectNull = false;
		itemMLocalDataJavaLangObjectNull = (itemMLocalData) != (null);
		// With either handler or item missing, the event is dropped.
		if ((actionBarHandlerJavaLangObjectNull) && (itemMLocalDataJavaLangObjectNull)) {

			// A next event passes item's pregnant data to showPregnantData.
			actionBarHandler.showPregnantData(itemMLocalData.getPregnantData());
		}
	}
	@Override
	public final void _internalCallbackPrevious(int sourceId) {

		com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
		com.sellarel.cloud.home.PregnantViewModel itemMLocalData = item;

		boolean actionBarHandlerJavaLangObjectNull = false;
		actionBarHandlerJavaLangObjectNull = (actionBarHandler) != (null);
		boolean itemMLocalDataJavaLangObjectNull = false;
		itemMLocalDataJavaLangObjectNull = (itemMLocalData) != (null);
		if ((actionBarHandlerJavaLangObjectNull) && (itemMLocalDataJavaLangObjectNull)) {

			// A previous event passes the same data to updatePregnantData.
			actionBarHandler.updatePregnantData(itemMLocalData.getPregnantData());
		}
	}
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

		com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
		com.sellarel.cloud.home.PregnantViewModel itemMLocalData = item;

		boolean actionBarHandlerJavaLangObjectNull = false;
		actionBarHandlerJavaLangObjectNull = (actionBarHandler) != (null);
		boolean itemMLocalDataJavaLangObjectNull = false;
		itemMLocalDataJavaLangObjectNull = (itemMLocalData) != (null);
		if ((actionBarHandlerJavaLangObjectNull) && (itemMLocalDataJavaLangObjectNull)) {

			// A click on mboundView4 passes the clicked view and item's pregnant data to
			// onEditPregnantData.
			actionBarHandler.onEditPregnantData(callbackArg_0, itemMLocalData.getPregnantData());
		}
	}
	/**
	 * Builds the binding only for a root tagged with this layout's tag; any other tag, null
	 * included, throws a RuntimeException naming the tag found.
	 */
	public static DailyNoteChildBearBinding bind(View root, DataBindingComponent bindingComponent) {
        if ("layout/item_daily_note_child_bear_0".equals(root.getTag())) {
            return new DailyNoteChildBearBinding(bindingComponent, root);
        }
        throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
    }

}
