/*
 * A cycle calendar screen that shows the selected month, marks days by cycle state and reports
 * every date change to the presenter. Day taps, the date switcher and showDate all push the date
 * into the view model, then call presenter.onDayClicked, which answers through showRecord.
 * showRecord rebuilds the calendar's decorators from the CycleCalendar. The marksVisible and
 * selectionApplied flags, together with onFlagChanged, decide whether the marks are redrawn or the
 * day is selected on the scroll view, depending on the scroll view's flag. setViewModel and
 * setPresenter must run before onViewCreated, because the binding setup and later callbacks use
 * both. The fragment also listens for connection changes through PropertyCenter between
 * onActivityCreated and onDestroy.
 */
package com.sellarel.cloud.prepregnant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.widget.NavigationListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.pregnancy.ActivityPregnancyInfoAsk;
import com.sellarel.cloud.prepregnant.decorator.AllDaysBlackDecorator;
import com.sellarel.cloud.prepregnant.decorator.AllDaysCircleDecorator;
import com.sellarel.cloud.prepregnant.decorator.CircleColorDecorator;
import com.sellarel.cloud.prepregnant.decorator.CircleDecorator;
import com.sellarel.cloud.prepregnant.decorator.CircleWhiteTextDecorator;
import com.sellarel.cloud.prepregnant.decorator.DotDecorator;
import com.sellarel.cloud.prepregnant.decorator.ForegroundDecorator;
import com.sellarel.cloud.prepregnant.decorator.TextColorDecorator;
import com.sellarel.cloud.prepregnant.decorator.TodayDecorator;
import com.sellarel.cloud.prepregnant.widget.OnFlagChangedListener;
import com.sellarel.component.DialogColors;
import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayBinder;
import com.sellarel.component.calendarview.DaySelectionListener;
import com.sellarel.component.calendarview.MaterialCalendarNoTitleView;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.databinding.PrepregnantCalendarBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class MenstrualCalendarFragment extends BaseFragment implements NavigationListener, PrePregnantBindingView, OnFlagChangedListener, DayBinder<MaterialCalendarNoTitleView>, DaySelectionListener<MaterialCalendarNoTitleView>, PropertyChangeListener {

    /**
     * Kept across view re-creation, so onCreateView inflates the layout only once and later calls
     * return the same view.
     */
    private View rootView;
    private MaterialCalendarNoTitleView calendarView;
    private PrepregnantCalendarBinding binding;
    private PrePregnantViewModel viewModel;
    PrePregnantView presenter;
    private VisibilityListener viewModelListener;
    /**
     * True once decorators from the latest showRecord have been invalidated, which means they are
     * drawn.
     */
    private boolean marksVisible = false;
    /**
     * True once the latest record's day has been selected on the scroll view.
     */
    private boolean selectionApplied = false;

    @Override
    public void setPresenter(PrePregnantView presenter) {
        setCalendarPresenter(presenter);
    }

    @Override
    public void setViewModel(PrePregnantViewModel viewModel) {
        bindData(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse of the earlier view lets onViewCreated skip re-binding, because binding is then
        // already set.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_calendar, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding and listener setup run once per fragment instance. Setting the view model as
        // listener here requires setViewModel to have been called first.
        if (binding == null) {
            binding = DataBindingUtil.bind(view);
            binding.setListener(viewModel);
            binding.calendarScrollView.setOnFlagChangedListener(this);
            binding.dateSwitchView.setCurrentTime(Calendar.getInstance().getTimeInMillis());
            calendarView = (MaterialCalendarNoTitleView) binding.getRoot().findViewById(R.id.calendar_view);
            // The raw casts match the interfaces this class implements with
            // MaterialCalendarNoTitleView as the type argument.
            calendarView.setDaySelectionListener((DaySelectionListener) this);
            calendarView.setDayBinder((DayBinder) this);
            binding.dateSwitchView.setNavigationListener(this);
            binding.setPresenter(presenter);
            binding.setToolBarListener(this);
            viewModel.setDate(Calendar.getInstance());
            // Starts hidden because the screen opens on today, and updateTodayVisibility shows it
            // after a move to another day.
            binding.getRoot().findViewById(R.id.today_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so connection events reach the fragment only
        // between those calls.
        PropertyCenter.getInstance().addPropertyChangeListener(this);

        // Moves the visible month to the selected date and copies its year, month and day into the
        // view model.
        calendarView.setCurrentDate(calendarView.getSelectedDate());
        viewModel.setDate(calendarView.getSelectedDate().getYear(), calendarView.getSelectedDate().getMonth(), calendarView.getSelectedDate().getDay());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start asks the presenter for data on the selected day, which returns through
        // showRecord.
        presenter.onDayClicked(getActivity(), calendarView.getSelectedDate());
    }

    @Override
    public void onDayLongSelected(MaterialCalendarNoTitleView view, CalendarDay date, boolean selected) {
        // A long press updates the view model and the today button but leaves the date switcher as
        // it is, unlike onDaySelected.
        viewModel.setDate(date.getYear(), date.getMonth(), date.getDay());
        updateTodayVisibility(date);
        presenter.onDayClicked(getActivity(), date);
    }

    @Override
    public void onDaySelected(MaterialCalendarNoTitleView view, CalendarDay date) {
        viewModel.setDate(date.getYear(), date.getMonth(), date.getDay());
        binding.dateSwitchView.setCurrentTime(date.getCalendar().getTimeInMillis());
        updateTodayVisibility(date);

        presenter.onDayClicked(getActivity(), date);
    }

    @Override
    public void showLoading() {
        // Shows today by routing through showDate.
        showDate(Calendar.getInstance());
    }

    public void showDate(Calendar calendar) {
        // CalendarDay is built from the same Calendar for the selection, the today check and the
        // presenter request, so all three agree on the day.
        calendarView.setSelectedDate(CalendarDay.from(calendar));
        viewModel.setDate(calendar);
        binding.dateSwitchView.setCurrentTime(calendar.getTimeInMillis());
        updateTodayVisibility(CalendarDay.from(calendar));

        presenter.onDayClicked(getActivity(), CalendarDay.from(calendar));
    }

    @Override
    public void onPrevious() {
        calendarView.goToPrevious();
    }

    @Override
    public void onNext() {
        calendarView.goToNext();
    }

    @Override
    public void showRecord(CycleCalendar cycleCalendar, Calendar calendar, CalendarDayProvider provider, boolean pregnant) {
        // A detached fragment or a missing record is ignored and the previous marks stay.
        if (isDetached() || cycleCalendar == null) {
            return;
        }

        // A pregnant record shows the month label, and otherwise the week row shows. The year
        // label is hidden in both cases.
        if (pregnant) {
            binding.weekContainer.setVisibility(View.GONE);
            binding.yearLabel.setVisibility(View.GONE);
            binding.monthLabel.setVisibility(View.VISIBLE);
        } else {
            binding.weekContainer.setVisibility(View.VISIBLE);
            binding.yearLabel.setVisibility(View.GONE);
            binding.monthLabel.setVisibility(View.GONE);
        }

        // Both flags are reset so onFlagChanged can apply the new record's redraw or selection
        // once.
        marksVisible = false;
        selectionApplied = false;
        // The previous record's decorators are cleared before the new set is added, so marks do
        // not pile up across records.
        calendarView.removeDecorators();

        calendarView.addDecorator(new AllDaysCircleDecorator(Color.parseColor("#a8436e")));
        // Each day list is turned into CalendarDay values against the requested calendar through
        // the provider.
        calendarView.addDecorator(new TextColorDecorator(Color.parseColor("#7fb644"), provider.toCalendarDays(calendar, cycleCalendar.getGreenDays())));

        // 同房日
        calendarView.addDecorator(new DotDecorator(getActivity(), R.drawable.calendar_mark_love, provider.toCalendarDays(calendar, cycleCalendar.getLoveDays())));
        // 排卵日
        calendarView.addDecorator(new DotDecorator(getActivity(), R.drawable.calendar_mark_ovulation, provider.toCalendarDays(calendar, cycleCalendar.getOvulationDays())));
        // 排卵期
        calendarView.addDecorator(new ForegroundDecorator(Color.parseColor("#fe872a"), provider.toCalendarDays(calendar, cycleCalendar.getOrangeDays())));
        calendarView.addDecorator(new CircleWhiteTextDecorator(Color.parseColor("#f46a8c"), provider.toCalendarDays(calendar, cycleCalendar.getRedDays())));
        calendarView.addDecorator(new CircleColorDecorator(Color.parseColor("#fbe5eb"), Color.parseColor("#fc9db4"), provider.toCalendarDays(calendar, cycleCalendar.getPinkDays())));

        calendarView.addDecorator(new AllDaysBlackDecorator(Color.parseColor("#f0f0f0")));
        // Today's mark is styled from today's own DayType, not from the requested date.
        calendarView.addDecorator(createTodayDecorator(cycleCalendar));
        // 已记录月经
        calendarView.addDecorator(new CircleDecorator(Color.WHITE, provider.toCalendarDays(calendar, cycleCalendar.getMenstruationRecordedDays())));
        // 未记录月经
        calendarView.addDecorator(new CircleDecorator(Color.parseColor("#dbccd0"), provider.toCalendarDays(calendar, cycleCalendar.getNonRecordedDays())));

        // With the flag on, the day is selected on the scroll view now and the redraw waits for
        // onFlagChanged(false). With it off, the marks are redrawn now and the selection waits for
        // onFlagChanged(true).
        if (binding.calendarScrollView.isFlagOn()) {
            selectionApplied = true;
            binding.calendarScrollView.selectDay(CalendarDay.from(calendar));
        } else {
            calendarView.invalidateDecorators();
            marksVisible = true;
        }
    }

    @Override
    public void hideLoading() {
        // Requests the date currently shown by the calendar, which may differ from the selected
        // date.
        presenter.onDayClicked(getActivity(), calendarView.getCurrentDate());
    }

    @Override
    public void showResult(String result) {
        // The message is shown through the shared error dialog manager with its third argument set
        // to true.
        ErrorDialogManager.showMessage(getActivity(), result, true);
    }

    @Override
    public void showDescription(String description) {
        // Shows only the year label and hides the week row and the month label.
        binding.weekContainer.setVisibility(View.GONE);
        binding.yearLabel.setVisibility(View.VISIBLE);
        binding.monthLabel.setVisibility(View.GONE);
    }

    public void setCalendarPresenter(PrePregnantView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindData(PrePregnantViewModel model) {
        this.viewModel = model;
    }

    @Override
    public void onRepeatClicked(final View view) {
        // The dialog can be closed by Back or Cancel but not by a touch outside. Confirm starts a
        // question-list fetch for the "_pn2" key and then closes the dialog.
        View mDialogView = View.inflate(getActivity(), R.layout.dialog_repeat, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), DialogColors.getDialogTheme());
        builder.setView(mDialogView);
        builder.setCancelable(true);

        final Dialog dialog = builder.create();

        mDialogView.findViewById(R.id.dialog_pr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mDialogView.findViewById(R.id.dialog_pr_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPregnancyInfoAsk.fetchQaList(false, getActivity(), "_pn2", null, true, null);
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showTemperature(final float temperature, final long time) {
        // The temperature is split into picker digits. For example 36.57 becomes 3657 hundredths,
        // which gives an integer part of 3657/100 = 36, tenths of 365%10 = 5 and hundredths of
        // 3657%10 = 7. Math.round absorbs float error, so 36.567 also gives 3657.
        int hundredths = Math.round(temperature * 100);
        int jiao = hundredths / 10 % 10;
        int fen = hundredths % 10;
        // Each picker column is limited from {35,0,0} to {43,9,9}, and the initial digits are
        // clamped by the picker, not here.
        Dialog dialog = NumberPickerDialog.showTriplePicker(getActivity(), getString(R.string.calendar_bbt_picker_title), getString(R.string.temperature_unit_celsius), new int[]{hundredths / 100, jiao, fen}, new int[]{35, 0, 0}, new int[]{43, 9, 9}, new PickerCallback() {

            @Override
            public void onConfirm(Object object) {
                // The picker result is read back as a float through its string form and recorded
                // with the original timestamp.
                float te = Float.valueOf(String.valueOf(object));
                presenter.onTemperatureRecorded(getActivity(), te, time);
            }

            @Override
            public void onCancel() {

            }
        });
        // After showing, the dialog width is set to 90% of the screen width, for example 972 px on
        // a 1080 px screen, with height wrapping its content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks today's mark color by today's DayType, with text size 12sp converted to pixels for
     * this display. Safe and any other type share the default branch.
     */
    private TodayDecorator createTodayDecorator(CycleCalendar calendar) {
        Calendar today = Calendar.getInstance();
        DayType type = calendar.dayType(today);
        TodayDecorator decorator;

        switch (type) {
            case PredictMenstruation:
                decorator = new TodayDecorator(Color.parseColor("#fc9db4"), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()), CalendarDay.from(today));
                break;
            case Ovulation:
                decorator = new TodayDecorator(Color.parseColor("#fe872a"), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()), CalendarDay.from(today));
                break;
            case Menstruation:
                decorator = new TodayDecorator(Color.parseColor("#f46a8c"), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()), CalendarDay.from(today));
                break;
            case Safe:
            default:
                decorator = new TodayDecorator(Color.parseColor("#7fb644"), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()), CalendarDay.from(today));
                break;
        }

        return decorator;
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // The binding always mirrors the flag. The two checks below finish whichever step
        // showRecord deferred, and each runs at most once per record.
        binding.setToday(flag);

        if (!flag && !marksVisible) {
            calendarView.invalidateDecorators();
            marksVisible = true;
        }

        if (flag && !selectionApplied) {
            binding.calendarScrollView.selectDay(calendarView.getSelectedDate());
            selectionApplied = true;
        }
    }

    /**
     * The listener receives true when the shown date is today and false otherwise.
     */
    public void setDayListener(VisibilityListener listener) {
        this.viewModelListener = listener;
    }

    public void refreshSelection() {
        updateTodayVisibility(calendarView.getSelectedDate());
    }

    /**
     * A null date changes nothing.
     */
    private void updateTodayVisibility(CalendarDay date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The today button is visible when any of year, month or day differs from the current
        // date. The listener receives the inverse of that value.
        boolean visible = date.getYear() != calendar.get(Calendar.YEAR)
                || date.getMonth() != calendar.get(Calendar.MONTH)
                || date.getDay() != calendar.get(Calendar.DAY_OF_MONTH);
        binding.getRoot().findViewById(R.id.today_view).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (viewModelListener != null) {
            viewModelListener.onVisibilityChanged(!visible);
        }
    }

    @Override
    public void onDestroy() {
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (isDetached()) {
            return;
        }
        if (evt == null) {
            return;
        }
        // Only a Boolean value for "property_connect_state" is handled. Reconnection re-requests
        // the selected day, and a false value, another property or a non-Boolean value is ignored.
        if (TextUtils.equals(evt.getPropertyName(), "property_connect_state") && evt.getNewValue() != null && evt.getNewValue() instanceof Boolean) {
            boolean isConnect = (boolean) evt.getNewValue();
            if (isConnect) {
                presenter.onDayClicked(getActivity(), calendarView.getSelectedDate());
            }
        }
    }

    @Override
    public String getTitle() {
        return "周期日历";
    }

    @Override
    public String getRightText() {
        return "今天";
    }
}
