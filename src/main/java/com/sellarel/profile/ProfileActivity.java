/*
 * Hosts the profile questionnaire. The static start methods pack the request, title and callback
 * into intent extras. initUI builds a ProfileFragment, wires a ProfilePresenterImpl to it and
 * gives it the intent extras as arguments. The toolbar back icon and the back key consult the
 * callback before closing: when a callback is present but supplies no submit button, leaving first
 * submits the answers, and the activity closes only if the callback allows it.
 */
package com.sellarel.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.profile.model.ProfileRequest;

public class ProfileActivity extends BaseActivity {

	ProfileFragment fragment;

	public static void startProfile(Context context, String title, ProfileRequest request) {
		startProfileWithCallback(context, title, request, null);
	}

	public static void startProfileWithCallback(Context context, String title, ProfileRequest request,
			ProfileCallback callback) {
		Intent intent = new Intent(context, ProfileActivity.class);
		intent.putExtra("key_request_data", request);
		intent.putExtra("key_title", title);
		intent.putExtra("key_callback", callback);
		// NEW_TASK lets callers start this activity from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startProfileForData(Context context, String type, String id, String title) {
		// Builds the request from type and id alone and passes no callback.
		startProfile(context, title, new ProfileRequest(type, id));
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setContentView(R.layout.profile_activity_main);
	}

	@Override
	protected void initUI() {
		super.initUI();
		fragment = new ProfileFragment();

		ProfileCallback callback = (ProfileCallback) getIntent().getSerializableExtra("key_callback");
		// The constructor calls fragment.setPresenter, so the presenter is already in place when
		// the fragment attaches and reads its arguments.
		new ProfilePresenterImpl(fragment, callback);
		// The arguments carry key_request_data and key_callback, which onAttach passes to the
		// presenter.
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	protected void renderToolBar() {
		super.renderToolBar();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		final ImageView mLeftIcon = (ImageView) findViewById(R.id.toolbar_left);
		final TextView mTitle = (TextView) findViewById(R.id.toolbar_title);

		if (getIntent().hasExtra("key_title")) {
			mTitle.setText(getIntent().getStringExtra("key_title"));
		}

		ViewGroup mRightContainer = (ViewGroup) findViewById(R.id.toolbar_right);
		ProfileCallback callback = (ProfileCallback) getIntent().getSerializableExtra("key_callback");

		// With no callback the right container stays as laid out. With a callback, it holds the
		// callback's header view, or it is hidden when that view is null.
		if (callback != null) {
			View v = callback.createHeaderView(this);
			if (v != null) {
				mRightContainer.addView(v);
			} else {
				mRightContainer.setVisibility(View.GONE);
			}
		}

		mLeftIcon.setVisibility(View.VISIBLE);

		mLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileCallback callback = (ProfileCallback) getIntent().getSerializableExtra("key_callback");
				// A null result from createHeaderViewWithListener means there is no submit button,
				// so the answers are saved here on leaving instead. The call builds a view only to
				// test for this.
				if (callback != null && callback.createHeaderViewWithListener(ProfileActivity.this, null) == null) {
					fragment.submitAnswers();
				}
				// Finishing still depends on canFinish, so a callback can keep the screen open
				// after the save has started.
				if (callback == null || callback.canFinish()) {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ProfileCallback callback = (ProfileCallback) getIntent().getSerializableExtra("key_callback");
			// Follows the same rule as the toolbar back icon.
			if (callback != null && callback.createHeaderViewWithListener((Context) this, null) == null) {
				fragment.submitAnswers();
			}
			// When the callback refuses to finish, returning true consumes the back key and the
			// activity stays open.
			if (callback == null || callback.canFinish()) {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
