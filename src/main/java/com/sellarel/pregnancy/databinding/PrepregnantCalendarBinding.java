/*
 * Abstract base binding for a calendar screen that holds eleven views supplied by a subclass. The
 * protected constructor stores each view as given into a public final field. The class also
 * declares four abstract setters next to four protected fields of matching types (toolbar
 * listener, view model, view and a today flag), and leaves the setters for a subclass to
 * implement.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.view.NormalToolBarViewListener;

public abstract class PrepregnantCalendarBinding extends ViewDataBinding {

    // views
    public final com.sellarel.cloud.prepregnant.widget.CalendarScrollView calendarScrollView;
    public final com.sellarel.cloud.comp.widget.DateSwitchView dateSwitchView;
    public final View divider;
    public final com.sellarel.cloud.prepregnant.widget.PureMonthView monthView;

    public final LinearLayout weekContainer;
    public final com.sellarel.component.calendarview.PureWeekDateView weekDateView;
    public final TextView yearLabel;
    public final TextView monthLabel;
    public final CheckedTextView filterOneCheck;
    public final CheckedTextView filterTwoCheck;
    public final CheckedTextView filterThreeCheck;

    // variables
    protected NormalToolBarViewListener toolBarListener;
    protected com.sellarel.cloud.prepregnant.PrePregnantViewModel listener;
    protected com.sellarel.cloud.prepregnant.PrePregnantView presenter;
    /**
     * Starts false until a subclass assigns it.
     */
    protected boolean isToday;

    /**
     * localFieldCount goes straight to ViewDataBinding; each view argument is stored as given,
     * with no null check.
     */
    protected PrepregnantCalendarBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , com.sellarel.cloud.prepregnant.widget.CalendarScrollView calendarScrollView
        , com.sellarel.cloud.comp.widget.DateSwitchView dateSwitchView
        , View divider
        , com.sellarel.cloud.prepregnant.widget.PureMonthView monthView
        , LinearLayout weekContainer
        , com.sellarel.component.calendarview.PureWeekDateView weekDateView
        , TextView yearLabel
        , TextView monthLabel
        , CheckedTextView filterOneCheck
        , CheckedTextView filterTwoCheck
        , CheckedTextView filterThreeCheck
    ) {
        super(bindingComponent, root, localFieldCount);
        this.calendarScrollView = calendarScrollView;
        this.dateSwitchView = dateSwitchView;
        this.divider = divider;
        this.monthView = monthView;
        this.weekContainer = weekContainer;
        this.weekDateView = weekDateView;
        this.yearLabel = yearLabel;
        this.monthLabel = monthLabel;
        this.filterOneCheck = filterOneCheck;
        this.filterTwoCheck = filterTwoCheck;
        this.filterThreeCheck = filterThreeCheck;
    }
    /**
     * setListener takes a PrePregnantViewModel and setPresenter takes a PrePregnantView, matching
     * the types of the protected listener and presenter fields.
     */
    public abstract void setToolBarListener(NormalToolBarViewListener toolBarListener);
    public abstract void setListener(com.sellarel.cloud.prepregnant.PrePregnantViewModel listener);
    public abstract void setPresenter(com.sellarel.cloud.prepregnant.PrePregnantView presenter);
    public abstract void setToday(boolean today);
}
