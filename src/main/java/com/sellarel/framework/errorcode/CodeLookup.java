package com.sellarel.framework.errorcode;

/**
 * Both the registry and every table implement this; tables return string resource ids.
 */
public interface CodeLookup<T> {
	/**
	 * 根据表ID和status code id 查找描述文案
	 */
	public T lookup(int codeTableId, int statusCode);
}
