/*
 * Table 17 of CodeRegistry, and the one CodeException reads. It holds the shared BaseCodeTable
 * codes plus the name, date and 457xx codes, each mapped to a string resource id.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class BabyCodeTable extends BaseCodeTable {
	protected void populateCodes() {
		super.populateCodes();
		codeTable.put(45700, R.string.STATUS_CODE_45700);
		codeTable.put(45701, R.string.STATUS_CODE_45701);
		
		codeTable.put(6001, R.string.CODE_PLEASUE_INPUT_BABY_NAME);
		codeTable.put(6002, R.string.CODE_NAME_IS_TOO_LONG);
		codeTable.put(6003, R.string.CODE_NAME_ILLEGAL);
		
		codeTable.put(48900, R.string.CODE_INVALID_DATE);
	}

}
