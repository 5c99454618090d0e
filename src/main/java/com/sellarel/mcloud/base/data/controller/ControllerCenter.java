/*
 * Eagerly created singleton that gives app-wide access to the controllers held by
 * ControllerManager through its own dispatcher. clearAll copies the registered controllers into a
 * new list and unregisters each one, so every controller gets its detach callback.
 */
package com.sellarel.mcloud.base.data.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制器中心
 */
public final class ControllerCenter {

	// 单例模式,饿汉式
	private static ControllerCenter	instance	= new ControllerCenter();

	private ControllerDispatcher	mDispatcher	= new ControllerDispatcher(ControllerManager.getInstance());

	public static ControllerCenter getInstance() {
		return instance;
	}

	public void unregister(BaseController<?> controller) {
		mDispatcher.unregister(controller);
	}

	public void unregisterAll(List<BaseController<?>> controllers) {
		for (BaseController<?> controller : controllers) {
			mDispatcher.unregister(controller);
		}
	}

	public void clearAll() {
		unregisterAll(getControllers());
	}

	public List<BaseController<?>> getControllers() {
		List<BaseController<?>> controllers = new ArrayList<BaseController<?>>();
		BaseController<?>[] components = mDispatcher.getControllers();
		// The manager's array is null before the first registration; that case yields an empty
		// list.
		int count = components != null ? components.length : 0;
		for (int i = 0; i < count; i++) {
			controllers.add(components[i]);
		}
		return controllers;
	}

}
