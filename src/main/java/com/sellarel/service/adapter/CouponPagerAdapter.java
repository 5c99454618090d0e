/*
 * Backs a two-page coupon pager: page 0 lists unused coupons and page 1 used ones. Each page is a
 * CouponsFragment given the service id, the account and an isHistory flag. Tab titles come from
 * string resources plus an optional count in parentheses. Counts start at -1, meaning unknown, and
 * each setter stores a count and notifies the pager so the titles can be re-read.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.R;
import com.sellarel.service.consult.CouponsFragment;

/**
 * 优惠券
 */
public class CouponPagerAdapter extends FragmentStatePagerAdapter {


    Context context;
    int unusedCount = -1; // 未使用优惠券的数量
    int usedCount = -1;   // 已使用优惠券的数量
    int serviceId = -1;  //服务id
    Account account;

    public CouponPagerAdapter(Context context, FragmentManager fm, Account account, int serviceId) {
        super(fm);
        this.context = context;
        this.serviceId = serviceId;
        this.account = account;
    }

    public void setUnusedCount(int unusedCount) {
        this.unusedCount = unusedCount;
        notifyDataSetChanged();
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Both pages get the same service id and account under fixed keys; only the isHistory flag
        // differs.
        Bundle bundle = new Bundle();
        bundle.putInt("service_id", serviceId);
        bundle.putSerializable(Account.TAG, account);
        switch (position) {
            case 0:
                bundle.putBoolean("isHistory", false);
                fragment = CouponsFragment.newInstance(bundle);
                break;
            case 1:
                bundle.putSerializable("isHistory", true);
                fragment = CouponsFragment.newInstance(bundle);
                break;
        }
        // Other positions would return null, but getCount limits positions to 0 and 1.
        return fragment;
    }


    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        StringBuilder buffer = new StringBuilder();
        // Stays empty for any position other than 0 or 1.
        String label = "";
        switch (position) {
            case 0:
                buffer.append(context.getResources().getString(R.string.coupons_unused));
                // A negative count leaves the bare label; otherwise the count is appended. For
                // example, unusedCount 3 gives the unused label followed by "(3)", and 0 gives
                // "(0)".
                if (unusedCount < 0) {
                    label = buffer.toString();
                } else {
                    buffer.append('(').append(unusedCount).append(')');
                    label = buffer.toString();
                }
                break;
            case 1:
                buffer.append(context.getResources().getString(R.string.coupons_used));
                if (usedCount < 0) {
                    label = buffer.toString();
                } else {
                    buffer.append('(').append(usedCount).append(')');
                    label = buffer.toString();
                }
                break;
        }
        return label;
    }
}
