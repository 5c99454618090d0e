/*
 * List adapter that inflates item_doctor_talk rows for Notice2 items into DoctorTalkViewHolder.
 * Those rows read its account when opening an article and call its listener when the footer is
 * tapped.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.component.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.R;
import com.sellarel.service.model.Notice2;

public class DoctorTalkAdapter extends RecyclerArrayAdapter<Notice2> {

    Account account;

    OnCommentClickListener listener;

    public void setListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    public DoctorTalkAdapter(Context context, Account account) {
        super(context);
        this.account = account;
    }

    /**
     * Paging key taken from the last item: its createTime parsed as an Integer, so "42" gives 42.
     * It is null when the list is null or empty or that time is null, and a non-numeric time
     * throws NumberFormatException.
     */
    public Integer getLastId() {
        if (getAllData() == null || getAllData().isEmpty() || getAllData().get(getAllData().size() - 1).getCreateTime() == null) {
            return null;
        }
        return Integer.valueOf(getAllData().get(getAllData().size() - 1).getCreateTime());
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoctorTalkViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doctor_talk, parent, false));
    }

}
