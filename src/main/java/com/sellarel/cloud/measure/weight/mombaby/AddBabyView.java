/*
 * Operations the add-baby presenter calls on its screen: open the gender, date and name inputs,
 * show messages, and read or set the entered values.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import com.sellarel.framework.view.BaseView;

public interface AddBabyView <T extends Object >extends BaseView<AddBabyPresenter<T>>{
	    void showGenderDialog();
	    void showDatePicker(int title);
	    void showToast(String context);
		void openNameInput();
		void setGender(String gender);
		String getBirthday();
		String getName();
		String getGender();
	    void finish();
}
