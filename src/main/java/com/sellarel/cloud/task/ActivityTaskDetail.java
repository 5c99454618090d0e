/*
 * Hosts a task detail screen whose content fragment is built by a FragmentCreator carried in the
 * launch Intent. start packs the Assignment and the creator into serializable extras. On first
 * launch, preLoadData recovers the creator from the Intent. On recreation it recovers it from the
 * saved state, and it closes the activity when it cannot. onCreate adds the created fragment only
 * on first launch, and onSaveInstanceState writes the creator back so a later recreation can find
 * it again.
 */
package com.sellarel.cloud.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sellarel.cloud.base.controller.module.page.provider.FragmentCreator;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.data.bean.java.Assignment;

@LayoutId(R.layout.activity_task_detail)
public class ActivityTaskDetail extends BaseActivity {

	/**
	 * Builds the content fragment and is saved under key_task_provider so it survives recreation.
	 */
	private FragmentCreator<?> provider;

	public static void start(Context context, FragmentCreator<?> provider, Assignment assignment) {
		if (context != null) {
			Intent intent = new Intent(context, ActivityTaskDetail.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("key_assignment", assignment);
			Log.w("taskdev", "callMe:" + assignment.getName() + ":" + assignment.getTaskId());
			bundle.putSerializable("key_task_provider", provider);
			intent.putExtras(bundle);

			// NEW_TASK lets start be called with a Context that is not an activity, such as the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {

		super.preLoadData(savedInstanceState);

		// 这种方式启动，必须获取到一个模块提供者，否则本Activity没有意义。
		if (savedInstanceState == null) {
			// The creator is only looked up when the key is present. Its absence leaves provider
			// null without finishing.
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("key_task_provider")) {
				provider = (FragmentCreator<?>) getIntent().getExtras().getSerializable("key_task_provider");
				if (!hasProvider()) {
					finish();
				}
			}
		} else {
			// On recreation the creator must come from the saved Bundle. A missing key means the
			// screen cannot be rebuilt, so it closes.
			if (savedInstanceState.containsKey("key_task_provider")) {
				provider = (FragmentCreator<?>) savedInstanceState.getSerializable("key_task_provider");
				if (!hasProvider()) {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	private boolean hasProvider() {
		return provider != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs only on first creation. After recreation the fragment manager restores the
		// fragment it already holds, so adding again would put a second copy in the container.
		if (savedInstanceState == null) {

			// The complete launch extras, including key_assignment, are handed to the creator.
			if (provider.createFragment(getIntent().getExtras()) != null) {
				getSupportFragmentManager().beginTransaction().add(R.id.container, provider.createFragment(getIntent().getExtras())).commit();
			} else {
				Log.e(getClass().getSimpleName(), "检查初始页");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// With at most one back-stack entry, back closes the whole activity. The event is
			// still passed on to super afterwards.
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("key_task_provider", provider);
	}

}
