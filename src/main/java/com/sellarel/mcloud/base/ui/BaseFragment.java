/*
 * Base fragment combining several lifecycle helpers: a container for Rx subscriptions, an action
 * bar hook run on every start, lazy loading through a visibility callback, and default toolbar
 * texts and icons. Subclass state is saved into a new Bundle by onCloudSaveState when the instance
 * state is saved or the view is destroyed, and stored inside the fragment's arguments. The state
 * is read back in onActivityCreated and onStart and passed to onCloudRestoreState. When
 * onActivityCreated finds nothing, onCloudFirstTimeLaunched runs instead.
 */
package com.sellarel.mcloud.base.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import rx.Subscription;

import com.sellarel.framework.Logger;
import com.sellarel.framework.view.NormalToolBarViewListener;
import com.sellarel.old_framework.R;

public class BaseFragment extends Fragment implements NormalToolBarViewListener {
	private static final String tag = BaseFragment.class.getSimpleName();
	/**
	 * Key under which the subclass state Bundle is stored in the arguments, which outlive the view
	 * and travel with the fragment's saved state.
	 */
	private static final String KEY_BUNDLE_INTERNAL = "com.sellarel.framework.fragment.bundle_internal";

	/**
	 * 该Fragment解绑RxJava订阅的引用
	 */
	private rx.subscriptions.CompositeSubscription compositeSubscription;

	/**
	 * 订阅新的Rx消息
	 * 
	 * @param s
	 */
	public void addSubscription(Subscription s) {
		// A new rx.subscriptions.CompositeSubscription replaces the current one when there is none or when its isUnsubscribed() returns true;
		// otherwise s is added to the existing container.
		if (compositeSubscription == null
				|| compositeSubscription.isUnsubscribed()) {
			compositeSubscription = new rx.subscriptions.CompositeSubscription();
		}
		compositeSubscription.add(s);
	}

	/**
	 * 注销RxJava订阅
	 **/
	public void unSubscription() {
		// After this the container reports isUnsubscribed, so the next addSubscription starts a
		// fresh container instead of adding to a dead one.
		if (compositeSubscription != null)
			compositeSubscription.unsubscribe();
	}


	/**
	 * Last Bundle produced by saveState or read from arguments; it is kept even when a later save
	 * finds no view.
	 */
	private Bundle savedState = null;
	/**
	 * Set on the first onViewCreated and never cleared, so it marks that a view has existed at
	 * least once.
	 */
	private boolean isViewInflated = false;

	@Override
	public void onStart() {
		super.onStart();
		initActionBar();
		// Restoring here as well as in onActivityCreated means onCloudRestoreState can run twice
		// when a saved Bundle exists, and again on each later start.
		restoreStateFromArguments();
	}

	public void onBackStackEvent() {
	}

