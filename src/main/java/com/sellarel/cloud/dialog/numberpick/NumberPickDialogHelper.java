/*
 * Assembles an AlertDialog around a number-pick page taken from the registry. Each method
 * configures the page through NumberPickDialogBuilder and puts its view in the dialog. It then
 * wires the two buttons to listeners that report to the caller's NumberPickCallback. The scaled
 * variant works on integers internally and turns the picked value back into a decimal label on
 * confirm.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.sellarel.cloud.dialog.DialogPageFactoryRegistry;
import com.sellarel.component.DialogColors;

/**
 * 调用步骤：
 *  1.首先调用静态buildPickerDialog()获取Dialog。
 *	2.调用Dialog的show()方法。
 */
public class NumberPickDialogHelper {

	/**
	 * 返回Object值为selected的值。
	 */
	public static Dialog buildPickerDialog(final Context context,
			NumberPickCallback callback, int minRange, int maxRange,
			int deftSelection, String pickMsg, String dialogTitle,
			String oklable, String canclelable) {

		CloudNumberPickDialogPage page = (CloudNumberPickDialogPage) DialogPageFactoryRegistry
				.getFactory(30).createPage(context,
						1);
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				DialogColors.getDialogTheme());

		// The builder changes page in place, so the page it returns is the same object and can be
		// ignored.
		new NumberPickDialogBuilder(page).setRange(minRange, maxRange,
				deftSelection).setMessage(pickMsg).getPage();

		builder.setTitle(dialogTitle);
		builder.setView(page.getView());

		// The back key and outside touches don't dismiss the dialog, so the user leaves only
		// through a button, and each button reports to the callback.
		builder.setCancelable(false);
		builder.setPositiveButton(oklable, new NumberPickConfirmListener(page,
				callback));
		builder.setNegativeButton(canclelable,
				new NumberPickCancelListener(callback));
		return builder.create();
	}

	/**
	 * 按比例缩放的数值选择对话框
	 * @param context 上下文
	 * @param deftSelection 默认值
	 * @param minRange 最小值
	 * @param maxRange 最大值
	 * @param dialogTitle 标题
	 * @param pickMsg pickeer名称
	 * @param numberScale 缩放倍数
	 * @param callback 回调
	 * @return 对话框，context为空时返回null
	 */
	
	public static Dialog buildScaledPickerDialog(final Context context,
			int deftSelection, float minRange, float maxRange,
			String dialogTitle, String pickMsg, float numberScale,
			NumberPickCallback callback) {

		if(context == null)
			return null;
		CloudNumberPickDialogPage page = (CloudNumberPickDialogPage) DialogPageFactoryRegistry
				.getFactory(30).createPage(context,
						1);
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				DialogColors.getDialogTheme());

		
		// The float bounds become integer picker values, and the cast drops any fraction, so 35.55
		// at scale 10 gives 355.
		int buildMin = (int) (minRange * numberScale);
		int buildMax = (int) (maxRange * numberScale);
		
		// One label per picker value: 35.5..42.0 at scale 10 gives 420 - 355 + 1 = 66 labels.
		String[] mValues = new String[buildMax - buildMin + 1];
		
		for(int i = 0 ; i < mValues.length ; i++){
			// 对外抛出的值：除以numberScale
			mValues[i] = String.valueOf(((float)(buildMin + i) / numberScale));
		}

		// deftSelection goes to the picker unscaled, so it must already be in scaled units, such
		// as 370 for 37.0 at scale 10.
		new NumberPickDialogBuilder(page).setRange(buildMin, buildMax,
				deftSelection).setMessage(pickMsg).getPage();

		builder.setTitle(dialogTitle);
		builder.setView(page.getView());

		builder.setCancelable(false);
		// The confirm listener gets the labels and buildMin so it can turn the raw picker value
		// into its label.
		builder.setPositiveButton("确定", new NumberPickLabelConfirmListener(page,
				callback, mValues, buildMin));
		builder.setNegativeButton("取消",
				new NumberPickOkListener(callback));
		return builder.create();
	}



}
