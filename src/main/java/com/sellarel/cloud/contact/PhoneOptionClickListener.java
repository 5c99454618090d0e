/*
 * Fills ActivityCreateFriend's phone field with the tapped option and closes the popup. The click
 * position indexes phoneOptions, so the list must show those options in the same order.
 */
package com.sellarel.cloud.contact;

import android.view.View;
import android.widget.AdapterView;

class PhoneOptionClickListener implements AdapterView.OnItemClickListener {
   final ActivityCreateFriend outer;

   PhoneOptionClickListener(ActivityCreateFriend activity) {
      this.outer = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.outer.phoneField.setText(this.outer.phoneOptions[position]);
      this.outer.popupWindow.dismiss();
   }
}
