/*
 * Inflates a WheelView from a layout, configures it from the arguments and shows it inside an
 * AlertDialog in a single call. The wheel is fully set up before the dialog exists. All button
 * handling is left to the two passed listeners. The method returns nothing, so the caller keeps no
 * handle to dismiss the dialog.
 */
package com.sellarel.component.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.component.DialogColors;
import com.sellarel.component.R;
import com.sellarel.component.ValueChangeAdapter;
import com.sellarel.component.WheelView;

import java.util.Arrays;
import java.util.List;

public class WheelViewDialog {

	/**
	 * 弹出一个带有WheelView的Dialog
	 * 
	 * @param context
	 *            用于创建对话框的Context，为null时不显示
	 * @param selectedPosition
	 *            默认选中值的位置
	 * @param datas
	 *            数据
	 * @param title
	 *            对话框的标题文字
	 * @param negativeText
	 *            否定按钮显示文字
	 * @param positiveText
	 *            肯定按钮显示文字
	 * @param valueChangeListener
	 *            数值变更监听器
	 * @param negativeOnClickListener
	 *            否定按钮的监听器
	 * @param positiveOnClickListener
	 *            肯定按钮的监听器
	 */
	public static void showWheelDialog(Context context, int startValue, int selectedPosition, String[] datas,
			String title, String negativeText, String positiveText, ValueChangeAdapter valueChangeListener,
			android.content.DialogInterface.OnClickListener negativeOnClickListener,
			android.content.DialogInterface.OnClickListener positiveOnClickListener) {
		// A null context means no dialog is shown and no listener is called.
		if (context == null) {
			return;
		}

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The null parent with attachToRoot false is used because setView on the dialog supplies
		// the parent.
		View inflater = layoutInflater.inflate(R.layout.wheel_view_dialog, null, false);
		WheelView whv = (WheelView) inflater.findViewById(R.id.whv_wheel_view);

		whv.setValueChangeListener(valueChangeListener);

		whv.setStartValue(startValue);

		// Arrays.asList wraps the array without copying it, so later writes to datas show up in
		// the wheel's list.
		List<String> spinnerDatas = Arrays.asList(datas);
		whv.setItems(spinnerDatas);

		// The selection is set after the items, so the index counts positions in datas. For
		// example, 2 selects datas[2].
		whv.setSelectedIndex(selectedPosition);

		AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
		builder.setTitle(title).setView(inflater);
		builder.setNegativeButton(negativeText, negativeOnClickListener);
		builder.setPositiveButton(positiveText, positiveOnClickListener);
		// Unlike ConfirmDialog, this dialog keeps the builder's default of being cancelable, so it
		// can close without either button listener running.
		builder.create().show();
	}
}
