/*
 * Binds a pre-pregnancy calendar screen layout to a presenter, a "today" flag, a toolbar listener
 * and an observable view model, and routes clicks from its record rows and three check toggles
 * back to the presenter. Setters and observed view-model property changes each set one bit in
 * mDirtyFlags and schedule a rebind. executeBindings then clears the bits and pushes only the
 * affected values into the views. Bit 14 forces every view to update and is the only path that
 * attaches the click listeners. The two included bindings (toolbar and legend) receive presenter,
 * listener and today values first and are then executed in the same pass.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.prepregnant.PrePregnantView;
import com.sellarel.cloud.prepregnant.PrePregnantViewModel;
import com.sellarel.cloud.prepregnant.RecordType;
import com.sellarel.cloud.prepregnant.widget.CalendarScrollView;
import com.sellarel.cloud.prepregnant.widget.PureMonthView;
import com.sellarel.component.calendarview.PureWeekDateView;
import com.sellarel.framework.binding.NormalToolBarBinding;
import com.sellarel.framework.view.NormalToolBarViewListener;

/**
 * Acting as OnClickListener.Listener lets each click listener created in the constructor forward
 * to _internalCallbackOnClick with its own source id.
 */
public class PrepregnantCalendarBinding2 extends PrepregnantCalendarBinding implements OnClickListener.Listener {

