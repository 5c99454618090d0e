/*
 * Shows a single-choice question as radio options built from the item's parallel arrays of choice
 * codes and descriptions. The option whose code matches the stored value is preselected. Selecting
 * an option stores its code as the item's value and, for the gender key, also saves it to
 * TemporaryData.
 */
package com.sellarel.cloud.comp.cloudwebview.qahealth;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.component.AdaptiveRadioGroup;
import com.sellarel.component.OnRadioOptionListener;
import com.sellarel.component.RadioOption;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RadioChoiceHolder extends QAHealthHolder{

	private TextView titleView;
	private AdaptiveRadioGroup choiceGroup;
	


	public RadioChoiceHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void fillFromItem(Object item) {
		bindItem((QAHealth) item);
	}

	@Override
	public void init(View view) {
		titleView = (TextView) view.findViewById(R.id.textview_cloudwebview_question_title);
		choiceGroup = (AdaptiveRadioGroup) view.findViewById(R.id.adaptiveradiogroup_cloudwebview_question);
	}
	
	public void bindItem(final QAHealth item){
        super.fillFromItem(item);
        this.item = item;
		titleView.setText(TextUtils.isEmpty(this.item.getTitle())? this.item.getProfileidDescription():this.item.getTitle());
		
		value = this.item.getProfileidValue();
		
		String[] choiceItemDescription = this.item.getChoiceItemDescription();
		String[] choiceItem = this.item.getChoiceItem();
		
		List<RadioOption> list = new ArrayList<>();
		Integer defaultOption = null;
		
		// choiceItem is read by the same index, so it needs at least as many entries as the
		// descriptions. If several codes match the value, the last one is preselected, and no
		// match gives null.
		for(int i=0; i<choiceItemDescription.length;i++){
			RadioOption option = new RadioOption(Objects.requireNonNull(choiceGroup));
			
			option.setSubtitle(choiceItemDescription[i]);
			option.setTitle(choiceItem[i]);
			if(value!=null&&choiceItem[i]!=null&&value.equals(choiceItem[i])){
				defaultOption = i;
			}
			// When code and description are equal, the detail is the description alone. Show type
			// 4101 prefixes "A、" for code Y and "B、" for any other code. Any other option shows
			// code, separator and description, so code 2 with description Often gives "2、Often".
			if(option.getTitle().equals(option.getSubtitle())){
				option.setDetail(option.getSubtitle());
			}else if(this.item.getShowType()==4101){
				if(TextUtils.equals(option.getTitle(), "Y"))
					option.setDetail("A、"+option.getSubtitle());
				else
					option.setDetail("B、"+option.getSubtitle());
			}else{
				option.setDetail(option.getTitle()+"、"+option.getSubtitle());
			}
			
			list.add(option);
		}
		choiceGroup.setOptions(list, defaultOption);
		
		choiceGroup.setOnOptionListener(new OnRadioOptionListener() {

			@Override
			public void onOptionSelected(RadioOption radioOption) {
				if(radioOption!=null){
					item.setProfileidValue(radioOption.getTitle());
					if(radioOption.getSubtitle()!=null&&item.getProfileidKey().equals("gender")){
						TemporaryData.save("gender", radioOption.getTitle());
					}
				}
			}
		});
	
	}




}
