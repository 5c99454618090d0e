/*
 * Toggles a health condition when its row is tapped and mirrors the new check state into the
 * shared conditions list as "Y" or "N".
 */
package com.sellarel.cloud.setting;

import android.view.View;
import android.widget.AdapterView;

import com.sellarel.cloud.setting.qahealth.QAHealthViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

class ConditionItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ActivitySettingChangePhysicalCondition activity;

  ConditionItemClickListener(ActivitySettingChangePhysicalCondition activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Expects the row view's tag to be a QAHealthViewHolder, and position must index the same
    // conditions list the adapter shows.
    QAHealthViewHolder holder = (QAHealthViewHolder)view.getTag();
    holder.checkBox.toggle();
    boolean isChecked = holder.checkBox.isChecked();
    QAHealth qaHealth = this.activity.conditions.get(position);
    // The change lives only in memory until the save button sends the list.
    if (isChecked)
    {
      qaHealth.setProfileidValue("Y");
      return;
    }
    qaHealth.setProfileidValue("N");
  }
}
