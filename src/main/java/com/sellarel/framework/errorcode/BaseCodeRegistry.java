/*
 * Resolves a code in two steps: lookupCode lets ensureTable build a missing table, then asks that
 * table for the code. Tables that have been built stay cached in the map.
 */
package com.sellarel.framework.errorcode;

/**
 * 错误代码库的基类，由子类根据表ID创建错误代码表
 */
public class BaseCodeRegistry extends SparseTableHolder {
	
	@Override
	public Object lookup(int codeTableId, int statusCode) {
		return lookupCode(codeTableId, statusCode);
	}
	
	/**
	 * 限制构造器，只允许实例化子类的对象
	 */
	protected BaseCodeRegistry() {
		// Disallow instantiation
	}

	private boolean containsTable(int codeTableId) {
		return (getCodeTable().indexOfKey(codeTableId) < 0 ? false : true);
	}
	
	
	public Integer lookupCode(int codeTableId, int statusCode) {
		if (!containsTable(codeTableId)) {
			ensureTable(codeTableId);
		}
		// The result of ensureTable is not checked here. If no table was put for this id, get
		// returns null and this line throws NullPointerException.
		return (Integer) ((CodeLookup) getCodeTable().get(codeTableId)).lookup(codeTableId ,statusCode);
	}

	/**
	 * 根据自定义的表ID选择错误表
	 */
	protected boolean ensureTable(int codeTableId) {
		return false;
	}
}
