/*
 * A list adapter for health questionnaire items. setItems keeps only items whose show type is
 * 0x1001–0x1006. For each row, getItemViewType turns the show type into a view type from 1 to 5.
 * createView inflates the layout for that type and stores a matching holder as the view's tag, and
 * bindView has that holder fill the row from its item.
 */
package com.sellarel.cloud.comp.cloudwebview.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.comp.cloudwebview.qahealth.QAHealthHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.RadioChoiceHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.DatePickerHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.TextHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.NumberInputHolder;
import com.sellarel.cloud.comp.cloudwebview.qahealth.EditTextHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.ArrayList;
import java.util.List;

public class AdapterQABase extends BaseAdapter {

	/**
	 * This is the caller's own list, not a copy, so the removals in setItems also change the list
	 * the caller passed in.
	 */
	private List<QAHealth> items;
	private Context context;

	public AdapterQABase(Context c) {
		this.context = c;
	}

	public List<QAHealth> getItems() {
		return items;
	}

	// 设置测量项
	public void setItems(List<QAHealth> items) {
		// A null list throws NullPointerException in the loop below, so callers must pass a list,
		// even an empty one.
		this.items = items;
		List<QAHealth> removeItems = new ArrayList<QAHealth>(); // 临时集合类，防止出现ConcurrencyModification异常
		for (QAHealth i : items) {
			// Show types 0x1001–0x1006 inclusive are kept. For example, 0x1004 stays, while 0x1007
			// or 0 is collected for removal.
			if (i.getShowType() >= 0x1001 && i.getShowType() <= 0x1006)
				continue;
			removeItems.add(i);
		}
		for (QAHealth i : removeItems) {
			Log.e("devlog", i.getTitle() + ":" + i.getShowType());
			// remove(Object) drops the first equal element, so each collected entry removes one
			// occurrence.
			this.items.remove(i);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 before setItems is called, so the list asks for no rows until then.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public QAHealth getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes once earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = createView(getItemViewType(position), position);
		bindView(view, position);
		return view;
	}

	private View createView(int viewType, int position) {
		View view = null;
		// Types 1–3 share the same layout and differ only in their holder. Items that pass through
		// setItems always map to types 1–5, so the default branch, which returns null, is not
		// reached for them.
		switch (viewType) {
		case 1:
			view = LayoutInflater.from(context).inflate(
					R.layout.qa_health_intro, null);
			view.setTag(new TextHolder(view));
			break;
		case 2:
			view = LayoutInflater.from(context).inflate(
					R.layout.qa_health_intro, null);
			view.setTag(new NumberInputHolder(view, context));
			break;
		case 3:
			view = LayoutInflater.from(context).inflate(
					R.layout.qa_health_intro, null);
			view.setTag(new DatePickerHolder(view, context));
			break;
		case 4:
			view = LayoutInflater.from(context).inflate(
					R.layout.view_text_radio_choice, null);
			view.setTag(new RadioChoiceHolder(view));
			break;
		case 5:
			view = LayoutInflater.from(context).inflate(
					R.layout.qa_health_input_intro, null);
			view.setTag(new EditTextHolder(view));
			break;
		default:
			break;
		}
		return view;
	}

	private void bindView(View view, int postion) {
		((QAHealthHolder) view.getTag()).fillFromItem(getItemAt(postion));
	}

	@Override
	public int getItemViewType(int position) {
		QAHealth entity = getItemAt(position);
		return getViewTypeFor(entity);
	}

	private int getViewTypeFor(QAHealth entity) {
		int viewType = 0;
		if (entity != null) {
			// Both 0x1004 and 0x1005 map to type 4. A null entity or any other show type gives 0.
			switch (entity.getShowType()) {
			case 0x1001:
				viewType = 1; // 文本框
				break;
			case 0x1002:
				viewType = 2; // 数字输入框
				break;
			case 0x1003:
				viewType = 3; // 日期选择框
				break;
			case 0x1005:
			case 0x1004:
				viewType = 4; // 单选框
				break;
			case 0x1006:
				viewType = 5;
			}
		}
		return viewType;
	}
}