    /**
     * Holds 26 slots, matching the count passed to mapBindings; slots 17 and 18 are filled by the
     * included layouts registered below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(26);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The toolbar layout is included under the view in slot 0 and bound into slot 17; the
        // legend item is included under the view in slot 1 and bound into slot 18.
        sIncludes.setIncludes(0, new String[]{"layout_normal_binding_tool_bar"}, new int[]{17}, new int[]{R.layout.layout_normal_binding_tool_bar});
        sIncludes.setIncludes(1, new String[]{"item_legend"}, new int[]{18}, new int[]{R.layout.item_legend});
        // Views found by resource id go into slots 19 to 25, which the private constructor casts
        // and hands to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_switch_view, 19);
        sViewsWithIds.put(R.id.divider_15d, 20);
        sViewsWithIds.put(R.id.week_date_view, 21);
        sViewsWithIds.put(R.id.month_label, 22);
        sViewsWithIds.put(R.id.year_label, 23);
        sViewsWithIds.put(R.id.week_container, 24);
        sViewsWithIds.put(R.id.month_view, 25);
    }
    /**
     * Holds the binding from slot 17, the toolbar include, not a view from slot 11.
     */
    private final NormalToolBarBinding mboundView11;
    private final CoordinatorLayout mboundView0;
    /**
     * Holds the binding from slot 18, the legend include inside calendarScrollView.
     */
    private final LegendItemBinding mboundView17;
    private final TextView mboundView10;
    private final LinearLayout ovulationLayout;
    private final TextView mboundView12;
    private final LinearLayout earlyPregnancyLayout;
    private final TextView mboundView14;
    private final LinearLayout remarkLayout;
    private final TextView mboundView16;
    private final LinearLayout bbtLayout;
    private final TextView mboundView6;
    private final LinearLayout leucorrheaLayout;
    private final TextView mboundView8;
    private final LinearLayout uncomfortableLayout;
    /**
     * Each callback is created with the same number as its field name, and that number is the
     * sourceId switched on in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;


    /**
     * mapBindings walks the inflated root and fills an array of 26 entries, using sIncludes and
     * sViewsWithIds to place each view or included binding in its slot.
     */
    public PrepregnantCalendarBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private PrepregnantCalendarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields this binding can register, and only local field
        // 0, the view model, is used.
        super(bindingComponent, root, 1,
            (CalendarScrollView) bindings[1], (DateSwitchView) bindings[19], (View) bindings[20],
            (PureMonthView) bindings[25], (LinearLayout) bindings[24], (PureWeekDateView) bindings[21],
            (TextView) bindings[23], (TextView) bindings[22], (CheckedTextView) bindings[3],
            (CheckedTextView) bindings[2], (CheckedTextView) bindings[4]
            );
        // Setting the tag to null on each bound view clears its layout binding tag once the view
        // has been picked up into the array.
        this.calendarScrollView.setTag(null);
        this.mboundView11 = (NormalToolBarBinding) bindings[17];
        // Registering the include as a contained binding attaches it to this binding's lifecycle.
        setContainedBinding(this.mboundView11);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView17 = (LegendItemBinding) bindings[18];
        setContainedBinding(this.mboundView17);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.ovulationLayout = (LinearLayout) bindings[11];
        this.ovulationLayout.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.earlyPregnancyLayout = (LinearLayout) bindings[13];
        this.earlyPregnancyLayout.setTag(null);
        this.mboundView14 = (TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.remarkLayout = (LinearLayout) bindings[15];
        this.remarkLayout.setTag(null);
        this.mboundView16 = (TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.bbtLayout = (LinearLayout) bindings[5];
        this.bbtLayout.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.leucorrheaLayout = (LinearLayout) bindings[7];
        this.leucorrheaLayout.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.uncomfortableLayout = (LinearLayout) bindings[9];
        this.uncomfortableLayout.setTag(null);
        this.filterOneCheck.setTag(null);
        this.filterTwoCheck.setTag(null);
        this.filterThreeCheck.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback9 = new OnClickListener(this, 9);
        this.mCallback8 = new OnClickListener(this, 8);
        this.mCallback3 = new OnClickListener(this, 3);
        this.mCallback6 = new OnClickListener(this, 6);
        this.mCallback7 = new OnClickListener(this, 7);
        this.mCallback1 = new OnClickListener(this, 1);
        this.mCallback4 = new OnClickListener(this, 4);
        this.mCallback2 = new OnClickListener(this, 2);
        this.mCallback5 = new OnClickListener(this, 5);
        // Replaces the all-ones initial value of mDirtyFlags with only the full-rebind bit and
        // schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning rather than OR-ing is enough, because every test in executeBindings includes
        // bit 14 (0x4000), so this single bit makes every view update.
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        // The includes are invalidated as well, so they also redraw fully in the next pass.
        mboundView11.invalidateAll();
        mboundView17.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding first, then each include, and returns true as soon as any of them
        // has pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView17.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable ids are matched against fixed constants, and an id not listed leaves every
        // field unchanged and returns false.
        if (113 == variableId) {
            setPresenter((PrePregnantView) variable);
        }
        else if (115 == variableId) {
            // Unboxing throws NullPointerException if a null Boolean is passed for this id.
            setToday(((Boolean) variable).booleanValue());
        }
        else if (89 == variableId) {
            setToolBarListener((NormalToolBarViewListener) variable);
        }
        else if (158 == variableId) {
            setListener((PrePregnantViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores the value, sets its own dirty bit under the lock, notifies observers of
     * the change and schedules a rebind.
     */
    @Override
    public void setPresenter(PrePregnantView Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Only bit 1 is set, which selects the block that passes the presenter to both
            // includes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    @Override
    public void setToday(boolean Today) {
        this.isToday = Today;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }
    @Override
    public void setToolBarListener(NormalToolBarViewListener ToolBarListener) {
        this.toolBarListener = ToolBarListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
    /**
     * Only the view model is registered for observation, so its own property changes also trigger
     * rebinds, while the other three variables update only through their setters.
     */
    @Override
    public void setListener(PrePregnantViewModel Listener) {
        // Registers Listener as observable local field 0, so its property notifications arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Listener);
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    /**
     * Returning true tells the framework that a dirty bit was set and a rebind is needed, and a
     * localFieldId other than 0 is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeListener((PrePregnantViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 marks the whole view model as changed (bit 0), which matches every listener-driven
     * mask. Each other listed fieldId sets one of bits 4 to 13, so only its matching view
     * refreshes. An unlisted fieldId returns false and schedules nothing.
     */
    private boolean onChangeListener(PrePregnantViewModel Listener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                        mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                        mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 81) {
            synchronized(this) {
                        mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                        mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 111) {
            synchronized(this) {
                        mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 70) {
            synchronized(this) {
                        mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                        mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 153) {
            synchronized(this) {
                        mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 101) {
            synchronized(this) {
                        mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 109) {
            synchronized(this) {
                        mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 119) {
            synchronized(this) {
                        mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means any change that arrives during this pass sets
        // fresh bits and is handled by the next pass, not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PrePregnantView presenter = this.presenter;
        java.lang.String listenerOvulationText = null;
        boolean today = this.isToday;
        java.lang.String listenerRemarkText = null;
        NormalToolBarViewListener toolBarListener = this.toolBarListener;
        java.lang.String listenerBbtText = null;
        java.lang.String menstruationToggleText = null;
        java.lang.String listenerUncomfortableText = null;
        java.lang.String listenerLeucorrheaText = null;
        boolean listenerMenstruationChecked = false;
        boolean listenerDoChecked = false;
        // With a null view model every derived value keeps its default, so the text views get null
        // text and the three toggles are unchecked.
        PrePregnantViewModel listener = this.listener;
        java.lang.String listenerEarlyPregnancyText = null;
        boolean listenerNoBbtChecked = false;

        // 0x7ff1 covers bit 0, bits 4 to 13 and bit 14, so the view model is read only when it or
        // one of its properties, or a full rebind, is dirty.
        if ((dirtyFlags & 0x7ff1L) != 0) {


            // 0x4081 is bits 14, 7 and 0; the result drives filterThreeCheck's checked state.
            if ((dirtyFlags & 0x4081L) != 0) {
                    // read listener.isFertile()
                if (listener != null) {
                    listenerNoBbtChecked = listener.isFertile();
                }
                if ((dirtyFlags & 0x4081L) != 0) {
                    if(listenerNoBbtChecked) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x4801L) != 0) {
                    // read listener.getEarlyPregnancy()
                if (listener != null) {
                    listenerOvulationText = listener.getEarlyPregnancy();
                }
            }
            if ((dirtyFlags & 0x6001L) != 0) {
                    // read listener.getNote()
                if (listener != null) {
                    listenerRemarkText = listener.getNote();
                }
            }
            // Example: a change notification with fieldId 70 sets 0x100, which matches only this
            // mask (0x4101) among the read blocks, so only the temperature text is re-read and
            // only mboundView6 is updated.
            if ((dirtyFlags & 0x4101L) != 0) {
                    // read listener.getTemperatureText()
                if (listener != null) {
                    listenerBbtText = listener.getTemperatureText();
                }
            }
            if ((dirtyFlags & 0x4401L) != 0) {
                    // read listener.getUncomfortable()
                if (listener != null) {
                    listenerUncomfortableText = listener.getUncomfortable();
                }
            }
            if ((dirtyFlags & 0x4201L) != 0) {
                    // read listener.getLeucorrhea()
                if (listener != null) {
                    listenerLeucorrheaText = listener.getLeucorrhea();
                }
            }
            // Example: fieldId 81 sets 0x20; 0x20 & 0x7ff1 is nonzero and only this mask (0x4021)
            // matches, so isMenstruation is read and only filterTwoCheck's text changes.
            if ((dirtyFlags & 0x4021L) != 0) {
                boolean listenerMenstruationStarted = false;
                    // read listener.isMenstruation()
                if (listener != null) {
                    listenerMenstruationStarted = listener.isMenstruation();
                }
                if ((dirtyFlags & 0x4021L) != 0) {
                    if(listenerMenstruationStarted) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                // The string is picked even when listener is null, and then the false branch gives
                // the start string.
                menstruationToggleText = listenerMenstruationStarted ? filterTwoCheck.getResources().getString(R.string.calendar_menstruation_end) : filterTwoCheck.getResources().getString(R.string.calendar_menstruation_start);
            }
            if ((dirtyFlags & 0x4011L) != 0) {
                    // read listener.isOvulation()
                if (listener != null) {
                    listenerMenstruationChecked = listener.isOvulation();
                }
            }
            // The result of isBbtRecorded sets filterOneCheck's checked state, and
            // filterTwoCheck's checked state comes from isOvulation above.
            if ((dirtyFlags & 0x4041L) != 0) {
                    // read listener.isBbtRecorded()
                if (listener != null) {
                    listenerDoChecked = listener.isBbtRecorded();
                }
                if ((dirtyFlags & 0x4041L) != 0) {
                    if(listenerDoChecked) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags & 0x5001L) != 0) {
                    // read listener.getRemark()
                if (listener != null) {
                    listenerEarlyPregnancyText = listener.getRemark();
                }
            }
        }
        // The presenter is passed to the toolbar as its event listener and to the legend as its
        // item, before executeBindingsOn runs them below.
        if ((dirtyFlags & 0x4002L) != 0) {

            this.mboundView11.setEventListener(presenter);
            this.mboundView17.setItem(presenter);
        }
        if ((dirtyFlags & 0x4008L) != 0) {

            this.mboundView11.setViewListener(toolBarListener);
        }
        // Sets the legend's read-only flag from the today value.
        if ((dirtyFlags & 0x4004L) != 0) {

            this.mboundView17.setReadOnly(today);
        }
        if ((dirtyFlags & 0x4401L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView10, listenerUncomfortableText);
        }
        // Only a full rebind (bit 14) attaches click listeners. filterTwoCheck uses callback 1,
        // filterOneCheck callback 2 and filterThreeCheck callback 3, and each record row uses the
        // callback for its record type.
        if ((dirtyFlags & 0x4000L) != 0) {

            this.ovulationLayout.setOnClickListener(mCallback7);
            this.earlyPregnancyLayout.setOnClickListener(mCallback8);
            this.remarkLayout.setOnClickListener(mCallback9);
            this.bbtLayout.setOnClickListener(mCallback4);
            this.leucorrheaLayout.setOnClickListener(mCallback5);
            this.uncomfortableLayout.setOnClickListener(mCallback6);
            this.filterOneCheck.setOnClickListener(mCallback2);
            this.filterTwoCheck.setOnClickListener(mCallback1);
            this.filterThreeCheck.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView12, listenerOvulationText);
        }
        if ((dirtyFlags & 0x5001L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView14, listenerEarlyPregnancyText);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView16, listenerRemarkText);
        }
        if ((dirtyFlags & 0x4101L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView6, listenerBbtText);
        }
        if ((dirtyFlags & 0x4201L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView8, listenerLeucorrheaText);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            this.filterOneCheck.setChecked(listenerDoChecked);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            this.filterTwoCheck.setChecked(listenerMenstruationChecked);
        }
        // The same filterTwoCheck gets its checked state from the 0x4011 block and its text from
        // this 0x4021 block, so each of the two view-model properties refreshes its own part.
        if ((dirtyFlags & 0x4021L) != 0) {

            TextViewBindingAdapter.setText(this.filterTwoCheck, menstruationToggleText);
        }
        if ((dirtyFlags & 0x4081L) != 0) {

            this.filterThreeCheck.setChecked(listenerNoBbtChecked);
        }
        // The includes run last, so they see the presenter, toolbar listener and today values just
        // set on them in this pass.
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView17);
    }
    /**
     * sourceId is the number given to OnClickListener in the constructor, and callbackArg_0 is the
     * clicked view. Each case reads presenter when the click happens and does nothing if it is
     * null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            // Cases 1 to 3 pass the current view model, which may be null, to the presenter
            // together with the clicked toggle.
            case 1: {
                PrePregnantView presenter = this.presenter;
                PrePregnantViewModel listener = this.listener;
                if (presenter != null) {
                    presenter.onRecordClicked(callbackArg_0, listener);
                }
                break;
            }
            case 2: {
                PrePregnantView presenter = this.presenter;
                PrePregnantViewModel listener = this.listener;
                if (presenter != null) {
                    presenter.onRecordLongClicked(callbackArg_0, listener);
                }
                break;
            }
            case 3: {
                PrePregnantView presenter = this.presenter;
                PrePregnantViewModel listener = this.listener;
                if (presenter != null) {
                    presenter.onRecordEdit(callbackArg_0, listener);
                }
                break;
            }
            // Cases 4 to 9 do not read the view model; each passes a fixed RecordType matching the
            // row that was clicked.
            case 4: {
                PrePregnantView presenter = this.presenter;
                if (presenter != null) {
                    presenter.onRecordClick(callbackArg_0, RecordType.BBT);
                }
                break;
            }
            case 5: {
                PrePregnantView presenter = this.presenter;
                if (presenter != null) {
                    presenter.onRecordClick(callbackArg_0, RecordType.Leucorrhea);
                }
                break;
            }
            case 6: {
                PrePregnantView presenter = this.presenter;
                if (presenter != null) {
                    presenter.onRecordClick(callbackArg_0, RecordType.Uncomfortable);
                }
                break;
            }
            case 7: {
                PrePregnantView presenter = this.presenter;
                if (presenter != null) {
                    presenter.onRecordClick(callbackArg_0, RecordType.Ovulation);
                }
                break;
            }
            case 8: {
                PrePregnantView presenter = this.presenter;
                if (presenter != null) {
                    presenter.onRecordClick(callbackArg_0, RecordType.EarlyPregnancy);
                }
                break;
            }
            case 9: {
                PrePregnantView presenter = this.presenter;
                if (presenter != null) {
                    presenter.onRecordClick(callbackArg_0, RecordType.Remark);
                }
                break;
            }
            // An unknown sourceId is ignored.
            default:
                break;
        }
    }
    // bit 0: listener, 1: presenter, 2: today, 3: toolBarListener,
    // bits 4-13: listener properties, bit 14: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
