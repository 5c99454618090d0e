/*
 * Lists payment methods as selectable rows for a RecyclerView, and selectedIndex marks the checked
 * row. bindItem hands each PayMethodItem to a PayWayViewHolder, whose click handler writes
 * selectedIndex and rebinds every row. updateBalance picks a default row through
 * selectDefaultPosition and writes the needed amount into the balance row's text.
 */
package com.sellarel.mcloud.paymethod.recharge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.mcloud.paymethod.model.PayMethodItem;
import com.sellarel.old_framework.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * @Description: 支付方式的Adapter
 */
@Deprecated
public class PayWayAdapter extends RecyclerView.Adapter {
	List<PayMethodItem> items;
	/**
	 * -1 means no row is checked, and getSelectedItem throws while it is -1.
	 */
	public int selectedIndex = -1;
	/**
	 * Set by selectDefaultPosition when it returns the 支付宝 row; nothing in this class clears it.
	 */
	private Boolean alipaySelected = false;
	private Context context;
	private Float balance;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((PayWayViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	public PayWayAdapter(Context context, List<PayMethodItem> list, float balance) {
		this.context = context;
		this.balance = balance;
		this.items = list;
	}

	public PayMethodItem getSelectedItem() {
		return items.get(selectedIndex);
	}

	public PayWayViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated with no parent, so the layout root's own layout parameters are not
		// applied.
		View view = inflater.inflate(R.layout.activity_recharge_datail_item,
				null);
		return new PayWayViewHolder(this, view, context);
	}

	public void bindItem(PayWayViewHolder holder, int position) {

		// Once selectDefaultPosition has picked Alipay, the balance row's radio button becomes
		// unclickable. Every other row's radio button is made clickable again.
		if (alipaySelected && items.get(position).getTitle().equals("心云余额")) {

			holder.radioButton.setClickable(false);
		} else {
			holder.radioButton.setClickable(true);
		}
		holder.radioButton.setChecked(position == selectedIndex);
		holder.bind(items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getItemCount() {
		if (items == null || items.size() == 0) {
			return 0;
		}
		return items.size();
	}

	/**
	 * Scans rows in order and returns the first match. The 心云余额 row matches only when needBalance
	 * is at least balance and is otherwise skipped; the 支付宝 row always matches. Example: with
	 * balance 50 and rows [心云余额, 支付宝], needBalance 80 returns 0 and needBalance 20 returns 1. No
	 * match returns -1.
	 */
	public int selectDefaultPosition(double needBalance) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getTitle().equals("心云余额")) {
				if (needBalance >= balance) {
					return i;
				}
			} else if (items.get(i).getTitle().equals("支付宝")) {
				alipaySelected = true;
				return i;
			}

		}
		return -1;
	}

	@Deprecated
	public void updateBalance(double needBalance) {
		selectedIndex = selectDefaultPosition(needBalance);
		for (int i = 0; i < (items == null ? 0 : items.size()); i++) {

			PayMethodItem item = items.get(i);

			if (item.getTitle() != null && item.getTitle().equals("心云余额")) {
				DecimalFormat df = new DecimalFormat();
				// 最多两位，
				df.setMaximumFractionDigits(2);
				// 如果不需要四舍五入，可以使用RoundingMode.DOWN
				df.setRoundingMode(RoundingMode.HALF_UP);
				// Formats with at most two fraction digits, rounding half up, so 3.456 shows as
				// 3.46 and 5 shows as 5.
				item.setBalance(df.format(needBalance));
			}
		}
		notifyDataSetChanged();
	}
}
