/*
 * Drives the letter bar of ActivityChooseFriend. Selecting a letter scrolls the list to that
 * letter's group and shows the letter in a 250 by 250 popup centred on the window; ending the
 * selection dismisses the popup. The popup view is inflated once and reused, and popup is null
 * whenever nothing is shown.
 */
package com.sellarel.cloud.contact;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.contact.sort.LetterSelectListener;
import com.sellarel.mcloud.R;

class ChooseFriendLetterListener implements LetterSelectListener {
    PopupWindow popup;
    final ActivityChooseFriend outer;
    View popupView;
    TextView letterLabel;

    ChooseFriendLetterListener(ActivityChooseFriend activity) {
        outer = activity;
        popupView = LayoutInflater.from(outer).inflate(R.layout.alert_dialog_menu_layout, null);
        letterLabel = (TextView) popupView.findViewById(R.id.centerLetterTextView);
    }

    @Override
    public void onSelectionEnd() {
        if (popup != null) {
            popup.dismiss();
        }
        popup = null;
    }

    @Override
    public void onLetterSelected(String text, int indexOfLetterList, char letter) {
        // The group index holds letters as strings. A letter with no group leaves the list where
        // it is, unless it is the first entry of the bar, which scrolls to the top.
        int position = outer.adapter.getGroupIndex().getIndex().indexOf(String.valueOf(letter));
        if (position != -1) {
            outer.listView.setSelectedGroup(position);
        } else if (indexOfLetterList == 0) {
            outer.listView.setSelection(0);
        }
        if (popup != null) {
            letterLabel.setText(text);
        } else {
            popup = new PopupWindow(popupView, 250, 250, false);
            // 居中显示
            popup.showAtLocation(outer.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        letterLabel.setText(text);
    }
}
