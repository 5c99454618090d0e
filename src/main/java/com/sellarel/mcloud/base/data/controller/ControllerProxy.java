package com.sellarel.mcloud.base.data.controller;

/**
 * 控制器代理
 */
public class ControllerProxy implements ControllerHost {

	private final ControllerManager	manager;

	public ControllerProxy(ControllerHost host) {
		// Proxy chains unwrap to one shared manager. Any other host type fails with a
		// ClassCastException.
		manager = host instanceof ControllerProxy ? ((ControllerProxy) host).manager : (ControllerManager) host;
	}

	/**
	 * Adds the controller to the manager through addController without refresh, so repeated calls
	 * log a warning.
	 */
	public void register(BaseController<?> controller) {
		manager.addController(controller, false);
	}

	public void unregister(BaseController<?> controller) {
		// The presence check keeps removeController from throwing ControllerException for unknown
		// controllers.
		if (isRegistered(controller)) {
			manager.removeController(controller);
		}
	}

	public BaseController<?>[] getControllers() {
		return manager.getControllers();
	}

	public boolean isRegistered(BaseController<?> controller) {
		return manager.contains(controller);
	}

}
