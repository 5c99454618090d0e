/*
 * Table 18 of CodeRegistry: the shared BaseCodeTable codes plus 48700–48704. Codes outside that
 * run and the base set return the -3 text.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class TradeCodeTable extends BaseCodeTable {
	public TradeCodeTable() {
	}

	protected void populateCodes() {
		super.populateCodes();
		/*erro 487*/
	    codeTable.put(48700, R.string.CODE_TRADE_FINISHED);
	    codeTable.put(48701, R.string.CODE_INVALID_DATA);
	    codeTable.put(48702, R.string.CODE_INVALID_PRICE);
	    codeTable.put(48703, R.string.CODE_INVALID_PARAM);
	    codeTable.put(48704, R.string.CODE_INVALID_SIGN_DATA);
	}
}
