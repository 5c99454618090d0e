/*
 * Owns the map from table id to table, created on the first getCodeTable call and reused
 * afterwards.
 */
package com.sellarel.framework.errorcode;

import android.util.SparseArray;

public abstract class SparseTableHolder<T> implements CodeLookup<T> {
	protected SparseArray<CodeLookup<T>> codeTable;

	public SparseArray<CodeLookup<T>> getCodeTable() {
		if (codeTable == null) {
			codeTable = new SparseArray<CodeLookup<T>>();
		}
		return codeTable;
	}
}
