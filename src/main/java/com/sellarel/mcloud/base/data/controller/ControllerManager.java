/*
 * Process-wide registry of attached controllers, kept in an array that is swapped for a new copy
 * on each add or remove, with changes made under the instance lock. Adding appends a controller
 * once by identity, raises its attach count and then runs its attach callback outside the lock.
 * Removing drops it from the array, lowers the count and runs the detach callback. release and
 * unregister remove only when the controller is present, while removeController throws
 * ControllerException for an unknown one.
 */
package com.sellarel.mcloud.base.data.controller;

import com.sellarel.framework.Logger;

/**
 * 控制器管理类
 */
public final class ControllerManager implements ControllerHost {

	private BaseController<?>[]	controllers;

	private static ControllerManager instance = null;

	public static synchronized ControllerManager getInstance() {
		if (instance == null) {
			instance = new ControllerManager();
		}

		return instance;
	}

	public BaseController<?>[] getControllers() {
		// This is null until the first add; existing arrays are replaced rather than changed in
		// place.
		return controllers;
	}

	public boolean contains(BaseController<?> controller) {
		int index = indexOfController(controller, false);
		return index != -1;
	}

	/**
	 * This removes the controller through release, so a controller that is not registered is left
	 * unaffected.
	 */
	public void unregister(BaseController<?> controller) {
		release(controller);
	}

	public void addController(BaseController<?> controller, boolean refresh) {
		AttachInfo info = controller.info;
		synchronized (this) {
			// A repeated add of the same instance returns early with no count change and no second
			// attach callback; refresh only silences the warning.
			if (indexOfController(controller, false) >= 0) {
				if (!refresh) {
					Logger.warn(Logger.coreTag, "addController:" + getClass().getSimpleName() + controller.getClass().getSimpleName() + "--->不允许被重复添加");
				}
				return;
			}
			int length;
			if (controllers == null) {
				length = 1;
				controllers = new BaseController<?>[length];
			} else {
				length = controllers.length + 1;
				BaseController<?>[] allControllersNew = new BaseController<?>[length];
				// Example: with 2 controllers, length becomes 3, both are copied, and the new
				// controller goes to index 2.
				System.arraycopy(controllers, 0, allControllersNew, 0, length - 1);
				controllers = allControllersNew;
			}
			controllers[length - 1] = controller;
			info.count++;
		}

		// Called after the lock is released, so onAttach does not run while other threads are held
		// out of the registry.
		controller.onStateChanged(AttachState.ATTACH_COMPLETED);

		Logger.info(Logger.coreTag, "addController:" + getClass().getSimpleName() + "注册控制器:" + controller.getClass().getSimpleName() + "--->" + controllers.length);
	}

	/**
	 * 页面用完控制器后释放：已注册的从管理中移除，未注册的不受影响。
	 */
	public void release(BaseController<?> controller) {
		if (contains(controller)) {
			removeController(controller);
		}
	}

	public void removeController(BaseController<?> controller) {
		synchronized (this) {
			// Passing true makes an unregistered controller throw here before any removal happens.
			int index = indexOfController(controller, true);
			if (controller != removeControllerAt(index)) {
				// 指定的控制器没有在统计中
				throw new ControllerException(getClass().getSimpleName() + "待移除的控制器尚未注册过");
			} else {
				// Unlike the attach callback, onDetach runs while the instance lock is held.
				controller.onStateChanged(AttachState.DETACH_COMPLETED);
				Logger.info(Logger.coreTag, "removeController:" + getClass().getSimpleName() + "移除控制器:" + controller.getClass().getSimpleName() + "--->" + controllers.length);
				return;
			}
		}
	}

	private int indexOfController(BaseController<?> controller, boolean throwException) {
		synchronized (this) {
			// A null array is treated as empty, so the lookup returns -1 or throws.
			final int count = controllers != null ? controllers.length : 0;
			for (int index = 0; index < count; index++) {
				if (controllers[index] == controller) {
					Logger.info(Logger.coreTag, "findControllerLocked:" + getClass().getSimpleName() + "--->" + controller.getClass().getSimpleName() + "的引用已经存在");
					return index;
				}
			}
			if (throwException) {
				// 指定的控制器没有在统计中
				throw new ControllerException("findControllerLocked:" + getClass().getSimpleName() + "待移除的控制器尚未被附加" + "AttachInfo");
			}
		}
		return -1;
	}

	private BaseController<?> removeControllerAt(int index) {
		final BaseController<?> controller = controllers[index];
		AttachInfo info = controller.info;
		info.count--;
		// A count still above 0 after decrementing is logged as a repeated add.
		if (info.count > 0) {
			Logger.warn(Logger.coreTag, "removeControllerLocked:" + getClass().getSimpleName() + "--->检测到重复添加:" + controller.getClass().getSimpleName() + ",当前添加次数:"
					+ info.count);
		}
		BaseController<?>[] allControllersNew = new BaseController<?>[controllers.length - 1];
		copyExcept(allControllersNew, controllers, index);
		controllers = allControllersNew;
		return controller;
	}

	private static void copyExcept(Object[] dest, Object[] src, int index) {
		// Example: removing index 1 from [A,B,C] copies A, then C into slot 1, giving [A,C];
		// removing the last index skips the second copy, and a one-element source gives an empty
		// array.
		if (dest.length > 0) {
			if (index > 0) {
				System.arraycopy(src, 0, dest, 0, index);
			}
			if (index < dest.length) {
				System.arraycopy(src, index + 1, dest, index, src.length - index - 1);
			}
		}
	}
}
