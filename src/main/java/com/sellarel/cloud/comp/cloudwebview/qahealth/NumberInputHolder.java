/*
 * Shows a numeric answer with its unit and edits it through a number picker dialog. Tapping the
 * value calls showNumberPicker, which takes the bounds from the item and starts from the shown
 * value or a per-key default. It uses a two-wheel picker for weight keys and a single wheel
 * otherwise. Confirming writes the value to the view and the item, and for tall and weight also to
 * TemporaryData, through the savedKey field that showNumberPicker sets on each call.
 */
package com.sellarel.cloud.comp.cloudwebview.qahealth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

public class NumberInputHolder extends QAHealthHolder{

	private TextView titleView;
	TextView valueView;
	private TextView unitView;
	/**
	 * Key under which a confirmed value goes to TemporaryData; empty means the value is not saved
	 * there.
	 */
	String savedKey = "";
	private Context dialogContext;

	public NumberInputHolder(View itemView,Context context) {
		super(itemView);
		this.dialogContext = context;
	}

	@Override
	public void fillFromItem(Object item) {
		bindItem((QAHealth) item);
	}

	@Override
	public void init(View view) {
		titleView = (TextView) view.findViewById(R.id.textview_cloudwebview_question_title);
		valueView = (TextView) view.findViewById(R.id.edittext_cloudwebview_question_content);
		unitView = (TextView) view.findViewById(R.id.textview_cloudwebview_question_unit);
	}
	
	public void bindItem(QAHealth item){
        super.fillFromItem(item);
        this.item = item;
		value = this.item.getProfileidValue();
		titleView.setText(TextUtils.isEmpty(this.item.getTitle())? this.item.getProfileidDescription():this.item.getTitle());
		valueView.setFocusable(false);
		valueView.setText(value);
		unitView.setText(this.item.getNumUnit());
		valueView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showNumberPicker(NumberInputHolder.this.item);
			}
		});
	}

    /**
     * Default picker value when the item has no value yet; also remembers the key to save for tall and weight.
     */
    @Deprecated
    private int defaultValue(QAHealth item) {
        // Starts from the midpoint of the item's range, truncated, so 40 to 200 gives 120, and is
        // overridden for the listed keys.
        int defaultValue = (int) ((item.getNumMax() + item.getNumMin()) / 2.0F);
    	switch(item.getProfileidKey()){
    	case "waistline":
    		defaultValue = 70;
    		break;
    	case "tall":
    		// savedKey is also set each time the picker opens, from the item's key: tall or
    		// weight, otherwise empty.
    		savedKey = "tall";
    		defaultValue = 160;
    		break;
    	case "weight":
    		savedKey = "weight";
    		defaultValue = 60;
    		break;
    	case "bp_value1":
    		defaultValue = 120;
    		break;
    	case "bp_value2":
    		defaultValue = 80;
    		break;
    	}
		return defaultValue;
    }

    /**
     * Replaces cm and kg, in any letter case, with localized strings; any other unit, null
     * included, passes through unchanged.
     */
    private String localizeUnit(String unit){
		if("cm".equalsIgnoreCase(unit)){
			unit = dialogContext.getResources().getString(R.string.cm);
		}else if("kg".equalsIgnoreCase(unit)){
			unit = dialogContext.getResources().getString(R.string.kg);
		}
		return unit;
	}


	final void showNumberPicker(final QAHealth item) {
		
		if(item!=null){

			savedKey = "tall".equals(item.getProfileidKey()) || "weight".equals(item.getProfileidKey()) ? item.getProfileidKey() : "";
			// Bounds are truncated to int, so 30.9 becomes 30.
			int min = (int) item.getNumMin();
			int max = (int) item.getNumMax();
			String currentValue = valueView.getText().toString();
            // Starts from the shown text, or from 0 when it is empty; a null stored value switches
            // to the per-key default instead.
            float current = TextUtils.isEmpty(currentValue) ? 0 : Float.valueOf(currentValue);
			if (item.getProfileidValue() == null) {
				current = defaultValue(item);
			}

			String unit = localizeUnit(item.getNumUnit());


			String title = item.getProfileidDescription();

            if (item.getProfileidKey().equals("weight") || item.getProfileidKey().equals("pregnancy_weight")) {
                // weight is picked as an integer part and one decimal digit
                String[] strings = Float.toString(current).split("\\.");
                int sign = Integer.valueOf(strings[0]);
                int sigDec = Integer.valueOf(strings[1].substring(0, 1));

                // This picker ignores the computed title and unit and uses R.string.title_weight
                // and Constants.UNIT_ch_KG. pregnancy_weight leaves savedKey empty, so its value
                // is not saved to TemporaryData.
                NumberPickerDialog.showDoublePicker(dialogContext, sign, min, max, sigDec, 0, 9, dialogContext.getString(R.string.title_weight), Constants.UNIT_ch_KG, new PickerCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(Object value) {
                        valueView.setText(value.toString());
                        item.setProfileidValue(value.toString());
                        if (!TextUtils.isEmpty(savedKey)) {
                            saveValue(savedKey, value.toString());
                        }
                    }
                });
            } else {
			    // The start value is truncated to int, so a shown 72.8 opens at 72.
			    NumberPickerDialog.showSinglePicker(dialogContext, (int) current, min, max, title, unit, new PickerCallback() {
				
				@Override
				public void onConfirm(Object value) {
					valueView.setText(value.toString());
					item.setProfileidValue(value.toString());
					if(!TextUtils.isEmpty(savedKey)){
						saveValue(savedKey, value.toString());
					}
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
	}
	}

	final void saveValue(String key, String value) {
		if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
			TemporaryData.save(key, value);
		}
	}
}
