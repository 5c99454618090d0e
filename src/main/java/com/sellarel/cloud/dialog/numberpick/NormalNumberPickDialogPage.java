/*
 * Supplies the number picker body for a dialog. At construction it chooses between the platform
 * NumberPicker layout on Honeycomb and later and a compact layout with a library picker on older
 * releases. setRange looks up the matching picker and stores it, so it must be called before
 * getValue. Both methods repeat the same SDK check, so getValue always reads the field that
 * setRange filled.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

public class NormalNumberPickDialogPage extends CloudNumberPickDialogPage {

	private View view;

	private NumberPicker numberPicker;
	private com.sellarel.component.numberpicker.NumberPicker compactNumberPicker;

	public NormalNumberPickDialogPage(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view = View.inflate(context, R.layout.dialog_number_pick, null);
		} else {
			view = View.inflate(context, R.layout.dialog_number_pick_compact,
					null);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void setRange(Integer minValue, Integer maxValue, Integer centerValue) {
		// Min and max are set before the value, so setValue is checked against the new range and
		// not the old one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			numberPicker = (NumberPicker) view.findViewById(R.id.np);
			// min value
			numberPicker.setMinValue(minValue);

			// max value
			numberPicker.setMaxValue(maxValue);

			numberPicker.setFocusable(true);
			numberPicker.setFocusableInTouchMode(true);

			// set default value
			numberPicker.setValue(centerValue);

		} else {
			compactNumberPicker = (com.sellarel.component.numberpicker.NumberPicker) view
					.findViewById(R.id.cnp);
			// min and max value
			compactNumberPicker.setRange(minValue, maxValue);
			compactNumberPicker.setFocusable(true);
			compactNumberPicker.setFocusableInTouchMode(true);
			compactNumberPicker.setCurrent(centerValue);
		}
	}

	@Override
	public void setMessage(String message) {
		TextView txtMessage = (TextView) view
				.findViewById(R.id.dialog_np_message);
		txtMessage.setText(message);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void prepareData() {
	}

	@SuppressLint("NewApi")
	@Override
	public Object getValue() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The int is boxed to Integer, which the label confirm listener casts back.
			return numberPicker.getValue();
		} else {
			return compactNumberPicker.getCurrent();
		}
	}

}
