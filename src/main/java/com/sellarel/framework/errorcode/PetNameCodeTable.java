/*
 * Table 11 of CodeRegistry: the shared BaseCodeTable codes plus code 5000.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class PetNameCodeTable extends BaseCodeTable {
	protected void populateCodes() {
		super.populateCodes();
		codeTable.put(5000, R.string.CODE_PET_NAME_NOT_NULL);
	}

}
