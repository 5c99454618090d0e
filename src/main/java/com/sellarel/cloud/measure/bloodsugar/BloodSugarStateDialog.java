/*
 * Shows a list of eight blood-sugar measure states, ids 0 to 7, in a bottom-aligned dialog.
 * Tapping one stores its id in the proxy's "measureState" extra, then notifies the state-change
 * listener and the dismiss listener, then closes the dialog. show() only builds the dialog and
 * returns it, so the caller must display it. The back key and outside touches cannot close it; a
 * tap on a row is the only way out.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.util.LevelIconMapper;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖状态Dialog
 */
@Deprecated
public class BloodSugarStateDialog {

    private ListView stateListView;
    private Context context;

    /**
     * Rebuilt on every show() call, and read by the click handler by position.
     */
    List<BloodSugarStateItem> stateItems;
    Dialog dialog;
    OnDialogDismissListener dismissListener;
    OnStateChangedListener stateChangeListener;

    AbstractMeasureProxy<?> proxy;

    public BloodSugarStateDialog(Context context, AbstractMeasureProxy<?> proxy) {
        super();
        this.context = context;
        this.proxy = proxy;
    }

    /**
     * Returns null without building anything when context is null.
     */
    public Dialog show() {
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_bs_state, null);
            stateListView = (ListView) view.findViewById(R.id.bs_state_list);
            TextView title = (TextView) view.findViewById(R.id.card_title);
            title.setText(R.string.bs_state_dialog_title);
            fillStates();
            bindAdapter();
            dialog = new Dialog(context, R.style.BloodSugarDialog);
            Window window = dialog.getWindow();
            // Not cancelable, so only the item click handler dismisses the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
        return null;
    }

    private void fillStates() {
        if (stateItems == null) {
            stateItems = new ArrayList<BloodSugarStateItem>();
        }
        stateItems.clear();

        // 血糖目前展示8个状态
        for (int i = 0; i <= 7; i++) {
            BloodSugarStateItem item = new BloodSugarStateItem(this, i,
                    context.getResources().getString(
                            LevelIconMapper.resIdForLevel(i)));
            stateItems.add(item);
        }

    }

    private void bindAdapter() {
        BloodSugarItemAdapter adapter = new BloodSugarItemAdapter(context,
                stateItems);
        stateListView.setAdapter(adapter);
        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Order on a tap: the proxy extra is written first, then the state listener runs,
                // then the dismiss listener runs, then the dialog closes.
                if (stateItems != null && stateItems.size() >= position) {
                    if (proxy != null) {
                        proxy.putExtra("measureState", stateItems.get(position).getStateId());
                    }
                    if (stateChangeListener != null) {
                        stateChangeListener.onStateChanged(stateItems.get(
                                position).getStateId());
                    }
                    if (dismissListener != null) {
                        dismissListener.onSelected();
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // The dialog is also dismissed when the size check fails, so any tap closes it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Listeners are optional and may be set after show(), because they are read only when an item
     * is tapped.
     */
    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setStateChangeListener(OnStateChangedListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

}
