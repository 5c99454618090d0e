/*
 * Shows a list of bills in a RecyclerView, creating a BillViewHolder for each row and binding it
 * to the bill at that position.
 */
package com.sellarel.cloud.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.mcloud.data.bean.Bill;

import java.util.List;
import com.sellarel.pregnancy.R;

public class BillAdapter extends RecyclerView.Adapter {

    private List<Bill> bills;

    /**
     * Stores the given list reference itself and redraws every row; null is accepted and shows no
     * rows.
     */
    public void setBills(List<Bill> datas) {
        this.bills = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return bills == null ? 0 : bills.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBillViewHolder(parent, viewType);
    }

    public BillViewHolder createBillViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without a parent view.
        return new BillViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBillViewHolder((BillViewHolder) holder, position);
    }

    public void bindBillViewHolder(BillViewHolder holder, int position) {
        // A null list or a position past the end leaves the holder as it was.
        if (bills == null || position > bills.size() - 1) {
            return;
        }
        Bill data = bills.get(position);
        holder.bind(data);
    }
}
