/*
 * Supplies the codes that every domain table shown here shares: -3 as the fallback for unknown
 * codes, -1, and general, share and mail codes, some of which are success texts. Subclasses call
 * super.populateCodes first and then put their own codes, so an equal key replaces the base value,
 * as 40000 does in ContactCodeTable. ensureTable lets a lookup succeed only once CodeRegistry's
 * map holds the table id.
 */
package com.sellarel.framework.errorcode;

import android.util.SparseArray;

import com.sellarel.framework.R;

public abstract class BaseCodeTable extends IntegerCodeTable {
	protected void populateCodes() {
		super.populateCodes();
		// Keep -3 here: lookup returns this entry for every unmapped code, and without it that
		// result would be null.
		codeTable.put(-3, R.string.STATUS_CODE_UNDEFINED);
		codeTable.put(-1, R.string.STATUS_CODE_REQUEST_FAILED);
		codeTable.put(10000, R.string.STATUS_CODE_10000);
		codeTable.put(10001, R.string.STATUS_CODE_10001);
		codeTable.put(10002, R.string.STATUS_CODE_10002);
		codeTable.put(10003, R.string.STATUS_CODE_10003);
		codeTable.put(10004, R.string.STATUS_CODE_10004);
		codeTable.put(10005, R.string.STATUS_CODE_10005);
		codeTable.put(40000, R.string.SHARE_CODE_40000);
		codeTable.put(40001, R.string.SHARE_CODE_40001);
		codeTable.put(40002, R.string.SHARE_CODE_40002);
		codeTable.put(50000, R.string.SHARE_CODE_50000);
		
		codeTable.put(50001, R.string.SHARE_CODE_50001);

		codeTable.put(20104, R.string.SHARE_CODE_SHARE_COMPLETE);
		codeTable.put(20103, R.string.SHARE_CODE_SHARE_CANCEL);
		codeTable.put(20102, R.string.SHARE_CODE_SHARE_FAIL);
		codeTable.put(20101, R.string.SHARE_CODE_WECHAT_CLIENT_INVALID);
		codeTable.put(20105, R.string.SHARE_CODE_WECHAT_CLIENT_NOT_SUPPORTED);

		codeTable.put(19103, R.string.SHARE_CODE_MAIL_DATA_MISSING);
		codeTable.put(19104, R.string.SHARE_CODE_SHARE_DATA_MISSING);
		codeTable.put(19102, R.string.SHARE_CODE_SEND_MAIL_SUCCESS);
		codeTable.put(19101, R.string.SHARE_CODE_ADDRESS_ERROR);
		codeTable.put(19105, R.string.SHARE_CODE_ADDRESS_NULL);

		codeTable.put(20106, R.string.SHARE_CODE_SIM_INVALIABLE);
	}

	// 仅检查中央代码库中是否已存在该表
	@Override
	protected boolean ensureTable(int codeTableId) {
		// Only the registry singleton is consulted. A table built directly, as in new
		// BabyCodeTable().lookup(17, 6001) before id 17 is loaded, therefore returns the -3 text.
		SparseArray<CodeLookup<Integer>> codeTable = ((CodeRegistry) CodeRegistry.getInstance())
				.getCodeTable();
		return codeTable == null || codeTable.indexOfKey(codeTableId) < 0 ? false
				: true;
	}
}
