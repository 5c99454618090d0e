/*
 * Shows a web-based task: the assignment's URL is loaded into a bridge-enabled web view, the page
 * can set the action bar title through a setTitle handler, and a help button is offered for record
 * and precheck assignments. The assignment is read from the key_assignment argument in onAttach
 * and used by the action bar, the view setup and the page load; saved state can replace it just
 * before the URL is loaded. A settings link is kept only for pregend assignments.
 */
package com.sellarel.cloud.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.cloud.comp.widget.webview.PregnantWebview;
import com.sellarel.cloud.setting.ActivitySetting;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.pregnancy.R;

public class TaskWebFragment extends BaseFragment implements OnClickListener {

	@Deprecated
	private int defaultIntroCode = 6;

	/**
	 * Assigned in renderActionBar and written by the setTitle bridge handler.
	 */
	TextView titleView;
	private TextView settingsLink;

	private PregnantWebview webView;

	Assignment assignment;

	@Override
	protected void renderActionBar(ActionBar p) {
		super.renderActionBar(p);

		final View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_task, null);
		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		// Starts with the assignment name; a title sent by the page through setTitle replaces it.
		titleView.setText(assignment == null ? "" : assignment.getName());
		titleView.setOnClickListener(this);

		ImageButton home = (ImageButton) actionBarView.findViewById(R.id.ib_back_home);
		home.setBackgroundResource(R.drawable.more_btn_back_mirror);
		home.setOnClickListener(this);

		ImageButton help = (ImageButton) actionBarView.findViewById(R.id.ib_help);
		// Only record and precheck assignments get a visible help button, the same types for which
		// onClick opens an introduction.
		if (needsIntroButton(assignment)) {
			help.setVisibility(View.VISIBLE);
			help.setImageResource(R.drawable.assistant_ic_help);
			help.setOnClickListener(this);
		} else {
			help.setVisibility(View.GONE);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		p.setCustomView(actionBarView, lp);
		p.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		p.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without the key_assignment argument the host activity is asked to finish.
		if (getArguments() == null || !getArguments().containsKey("key_assignment")) {
			getActivity().finish();
		}
		assignment = (Assignment) getArguments().getSerializable("key_assignment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_task_webview, null);
		webView = (PregnantWebview) rootView.findViewById(R.id.webview);
		settingsLink = (TextView) rootView.findViewById(R.id.tv_ignore);
		settingsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		settingsLink.setOnClickListener(this);
		// TextUtils.equals returns false for a null type, so the link is hidden then as well as
		// for every type other than pregend.
		if (!TextUtils.equals(assignment.getType(), "pregend")) {
			settingsLink.setVisibility(View.GONE);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_title:
				// Debug builds toast the web view's height beside the screen height in pixels when
				// the title is tapped.
				if (AppConfig.DEBUG) {
					WindowManager wm = getActivity().getWindowManager();
					DisplayMetrics outMetrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(outMetrics);
					ToastUtils.show(getActivity(), "webview height:" + webView.getHeight() + ",screen height:" + outMetrics.heightPixels);
				}
				break;
			case R.id.ib_back_home:
				getActivity().finish();
				break;
			case R.id.ib_help:
				if (assignment == null) {
					break;
				}

				final String type = assignment.getType();
				// A switch on a null String throws NullPointerException, so a missing type exits
				// first.
				if (type == null) {
					break;
				}

				switch (type) {
					case "ask":
						break;
					case "precheck":
						// Each type passes its own intro page with the code shown; ask and other
						// types open nothing.
						ActivityTaskIntroduction.start(getActivity(), getIntroUrl(assignment), 6);
						break;
					case "record":
						ActivityTaskIntroduction.start(getActivity(), getIntroUrl(assignment), 1);
						break;
					default:
						break;
				}
				break;
			case R.id.tv_ignore:
				// Opens the settings screen from the pregend link.
				getActivity().startActivity(new Intent(getActivity(), ActivitySetting.class));
			default:
				break;
		}
	}

	/**
	 * True only when both the assignment and its type are non-null.
	 */
	private boolean hasType(Assignment p) {
		return p != null && p.getType() != null;
	}

	/**
	 * Record and precheck need the help button; null assignments, null types and any other type do
	 * not.
	 */
	private boolean needsIntroButton(Assignment p) {
		if (!hasType(p)) {
			return false;
		}

		final String type = p.getType();
		return TextUtils.equals(type, "record") || TextUtils.equals(type, "precheck");

	}

	/**
	 * Returns the bundled attention page for precheck or record, and null for ask, for any other
	 * type, or when hasType fails; that guard matters because a switch on a null string throws.
	 */
	private String getIntroUrl(Assignment p) {
		String url = null;
		if (!hasType(p)) {
			return null;
		}

		switch (p.getType()) {
			case "ask":
				break;
			case "precheck":
				url = "file:///android_asset/attention_pn.html";
				break;
			case "record":
				url = "file:///android_asset/attention_ua.html";
				break;
		}
		return url;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back under the same key in onActivityCreated before the page is loaded.
		outState.putSerializable("webview_task", assignment);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The setTitle handler is registered before the page is loaded; an empty title from the
		// page falls back to the assignment name, or to empty text without an assignment.
		webView.registerHandler("setTitle", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// 网页未给出标题时使用任务名称
				titleView.setText(StringUtils.isEmpty(data) ? (assignment == null ? "" : assignment
						.getName()) : data);
			}

		});

		// A restored assignment replaces the one from onAttach, so the page reloaded after
		// recreation is the saved one.
		if (savedInstanceState != null) {
			assignment = (Assignment) savedInstanceState.getSerializable("webview_task");
		}
		// Without an assignment no page is loaded.
		if (assignment != null) {
			webView.loadUrl(assignment.getUrl());
		}
	}
}