	@Deprecated
	protected void showToast(int resId) {
		// Skips the toast when the fragment is detached or has no host activity.
		if (!isDetached() && getActivity() != null)
			Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT)
					.show();
	}

	@Deprecated
	protected void showToast(String resId) {
		if (!isDetached() && getActivity() != null)
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	protected void initActionBar() {
		if (getActivity() instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity) getActivity())
					.getSupportActionBar();
			// Hosts without a support action bar get the no-argument hook instead.
			if (actionBar == null) {
				renderActionBar();
			} else {
				renderActionBar(actionBar);
				// Zero elevation removes the action bar's shadow.
				actionBar.setElevation(0.0F);
				// The cast requires the parent of actionBar.getCustomView() to be a Toolbar, otherwise it
				// throws ClassCastException.
				if (actionBar.getCustomView() != null
						&& actionBar.getCustomView().getParent() != null){
					((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
				}
			}

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Because the flag is never reset, this path fires onUserVisible only for the first view;
		// recreated views rely on setUserVisibleHint.
		if (!isViewInflated) { // 首次布局视图生成完毕的时候触发
			isViewInflated = true;
			if (getUserVisibleHint()) {
				onUserVisible();
			}
		}
	}

	/**
	 * actionbar的创建，交由子类实现
	 * 
	 * @param actionbar
	 */
	protected void renderActionBar(ActionBar actionbar) {

	}

	/**
	 * 更新ActionBar的行为为，再次触发
	 */
	public void updateActionBar() {
		initActionBar();
	}

	/**
	 * 见<code>renderActionBar(ActionBar actionbar)</code>
	 * 
	 */
	protected void renderActionBar() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏切换时候在这里进行操作
		Logger.info(Logger.coreTag, "BaseFragment$onConfigurationChanged");
	}

	protected boolean isSavedStateEmpty() {
		return savedState == null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// False means no saved Bundle was found in the arguments or the field, which is treated as
		// a first launch.
		if (!restoreStateFromArguments()) {
			onCloudFirstTimeLaunched();
		}
	}

	/**
	 * onActivityCreated 的回调，如果restoreState方法返回false，那么说明该fragment是初次创建的，
	 * 此时可以回调
	 */
	protected void onCloudFirstTimeLaunched() {
		Logger.trace(tag, ">onCloudFirstTimeLaunched()"
				+ this.getClass().getSimpleName() + "\\hashcode" + hashCode());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateToArguments();
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
		saveStateToArguments();
	}

	public void popBack(){

	}

	private void saveStateToArguments(){
        // When onSaveInstanceState follows onDestroyView, there is no view, so the Bundle saved at
        // view destruction is written again.
        if(getView() != null) // 设置保存状态，视图销毁的时候，保存状态，此时视图还在，可获得视图当中的对象
            savedState = saveState();
		if(savedState != null){
			Bundle bundle = getArguments();
			// Without arguments, the state lives only in the field and is lost if the fragment
			// instance is recreated.
			if(bundle != null){
                // 保存视图状态到arguments中
				bundle.putBundle(KEY_BUNDLE_INTERNAL, savedState);
			}
		}
	}

	private boolean restoreStateFromArguments(){
		// 获得到上次保存的状态信息
		Bundle bundle = getArguments();
		// If the key is absent, the field keeps whatever Bundle it already held.
		if(bundle != null && bundle.containsKey(KEY_BUNDLE_INTERNAL)){
			savedState = bundle.getBundle(KEY_BUNDLE_INTERNAL);
		}
		// 如果不为空，那么说明上次保存的状态不为空，那么直接恢复
        boolean isRestored;
		if(savedState != null){
			restoreState();
            isRestored = true;
		}else{
            isRestored = false;
        }
        return isRestored;
	}

	private void restoreState(){
		if(savedState != null){
			onCloudRestoreState(savedState);
		}
	}

	/**
	 * 基于Fragment的saveState特性，进行的状态恢复封装。<br/>
	 * 
	 * @param savedState
	 *            上次保存在arguments中的Bundle
	 */
	protected void onCloudRestoreState(Bundle savedState) {
		Logger.trace(tag, ">onCloudRestoreState()"
				+ this.getClass().getSimpleName() + "\\hashcode" + hashCode());

	}

	private Bundle saveState(){
		Bundle savedBundle = new Bundle();
		onCloudSaveState(savedBundle);
		return savedBundle;
	}

	protected void onCloudSaveState(Bundle stateToSave) {
		Logger.trace(tag, ">onCloudSaveState()"
				+ this.getClass().getSimpleName() + "\\hashcode" + hashCode());

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A visible hint that arrives before any view exists is ignored here and picked up by
		// onViewCreated.
		if (isVisibleToUser && isViewInflated) {
			onUserVisible();
		}
	}

	/**
	 * 视图已生成且该fragment对用户可见时触发，<br>由<code>{@link BaseFragment#setUserVisibleHint(boolean)}</code>
	 * 或 <code>{@link BaseFragment#onViewCreated(View, Bundle)}</code>
	 * 调用，可用于懒加载
	 */
	protected void onUserVisible() {

	}

	@Override
	public String getLeftText() {
		return getString(R.string.back);
	}

	@Override
	public String getRightText() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public Drawable getLeftDrawable() {
		// Needs an attached activity; getActivity returns null after detach.
		return ContextCompat.getDrawable(getActivity(), R.drawable.selector_backarrow);
	}

	@Override
	public Drawable getRightDrawable() {
		return null;
	}
}
