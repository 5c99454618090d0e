/*
 * Shows the questionnaire as a RecyclerView backed by a ProfileAdapter and acts as the view side
 * of a ProfilePresenter. The presenter arrives through setPresenter, receives the arguments in
 * onAttach and loads in onActivityCreated, which ends in showItems. The root view and the adapter
 * are kept when the view is recreated. When the presenter holds a callback, showItems also adds
 * the callback's views and a submit button that is enabled only while every item other than input
 * and info items has a value.
 */
package com.sellarel.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.profile.adapter.ProfileAdapter;
import com.sellarel.profile.base.FormItem;
import com.sellarel.profile.base.ProfileInfoItem;
import com.sellarel.profile.base.ProfileInputItem;

import java.util.Iterator;
import java.util.List;

public class ProfileFragment extends BaseFragment implements ProfileView, ProfileItemListener {

	public static String TAG = ProfileFragment.class.getSimpleName();

	ProfileAdapter adapter;

	ProfilePresenter presenter;

	private View rootView;

	@Override
	public void setPresenter(ProfilePresenter presenter) {
		setProfilePresenter(presenter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments must be in place, since they are read as soon as the fragment attaches. A
		// fragment the system restores after its activity is recreated has no presenter yet; it gets
		// one with the callback from its arguments, as the activity gives it.
		if (presenter == null) {
			new ProfilePresenterImpl(this, (ProfileCallback) getArguments().getSerializable("key_callback"));
		}
		presenter.initFromArguments(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the inflated root on a later onCreateView, so the view hierarchy is built once
		// per fragment instance.
		rootView = rootView == null ? inflater.inflate(R.layout.profile_fragment_content, container, false) : rootView;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RecyclerView rvContent = (RecyclerView) view.findViewById(R.id.rv_profile_content);
		// Keeping the adapter keeps the loaded items when the view is recreated.
		if (adapter == null) {
			adapter = new ProfileAdapter();
		}
		rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvContent.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// load runs only after onAttach has passed the arguments to the presenter.
		presenter.load();
	}

	private void showAnswersDebug() {
		StringBuilder sb = new StringBuilder();
		// Debug aid that lists each item as key->value, one per line.
		for (int i = 0, size = adapter.getItems().size(); i < size; i++) {
			FormItem item = adapter.getItems().get(i);
			sb.append("").append(item.getKey()).append("->").append(item.getValue()).append("\n");
		}
		Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_SHORT).show();
	}

	/********************************************************************
	 * Interface for View.
	 ********************************************************************/

	@Override
	public void showItems(List<FormItem> items) {
		adapter.setItems(items);

		if (presenter.getCallback() != null) {
			// This check comes after setItems, so a detached or finishing screen still gets the
			// items but none of the callback views.
			if ((isDetached()) || (getActivity() == null) || (getActivity().isFinishing())) {
				return;
			}

			final View footerView = presenter.getCallback().createFooterView(getActivity().getBaseContext(), null);

			if (footerView != null) {
				// The view from createFooterView is added through addHeaderView, and the submit
				// view below is added through addFooterView.
				adapter.addHeaderView(footerView);
			}

			final View submitButton = presenter.getCallback().createHeaderViewWithListener(
					getActivity().getBaseContext(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							FormItem item = null;
							Iterator<FormItem> iterator = adapter.getItems().iterator();
							while (iterator.hasNext()) {
								item = iterator.next();
								// Input and info items may stay empty; the first other item with
								// no value stops the submit with a toast.
								if (!(item instanceof ProfileInputItem) && !(item instanceof ProfileInfoItem)) {
									if (TextUtils.isEmpty(item.getValue())) {
										ToastUtils.show(v.getContext(), "请先填写完问卷");
										return;
									}
								}
							}

							// getActivity() becomes the context that the presenter casts to
							// Activity after a successful save.
							presenter.saveItems(getActivity(), adapter.getItems());

						}
					});

			if (submitButton != null) {
				adapter.addFooterView(submitButton);
			}

			// Sets the adapter's item listener to one that only re-checks the submit button after
			// each item action.
			adapter.setItemListener(new ProfileItemListener() {
				@Override
				public void onItemAction(View v, FormItem item, boolean refresh, boolean doQuickFix) {
					updateSubmitButton(submitButton, adapter.getItems());
				}
			});

			// Sets the button's initial enabled state before any item action happens.
			updateSubmitButton(submitButton, adapter.getItems());
		}
	}

	@Deprecated
	final void updateSubmitButton(View footerView, List<FormItem> items) {

		// Nothing to update when the items are missing or the callback supplied no submit view.
		if (items == null || footerView == null) {
			return;
		}

		Iterator<FormItem> iterator = items.iterator();

		FormItem item = null;
		// The button is looked up by the resource name commit_questionnaire, so the submit view
		// must contain a Button with that id.
		Button button = (Button) footerView.findViewById(ResourceUtils.getViewId(getActivity(),
				"commit_questionnaire"));
		while (iterator.hasNext()) {
			item = iterator.next();
			// Any empty item other than an input or info item disables the button; it is enabled
			// only when every such item has a value.
			if (!(item instanceof ProfileInputItem) && !(item instanceof ProfileInfoItem)
					&& TextUtils.isEmpty(item.getValue())) {
				button.setEnabled(false);
				return;
			}
		}

		button.setEnabled(true);
	}

	@Override
	public void showToast2(int resId) {
		ToastUtils.show(getActivity(), getString(resId));
	}

	@Override
	public void close() {
		// Returns early when the fragment is detached or has no activity, because the save result
		// arrives asynchronously and may come after that.
		if ((isDetached()) || (getActivity() == null)) {
			return;
		}
		getActivity().finish();
	}

	/********************************************************************
	 * Business Extension by Fragment.
	 ********************************************************************/

	public void refresh() {
		// adapter stays null until onViewCreated runs.
		if (adapter != null) {
			adapter.refresh();
		}
	}

	public void setProfilePresenter(ProfilePresenter profilePresenter) {
		this.presenter = profilePresenter;
	}

	@Override
	public void onItemAction(View v, FormItem item, boolean refresh, boolean doQuickFix) {

		if (AppConfig.DEBUG) {
			showAnswersDebug();
		}

		if (doQuickFix) {
			// A null item or an info item saves the whole list; any other item is saved on its own
			// through saveItem.
			if (item == null || item instanceof ProfileInfoItem) {
				presenter.saveItems(getActivity(), adapter.getItems());
			} else {
				presenter.saveItem(getActivity(), item);
			}
		}

		if (refresh) {
			refresh();
		}
	}

	public void submitAnswers() {
		// Does nothing before the presenter is set or the view is created.
		if (presenter != null && adapter != null) {
			presenter.saveItems(getActivity(), adapter.getItems());
		}
	}
}
