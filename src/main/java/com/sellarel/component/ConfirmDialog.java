/*
 * Builds a non-cancelable AlertDialog from stored strings and a type code, and routes its buttons
 * to a DialogCallback. The constructor only stores values. createDialog reads type and picks one
 * of two private builders. Each call returns a new dialog that the caller must show, and the
 * callback must be non-null by the time a button is pressed.
 */
package com.sellarel.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {

	private Context context;

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;

	/**
	 * 0 gives a title with only a positive button, 2 gives both buttons with no title, and 1 or
	 * any other value, for example 5, gives a title with both buttons.
	 */
	private int type;

	DialogCallback callback;

	public ConfirmDialog(Context context, int type, DialogCallback callback, String title, String message,
			String positiveText, String negativeText) {
		this.context = context;
		this.type = type;
		this.callback = callback;

		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	public Dialog createDialog() {
		Dialog dialog = null;
		switch (type) {
		case 0:
			dialog = createSimpleDialog();
			break;
		case 1:
			dialog = createDialogWithTitle(true);
			break;
		case 2:
			dialog = createDialogWithTitle(false);
			break;
		default:
			dialog = createDialogWithTitle(true);
			break;
		}
		return dialog;
	}

	/**
	 * When hasTitle is false the stored title is ignored. Back presses and outside touches do not
	 * dismiss the dialog because it is not cancelable, so onCancel runs only from the negative
	 * button.
	 */
	private Dialog createDialogWithTitle(boolean hasTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
		builder.setMessage(message);
		if (hasTitle) {
			builder.setTitle(title);
		}
		builder.setCancelable(false);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onConfirm();
			}
		});
		builder.setNegativeButton(negativeText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				});

		return builder.create();
	}

	/**
	 * There is no negative button, so onCancel is never called from this variant.
	 */
	private Dialog createSimpleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
					}
				});
		return builder.create();
	}

}
