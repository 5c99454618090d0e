/*
 * A RecyclerView adapter that shows three rows: a title row given the stored Calendar, then two
 * content rows that each get one seven-element array from a shared 2×7 boolean grid. Row type is
 * chosen by position, and the inflated layout and holder class follow from that type. getDayFlags
 * hands out that same grid, so callers and bound rows work on one set of flags.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.service.R;
import com.sellarel.service.holder.BaseViewHolder;
import com.sellarel.service.holder.ContentViewHolder;
import com.sellarel.service.holder.TitleViewHolder;

import java.util.Calendar;

public class FaceTimeAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private Calendar calendar;

    // Two content rows of seven flags each
    private boolean[][] dayFlags = new boolean[2][7];

    public FaceTimeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The calendar is passed to the title row only when position 0 binds, so a later change shows
     * only after that row is rebound.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    // Position 0 is the title row, the rest are content rows
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        BaseViewHolder holder = null;
        if (type == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.face_time_title_item, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.face_time_content_item, parent, false);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position == 0) {
            ((TitleViewHolder) holder).setCalendar(calendar);
        } else {
            // Position 1 reads dayFlags[0] and position 2 reads dayFlags[1]; the holder receives
            // the row array reference itself.
            holder.setDayFlags(dayFlags[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // Three rows match one title plus the grid's two rows; a larger count would index past
        // dayFlags.
        return 3;
    }

    public boolean[][] getDayFlags() {
        // Returns the live grid rather than a copy, so edits made through it appear in content
        // rows when they next bind.
        return dayFlags;
    }
}
