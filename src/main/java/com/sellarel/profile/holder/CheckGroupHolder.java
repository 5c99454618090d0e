/*
 * Binds a TextOptionItem to a titled CheckBoxGroup by building one CheckOption per label, with
 * keys paired to labels by index, and marking as preselected the index whose key equals the item's
 * value. The group reports back in two ways: a selection writes the chosen option's key into the
 * item, and an update fires dispatchClickDefault with fromDropdown true.
 */
package com.sellarel.profile.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.profile.R;
import com.sellarel.profile.base.CheckBoxGroup;
import com.sellarel.profile.base.CheckOption;
import com.sellarel.profile.base.OnOptionSelectedListener;
import com.sellarel.profile.base.OnUpdateListener;
import com.sellarel.profile.base.TextOptionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CheckGroupHolder extends BaseItemHolder<TextOptionItem> {

	private TextView titleView;
	private CheckBoxGroup optionGroup;

	public CheckGroupHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);
		optionGroup = (CheckBoxGroup) itemView.findViewById(R.id.rg_content);
	}

	@Override
	public void bind(final TextOptionItem item) {
		if (item == null) {
			return;
		}

		// A null or empty title hides the title row instead of leaving a blank line.
		if (TextUtils.isEmpty(item.getTitle())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(item.getTitle());
		}

		List<CheckOption> options = new ArrayList<CheckOption>();
		// Stays -1 when the value is null or matches no key, so no index is preselected; if
		// several keys match, the last one wins.
		int checkPosition = -1;
		// getKeys() must be at least as long as getLabels(), since both are read with the same
		// index.
		for (int i = 0; i < item.getLabels().length; ++i) {
			CheckOption checkItem = new CheckOption(Objects.requireNonNull(optionGroup));
			checkItem.setValue(item.getLabels()[i]);
			checkItem.setKey(item.getKeys()[i]);
			checkItem.setText(item.getLabels()[i]);

			if (item.getValue() != null) {
				if (item.getKeys()[i] != null
						&& item.getKeys()[i].equals(item.getValue())) {
					checkPosition = i;
				}
			}

			if (checkItem.getValue().equals(checkItem.getText())) {
				checkItem.setText(checkItem.getText());
			}

			// An option keyed exactly "___" is marked checked on the option itself, apart from
			// checkPosition; every other option is set unchecked here.
			if (item.getKeys()[i].equals("___")) {
				checkItem.setChecked(true);
			} else {
				checkItem.setChecked(false);
			}

			options.add(checkItem);
		}

		optionGroup.setOptions(options, checkPosition);
		optionGroup.setOnUpdateListener(new OnUpdateListener() {

			@Override
			public void onUpdate() {
				dispatchClickDefault(itemView, item, true);
			}
		});

		optionGroup.setOnOptionSelectedListener(new OnOptionSelectedListener() {

			@Override
			public void onOptionSelected(CheckOption option) {
				if (option != null) {
					item.setValue(option.getKey());
				}
			}
		});
	}
}
