/*
 * Table 15 of CodeRegistry: BaseCodeTable's shared codes plus 407xx, nickname, real-name, 131xx
 * binding and 132xx password codes. No key repeats a base key or another key here, so every put
 * adds a distinct entry. Some entries, such as 13223, map success text rather than an error.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class SetCodeTable extends BaseCodeTable {
	public SetCodeTable() {
	}

	protected void populateCodes() {
		super.populateCodes();
		/*
		//407
		 */
		codeTable.put(40700, R.string.SET_CODE_40700);
		// Only 40700–40705 are mapped here. ContactCodeTable also maps 40706 and 40707, which give
		// the -3 text under id 15.
		codeTable.put(40701, R.string.SET_CODE_40701);
		codeTable.put(40702, R.string.SET_CODE_40702);
		codeTable.put(40703, R.string.SET_CODE_40703);
		codeTable.put(40704, R.string.SET_CODE_40704);
		codeTable.put(40705, R.string.SET_CODE_40705);

		codeTable.put(10070, R.string.SET_CODE_NICKNAME_EMPTY);
		codeTable.put(10071, R.string.SET_CODE_NICKNAME_ILLAGE);
		codeTable.put(10072, R.string.SET_CODE_NICKNAME_TOO_LONG);

		codeTable.put(10066, R.string.SET_CODE_REALNAME_EMPTY);
		codeTable.put(10068, R.string.SET_CODE_REALNAME_TOO_LONG);
		codeTable.put(10067, R.string.SET_CODE_REALNAME_ILLAGE);

		codeTable.put(13105, R.string.SET_CODE_13105);
		
		codeTable.put(13106, R.string.SET_CODE_13106);
		codeTable.put(13127, R.string.SET_CODE_INFO_BIND_PHONE_NULL);
		codeTable.put(13107, R.string.SET_CODE_13107);
		codeTable.put(13128, R.string.SET_CODE_INFO_BIND_IDCRAD_NULL);
		codeTable.put(13108, R.string.SET_CODE_INFO_BIND_IDCRAD_ILLAGE);
		codeTable.put(13109, R.string.SET_CODE_13109);
		codeTable.put(13110, R.string.SET_CODE_13110);
		
		
		codeTable.put(13111, R.string.SET_CODE_13111);
		codeTable.put(13112, R.string.SET_CODE_13112);
		
		// 密码
		codeTable.put(13201, R.string.SET_CODE_13201);
		codeTable.put(13221, R.string.SET_CODE_RESET_NEW_PASSWORD_NULL);
		
		codeTable.put(13202, R.string.SET_CODE_13202);
		codeTable.put(13223, R.string.SET_CODE_RESET_NEW_PASSWORD_SUCCESS);
		// 10061 and 10070–10072 also exist in LogCodeTable with LOG_CODE strings; id 15 selects
		// these SET_CODE ones.
		codeTable.put(10061, R.string.SET_CODE_PASSWORD_ILLAGE);
		
		codeTable.put(13204, R.string.SET_CODE_13204);
		codeTable.put(13205, R.string.SET_CODE_13205);

	}

}
