/*
 * Combines calendar-day conversion, the base presenter contract and toolbar events with the
 * callbacks the prepregnant screen raises: a recorded temperature, a clicked day, and a click,
 * long click or edit on a day's record.
 */
package com.sellarel.cloud.prepregnant;

import android.content.Context;
import android.view.View;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.framework.view.NormalToolBarEventListener;

public interface PrePregnantView extends CalendarDayProvider, BasePresenter, NormalToolBarEventListener {

    void onTemperatureRecorded(Context context,float temperature,long cycleID);

    void onDayClicked(Context context,CalendarDay day);

    void onRecordClicked(View view, PrePregnantViewModel model);

    /** 响应类别 **/
    void onRecordClick(View mView, RecordType mCurrentType);

    void onRecordLongClicked(View view, PrePregnantViewModel model);

    void onRecordEdit(View view, PrePregnantViewModel model);
}
