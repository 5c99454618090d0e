/*
 * Hands out one shared DialogPageFactory per integer type. The factory is built on the first
 * request and cached in a static SparseArray, so later requests for the same type get the same
 * instance. Unknown types throw IllegalArgumentException rather than caching null.
 */
package com.sellarel.cloud.dialog;

import android.util.SparseArray;

/**
 * 理论上dialog是特殊的Page。dialog的生成也存在特殊工厂进行加工。
 * 
 * 而这里通过简单的注册将dialog类别型进行注册。
 */
public final class DialogPageFactoryRegistry {

	private static SparseArray<DialogPageFactory<?>> factories = new SparseArray<DialogPageFactory<?>>();

	public static DialogPageFactory<?> getFactory(int type) {
		// indexOfKey is used to test for the key, so a type is created at most once. Entries are
		// never removed here.
		if (!hasFactory(type)) {
			DialogPageFactory<?> factory = createFactory(type);
			if (factory == null) {
				throw (new IllegalArgumentException("指定工厂类别不存在！"));
			}
			factories.put(type, factory);
		}
		return factories.get(type);
	}

	private static boolean hasFactory(int type) {
		return factories.indexOfKey(type) >= 0;
	}

	private static DialogPageFactory<?> createFactory(int type) {
		DialogPageFactory<?> factory = null;

		switch (type) {
		case 24:

			factory = new GlobalDialogPageFactory();
			break;

		case 11:

			factory = new ShareDialogPageFactory();
			break;

		case 30:

			factory = new NumberPickDialogPageFactory();
			break;

		case 19:

			factory = new ErrorDialogManagerFactory();
			break;
		}

		return factory;
	}

}
