/*
 * Binds a calendar screen layout to a presenter, a today flag, a toolbar listener and an
 * observable day view-model, and redraws only the views whose inputs changed. Setters and
 * view-model property callbacks OR bits into mDirtyFlags and request a rebind. executeBindings
 * then takes and clears that mask under the lock, reads the view-model once per dirty group, and
 * pushes texts, checked states and presenter references into the views and the two included
 * bindings. Clicks on the record rows and the three filter checks all arrive in one callback keyed
 * by an id and are forwarded to the presenter.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.sellarel.pregnancy.R;

/**
 * Implements the generated click callback so that each OnClickListener built in the constructor
 * calls back into _internalCallbackOnClick with its own id.
 */
public class CalendarFragmentBinding extends PrepregnantCalendarBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // mapBindings uses this index table, which has 26 slots in all. The toolbar layout is
        // included inside view 0 and stored at slot 17, and the legend layout is included inside
        // view 1 and stored at slot 18.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(0, new String[]{"layout_normal_binding_tool_bar"}, new int[]{17}, new int[]{R.layout.layout_normal_binding_tool_bar});
        sIncludes.setIncludes(1, new String[]{"item_legend"}, new int[]{18}, new int[]{R.layout.item_legend});
        // These views have an id but no binding expression, so mapBindings stores each one at the
        // slot given here. For example, R.id.calendar goes to slot 24, which the constructor
        // passes to the superclass as a LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.meteor, 19);
        sViewsWithIds.put(R.id.space, 20);
        sViewsWithIds.put(R.id.week_view, 21);
        sViewsWithIds.put(R.id.tv_selected_content, 22);
        sViewsWithIds.put(R.id.tv_selected_date, 23);
        sViewsWithIds.put(R.id.calendar, 24);
        sViewsWithIds.put(R.id.dateGridView, 25);
    }

    private final LinearLayout earlyPregnancyItem;
    private final TextView earlyPregnancyValue;
    private final LinearLayout leucorrheaItem;
    private final TextView leucorrheaValue;
    private final TextView ovulationValue;
    private final LinearLayout ovulationItem;
    /**
     * Bit mask of pending changes: 0x1 is the view-model reference, 0x2 the presenter, 0x4 today,
     * 0x8 the toolbar listener, 0x10 to 0x2000 single view-model properties, and 0x4000 a full
     * rebind. It starts at -1 so every bit is set until the constructor's invalidateAll replaces
     * it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    private final NormalToolBarBinding toolBarBinding;
    private final LegendItemBinding legendBinding;
    private final LinearLayout remarkItem;
    private final TextView remarkValue;
    private final LinearLayout bbtItem;
    private final TextView bbtValue;
    private final TextView uncomfortableValue;
    private final LinearLayout uncomfortableItem;
    /**
     * Click listeners are built once in the constructor. The number in each field name is not the
     * id it passes, so match them by the constructor: mCallback15 carries id 8 and mCallback16
     * carries id 1.
     */
    @Nullable
    private final View.OnClickListener mCallback15;
    @Nullable
    private final View.OnClickListener mCallback21;
    @Nullable
    private final View.OnClickListener mCallback17;
    @Nullable
    private final View.OnClickListener mCallback23;
    @Nullable
    private final View.OnClickListener mCallback19;

    @Nullable
    private final View.OnClickListener mCallback25;

    @Nullable
    private final View.OnClickListener mCallback22;
    @Nullable
    private final View.OnClickListener mCallback16;
    @Nullable
    private final View.OnClickListener mCallback18;

    /**
     * mapBindings walks the inflated tree and returns the 26-slot array described by sIncludes and
     * sViewsWithIds, which the private constructor then unpacks slot by slot.
     */
    public CalendarFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private CalendarFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local objects, and its only slot, 0, is the view-model
        // that setListener registers.
        super(bindingComponent, root, 1
                , (CalendarScrollView) bindings[1]
                , (DateSwitchView) bindings[19]
                , (View) bindings[20]
                , (PureMonthView) bindings[25]
                , (LinearLayout) bindings[24]
                , (PureWeekDateView) bindings[21]
                , (TextView) bindings[23]
                , (TextView) bindings[22]
                , (CheckedTextView) bindings[3]
                , (CheckedTextView) bindings[2]
                , (CheckedTextView) bindings[4]
        );
        // A bound view's tag is cleared once the view has been taken from the array, and
        // setRootTag below ties the root view to this binding.
        this.calendarScrollView.setTag(null);
        this.toolBarBinding = (NormalToolBarBinding) bindings[17];
        // setContainedBinding links the included toolbar binding to this one as its parent.
        setContainedBinding(this.toolBarBinding);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.legendBinding = (LegendItemBinding) bindings[18];
        setContainedBinding(this.legendBinding);
        this.ovulationValue = (TextView) bindings[10];
        this.ovulationValue.setTag(null);
        this.ovulationItem = (LinearLayout) bindings[11];
        this.ovulationItem.setTag(null);
        this.earlyPregnancyValue = (TextView) bindings[12];
        this.earlyPregnancyValue.setTag(null);
        this.earlyPregnancyItem = (LinearLayout) bindings[13];
        this.earlyPregnancyItem.setTag(null);
        this.remarkValue = (TextView) bindings[14];
        this.remarkValue.setTag(null);
        this.remarkItem = (LinearLayout) bindings[15];
        this.remarkItem.setTag(null);
        this.leucorrheaValue = (TextView) bindings[16];
        this.leucorrheaValue.setTag(null);
        this.bbtItem = (LinearLayout) bindings[5];
        this.bbtItem.setTag(null);
        this.bbtValue = (TextView) bindings[6];
        this.bbtValue.setTag(null);
        this.leucorrheaItem = (LinearLayout) bindings[7];
        this.leucorrheaItem.setTag(null);
        this.uncomfortableValue = (TextView) bindings[8];
        this.uncomfortableValue.setTag(null);
        this.uncomfortableItem = (LinearLayout) bindings[9];
        this.uncomfortableItem.setTag(null);
        this.filterOneCheck.setTag(null);
        this.filterTwoCheck.setTag(null);
        this.filterThreeCheck.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback15 = new OnClickListener(this, 8);
        this.mCallback21 = new OnClickListener(this, 9);
        this.mCallback17 = new OnClickListener(this, 2);
        this.mCallback23 = new OnClickListener(this, 5);
        this.mCallback19 = new OnClickListener(this, 7);
        this.mCallback25 = new OnClickListener(this, 6);
        this.mCallback22 = new OnClickListener(this, 3);
        this.mCallback16 = new OnClickListener(this, 1);
        this.mCallback18 = new OnClickListener(this, 4);
        // This runs last, after every listener field is assigned, because the 0x4000 pass in
        // executeBindings reads those fields to attach them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns the mask rather than ORing into it. 0x4000 alone is enough, because
            // every update block in executeBindings tests a mask that contains 0x4000.
            mDirtyFlags = 0x4000L;
        }
        // The included bindings are invalidated too, so their own views are redrawn in the same
        // pass.
        this.toolBarBinding.invalidateAll();
        this.legendBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The method returns true if this mask is non-zero or if either included binding still has
        // work. The mask is read under the same lock that the setters write it under.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBarBinding.hasPendingBindings()) {
            return true;
        }
        if (legendBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (113 == variableId) {
            setPresenter((PrePregnantView) variable);
        } else if (115 == variableId) {
            setToday((Boolean) variable);
        } else if (89 == variableId) {
            setToolBarListener((NormalToolBarViewListener) variable);
        } else if (158 == variableId) {
            setListener((PrePregnantViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable PrePregnantView Presenter) {
        // Each setter stores the value, sets its own bit, notifies observers of the variable id
        // and schedules a rebind. Here bit 0x2 makes executeBindings hand the presenter to both
        // included bindings.
        this.presenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    @Override
    public void setToday(boolean Today) {
        // Bit 0x4 only updates the legend binding's read-only flag.
        this.isToday = Today;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }

    @Override
    public void setToolBarListener(@Nullable NormalToolBarViewListener ToolBarListener) {
        // Bit 0x8 only reaches the toolbar binding's view listener.
        this.toolBarListener = ToolBarListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable PrePregnantViewModel Listener) {
        // updateRegistration moves the observer in local slot 0 from the previous view-model to
        // this one, so its later property changes come back through onFieldChange. Bit 0x1 is in
        // every view-model mask, so a new view-model refreshes all of its texts and checks.
        updateRegistration(0, Listener);
        this.listener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local slot 0, the view-model, is observed. A true result tells the framework that
        // the change needs a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeListener((PrePregnantViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Maps a changed property id to the one bit whose block reads that property. fieldId 0 means
     * the whole object changed, so it sets 0x1 like a new view-model does. For example, id 80 sets
     * 0x10, so only the 0x4011 block for the second filter check's checked state reruns. Any other
     * id returns false and schedules nothing.
     */
    private boolean onChangeListener(PrePregnantViewModel Listener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 80) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 81) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 77) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 111) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 70) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 74) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 153) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 101) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 109) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        } else if (fieldId == 119) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean earlyPregnant;
        boolean menstruation;
        boolean selected;
        boolean ovulation;
        String menstruationToggleText;
        String leucorrheaPrompt;
        String leucorrheaValue;
        String earlyPregnancyPrompt;
        String notesValue;
        String temperaturePrompt;
        String remarkPrompt;
        PrePregnantView presenter;
        PrePregnantViewModel listener;
        boolean today;
        NormalToolBarViewListener toolBarListener;
        synchronized (this) {
            // The mask is taken and cleared inside one lock. A change that arrives during this
            // pass therefore sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every bound field is copied into locals. The null or false defaults are what the views
        // receive when the view-model is null.
        presenter = this.presenter;
        earlyPregnancyPrompt = null;
        today = this.isToday;
        notesValue = null;
        temperaturePrompt = null;
        menstruation = false;
        menstruationToggleText = null;
        leucorrheaPrompt = null;
        earlyPregnant = false;
        leucorrheaValue = null;
        ovulation = false;
        remarkPrompt = null;
        selected = false;
        toolBarListener = this.toolBarListener;
        listener = this.listener;
        // 0x7ff1 covers 0x1, 0x10 to 0x2000 and 0x4000, which are the bits that need the
        // view-model. A change to only the presenter, today or the toolbar listener skips all
        // view-model reads.
        if ((dirtyFlags & 0x7ff1L) != 0) {
            if ((dirtyFlags & 0x4081L) != 0) {


                // Fertile state, property 111 (bit 0x80), decides the third filter check and
                // counts as false when there is no view-model.
                earlyPregnant = listener != null ? listener.isFertile() : false;
                if ((dirtyFlags & 0x4081L) != 0) {
                    if (earlyPregnant) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }

            }
            // Each block below pairs one property bit with 0x1 and 0x4000. For example, 0x4801
            // reruns when property 101 changes, when the view-model is replaced, or on a full
            // rebind.
            if ((dirtyFlags & 0x4801L) != 0) {

                if (listener != null) {
                    earlyPregnancyPrompt = listener.getEarlyPregnancy();
                }
            }
            if ((dirtyFlags & 0x6001L) != 0) {

                if (listener != null) {
                    notesValue = listener.getNote();
                }
            }
            if ((dirtyFlags & 0x4101L) != 0) {

                if (listener != null) {
                    temperaturePrompt = listener.getTemperatureText();
                }
            }
            // getUncomfortable fills the local leucorrheaPrompt, which is later shown in
            // ovulationValue.
            if ((dirtyFlags & 0x4401L) != 0) {

                if (listener != null) {
                    leucorrheaPrompt = listener.getUncomfortable();
                }
            }
            // getLeucorrhea fills the local leucorrheaValue, which is later shown in
            // uncomfortableValue.
            if ((dirtyFlags & 0x4201L) != 0) {

                if (listener != null) {
                    leucorrheaValue = listener.getLeucorrhea();
                }
            }
            if ((dirtyFlags & 0x4021L) != 0) {

                // Menstruation state, property 81 (bit 0x20), picks the second filter check's
                // label. With no view-model it counts as false, so the start label is used.
                menstruation = listener != null ? listener.isMenstruation() : false;
                if ((dirtyFlags & 0x4021L) != 0) {
                    if (menstruation) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if (menstruation) {
                    // The period switch reads that the period ends during a period, else that
                    // it comes.
                    menstruationToggleText = this.filterTwoCheck.getResources().getString(R.string.calendar_menstruation_end);
                } else {
                    menstruationToggleText = this.filterTwoCheck.getResources().getString(R.string.calendar_menstruation_start);
                }
            }
            // Ovulation, property 80 (bit 0x10), sets the checked state of the same second filter
            // check whose label the menstruation block sets.
            if ((dirtyFlags & 0x4011L) != 0) {

                if (listener != null) {
                    ovulation = listener.isOvulation();
                }
            }
            if ((dirtyFlags & 0x4041L) != 0) {

                // Whether a BBT value is recorded, property 77 (bit 0x40), decides the first
                // filter check.
                selected = listener != null ? listener.isBbtRecorded() : false;
                if ((dirtyFlags & 0x4041L) != 0) {
                    if (selected) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags & 0x5001L) != 0) {

                if (listener != null) {
                    remarkPrompt = listener.getRemark();
                }
            }
        }
        // A new presenter goes to the toolbar as its event listener and to the legend as its item.
        if ((0x4002L & dirtyFlags) != 0) {

            this.toolBarBinding.setEventListener(presenter);
            this.legendBinding.setItem(presenter);
        }
        if ((0x4008L & dirtyFlags) != 0) {

            this.toolBarBinding.setViewListener(toolBarListener);
        }
        if ((0x4004L & dirtyFlags) != 0) {

            this.legendBinding.setReadOnly(today);
        }
        if ((0x4401L & dirtyFlags) != 0) {

            // ovulationValue shows the uncomfortable text read above.
            TextViewBindingAdapter.setText(this.ovulationValue, leucorrheaPrompt);
        }
        // Listeners are attached only on a full rebind because they never change for the life of
        // the binding. They read the presenter and the view-model only when a click happens.
        if ((0x4000L & dirtyFlags) != 0) {

            this.ovulationItem.setOnClickListener(this.mCallback19);
            this.earlyPregnancyItem.setOnClickListener(this.mCallback15);
            this.remarkItem.setOnClickListener(this.mCallback21);
            this.bbtItem.setOnClickListener(this.mCallback18);
            this.leucorrheaItem.setOnClickListener(this.mCallback23);
            this.uncomfortableItem.setOnClickListener(this.mCallback25);
            this.filterOneCheck.setOnClickListener(this.mCallback17);
            this.filterTwoCheck.setOnClickListener(this.mCallback16);
            this.filterThreeCheck.setOnClickListener(this.mCallback22);
        }
        if ((0x4801L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.earlyPregnancyValue, earlyPregnancyPrompt);
        }
        if ((0x5001L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.remarkValue, remarkPrompt);
        }
        if ((0x6001L & dirtyFlags) != 0) {

            // leucorrheaValue shows the note text read above.
            TextViewBindingAdapter.setText(this.leucorrheaValue, notesValue);
        }
        if ((0x4101L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.bbtValue, temperaturePrompt);
        }
        if ((0x4201L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.uncomfortableValue, leucorrheaValue);
        }
        if ((0x4041L & dirtyFlags) != 0) {

            this.filterOneCheck.setChecked(selected);
        }
        if ((0x4011L & dirtyFlags) != 0) {

            this.filterTwoCheck.setChecked(ovulation);
        }
        if ((0x4021L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.filterTwoCheck, menstruationToggleText);
        }
        if ((0x4081L & dirtyFlags) != 0) {

            this.filterThreeCheck.setChecked(earlyPregnant);
        }
        // The included bindings run their own pending work only after this pass has pushed the
        // presenter, listener and read-only values into them.
        executeBindingsOn(toolBarBinding);
        executeBindingsOn(legendBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        switch (sourceId) {
            // Id 1 comes from filterTwoCheck.
            case 1: {
                PrePregnantView presenter = this.presenter;
                PrePregnantViewModel listener = this.listener;
                if (presenter != null) {
                    presenter.onRecordClicked(callbackArg_0, listener);
                }
                break;
            }
            // Id 2 comes from filterOneCheck. It is attached with setOnClickListener, so it fires
            // on a normal click.
            case 2: {
                PrePregnantView presenter = this.presenter;
                PrePregnantViewModel listener = this.listener;
                if (presenter != null) {
                    presenter.onRecordLongClicked(callbackArg_0, listener);
                }
                break;
            }
            // Id 3 comes from filterThreeCheck.
            case 3: {
                PrePregnantView presenter = this.presenter;
                PrePregnantViewModel listener = this.listener;
                if (presenter != null) {
                    presenter.onRecordEdit(callbackArg_0, listener);
                }
                break;
            }
            // Each of ids 4 to 9 maps one row to one RecordType: 4 is bbtItem, 5 leucorrheaItem, 6
            // uncomfortableItem, 7 ovulationItem, 8 earlyPregnancyItem and 9 remarkItem.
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
            // The constructor creates only ids 1 to 9, so any other id is ignored.
            default:
                break;
        }
    }

}
