/*
 * Handles DayRecordObservable's result on the main thread. A loaded CycleCalendar refreshes the
 * presenter's model and is shown by the view for the requested day, flagged when that day is
 * today. On an error, the view shows the error message as the description.
 */
package com.sellarel.cloud.prepregnant;

import com.sellarel.component.calendarview.CalendarDay;

import rx.Subscriber;

class DayRecordSubscriber extends Subscriber<Object> {

    final PregnancyPresenter presenter;
    final CalendarDay day;

    DayRecordSubscriber(PregnancyPresenter presenter, CalendarDay day) {
        this.presenter = presenter;
        this.day = day;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.showDescription(e.getMessage());
    }

    @Override
    public void onNext(Object calendar) {
        // The paired observable emits only CycleCalendar values, so this cast holds for that
        // pipeline.
        CycleCalendar cycleCalendar = (CycleCalendar) calendar;
        onLoaded(cycleCalendar);
    }

    public void onLoaded(CycleCalendar cycleCalendar) {
        presenter.model.updateFrom(cycleCalendar);
        presenter.view.showRecord(cycleCalendar, day.getCalendar(), presenter, presenter.isToday(day));
    }
}
