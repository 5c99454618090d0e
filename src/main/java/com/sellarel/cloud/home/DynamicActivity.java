/*
 * Hosts one fragment built by a FragmentProvider that arrives serialized in the launch intent, and
 * passes key presses on to the fragments it holds. start stores the provider under
 * "key:fragment_provider". onCreate reads it back and creates the fragment only on a first launch.
 * It finishes at once if the extra is missing or is of another type.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.home.model.FragmentProvider;
import com.sellarel.mcloud.R;

import java.util.List;

/**
 * 动态化的Activity容器，由provider提供所承载的Fragment
 *
 */
public class DynamicActivity extends BasePermissionActivity {

	/**
	 * 需要provider参数
	 */
	public static void start(Context context, FragmentProvider provider) {
		Intent intent = new Intent(context, DynamicActivity.class);
		intent.putExtra("key:fragment_provider", provider);
		// NEW_TASK lets start be called with a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_fragment_container);
		if (getIntent().hasExtra("key:fragment_provider") && getIntent().getSerializableExtra("key:fragment_provider") != null && getIntent().getSerializableExtra("key:fragment_provider") instanceof FragmentProvider) {
			FragmentProvider provider = (FragmentProvider) getIntent().getSerializableExtra("key:fragment_provider");
			// On recreation the fragment manager restores the earlier fragment, so replacing it
			// again would add a second, fresh instance.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, provider.createFragment()).commit();
			}
		} else {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return dispatchKeyToFragments(keyCode, event);
	}


	/**
	 * 把用户的实际操作分派给Fragment来执行
	 *
	 * @param keyCode 事件的keyCode
	 * @param event   事件
	 * @return 处理结果
	 */
	private boolean dispatchKeyToFragments(int keyCode, KeyEvent event) {
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null) {
			// Only the first KeyEventListener in list order is asked. Its answer is returned even
			// if false, which skips the default handling.
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof KeyEventListener) {
					return ((KeyEventListener) fragment).onKeyEvent(keyCode, event);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
