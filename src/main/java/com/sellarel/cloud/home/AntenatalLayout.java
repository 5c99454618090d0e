/*
 * Vertical RecyclerView that lists Notice cards through a HomeCardAdapter it owns. The adapter
 * reports item clicks back to this view as its ItemListener, and onItemClick forwards them to the
 * AntenatalRecordClickListener set by the caller.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sellarel.cloud.home.adapter.HomeCardAdapter;
import com.sellarel.cloud.home.model.Notice;
import com.sellarel.component.ItemListener;

import java.util.List;

/**
 * 产检记录布局
 */
public class AntenatalLayout extends RecyclerView implements ItemListener {

    private final HomeCardAdapter adapter = new HomeCardAdapter();

    public AntenatalLayout(Context context) {
        this(context, null);
    }

    public AntenatalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntenatalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setHasFixedSize(false);

        // The layout manager and adapter are fixed here, so callers only supply items and a
        // listener.
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(adapter);
        adapter.setListener(this);
    }

    public void setItems(List<Notice> notices) {
        adapter.setItems(notices);
    }

    private AntenatalRecordClickListener listener;

    public void setListener(AntenatalRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(Object o) {
        // Clicks on items that are not Notice objects, or clicks made while no listener is set,
        // are dropped.
        if (o != null && o instanceof Notice && listener != null) {
            listener.OnAntenatalRecordClick(this, (Notice) o);
        }
    }
}
