/*
 * Maps status codes to values in one SparseArray that populateCodes fills inside this constructor,
 * before any subclass constructor body runs. lookup reads that array and falls back to the -3
 * entry.
 */
package com.sellarel.framework.errorcode;

import android.util.SparseArray;

abstract class AbstractCodeLookup<T> implements CodeLookup<T> {
		protected SparseArray<T> codeTable;

		public AbstractCodeLookup() {
			codeTable = new SparseArray<T>();
			populateCodes();
		}

		protected abstract void populateCodes();

		// 找不到时返回未定义状态码(-3)的文案
		@Override
		public T lookup(int codeTableId, int statusCode) {
			// A false ensureTable also gives the -3 entry, even for a stored code. A table with no
			// -3 entry gives null.
			return ensureTable(codeTableId)&&codeTable.get(statusCode)!=null?codeTable.get(statusCode):codeTable.get(-3);
		}

		protected abstract boolean ensureTable(int codeTableId);
	}
