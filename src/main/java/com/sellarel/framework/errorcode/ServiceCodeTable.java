/*
 * Table 14 of CodeRegistry: the shared base codes plus 14101–14103 and 42901. Here 42901 gets
 * SERVICE_CODE text, while ids 12 and 16 give it other text.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class ServiceCodeTable extends BaseCodeTable {
	public ServiceCodeTable() {
	}

	protected void populateCodes() {
		super.populateCodes();
		codeTable.put(14101, R.string.SERVICE_CODE_14101);
		codeTable.put(14102, R.string.SERVICE_CODE_14102);
		codeTable.put(14103, R.string.SERVICE_CODE_14103);
		codeTable.put(42901, R.string.SERVICE_CODE_42901);
	}

}
