/*
 * Renders a list of coupon notices, each row built by createHolder from coupons_list_item and
 * filled by bindCoupon. Two layouts share one row. A layoutMode of zero or more hides the title
 * text and sets a 30dp top margin on the date text, while a negative mode shows the title and uses
 * 21dp. The coupon state then picks the row background and the stamp icon. setCoupons swaps the
 * list and redraws every row.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellarel.service.R;
import com.sellarel.service.model.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */

public class CouponListAdapter extends RecyclerView.Adapter {

    /**
     * Fixed at construction; only its sign matters in bindCoupon.
     */
    int layoutMode = -1;
    List<Notice> coupons = new ArrayList<>();

    public CouponListAdapter(List<Notice> coupons, int layoutMode) {
        // Stored as passed, replacing the field's initial empty list, so getItemCount needs a
        // non-null list here.
        this.coupons = coupons;
        this.layoutMode = layoutMode;
    }


    public void setCoupons(List<Notice> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder makes only CouponViewHolder.
        bindCoupon((CouponViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so no parent layout parameters are applied to the root.
        View view = View.inflate(parent.getContext(), R.layout.coupons_list_item, null);
        return new CouponViewHolder(this, view);
    }

    public void bindCoupon(CouponViewHolder holder, int position) {
        Notice coupon = coupons.get(position);
        holder.binding.dateText.setText(coupon.getName());
        // The tip is wrapped in parentheses, e.g. a tip of "A" shows as "(A)".
        holder.binding.titleText.setText("(" + coupon.getTip() + ")");
        holder.binding.priceText.setText(coupon.getEndtime());
        holder.binding.nameText.setText(coupon.getTipSecond());

        if (layoutMode >= 0) {
            holder.binding.titleText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.binding.dateText.getLayoutParams();
            // Converts 30dp to pixels, rounded to the nearest pixel: at density 1.5, 1.5 × 30 +
            // 0.5 = 45.5, cast to 45 px.
            layoutParams.topMargin = (int) (holder.binding.getRoot().getContext().getResources().getDisplayMetrics().density * 30f + 0.5f);
            holder.binding.dateText.setLayoutParams(layoutParams);
        } else {
            holder.binding.titleText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.binding.dateText.getLayoutParams();
            // Same rounding with 21dp: at density 3.0, 63 + 0.5 = 63.5, cast to 63 px.
            layoutParams.topMargin = (int) (holder.binding.getRoot().getContext().getResources().getDisplayMetrics().density * 21f + 0.5f);
            holder.binding.dateText.setLayoutParams(layoutParams);
        }

        // State 0 shows the active background and hides the stamp while keeping its space
        // (INVISIBLE). States 1 and 2 use the inactive background and differ only in the stamp
        // image. Any other state changes neither the background nor the icon.
        switch (coupon.getState()) {
            case 0:
                holder.binding.itemLayout.setBackgroundResource(R.drawable.me_coupon_bg_use);
                holder.binding.iconImage.setVisibility(View.INVISIBLE);
                //未使用
                break;
            case 1:
                holder.binding.itemLayout.setBackgroundResource(R.drawable.me_coupon_bg_unuse);
                holder.binding.iconImage.setVisibility(View.VISIBLE);
                holder.binding.iconImage.setImageResource(R.drawable.me_coupon_ic_stamp_used);//已经使用
                break;
            case 2:
                holder.binding.itemLayout.setBackgroundResource(R.drawable.me_coupon_bg_unuse);
                holder.binding.iconImage.setVisibility(View.VISIBLE);
                holder.binding.iconImage.setImageResource(R.drawable.me_coupon_ic_stamp_overdue);//过期
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null coupons list.
        return coupons.size();
    }


}
