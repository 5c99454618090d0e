/*
 * Table 13 of CodeRegistry: BaseCodeTable's shared codes plus 413xx–418xx, 451xx, 11xxx and 181xx
 * codes for readings, uploads and media. No key repeats a base key or another key here, so the
 * order of puts has no effect on lookups. Missing numbers inside a run, such as 11402, are not
 * mapped and return the -3 text.
 */
package com.sellarel.framework.errorcode;

import com.sellarel.framework.R;

class MeasureCodeTable extends BaseCodeTable {
	protected void populateCodes() {
		super.populateCodes();
		/*
		//413
*/
		codeTable.put(41300, R.string.MEASURE_CODE_41300);
		codeTable.put(41301, R.string.MEASURE_CODE_41301);
		codeTable.put(41302, R.string.MEASURE_CODE_41302);
		/*
		//414
*/
		codeTable.put(41400, R.string.MEASURE_CODE_41400);
		codeTable.put(41401, R.string.MEASURE_CODE_41401);

		/*
		//415
*/
		codeTable.put(41500, R.string.MEASURE_CODE_41500);
		codeTable.put(41501, R.string.MEASURE_CODE_41501);		
		codeTable.put(41502, R.string.MEASURE_CODE_41502);
		
		/*
		//416
*/
		codeTable.put(41600, R.string.MEASURE_CODE_41600);
		
		/*
		//417
*/
		codeTable.put(41700, R.string.MEASURE_CODE_41700);
		
		/*
		//418
*/
		codeTable.put(41800, R.string.MEASURE_CODE_41800);
		

		/*
		//451
*/
		codeTable.put(45102, R.string.MEASURE_CODE_45102);	
		
		
		/*
		//114
*/
		codeTable.put(11401, R.string.MEASURE_CODE_11401);	
		codeTable.put(11403, R.string.MEASURE_CODE_11403);
		codeTable.put(11404, R.string.MEASURE_CODE_11404);
		codeTable.put(11405, R.string.MEASURE_CODE_11405);
		
		/*
		//114
		*/
		codeTable.put(11451, R.string.MEASURE_CODE_DATA_UPLOAD_FAILURE);
		codeTable.put(11455, R.string.MEASURE_CODE_CANNOT_DISPLAY_SUGGEST);
		
		
		// 11410–11415 are separate keys from 11416 and 11417 further down, each with its own
		// string, so both empty-temperature entries stay reachable.
		codeTable.put(11411, R.string.MEASURE_CODE_HEART_RATE_EMPTY);
		codeTable.put(11412, R.string.MEASURE_CODE_SYSTOLIC_PRESSURE_EMPTY);
		codeTable.put(11413, R.string.MEASURE_CODE_DIASTOLIC_PRESSURE_EMPTY);
		codeTable.put(11410, R.string.MEASURE_CODE_BLOOD_OXYGEN_EMPTY);
		codeTable.put(11414, R.string.MEASURE_CODE_TEMPERATURE_EMPTY);
		
		codeTable.put(11415, R.string.MEASURE_CODE_SYSTOLIC_LESS_THAN_DIASTOLIC);

		
		
		codeTable.put(18100, R.string.MEASURE_CODE_18100);
		
		
		codeTable.put(11450, R.string.MEASURE_CODE_SOMEONT_ELSE_IS_FINISED);
		codeTable.put(11456, R.string.MEASURE_CODE_MEASUREMENT_FOR_OTHERS);
		
		codeTable.put(18101, R.string.MEASURE_CODE_18101);
		
		// 11611 and 11612 map success texts, so this table also answers codes for completed
		// uploads.
		codeTable.put(11612, R.string.MEASURE_CODE_UPLOAD_OTHER_SUCCESS);
		codeTable.put(11611, R.string.MEASURE_CODE_UPLOAD_SELF_SUCCESS);
		
		
		codeTable.put(11418, R.string.MEASURE_CODE_BLOOD_SUGAR_EMPTY);
		
		codeTable.put(11305, R.string.MEASURE_CODE_CORRUPT_MEDIA);

		// 11419 uses a CODE_ resource rather than a MEASURE_CODE_ one, but it is looked up like
		// any other entry.
		codeTable.put(11419, R.string.CODE_WEIGHT_EMPTY);
		codeTable.put(11416, R.string.MEASURE_CODE_EMPTY_TEMPERATURE);
		codeTable.put(11417, R.string.MEASURE_CODE_EMPTY_BBT);
		
		
		
	}

}
