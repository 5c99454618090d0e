/*
 * Binds one check factor to a row and keeps the factor's value in step with the field. A
 * TextWatcher writes each edit into the bound factor. bind switches to the new factor and chooses
 * between free typing and picking from result options that CheckListUtils looks up for the
 * adapter's module.
 */
package com.sellarel.cloud.archive.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.archive.R;
import com.sellarel.cloud.archive.controller.CheckListUtils;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor.CheckFactor;

/**
 * One result item of the add form: name, unit and the value, typed in or, where the item has result
 * options, chosen from them. The value is written back into the factor.
 */
public class AddFactorHolder extends RecyclerView.ViewHolder {
	final CheckListAddAdapter adapter;

	private TextView mName;
	private TextView mUnit;
	private EditText mValue;

	private CheckFactor mFactor;

	public AddFactorHolder(CheckListAddAdapter checkListAddAdapter, View view) {
		super(view);
		adapter = checkListAddAdapter;
		mName = (TextView) view.findViewById(R.id.add_factor_name);
		mUnit = (TextView) view.findViewById(R.id.add_factor_unit);
		mValue = (EditText) view.findViewById(R.id.add_factor_value);
		mValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also runs on the setText from the options dialog, so a chosen option is
				// stored in the factor as well.
				if (mFactor != null) {
					mFactor.value = s.toString();
				}
			}
		});
	}

	public void bind(CheckFactor factor) {
		// Cleared first so that the setText below does not write the new text into the previous
		// factor, and a null factor leaves the holder unbound.
		mFactor = null;
		if (factor == null) {
			return;
		}
		mName.setText(factor.cname);
		mUnit.setText(factor.unit);
		mValue.setText(factor.value);
		mFactor = factor;

		final String[] options = adapter.mModule == null ? null
				: CheckListUtils.getResultOptions(adapter.mContext, adapter.mModule.getId(), factor.name);
		// With options, the field cannot take focus, so a tap opens the option dialog and no
		// typing is possible. Without options, the click listener is cleared so a reused row does
		// not keep an earlier item's dialog.
		mValue.setFocusable(options == null);
		mValue.setFocusableInTouchMode(options == null);
		mValue.setOnClickListener(options == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(adapter.mContext).setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mValue.setText(options[which]);
					}
				}).show();
			}
		});
	}
}
