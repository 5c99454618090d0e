/*
 * Lays out a 3-by-7 choice grid for booking face-to-face consultation slots, starting the day
 * after the given calendar date. The constructor marks a cell available when a ScheduleItem
 * matches its row by duration and its column by weekday. Position 0 shows the date header and
 * positions 1 to 3 each show one row. Choosing a period cell resets the whole selected grid, marks
 * one cell and redraws, so at most one cell is selected; getSelected hands that grid to the
 * caller.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.service.R;
import com.sellarel.service.holder.ChoiceViewHolder;
import com.sellarel.service.holder.DateViewHolder;
import com.sellarel.service.holder.OnChoiceListener;
import com.sellarel.service.holder.PeriodViewHolder;
import com.sellarel.service.model.ScheduleItem;

import java.util.Calendar;
import java.util.List;

/**
 * 预约面对面问诊时间
 */
public class FaceTimeCalendarAdapter extends RecyclerView.Adapter {


    /**
     * Indexed [row][day] with the same shape as available; it holds at most one true value after
     * any choice.
     */
    boolean[][] selected;
    /**
     * 服务时间
     */
    private boolean[][] available;
    private Context context;
    /**
     * 日历起始日
     */
    private Calendar calendar;

    public FaceTimeCalendarAdapter(Context context, Calendar calendar, List<ScheduleItem> services) {
        selected = new boolean[3][7];
        available = new boolean[3][7];
        this.context = context;
        // Changes the caller's Calendar in place, so both the grid and the date header start one
        // day later.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        this.calendar = calendar;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 7; j++) {
                for (int m = 0; m < services.size(); m++) {
                    ScheduleItem serviceItem = services.get(m);
                    // Rows match durations 1 to 3. The weekday uses Calendar's numbering, 1 =
                    // Sunday to 7 = Saturday, shifted by j days: if the start day is Friday (6)
                    // and j = 2, then (6 + 2 - 1) % 7 + 1 = 1, which is Sunday.
                    if (serviceItem.duration - 1 == i && serviceItem.week == (calendar.get(Calendar.DAY_OF_WEEK) + j - 1) % 7 + 1) {
                        available[i][j] = true;
                        // One matching schedule item is enough to make the cell available.
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChoiceViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }



    @Override
    public int getItemViewType(int position) {
        // Type 1 is the date header at position 0; every other position is a period row of type 2.
        return position == 0 ? 1 : 2;
    }

    public ChoiceViewHolder createHolder(ViewGroup parent, int viewType) {
        ChoiceViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.face_time_title_item, parent, false);
            // The header gets no choice listener.
            holder = new DateViewHolder(view, null);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.face_time_content_item, parent, false);
            holder = new PeriodViewHolder(view, new OnChoiceListener() {
                @Override
                public void onChoiceSelected(int duration, int selectedPosition) {
                    // The row index is compared with selectedPosition and the column with
                    // duration; every other cell is reset to false.
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 7; j++) {
                            if (selectedPosition == i && duration == j) {
                                selected[i][j] = true;
                            } else {
                                selected[i][j] = false;
                            }
                        }
                    }
                    // Redraws all rows so the previously selected cell clears.
                    notifyDataSetChanged();
                }
            });
        }
        return holder;
    }

    public void bindHolder(ChoiceViewHolder holder, int position) {
        if (position == 0) {
            ((DateViewHolder) holder).bindDate(calendar);
        } else {
            // Position 1 shows row 0 and position 3 shows row 2; the position itself is passed
            // along too.
            holder.bindChoices(available[position - 1], selected[position - 1], position);
        }
    }

    @Override
    public int getItemCount() {
        // One header plus three rows.
        return 4;
    }

    public boolean[][] getSelected() {
        // Returns the live array, not a copy.
        return selected;
    }
}
