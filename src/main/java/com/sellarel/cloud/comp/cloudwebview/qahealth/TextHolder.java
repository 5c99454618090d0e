/*
 * Shows a read-only answer row: the title, or the profile description when the title is empty, and
 * the stored value as text.
 */
package com.sellarel.cloud.comp.cloudwebview.qahealth;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

public class TextHolder extends QAHealthHolder{

    private TextView titleView;
    private TextView valueView;

    public TextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void fillFromItem(Object item) {
        bindItem((QAHealth) item);
    }

    @Override
    public void init(View view) {
        titleView = (TextView) view.findViewById(R.id.textview_cloudwebview_question_title);
        valueView = (TextView) view.findViewById(R.id.edittext_cloudwebview_question_content);
    }

    /**
     * Nothing here attaches a listener, so the row only reflects the item's value at bind time.
     */
    public void bindItem(QAHealth item){
        super.fillFromItem(item);
        this.item = item;
        value = this.item.getProfileidValue();
        titleView.setText(TextUtils.isEmpty(this.item.getTitle())? this.item.getProfileidDescription():this.item.getTitle());
        valueView.setText(value);
    }
}
