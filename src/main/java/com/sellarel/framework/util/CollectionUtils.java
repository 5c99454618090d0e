/*
 * Null-tolerant emptiness checks: each overload treats a null collection, map or array the same as
 * an empty one.
 */
package com.sellarel.framework.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
