/*
 * Shows one row of an editable temperature list in a RecyclerView. The row holds a date, a time, a
 * padded temperature and a checkbox for the item's type. bind stores the item and its position,
 * which the checkbox and the delete dialog act on later. Ticking the box writes the type straight
 * into the item. A long press asks for confirmation, and on confirm the holder sends a message to
 * the owner's Handler with what 1000 and arg1 set to the position. The owner of that Handler is
 * the one that removes the row.
 */
package com.sellarel.cloud.measure.basebodytemperature.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureType;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.DateUtils;

public class TemperatureListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View
        .OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView titleView;
    private TextView valueView;
    private TextView timeView;
    private CheckBox checkBox;
    /**
     * Last bound adapter position, read when the delete is confirmed.
     */
    int position;
    private TemperatureListItem listItem;
    Handler handler;

    public TemperatureListViewHolder(View itemView, Handler handler) {
        super(itemView);
        this.handler = handler;
        titleView = (TextView) itemView
                .findViewById(R.id.tv_list_item_title);
        valueView = (TextView) itemView
                .findViewById(R.id.tv_list_item_value);
        timeView = (TextView) itemView
                .findViewById(R.id.tv_list_item_valuetime);
        checkBox = (CheckBox) itemView
                .findViewById(R.id.box_list_item_date);
        // Only the long-click listener is registered; onClick is never attached to a view here.
        itemView.setOnLongClickListener(this);
    }

    public void bind(TemperatureListItem temperatureItem, int position) {
        this.position = position;
        this.listItem = temperatureItem;

        titleView.setText(temperatureItem.getDate());
        valueView.setText(temperatureItem.getTime());
        // timeView shows the temperature, padded by DateUtils.padNumber with false and 4, while
        // valueView shows the time.
        timeView.setText(DateUtils.padNumber(String.valueOf(temperatureItem
                .getTemperature()), false, 4));
        checkBox.setChecked(temperatureItem.getType() == TemperatureType.T);
        // The listener is attached after setChecked, and listItem is already the new item. So any
        // callback fired while rebinding only writes the new item's own type back to it.
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        showDeleteDialog();
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }

    private void showDeleteDialog() {
        final Context context = itemView.getContext();
        AlertDialog alertDialog = new AlertDialog.Builder(context, DialogColors.getDialogTheme())
                .setTitle(context.getString(R.string.tips))
                .setMessage(context.getString(R.string.delete_care))
                .setCancelable(true)
                .setPositiveButton(
                        context.getString(R.string.enter),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position field is read when the button is pressed, so the
                                // message carries whatever position this holder was last bound to.
                                Message msg = handler.obtainMessage(1000);
                                msg.arg1 = position;
                                handler.sendMessage(msg);
                            }
                        })
                .setNegativeButton(
                        context.getString(R.string.delete_care_cancel),
                        new DialogInterface.OnClickListener() {

                            // The negative button has an empty handler; the button press closes
                            // the dialog without sending a message.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create();

        alertDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means TemperatureType.T and unchecked means TemperatureType.BBT; the item is
        // changed directly, with no message to the Handler.
        listItem.setType(isChecked ? TemperatureType.T : TemperatureType.BBT);
    }
}
