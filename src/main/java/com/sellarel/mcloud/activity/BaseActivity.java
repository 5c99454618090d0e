/*
 * Base activity that runs overridable hooks from onCreate in a fixed order, fills fields annotated
 * with ViewId after every layout is set, and ties Rx subscriptions to the activity's lifetime.
 * preLoadData runs before any layout, and the LayoutId layout is set next, so views are injected
 * before preInitUI and initUI run. Subscriptions added through addSubscription collect in one
 * CompositeSubscription that onDestroy unsubscribes.
 */
package com.sellarel.mcloud.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.annotation.ViewId;

import java.lang.reflect.Field;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity基类，把onCreate分为固定顺序的几个步骤：
 * <ol>
 * <li>preLoadData(Bundle)：读取Intent与保存的状态；</li>
 * <li>类上有{@link LayoutId}时以它setContentView；</li>
 * <li>preInitUI()：设置窗口、ActionBar等（此时{@link LayoutId}的视图已注入）；</li>
 * <li>initUI()：建立视图；</li>
 * <li>renderToolBar()，有ActionBar时再renderActionBar(ActionBar)；</li>
 * <li>postInitUI()：设置监听、开始加载。</li>
 * </ol>
 * 每次setContentView(int)之后，标注{@link ViewId}的字段（含父类的）以findViewById赋值。
 */
public class BaseActivity extends AppCompatActivity {

	private static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * 本Activity的Rx订阅，onDestroy时全部注销。
	 */
	private CompositeSubscription compositeSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preLoadData(savedInstanceState);
		// The annotation is read from the concrete class only, as LayoutId is not marked
		// inherited; without it a subclass must call setContentView itself, for example in initUI.
		LayoutId layoutId = getClass().getAnnotation(LayoutId.class);
		if (layoutId != null) {
			setContentView(layoutId.value());
		}
		preInitUI();
		initUI();
		renderToolBar();
		// Fetched after renderToolBar so that a Toolbar a subclass installs there as support
		// action bar is the one renderActionBar receives.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			renderActionBar(actionBar);
		}
		postInitUI();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection follows every layout change, so a subclass that swaps layouts later gets its
		// ViewId fields refreshed; ids missing from the new layout leave those fields null.
		injectViews();
	}

	private void injectViews() {
		// Walks from the concrete class up through its superclasses and stops at BaseActivity, so
		// annotated fields of intermediate base classes are filled while BaseActivity and its
		// ancestors are not scanned.
		for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewId viewId = field.getAnnotation(ViewId.class);
				if (viewId == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, findViewById(viewId.value()));
				} catch (IllegalAccessException e) {
					Log.w(TAG, "injectViews> " + field.getName(), e);
				}
			}
		}
	}

	/**
	 * 读取Intent与保存的状态，在任何视图建立之前调用。
	 */
	protected void preLoadData(Bundle savedInstanceState) {
	}

	/**
	 * 视图建立之前的准备。
	 */
	protected void preInitUI() {
	}

	/**
	 * 建立视图。
	 */
	protected void initUI() {
	}

	/**
	 * 视图建立之后，布局中有Toolbar的子类在此设置它。
	 */
	protected void renderToolBar() {
	}

	/**
	 * 有ActionBar时，在视图建立之后调用。
	 */
	protected void renderActionBar(ActionBar actionBar) {
	}

	/**
	 * onCreate的最后一步。
	 */
	protected void postInitUI() {
	}

	/**
	 * 再次调用renderActionBar，更新ActionBar。
	 */
	public void updateActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			renderActionBar(actionBar);
		}
	}

	/**
	 * 订阅新的Rx消息，Activity销毁时注销。
	 */
	public void addSubscription(Subscription s) {
		// A CompositeSubscription that is already unsubscribed would unsubscribe anything added to
		// it at once, so a fresh one replaces it.
		if (compositeSubscription == null || compositeSubscription.isUnsubscribed()) {
			compositeSubscription = new CompositeSubscription();
		}
		compositeSubscription.add(s);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so that no subscription outlives the activity.
		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	/**
	 * 收起软键盘。
	 */
	public void keyBoardCancel() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 以淡出动画关闭。
	 */
	public void finishWithAnimation() {
		super.finish();
		// Called right after finish so the fade replaces the default exit transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
