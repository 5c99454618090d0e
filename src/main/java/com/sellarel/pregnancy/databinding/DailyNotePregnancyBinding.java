/*
 * Binds one pregnancy daily-note row: nine views, where headerLayout and footerLayout are only
 * exposed by id while titleText and four text views show item's mTitleText, mTime, mTitle, mDays
 * and mDate. Setters and item property changes OR bits into mDirtyFlags and request a rebind;
 * executeBindings takes and clears them under the lock and writes only the views whose mask they
 * hit. Next and previous events on the root paging layout and clicks on mboundView5 come back
 * through three callbacks that hand item's pregnant data to the handler when both are set. bind
 * checks the root tag first.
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
import com.sellarel.pregnancy.R;

public class DailyNotePregnancyBinding extends ViewDataBinding implements OnClickListener.Listener, OnPageNext.Listener, OnPagePrevious.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // headerLayout and footerLayout get slots 7 and 8 by id; no expression is bound to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerLayout, 7);
        sViewsWithIds.put(R.id.footerLayout, 8);
    }

    /**
     * Public, filled from slot 8; nothing here writes to it.
     */
    public final android.widget.LinearLayout footerLayout;

    /**
     * Public, filled from slot 7.
     */
    public final android.widget.LinearLayout headerLayout;

    /**
     * Shows mTime, mask 0x85.
     */
    private final android.widget.TextView mboundView1;

    /**
     * Root paging layout; receives the next and previous listeners when 0x80 is dirty.
     */
    private final com.sellarel.cloud.widget.HorizontalPageLinearLayout mboundView0;

    /**
     * Shows mTitle, mask 0x89.
     */
    private final android.widget.TextView mboundView2;

    /**
     * Shows mDays, mask 0x91.
     */
    private final android.widget.TextView mboundView3;

    /**
     * Shows mDate, mask 0xa1.
     */
    private final android.widget.TextView mboundView4;

    /**
     * Click target; mcallback15 on it leads to the handler's delete action.
     */
    private final android.widget.LinearLayout mboundView5;

    /**
     * Public, slot 6; shows mTitleText, mask 0xc1.
     */
    public final android.widget.TextView titleText;

    // values
	private PregnancyHomeView handler;

	private PregnantViewModel item;

	/**
	 * The three listeners are created once and reused; they reach the views only on full
	 * invalidation.
	 */
	private final OnNextListener mcallback13;

	private final OnPreviousListener mcallback14;

	private final android.view.View.OnClickListener mcallback15;

	/**
	 * Bits: 0x1 item replaced or all properties, 0x2 handler, 0x4 to 0x40 one property each, 0x80
	 * full invalidation; the constructor replaces -1 with 0x80.
	 */
	private long mDirtyFlags = -1;

    public DailyNotePregnancyBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// 9 slots: 0 to 6 are bound views, 7 and 8 the id-only layouts from sViewsWithIds.
		final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
		// The id-only views are not passed to setTag, unlike the bound views below.
		this.headerLayout = (android.widget.LinearLayout) bindings[7];
		this.footerLayout = (android.widget.LinearLayout) bindings[8];
		mboundView0 = (com.sellarel.cloud.widget.HorizontalPageLinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		mboundView1 = (android.widget.TextView) bindings[1];
		this.mboundView1.setTag(null);
		mboundView2 = (android.widget.TextView) bindings[2];
		this.mboundView2.setTag(null);
		mboundView3 = (android.widget.TextView) bindings[3];
		this.mboundView3.setTag(null);
		mboundView4 = (android.widget.TextView) bindings[4];
		this.mboundView4.setTag(null);
		mboundView5 = (android.widget.LinearLayout) bindings[5];
		this.mboundView5.setTag(null);
		this.titleText = (android.widget.TextView) bindings[6];
		this.titleText.setTag(null);
		setRootTag(root);
		// listeners
		mcallback13 = new OnPageNext(this, 1);
		mcallback14 = new OnPagePrevious(this, 2);
		mcallback15 = new OnClickListener(this, 3);
		// 0x80 lies in every mask, so the first pass reads all values and attaches the listeners.
		invalidateAll();
	}

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Overwrites pending bits; 0x80 alone covers every branch.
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
     * 0x2 is outside every view mask; handler is read only when a callback fires.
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
        // Moves the property listener to the new item before assigning it; null drops it.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // 0x1 reaches all five text masks but not the listener branch.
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
        // Other ids each pick one view: 22 sets 0x4 for mTime (0x85), 21 sets 0x8 for mTitle
        // (0x89), 104 sets 0x10 for mDays (0x91), 18 sets 0x20 for mDate (0xa1), 90 sets 0x40 for
        // mTitleText (0xc1).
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
        else if (fieldId == 104) {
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
        else if (fieldId == 90) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a change during the pass is kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemMTitleText = null;
        java.lang.String itemMDays = null;
        com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
        java.lang.String itemMTime = null;
        java.lang.String itemMTitle = null;
        java.lang.String itemMDate = null;
        com.sellarel.cloud.home.PregnantViewModel item = this.item;

        // 0xfd skips the reads when only handler's 0x2 is set.
        if ((dirtyFlags & 0xfdL) != 0) {
            // Example: id 90 sets 0x40; 0xc1 & 0x40 is nonzero so mTitleText is read for
            // titleText, while 0x91 & 0x40 is zero and mDays is skipped.
            if ((dirtyFlags & 0xc1L) != 0) {
                // A null item leaves the value null, which titleText then receives.
                if (item != null) {
                    // read item.mTitleText
                    itemMTitleText = item.getmTitleText();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (item != null) {
                    // read item.mDays
                    itemMDays = item.getmDays();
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
            if ((dirtyFlags & 0xa1L) != 0) {
                if (item != null) {
                    // read item.mDate
                    itemMDate = item.getmDate();
                }
            }
        }
        // Only full invalidation attaches the paging and click listeners.
        if ((dirtyFlags & 0x80L) != 0) {
            this.mboundView0.setNextListener(mcallback13);
            this.mboundView0.setPreviousListener(mcallback14);
            this.mboundView5.setOnClickListener(mcallback15);
        }
        // Each text view changes only when its bit, 0x1 or 0x80 is dirty.
        if ((dirtyFlags & 0x85L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemMTime);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemMTitle);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemMDays);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemMDate);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemMTitleText);
        }
    }

	// Listener Stub Implementations
	// callback impls
	@Override
	public final void _internalCallbackNext(int sourceId) {

		// localize variables for thread safety
		// handler
		com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
		// handler != null && item != null
		boolean handlerJavaLangObjectNull = false;
		// item != null
		boolean itemJavaLangObjectNull = false;
		// item
		com.sellarel.cloud.home.PregnantViewModel itemMLocalData = item;

		boolean actionBarHandlerJavaLangObjectNull = false;
		actionBarHandlerJavaLangObjectNull = (actionBarHandler) != (null);
		itemJavaLangObjectNull = (itemMLocalData) != (null);
		handlerJavaLangObjectNull = ((actionBarHandlerJavaLangObjectNull) && (itemJavaLangObjectNull));
		// A next event reaches showPregnantData only when handler and item are both set; otherwise
		// it is dropped.
		if (handlerJavaLangObjectNull) {

			actionBarHandler.showPregnantData(itemMLocalData.getPregnantData());
		}
	}
	@Override
	public final void _internalCallbackPrevious(int sourceId) {

		// localize variables for thread safety
		// handler
		com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
		// handler != null && item != null
		boolean handlerJavaLangObjectNull = false;
		// item != null
		boolean itemJavaLangObjectNull = false;
		// item
		com.sellarel.cloud.home.PregnantViewModel itemMLocalData = item;

		boolean actionBarHandlerJavaLangObjectNull = false;
		actionBarHandlerJavaLangObjectNull = (actionBarHandler) != (null);
		itemJavaLangObjectNull = (itemMLocalData) != (null);
		handlerJavaLangObjectNull = ((actionBarHandlerJavaLangObjectNull) && (itemJavaLangObjectNull));
		if (handlerJavaLangObjectNull) {

			// A previous event passes item's pregnant data to updatePregnantData.
			actionBarHandler.updatePregnantData(itemMLocalData.getPregnantData());
		}
	}
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

		// localize variables for thread safety
		// item != null
		boolean itemJavaLangObjectNull = false;
		// handler != null && item != null
		boolean handlerJavaLangObjectNull = false;
		// handler
		com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
		// item
		com.sellarel.cloud.home.PregnantViewModel itemMLocalData = item;

		boolean actionBarHandlerJavaLangObjectNull = false;
		actionBarHandlerJavaLangObjectNull = (actionBarHandler) != (null);
		itemJavaLangObjectNull = (itemMLocalData) != (null);
		handlerJavaLangObjectNull = ((actionBarHandlerJavaLangObjectNull) && (itemJavaLangObjectNull));
		if (handlerJavaLangObjectNull) {

			// A click on mboundView5 calls onDeleteClick with the clicked view and item's pregnant
			// data.
			actionBarHandler.onDeleteClick(callbackArg_0, itemMLocalData.getPregnantData());
		}
	}
	/**
	 * Accepts only a root tagged for this layout; any other tag throws a RuntimeException naming
	 * it.
	 */
	public static DailyNotePregnancyBinding bind(View root, DataBindingComponent bindingComponent) {
        if ("layout/item_daily_note_pregnancy_0".equals(root.getTag())) {
            return new DailyNotePregnancyBinding(bindingComponent, root);
        }
        throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
    }

}
