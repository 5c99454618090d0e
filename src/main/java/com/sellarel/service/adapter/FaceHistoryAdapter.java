/*
 * Binds ServiceMessage records, one face_history_item row each, through
 * ServiceRecordViewHolder.bindRecord. Rows are inflated with the context given to the constructor,
 * not the parent's.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.service.R;
import com.sellarel.service.model.ServiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FaceHistoryAdapter extends RecyclerView.Adapter<ServiceRecordViewHolder> {
    private Context context;
    private List<ServiceMessage> items = new ArrayList<>();
    TreeMap cache = new TreeMap<>();

    public FaceHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ServiceRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.face_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ServiceRecordViewHolder holder, int position) {
        holder.bindRecord(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when items is null.
        return items == null ? 0 : items.size();
    }
}
