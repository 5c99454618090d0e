/*
 * Binds an IconItem to a titled CheckBoxGroup the same way as the text option rows: one
 * CheckOption per label, keys paired by index, the option whose key equals the value preselected,
 * and selections written back as keys. It differs by adding a drawable to each option for two
 * specific item keys and, in debug builds, by appending the item's extra data and visibility rules
 * to the title.
 */
package com.sellarel.profile.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.AppConfig;
import com.sellarel.profile.R;
import com.sellarel.profile.base.CheckBoxGroup;
import com.sellarel.profile.base.CheckOption;
import com.sellarel.profile.base.IconItem;
import com.sellarel.profile.base.OnOptionSelectedListener;
import com.sellarel.profile.base.OnUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class IconCheckGroupHolder extends BaseItemHolder<IconItem> {

	/**
	 * Icons are picked by option position, so this order is the order in which they appear in a
	 * row.
	 */
	private int[] iconIds = { R.drawable.selector_wuxiao,
			R.drawable.selector_yinxing, R.drawable.selector_ruoyang,
			R.drawable.selector_yangxing, R.drawable.selector_qiangxing, };
	private TextView titleView;
	private CheckBoxGroup optionGroup;

	public IconCheckGroupHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);
		optionGroup = (CheckBoxGroup) itemView.findViewById(R.id.rg_content);
	}

	@Override
	public void bind(final IconItem item) {
		if (item == null) {
			return;
		}

		if (TextUtils.isEmpty(item.getTitle())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(item.getTitle());
		}

		// When the title is empty its view stays hidden, so this debug text is not seen either.
		if (AppConfig.DEBUG) {
			titleView.append("extra=>" + item.getExtra() + ",");
			if (item.getRules() != null && item.getRules().size() > 0) {
				// isShown is evaluated with the itemListener given through setItemListener.
				titleView.append("isShown:" + item.isShown(itemListener)
						+ ",rule:"
						+ Arrays.toString(item.getRules().toArray()));
			}
		}

		List<CheckOption> options = new ArrayList<CheckOption>();
		int checkPosition = -1;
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

			// Only items keyed ppreg_plsz or ppreg_hcg get icons; all others show text only.
			if (needsIcon(item)) {
				checkItem.setIcon(iconFor(i));
			}

			if (checkItem.getValue().equals(checkItem.getText())) {
				checkItem.setText(checkItem.getText());
			}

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

	/**
	 * A negative position or one past the five icons falls back to the first; a sixth option, at
	 * index 5, reuses iconIds[0].
	 */
	private int iconFor(int position) {
		if (position < 0 || position >= iconIds.length)
			return iconIds[0];
		return iconIds[position];
	}

	private boolean needsIcon(IconItem item) {
		return item != null
				&& (TextUtils.equals(item.getKey(), "ppreg_plsz") || TextUtils
						.equals(item.getKey(), "ppreg_hcg"));
	}
}
