/*
 * Table 12 of CodeRegistry: BaseCodeTable's shared codes plus 41xxx–45xxx codes under section
 * markers and a run of 12xxx codes at the end. No key here repeats a key from BaseCodeTable or
 * another key in this method, so every put adds an entry and none replaces one. Gaps in a series,
 * such as 42500, are not mapped and fall back to the -3 text.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class GroupCodeTable extends BaseCodeTable {
	protected void populateCodes() {
		// Called first so that a base key could be replaced below. None is, so 40000–40002 and
		// 50000–50001 keep their SHARE_CODE text in this table.
		super.populateCodes();
		/*
		//410
		*/
		codeTable.put(41001, R.string.GROUP_CODE_41001);		

		/*
		//411
		*/
		codeTable.put(41100, R.string.GROUP_CODE_41100);		

		/*
		//418
		*/
		codeTable.put(41800, R.string.GROUP_CODE_41800);
		
		/*
		//412
		*/
		codeTable.put(41200, R.string.GROUP_CODE_41200);
		// 41001, 41100, 41200 and 41201 are also in ContactCodeTable, each pointing at its own
		// CONTACT_CODE string. Which text a user sees depends on the table id passed to
		// lookupCode.
		codeTable.put(41201, R.string.GROUP_CODE_41201);	
		
		/*
		//422
		*/
		codeTable.put(42200, R.string.GROUP_CODE_42200);

		/*
		// 423
		 */
		codeTable.put(42300, R.string.GROUP_CODE_42300);
		codeTable.put(42301, R.string.GROUP_CODE_42301);
		codeTable.put(42302, R.string.GROUP_CODE_42302);
		
		/*
		//424
		*/
		codeTable.put(42400, R.string.GROUP_CODE_42400);
		codeTable.put(42401, R.string.GROUP_CODE_42401);
		
		/*
		//425
		*/
		codeTable.put(42501, R.string.GROUP_CODE_42501);
		
		/*
		//426
		*/
		codeTable.put(42600, R.string.GROUP_CODE_42600);
		codeTable.put(42601, R.string.GROUP_CODE_42601);
		
		/*
		//427
		*/
		codeTable.put(42700, R.string.GROUP_CODE_42700);
		
		/*
		//428
		*/
		codeTable.put(42800, R.string.GROUP_CODE_42800);
		codeTable.put(42801, R.string.GROUP_CODE_42801);
		codeTable.put(42802, R.string.GROUP_CODE_42802);
		
		/*
		//429
		*/
		codeTable.put(42900, R.string.GROUP_CODE_42900);		
		// 42901 is shared with ContactCodeTable and ServiceCodeTable, and 42902 with
		// ContactCodeTable; 42900 is only here.
		codeTable.put(42901, R.string.GROUP_CODE_42901);
		codeTable.put(42902, R.string.GROUP_CODE_42902);
		
		/*
		// 431
*/
		codeTable.put(43100, R.string.GROUP_CODE_43100);
		codeTable.put(43101, R.string.GROUP_CODE_43101);
		
		/*
		//432
		*/
		codeTable.put(43200, R.string.GROUP_CODE_43200);		
		codeTable.put(43201, R.string.GROUP_CODE_43201);
		codeTable.put(43202, R.string.GROUP_CODE_43202);
		codeTable.put(43203, R.string.GROUP_CODE_43203);
		codeTable.put(43204, R.string.GROUP_CODE_43204);
		codeTable.put(43205, R.string.GROUP_CODE_43205);

		/*
		//433
		*/
		codeTable.put(43300, R.string.GROUP_CODE_43300);

		/*
		//436
		*/
		codeTable.put(43600, R.string.GROUP_CODE_43600);
		codeTable.put(43601, R.string.GROUP_CODE_43601);
		
		/*
		//437
		*/
		codeTable.put(43700, R.string.GROUP_CODE_43700);
		codeTable.put(43701, R.string.GROUP_CODE_43701);
		
		/*
		//438
		*/
		codeTable.put(43800, R.string.GROUP_CODE_43800);
		// 43800–43804 are shared with ContactCodeTable, which also maps 43805. Under id 12, 43805
		// gives the -3 text.
		codeTable.put(43801, R.string.GROUP_CODE_43801);
		codeTable.put(43802, R.string.GROUP_CODE_43802);
		codeTable.put(43803, R.string.GROUP_CODE_43803);	
		codeTable.put(43804, R.string.GROUP_CODE_43804);
		 
		/*
		//439
		*/
		codeTable.put(43900, R.string.GROUP_CODE_43900);

		 /*
		//441
		*/
		codeTable.put(44100, R.string.GROUP_CODE_44100);		
		codeTable.put(44101, R.string.GROUP_CODE_44101);


		// 45102 and 41800 also appear in MeasureCodeTable with MEASURE_CODE strings; 45103 is only
		// here.
		codeTable.put(45102, R.string.GROUP_CODE_45102);		
		codeTable.put(45103, R.string.GROUP_CODE_45103);

		// The 12xxx entries are put out of numeric order. SparseArray keeps its keys sorted
		// itself, so insertion order has no effect on lookups.
		codeTable.put(12101, R.string.GROUP_CODE_12101);		
		codeTable.put(12102, R.string.GROUP_CODE_12102);
		codeTable.put(12103, R.string.GROUP_CODE_12103);		

		codeTable.put(12150, R.string.GROUP_CODE_GROUP_INTRODUCE_ILLAGE);
		codeTable.put(12201, R.string.GROUP_CODE_12201);		
		codeTable.put(12202, R.string.GROUP_CODE_12202);
		codeTable.put(12303, R.string.GROUP_CODE_12303);
		codeTable.put(12401, R.string.GROUP_CODE_12401);
		
		codeTable.put(12402, R.string.GROUP_CODE_12402);
		codeTable.put(12403, R.string.GROUP_CODE_12403);
		codeTable.put(12404, R.string.GROUP_CODE_12404);
		
		codeTable.put(12203, R.string.GROUP_CODE_12203);

		codeTable.put(12204, R.string.GROUP_CODE_12204);
		
		codeTable.put(12301, R.string.GROUP_CODE_12301);

		codeTable.put(12205, R.string.GROUP_CODE_12205);

		codeTable.put(12206, R.string.GROUP_CODE_12206);
		
		codeTable.put(12302, R.string.GROUP_CODE_12302);
		
		
		codeTable.put(12304, R.string.GROUP_CODE_12304);
		
		codeTable.put(12416, R.string.GROUP_CODE_12416);
		
		codeTable.put(12501, R.string.GROUP_CODE_12501);
	}

}
