/*
 * An observable data-binding model holding a week number kept between 1 and 40 and a title built
 * from it. Setting the week rebuilds the title, and observers are notified of both properties. The
 * previous, next and selection handlers step or jump the week, and the toolbar's left action
 * finishes the host's activity.
 */
package com.sellarel.cloud.home;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.sellarel.cloud.home.viewmodel.HomeBaseView;
import com.sellarel.cloud.home.viewmodel.HomeToolBarListener;
import com.sellarel.mcloud.base.ui.BaseFragment;

public class WeekViewModel extends BaseObservable implements HomeToolBarListener {
    private String title;

    private int week;

    private HomeBaseView host;

    public WeekViewModel(HomeBaseView fragment) {
        host = fragment;
    }

    @Bindable
    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        // clamp takes the upper bound first: 45 becomes 40 and 0 becomes 1, giving titles 第40周 and
        // 第1周.
        this.week = clamp(week, 40, 1);
        setTitle("第" + this.week + "周");
        notifyPropertyChanged(103);
    }

    private int clamp(int index, int to, int from) {
        if (index > to) {
            index = to;
        } else if (index < from) {
            index = from;
        }
        return index;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(161);
    }

    /**
     * The bounds check uses the week argument, not the stored field, so callers must pass the week
     * currently shown.
     */
    public void onPreviousWeek(View v, int week) {
        if (week > 1)
            setWeek(week - 1);
    }

    public void onNextWeek(View v, int week) {
        if (week < 40)
            setWeek(week + 1);
    }

    public void onWeekSelected(View v, int position) {
        // Reselecting the current week is ignored. Position 0 passes the check and is clamped to
        // week 1, and negative positions are ignored.
        if (position != week && position >= 0) {
            setWeek(position);
        }
    }


    /**
     * Assumes the host is a BaseFragment; any other host fails on this cast.
     */
    @Override
    public void onLeftClick(View view) {
        ((BaseFragment) host).getActivity().finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
