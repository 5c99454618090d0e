/*
 * Holds the views of one payment-method row and shares one click handler between the whole row and
 * its radio button. A click records the row's position as the owning adapter's selectedIndex and
 * rebinds every row, so bindItem checks only the chosen one.
 */
package com.sellarel.mcloud.paymethod.recharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellarel.mcloud.paymethod.model.PayMethodItem;
import com.sellarel.old_framework.R;

public class PayWayViewHolder
		extends RecyclerView.ViewHolder {

	final PayWayAdapter owner;
	private TextView title;
	private ImageView icon;
	private TextView balanceText;
	private LinearLayout layout;
	RadioButton radioButton;

	public PayWayViewHolder(PayWayAdapter adapter, View itemView,
							final Context context) {
		super(itemView);
		owner = adapter;
		layout = (LinearLayout) itemView.findViewById(R.id.ll_payway);
		radioButton = (RadioButton) itemView.findViewById(R.id.cb_payway);
		// A transparent button drawable hides the default radio circle; bindItem still sets the
		// checked state.
		radioButton.setButtonDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		title = (TextView) itemView.findViewById(R.id.tv_payway);
		icon = (ImageView) itemView.findViewById(R.id.iv_pay);
		balanceText = (TextView) itemView.findViewById(R.id.tv_balance);


		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
				// removed, which leaves no row checked.
				owner.selectedIndex = getAdapterPosition();
				owner.notifyItemRangeChanged(0, owner.items.size());
			}
		};
		itemView.setOnClickListener(mClickListener);
		radioButton.setOnClickListener(mClickListener);

	}

	public void bind(Object object) {
		// A null item leaves the views showing whatever they held before, and a non-null item must
		// be a PayMethodItem.
		if (object != null) {
			PayMethodItem item = (PayMethodItem) object;
			title.setText(item.getTitle());
			icon.setImageDrawable(item.getIcon());
			balanceText.setText(item.getBalance());

		}

	}

}
