/*
 * Bottom-sheet dialog whose layout id and clickable child ids come from the arguments set by
 * newInstance. Each listed child gets this fragment as its click listener. A click goes first to
 * the single listener from setClickListener, then to a listener looked up by the view id in
 * listeners, and then closes the dialog.
 */
package com.sellarel.mcloud.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * 提供可点击对话框功能
 *
 */
public class ClickableDialogFragment extends BottomSheetDialogFragment
		implements OnClickListener {

	private static String layoutIdKey = "layout_id";
	private static String viewIdArrayKey = "view_id_arr";
	/**
	 * Keyed by view id and consulted in onClick; cleared when the view is destroyed.
	 */
	SparseArray<OnClickListener> listeners;
	private OnClickListener clickListener;

	/**
	 * @param layout 布局的资源id
	 * @param clickViewIds
	 *            从dialog上查找，要设置点击事件的子view的id
	 */
	public static ClickableDialogFragment newInstance(int layout,
			int clickViewIds[]) {
		ClickableDialogFragment fragment = new ClickableDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(layoutIdKey, layout);
		// A null or empty array is not stored, so onCreateView later reads null and wires no
		// views.
		if (clickViewIds != null && clickViewIds.length != 0) {
			bundle.putIntArray(viewIdArrayKey, clickViewIds);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Assumes arguments set by newInstance; a missing layout key reads as 0.
		int layoutId = getArguments().getInt(layoutIdKey);
		int[] clickIds = getArguments().getIntArray(viewIdArrayKey);
		View view = inflater.inflate(layoutId, container, false);
		if (clickIds != null && clickIds.length > 0) {
			View v;
			for (int i = 0; i < clickIds.length; i++) {
				v = view.findViewById(clickIds[i]);
				// Ids not found in the inflated layout are skipped silently.
				if (v != null)
					v.setOnClickListener(this);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (listeners != null)
			listeners.clear();
		super.onDestroyView();
	}

	/**
	 * Returns this for chaining; the listener lives only in this field, not in the arguments, so a
	 * recreated fragment has none.
	 */
	public ClickableDialogFragment setClickListener(OnClickListener l) {
		clickListener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null)
			clickListener.onClick(v);
		if (listeners != null) {
			OnClickListener l = listeners.get(v.getId());
			if (l != null) {
				l.onClick(v);
			}
		}
		// Every click dismisses the dialog, after both listeners have run.
		dismiss();
	}

}
