/*
 * Table 10 of CodeRegistry: BaseCodeTable's shared codes plus 401xx–405xx codes and 10xxx account,
 * nickname, password, email and phone codes. None of its keys repeats a base key, so all shared
 * codes keep their base text here. Several 10xxx codes also have their own strings in other
 * tables: 10045 and 10046 in ContactCodeTable, and 10061 and 10070–10072 in SetCodeTable.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class LogCodeTable extends BaseCodeTable {
	/**
	 * The empty body does not leave the table empty. The implicit super() chain reaches
	 * AbstractCodeLookup, whose constructor runs populateCodes before this body.
	 */
	public LogCodeTable() {
	}

	protected void populateCodes() {
		super.populateCodes();
		codeTable.put(40100, R.string.LOG_CODE_40100);		
		codeTable.put(40101, R.string.LOG_CODE_40101);
		codeTable.put(40102, R.string.LOG_CODE_40102);
		codeTable.put(40103, R.string.LOG_CODE_40103);
		codeTable.put(40104, R.string.LOG_CODE_40104);
		codeTable.put(40105, R.string.LOG_CODE_40105);
		codeTable.put(40106, R.string.LOG_CODE_40106);

		codeTable.put(40300, R.string.LOG_CODE_40300);
		codeTable.put(40301, R.string.LOG_CODE_40301);
		codeTable.put(40302, R.string.LOG_CODE_40302);
		codeTable.put(40303, R.string.LOG_CODE_40303);

		codeTable.put(40400, R.string.LOG_CODE_40400);
		codeTable.put(40401, R.string.LOG_CODE_40401);

		codeTable.put(40500, R.string.LOG_CODE_40500);
		codeTable.put(40501, R.string.LOG_CODE_40501);
		codeTable.put(40502, R.string.LOG_CODE_40502);
		codeTable.put(40503, R.string.LOG_CODE_40503);

		codeTable.put(10046, R.string.LOG_CODE_ACCOUNT_ILLAGE);
		
		codeTable.put(10076, R.string.LOG_CODE_10076);
		codeTable.put(10203, R.string.LOG_CODE_10203);
		// 10070, 10071 and 10072 carry LOG_CODE wording here; the same numbers give CONTACT_CODE
		// or SET_CODE text under ids 16 and 15.
		codeTable.put(10072, R.string.LOG_CODE_NICKNAME_TOO_LONG);
		codeTable.put(10071, R.string.LOG_CODE_NICKNAME_ILLAGE);

		codeTable.put(10206, R.string.LOG_CODE_10206);
		codeTable.put(10304, R.string.LOG_CODE_10304);
		codeTable.put(10305, R.string.LOG_CODE_10305);

		codeTable.put(10125, R.string.LOG_CODE_PASSWORD_ERROR);
		codeTable.put(10126, R.string.LOG_CODE_LOGIN_KICKED_ERROR);
		
		codeTable.put(10061, R.string.LOG_CODE_PASSWORD_ILLAGE);
		codeTable.put(10307, R.string.LOG_CODE_10307);
		
		
		codeTable.put(10060, R.string.LOG_CODE_PASSWORD_EMPTY);
		codeTable.put(10045, R.string.LOG_CODE_ACCOUNT_EMPTY);
		codeTable.put(10056, R.string.LOG_CODE_EMAIL_EMPTY);
		codeTable.put(10050, R.string.LOG_CODE_PHONE_EMPTY);
		codeTable.put(10211, R.string.LOG_CODE_10211);
		codeTable.put(10070, R.string.LOG_CODE_NICKNAME_EMPTY);
		
		codeTable.put(10212, R.string.LOG_CODE_10212);
		codeTable.put(10213, R.string.LOG_CODE_10213);
		
		codeTable.put(10312, R.string.LOG_CODE_10312);
		codeTable.put(10214, R.string.LOG_CODE_10214);

		codeTable.put(10051, R.string.LOG_CODE_PHONE_ILLAGE);
		codeTable.put(10057, R.string.LOG_CODE_EMAIL_ILLAGE);
	}
}
