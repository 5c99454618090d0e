/*
 * Row holder for CouponListAdapter that binds the inflated item view once to its generated
 * data-binding class, so bindCoupon can reach the row's views through binding.
 */
package com.sellarel.service.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.service.databinding.CouponsListItemBinding;

class CouponViewHolder extends RecyclerView.ViewHolder{

    final CouponListAdapter adapter;
    CouponsListItemBinding binding;
    CouponViewHolder(CouponListAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        binding = DataBindingUtil.bind(itemView);
    }
}
