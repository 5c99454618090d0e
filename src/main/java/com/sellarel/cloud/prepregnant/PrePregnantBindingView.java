/*
 * Declares what the prepregnant screen's view side must show, from temperature, day records and
 * results to loading state, tied to PrePregnantView and PrePregnantViewModel through BindingView.
 */
package com.sellarel.cloud.prepregnant;

import android.view.View;

import com.sellarel.framework.view.BindingView;

import java.util.Calendar;

public interface PrePregnantBindingView extends BindingView<PrePregnantView,PrePregnantViewModel> {
    void showTemperature(float temperature, long cycleID);

    void onRepeatClicked(View view);

    void bindData(PrePregnantViewModel model);

    void showRecord(CycleCalendar record, Calendar pageCalendar, CalendarDayProvider provider, boolean refresh);

    void showResult(String currentResult);

    void showDescription(String description);

    void hideLoading();

    void showLoading();
}
