/*
 * Lists three fixed life stages for a settings screen and binds each to a StageHolder. The
 * constructor builds the stages once. getView inflates a row only when there is nothing to
 * recycle, keeps the holder in the tag, and rebinds it to the stage at that position.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterSetStage extends BaseAdapter {

	private List<StageItem> stages = new ArrayList<StageItem>();

	/**
	 * Package-private so StageHolder can reach it through owner.context when starting the
	 * questionnaire screen.
	 */
	Context context;

	public AdapterSetStage(Context context) {
		this.context = context;
		initStages();
	}

	private void initStages() {
		// The empty-list guard stops a repeated call from appending a second set of the three
		// stages.
		if (stages.size() == 0) {
			StageItem target = new StageItem(this);
			target.pregnant = false;
			target.label = "备孕";
			stages.add(target);

			target = new StageItem(this);
			// Only the middle stage is flagged pregnant; StageHolder gives that row the due-date
			// text and the click action.
			target.pregnant = true;
			target.label = "怀孕";
			stages.add(target);

			target = new StageItem(this);
			target.pregnant = false;
			target.label = "育儿";
			stages.add(target);
		}
	}

	@Override
	public int getCount() {
		return stages.size();
	}

	@Override
	public Object getItem(int position) {
		return stages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View target = convertView;
		if (target == null) {
			target = LayoutInflater.from(context).inflate(R.layout.c_set_stag_layout_stage_lst_item, null);

			StageHolder holder = new StageHolder(this, target);
			target.setTag(holder);
		}

		StageHolder holder = (StageHolder) target.getTag();
		holder.bindStage((StageItem) getItem(position));

		return target;
	}

}
