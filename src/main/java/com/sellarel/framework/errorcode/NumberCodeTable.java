/*
 * Table 19 of CodeRegistry: the shared BaseCodeTable codes plus 7001 and 7002.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class NumberCodeTable extends BaseCodeTable {
	protected void populateCodes() {
		super.populateCodes();
		codeTable.put(7001, R.string.CODE_NOT_COMPLETE);
		codeTable.put(7002, R.string.CODE_NUMBER_NOT_RANGE);
	}

}
