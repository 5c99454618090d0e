/*
 * Lays out a health questionnaire as a list of QAHealth items, with a different row layout and
 * holder for each kind of question. setItems keeps only items whose show type maps to a known row
 * kind. getItemViewType maps the show type to a kind from 1 to 4. getView builds a fresh row for
 * that kind, with its holder in the tag, and then has the holder fill itself from the item.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.comp.cloudwebview.qahealth.DatePickerHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.NumberInputHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.QAHealthHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.RadioChoiceHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.TextHolder;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.ArrayList;
import java.util.List;

public class AdapterQuestionAnswer extends BaseAdapter {

	private List<QAHealth> items;

	private Context context;

	public List<QAHealth> getItems() {
		return items;
	}

	public void setItems(List<QAHealth> items) {
		this.items = items;
		// Drop items whose show type has no matching item view
		List<QAHealth> temp = new ArrayList<>();
		for (QAHealth qAHealth : items) {
			// The range is inclusive: 0x1001 to 0x1005 stay, while 0x1000 or 0x1006 land in temp
			// and are removed below.
			if (qAHealth.getShowType() >= 0x1001 && qAHealth.getShowType() <= 0x1005) {
				continue;
			}
			temp.add(qAHealth);
		}
		for (QAHealth qAHealth2 : temp) {
			Log.e("marvin", qAHealth2.getTitle()+":"+qAHealth2.getShowType());
			// Removal goes through this.items, which is the same list object the caller passed in,
			// so the caller's list is shortened as well.
			this.items.remove(qAHealth2);
		}
		notifyDataSetChanged();
	}

	public AdapterQuestionAnswer(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// setItems must run before the list view asks for a count, because a null list is not
		// handled here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getHealth(position);
	}

	public QAHealth getHealth(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used. This means the holder
		// in the tag always matches this item's kind.
		View target = createItemView(getItemViewType(position), position);
		bindView(target, position);
		return target;

	}

	private View createItemView(int itemViewType, int position) {
		View target = null;

		switch (itemViewType) {
		case 1:
			// 文本
			target = LayoutInflater.from(context).inflate(R.layout.c_questionnaire_text_item, null);
			TextHolder holder = new TextHolder(target);
			target.setTag(holder);
			break;
		case 2:
			// 数字
			target = LayoutInflater.from(context).inflate(R.layout.c_questionnaire_text_item, null);
			NumberInputHolder numberInputHolder = new NumberInputHolder(target, context);
			target.setTag(numberInputHolder);
			break;
		case 3:
			// 日期选择
			target = LayoutInflater.from(context).inflate(R.layout.c_questionnaire_text_item, null);
			DatePickerHolder datePickerHolder = new DatePickerHolder(target, context);
			target.setTag(datePickerHolder);
			break;
		case 4:
			// 单选表格
			target = LayoutInflater.from(context).inflate(R.layout.c_questionnaire_choice_item, null);
			RadioChoiceHolder radioChoiceHolder = new RadioChoiceHolder(target);
			target.setTag(radioChoiceHolder);
			break;
		}

		// Returns null for kind 0; setItems keeps only show types that map to kinds 1 to 4, so
		// rows that reach here get a view.
		return target;
	}

	private void bindView(View target, int position) {
		QAHealthHolder holder = (QAHealthHolder) target.getTag();
		holder.fillFromItem(getHealth(position));
	}

	@Override
	public int getItemViewType(int position) {
		return itemTypeOf(getHealth(position));
	}
	
	/**
	 * Maps show types to row kinds: for example, 0x1002 gives 2 (number input) and both 0x1004 and
	 * 0x1005 give 4 (choice layout). A null item or any other type gives 0.
	 */
	private int itemTypeOf(QAHealth itemElement) {
		int target = 0;
		if (itemElement != null) {
			switch (itemElement.getShowType()) {
			case 0x1001:
				// 文本
				target = 1;
				break;
			case 0x1002:
				// 数字
				target = 2;
				break;
			case 0x1003:
				// 日期
				target = 3;
				break;
			case 0x1004:
			case 0x1005:
				// 单选
				target = 4;
				break;
			default:
				break;
			}
		}
		return target;
	}
}
