/*
 * Bottom-anchored list dialog: the Builder fills in title, items and a PopItemListener, and
 * create() inflates a layout found by name through ResourceLookup, fills the header and list, and
 * wraps them in a full-width Dialog aligned to the bottom of the window. Tapping a row passes that
 * item to the listener and then dismisses the dialog.
 */
package com.sellarel.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.component.util.ResourceLookup;

import java.util.List;

public class PopBottomDialog {

	public static class Builder {
		private Context context;
		private PopBottomDialog dialog;

		public Builder(Context context) {
			this.context = context;
			this.dialog = new PopBottomDialog();
		}

		public void setTitle(String decisions) {
			this.dialog.title = decisions;
		}

		public void setItems(List<PopBottomItem> items) {
			this.dialog.items = items;
		}

		/**
		 * Returns null when the context is null, so callers must check the result before calling
		 * show().
		 */
		public PopBottomDialog create() {
			return this.dialog.build(context);
		}

		public void setListener(PopItemListener listener) {
			this.dialog.listener = listener;
		}

	}

	String title;
	List<PopBottomItem> items;
	Dialog dialog;
	PopItemListener listener;

	final PopBottomDialog build(Context context) {
		if (null == context) {
			return null;
		}

		View v = LayoutInflater.from(context).inflate(
				ResourceLookup.getLayoutId(context, "dialog_bottom_pop"), null);
		ListView listView = (ListView) v.findViewById(ResourceLookup.getViewId(context, "lv_content"));
		TextView headTitle = (TextView) v.findViewById(ResourceLookup.getViewId(context, "tv_title"));
		// The title is copied into the header here, so changing it after create() does not change
		// the shown text; the listener and items are read only when a row is tapped.
		headTitle.setText(title);
		listView.setAdapter(new PopItemAdapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != listener) {
					listener.onResult(items.get(position));
				}
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		dialog = new Dialog(context, ResourceLookup.getStyleId(context, "DialogStyleBottomFullScreen"));
		Window window = dialog.getWindow();
		// Back presses and outside touches do not close the dialog; the code here dismisses it
		// only after a row is tapped.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public void show() {
		// Works only after a successful build; before that, dialog is null.
		dialog.show();
	}

	public boolean isShowing() {
		return null != dialog && dialog.isShowing();
	}
}
