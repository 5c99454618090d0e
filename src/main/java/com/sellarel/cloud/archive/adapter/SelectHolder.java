/*
 * Binds a row of FactorSelectAdapter: it shows the item's name and icon, checks the box when the
 * item is in the adapter's selectedItems, and toggles that membership on tap.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.archive.factor.item.CheckItem;
import com.sellarel.pregnancy.R;

public class SelectHolder extends RecyclerView.ViewHolder {

	final FactorSelectAdapter mParent;

	private View mView;
	private ImageView mIcon;
	private TextView mName;
	CheckBox mCheckBox;

	public SelectHolder(FactorSelectAdapter factorSelectAdapter, View view) {
		super(view);
		mParent = factorSelectAdapter;
		mView = view;
		mIcon = (ImageView) view.findViewById(R.id.select_icon);
		mName = (TextView) view.findViewById(R.id.factor_name_text);
		mCheckBox = (CheckBox) view.findViewById(R.id.select_check_box);
	}

	public void bind(final CheckItem item, final int position) {

		if (item != null) {

			if (mParent.selectedItems.contains(item)) {
				mCheckBox.setChecked(true);
			} else {
				mCheckBox.setChecked(false);
			}
			mName.setText(item.getName());
			mIcon.setImageResource(item.getResId());

			// The listener is replaced on every bind, so it always acts on the item and position
			// of the latest bind.
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mParent.selectedItems.contains(item)) {
						mCheckBox.setChecked(false);
						// Removal edits the shared list directly, while adding goes through
						// addSelected so the selection stays in row order. The box is updated by
						// hand, since no redraw is requested.
						mParent.selectedItems.remove(item);
					} else {
						mCheckBox.setChecked(true);
						mParent.addSelected(item, position);
					}
				}
			});
		}
	}
}
