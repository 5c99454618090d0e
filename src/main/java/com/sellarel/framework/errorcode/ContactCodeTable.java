/*
 * Table 16 of CodeRegistry: BaseCodeTable's shared codes plus account, nickname, remark,
 * contact-limit and 40xxx–44xxx codes. The same code can map to other text in another table, so
 * the table id picks the wording: 12304 gives CONTACT_CODE_12304 here and GROUP_CODE_12304 under
 * id 12. A repeated key keeps the last value put, so the position of a put matters only for
 * repeated keys.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class ContactCodeTable extends BaseCodeTable {
	protected void populateCodes() {
		// super runs first, so entries below replace base entries with the same key. For example,
		// 40000 here yields CONTACT_CODE_40000 instead of SHARE_CODE_40000.
		super.populateCodes();
		codeTable.put(12304, R.string.CONTACT_CODE_12304);		
		codeTable.put(10045, R.string.CONTACT_CODE_ACCOUNT_EMPTY);
		codeTable.put(10046, R.string.CONTACT_CODE_ACCOUNT_ILLAGE);		

		// An empty name or remark is 10070, so the empty message is put last and kept.
		codeTable.put(10070, R.string.CONTACT_CODE_REMARK_ILLEGAL);	
		codeTable.put(10070, R.string.CONTACT_CODE_NICKNAME_EMPTY);
		// 10071 and 10072 also appear in LogCodeTable and SetCodeTable, each with its own string.
		codeTable.put(10072, R.string.CONTACT_CODE_NICKNAME_TOO_LONG);
		codeTable.put(10071, R.string.CONTACT_CODE_NICKNAME_ILLAGE);		

		codeTable.put(21000, R.string.CONTACT_CODE_CONTACT_LIMIT);	
		codeTable.put(21001, R.string.CONTACT_CODE_CONTACT_PHONE_IS_TIED);	
		
		codeTable.put(10069, R.string.CONTACT_CODE_REMARK_TOO_LONG);	
		
		
		/*
		//40000
		*/
		codeTable.put(40000, R.string.CONTACT_CODE_40000);
		
		/*
		//406
		*/
		codeTable.put(40600, R.string.CONTACT_CODE_40600);	
		
		/*
		//407
		*/
		codeTable.put(40700, R.string.CONTACT_CODE_40700);
		// This 40700–40707 run overlaps SetCodeTable, which stops at 40705. Under id 15, 40706 and
		// 40707 fall back to the -3 text.
		codeTable.put(40701, R.string.CONTACT_CODE_40701);
		codeTable.put(40702, R.string.CONTACT_CODE_40702);
		codeTable.put(40703, R.string.CONTACT_CODE_40703);
		codeTable.put(40704, R.string.CONTACT_CODE_40704);
		codeTable.put(40705, R.string.CONTACT_CODE_40705);
		codeTable.put(40706, R.string.CONTACT_CODE_40706);
		codeTable.put(40707, R.string.CONTACT_CODE_40707);
		
		/*
		//409
		*/
		codeTable.put(40900, R.string.CONTACT_CODE_40900);
		
		/*
		//410
		*/
		codeTable.put(41000, R.string.CONTACT_CODE_41000);	
		codeTable.put(41001, R.string.CONTACT_CODE_41001);			
		codeTable.put(41002, R.string.CONTACT_CODE_41002);	
		
		/*
		//411
		*/
		codeTable.put(41100, R.string.CONTACT_CODE_41100);		
		codeTable.put(41101, R.string.CONTACT_CODE_41101);		

		
		// 41003–41005 sit after the 411 entries but are distinct keys, so their place in the
		// method does not change any lookup.
		codeTable.put(41003, R.string.CONTACT_CODE_41003);		
		codeTable.put(41004, R.string.CONTACT_CODE_41004);		
		codeTable.put(41005, R.string.CONTACT_CODE_41005);
		
		/*
		//412
		*/
		codeTable.put(41200, R.string.CONTACT_CODE_41200);		
		codeTable.put(41201, R.string.CONTACT_CODE_41201);
		
		/*
		//429
		*/
		codeTable.put(42901, R.string.CONTACT_CODE_42901);		

		/*
		//429
		*/
		codeTable.put(42902, R.string.CONTACT_CODE_42902);
		
		/*
		//438
		*/
		codeTable.put(43800, R.string.CONTACT_CODE_43800);	
		// 43800–43804 are also in GroupCodeTable; 43805 exists only here.
		codeTable.put(43801, R.string.CONTACT_CODE_43801);	
		codeTable.put(43802, R.string.CONTACT_CODE_43802);
		codeTable.put(43803, R.string.CONTACT_CODE_43803);	
		codeTable.put(43804, R.string.CONTACT_CODE_43804);	
		codeTable.put(43805, R.string.CONTACT_CODE_43805);	
		
		/*
		//446
		*/
		codeTable.put(44600, R.string.CONTACT_CODE_44600);	
		codeTable.put(44601, R.string.CONTACT_CODE_44601);	
		
		/*
		//447
		*/
		codeTable.put(44700, R.string.CONTACT_CODE_44700);	
		codeTable.put(44701, R.string.CONTACT_CODE_44701);	
			
	}

}
