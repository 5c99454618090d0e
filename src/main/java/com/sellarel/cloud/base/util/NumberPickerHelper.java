/*
 * Points a NumberPickerView's range at start..start+items.length-1, with items as the labels.
 */
package com.sellarel.cloud.base.util;

import com.sellarel.component.NumberPickerView;

public class NumberPickerHelper {
	public static void refreshPickerValues(NumberPickerView picker,int start, String[] items){
		int min,max;
		min = picker.getMinValue();
		max = picker.getMaxValue();
		int last = max - min + 1;
		
		int first = start;
		max = start + items.length -1;
		
		int newRangeSize = max - first + 1;
		// When the range grows, the labels are set before it widens; when it shrinks, the range
		// narrows first. Either way, the label array is never shorter than the span between calls.
		if (newRangeSize > last) {
			picker.setDisplayedValues(items);
			picker.setMinValue(first);
			picker.setMaxValue(max);
		}else{
			picker.setMinValue(first);
			picker.setMaxValue(max);
			picker.setDisplayedValues(items);
		}
		
	}
}
