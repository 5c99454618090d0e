/*
 * Binds one pre-pregnancy daily-note row: seven views, a handler and a PregnantViewModel item
 * whose mDesc, mAge, mHight, mMensesWeekly and mNote fill five text views. Setters and item
 * property changes OR bits into mDirtyFlags and request a rebind; executeBindings takes and clears
 * them under the lock and writes only the views whose mask they hit. Clicks on mboundView4 reach
 * _internalCallbackOnClick, which calls the handler's birthday action and needs no item. Instances
 * come from bind after it checks the root tag.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.cloud.home.PregnancyHomeView;
import com.sellarel.cloud.home.PregnantViewModel;

public class DailyNotePrePregnancyBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Both tables are null, so all seven mapBindings slots are bound views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final android.widget.LinearLayout mboundView0;

    /**
     * Shows mDesc, mask 0x85.
     */
    private final android.widget.TextView mboundView1;

    /**
     * Shows mAge, mask 0x89.
     */
    private final android.widget.TextView mboundView2;

    /**
     * Shows mHight, mask 0x91.
     */
    private final android.widget.TextView mboundView3;

    /**
     * Click target for the birthday action through mcallback17.
     */
    private final android.widget.LinearLayout mboundView4;

    /**
     * Shows the text of mMensesWeekly, mask 0xa1.
     */
    private final android.widget.TextView mboundView5;

    /**
     * Shows mNote, mask 0xc1.
     */
    private final android.widget.TextView mboundView6;

    // values
	private PregnancyHomeView handler;

	/**
	 * Observed in slot 0, so its property changes arrive in onFieldChange.
	 */
	private PregnantViewModel item;

	/**
	 * Built once; attached to mboundView4 only when bit 0x80 is dirty.
	 */
	private final android.view.View.OnClickListener mcallback17;

	/**
	 * Bits: 0x1 item replaced or all its properties, 0x2 handler, 0x4 to 0x40 one item property
	 * each, 0x80 full invalidation; invalidateAll in the constructor replaces -1 with 0x80.
	 */
	private long mDirtyFlags = -1;

    public DailyNotePrePregnancyBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// 7 slots, one per mboundView field, cast by index.
		final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
		mboundView0 = (android.widget.LinearLayout) bindings[0];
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
		mboundView6 = (android.widget.TextView) bindings[6];
		this.mboundView6.setTag(null);
		setRootTag(root);
		// listeners
		mcallback17 = new OnClickListener(this, 1);
		// 0x80 is in every mask, so the first pass reads all values and attaches the click
		// listener.
		invalidateAll();
	}

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
     * Bit 0x2 is outside every view mask, so a new handler updates no view; the click callback
     * reads it when fired.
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
        // Moves the property listener to the new item before the field changes; null drops it.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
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
        // Other ids map to one bit and one view each: 55 sets 0x4 for mDesc (0x85), 25 sets 0x8
        // for mAge (0x89), 56 sets 0x10 for mHight (0x91), 106 sets 0x20 for mMensesWeekly (0xa1),
        // 41 sets 0x40 for mNote (0xc1).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 106) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 41) {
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
        // Snapshot and clear under the lock, so changes made during the pass set fresh bits for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;
        java.lang.String itemMDesc = null;
        java.lang.String itemMHight = null;
        java.lang.String stringValueOfItemMMensesWeekly = null;
        java.lang.String itemMNote = null;
        java.lang.String itemMAge = null;
        com.sellarel.mcloud.data.bean.dbtable.PregnantData.PreState itemMMensesWeekly = null;
        com.sellarel.cloud.home.PregnantViewModel item = this.item;

        // 0xfd excludes only handler's bit, so a handler-only change reads nothing.
        if ((dirtyFlags & 0xfdL) != 0) {
            if ((dirtyFlags & 0x85L) != 0) {
                if (item != null) {
                    // read item.mDesc
                    itemMDesc = item.getmDesc();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (item != null) {
                    // read item.mHight
                    itemMHight = item.getmHight();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (item != null) {
                    // read item.mNote
                    itemMNote = item.getmNote();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (item != null) {
                    // read item.mAge
                    itemMAge = item.getmAge();
                }
            }
            // Example: id 106 sets 0x20; 0xa1 & 0x20 is nonzero so the PreState is read and turned
            // into text, while the other four masks miss it.
            if ((dirtyFlags & 0xa1L) != 0) {
                        if (item != null) {
                            // read item.mMensesWeekly
                            itemMMensesWeekly = item.getmMensesWeekly();
                        }
                // A null item or null PreState leaves the text null instead of calling toString on
                // null.
                if (itemMMensesWeekly != null) {
                    // read item.mMensesWeekly.toString()
                    stringValueOfItemMMensesWeekly = itemMMensesWeekly.toString();
                }
            }
        }
        if ((dirtyFlags & 0x85L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemMDesc);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemMAge);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemMHight);
        }
        // Only full invalidation attaches the click listener.
        if ((dirtyFlags & 0x80L) != 0) {
            this.mboundView4.setOnClickListener(mcallback17);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, stringValueOfItemMMensesWeekly);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, itemMNote);
        }
    }

	// Listener Stub Implementations
	// callback impls
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

		// localize variables for thread safety
		// handler != null
		boolean handlerJavaLangObjectNull = false;
		// handler
		com.sellarel.cloud.home.PregnancyHomeView actionBarHandler = handler;

		// Only handler is checked: the birthday action takes the clicked view and no item data, so
		// it runs even when item is null.
		handlerJavaLangObjectNull = (actionBarHandler) != (null);
		if (handlerJavaLangObjectNull) {

			actionBarHandler.onBirthdayClick(callbackArg_0);
		}
	}
	/**
	 * Accepts only a root tagged for this layout; otherwise throws a RuntimeException with the tag
	 * found.
	 */
	public static DailyNotePrePregnancyBinding bind(View root, DataBindingComponent bindingComponent) {
        if ("layout/item_daily_note_pre_pregnancy_0".equals(root.getTag())) {
            return new DailyNotePrePregnancyBinding(bindingComponent, root);
        }
        throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
    }

}
