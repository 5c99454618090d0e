/*
 * Contract for a pregnancy home screen that also acts as a TimestampListener presenter. It groups
 * handlers for showing, updating, editing, saving and deleting PregnantData, click handlers for
 * individual fields and sections, activity-result forwarding, date switch binding, a state query,
 * a reload and a check whether a given PregnantViewModel can be handled.
 */
package com.sellarel.cloud.home;

import android.content.Intent;
import android.view.View;

import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;

public interface PregnancyHomeView extends TimestampListener {

    void attachView(TimestampListener listener);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void showPregnantData(PregnantData data);

    void onCalendarClick(View view);

    void updatePregnantData(PregnantData data);

    void onEditPregnantData(View view, PregnantData data);

    void onSaveClick(View view);

    void onDeleteClick(View view, PregnantData data);

    void onWeightClick(View view);

    void onHeightClick(View view);

    void onBirthdayClick(View view);

    void onDueDateClick(View view);

    void onBloodPressureClick(View view);

    void onTemperatureClick(View view);

    void onBabyClick(View view);

    void onNoteClick(View view);

    void onRecordClick(View view);

    void onTaskClick(View view);

    void onCheckClick(View view);

    void onChildClick(View view);

    boolean canHandle(PregnantViewModel model);

    void bindDateSwitch(DateSwitchView dateSwitch);

    PregnantData.State getState();

    void reloadData();

}
