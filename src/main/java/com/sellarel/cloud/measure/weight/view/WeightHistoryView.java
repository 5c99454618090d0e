/*
 * Drives one expandable history item. It shows a single weight record through
 * WeightHistoryDataAdapter and opens the record's detail when a child is tapped. A long press asks
 * for confirmation and then deletes the record. bindItem must run before any handler fires,
 * because taps, expand/collapse and delete all act on the record it stores in selected. Expanded
 * state lives in the static expandedGroups list and is keyed by entity, so a reused view restores
 * the right state for whichever record it is bound to. After a successful delete that list is
 * cleared and the HistoryActionListener is told.
 */
package com.sellarel.cloud.measure.weight.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.weight.adapter.WeightHistoryDataAdapter;
import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.component.DialogColors;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.ArrayList;

/**
 * 历史记录页面每个Item的View
 */
public class WeightHistoryView {

    /**
     * 记录过程中被父窗口(ListView)展开的子列表(ExpandableListView)
     */
    public static ArrayList<Object> expandedGroups = new ArrayList<>();

    /**
     * Static, so it is taken when the class is initialized and shared by every instance;
     * deleteRecord receives it as-is.
     */
    public static Long startTime = System.currentTimeMillis();

    /**
     * The entity last passed to bindItem; the expand, collapse, click and delete handlers all use
     * it rather than the position they receive.
     */
    Object selected;

    /**
     * 历史数据展示记录View
     */
    private ExpandableListView listView;
    private WeightHistoryDataAdapter adapter;
    Context context;
    ActivityMeasureData activity;
    /**
     * The constructor repeats both lookups after these initializers run.
     */
    MeasureModule<?> module = CloudMeasureModuleCentreRoot.getInstance()
            .obtainCurrent(MeasureType.WEIGHT);
    private WeightListController cacheController = (WeightListController) module.getCacheController();

    public WeightHistoryView(View parentView, Context context) {
        this.context = context;
        this.activity = (ActivityMeasureData) context;
        module = (CloudMeasureModuleCentreRoot.getInstance()).obtainCurrent(MeasureType.WEIGHT);
        cacheController = (WeightListController) module.getCacheController();
        initView(parentView);
    }

    private void initView(View parentView) {
        listView = parentView.findViewById(R.id.weight_history_listview);
        adapter = new WeightHistoryDataAdapter(context);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        // Collapse and expand update expandedGroups by the selected entity, not by groupPosition,
        // and the contains checks keep each entity in the list at most once.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                if (expandedGroups.contains(selected)) {
                    expandedGroups.remove(selected);
                }
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (!expandedGroups.contains(selected)) {
                    expandedGroups.add(selected);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setChildClickListener(ExpandableListView.OnChildClickListener listener) {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Whichever child is tapped, the detail shown is for the bound entity, opened with
                // true; the cast requires selected to be a WeightEntity.
                String measureUID = ((WeightEntity) selected).getMeasureUID();
                module.toSingleDetail(context, measureUID, true);
                return true;
            }
        });
    }

    public void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any long press opens the delete confirmation and consumes the event.
                showDeleteDialog();
                return true;
            }
        });
    }

    final void showDeleteDialog() {
        if (!activity.isActive) {
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, DialogColors.getDialogTheme());
        mBuilder.setTitle(activity.getString(R.string.dialog_title_deleterecord));
        mBuilder.setMessage(activity.getString(R.string.dialog_content_deleterecord));
        mBuilder.setCancelable(true);
        // Only the positive button deletes; cancel, back and touches outside just dismiss, since
        // the dialog is cancelable.
        mBuilder.setPositiveButton(activity.getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                    }
                });

        mBuilder.setNegativeButton(activity.getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        Dialog dialog = mBuilder.create();
        dialog.show();
    }

    final void deleteSelected() {

        cacheController.deleteRecord((WeightEntity) selected, startTime, new TaskCallback() {

            @Override
            public void onTaskEvent(int action, Object result) {

                // The callback can arrive after the screen is gone, so it returns before touching
                // any UI when the activity is null or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // The error manager is called for every action before the switch, including the
                // success one.
                ErrorDialogManager.showError(activity, 13, action);

                switch (action) {
                    // 删除记录成功
                    case 11403:

                        // On success every remembered expansion is cleared, not just this
                        // entity's, and the listener, if set, gets the selected entity.
                        expandedGroups.clear();
                        if (listener != null) {
                            listener.onItemDeleted(selected);
                        }
                        break;

                }
            }
        });
    }

    public void bindItem(Object entity, int monthPosition, int dayPosition) {
        // Storing the entity first matters because expandGroup and collapseGroup notify the
        // listeners above, which read selected; since the state already matches expandedGroups,
        // those listeners leave the list unchanged.
        selected = entity;
        if (expandedGroups.contains(entity)) {
            listView.expandGroup(0);
        } else {
            listView.collapseGroup(0);
        }
        adapter.setIndexes(monthPosition, dayPosition);
        adapter.setEntity(entity);

    }

    /**
     * Optional; deleteSelected checks it for null.
     */
    HistoryActionListener listener;

    public void setListener(HistoryActionListener listener) {
        this.listener = listener;
    }
}
