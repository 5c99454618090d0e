package com.sellarel.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical radio group built from RadioOption texts: each option is one button showing its
 * title, subtitle and detail on separate lines. Checking a button reports its option.
 */
public class AdaptiveRadioGroup extends RadioGroup {
	private final List<RadioOption> options = new ArrayList<RadioOption>();
	private OnRadioOptionListener listener;

	public AdaptiveRadioGroup(Context context) {
		this(context, null);
	}

	public AdaptiveRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Replaces the buttons; defaultOption, when not null, is the index checked first. */
	public void setOptions(List<RadioOption> list, Integer defaultOption) {
		removeAllViews();
		options.clear();
		options.addAll(list);
		for (int i = 0; i < list.size(); i++) {
			RadioOption option = list.get(i);
			RadioButton button = new RadioButton(getContext());
			button.setId(i + 1);
			StringBuilder text = new StringBuilder();
			for (String part : new String[] { option.getTitle(), option.getSubtitle(), option.getDetail() }) {
				if (!TextUtils.isEmpty(part)) {
					text.append(text.length() > 0 ? "\n" : "").append(part);
				}
			}
			button.setText(text);
			final int index = i;
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked && listener != null) {
						listener.onOptionSelected(options.get(index));
					}
				}
			});
			addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (defaultOption != null && defaultOption >= 0 && defaultOption < list.size()) {
			check(defaultOption + 1);
		}
	}

	public void setOnOptionListener(OnRadioOptionListener listener) {
		this.listener = listener;
	}
}
