/*
 * Contract for loading a list of items from any number of integer ids.
 */
package com.sellarel.mcloud.loader;

import java.util.List;

public interface IdLoader<T> {
	public List<T> loadByIds(Integer... ids);
}
