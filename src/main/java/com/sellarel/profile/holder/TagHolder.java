/*
 * Shows a TagItem as a row of selectable tags in a TagView, one per name, each carrying the value
 * at the same index. A tag starts selected when the item has a value and its selected values
 * contain that tag's value. On each tag click the holder rebuilds the item's value from the view's
 * tags, commits it and reports the change.
 */
package com.sellarel.profile.holder;

import android.text.TextUtils;
import android.view.View;

import com.sellarel.component.OnTagClickListener;
import com.sellarel.component.TagEntry;
import com.sellarel.component.TagView;
import com.sellarel.profile.R;
import com.sellarel.profile.base.TagItem;

public class TagHolder extends BaseItemHolder<TagItem> {

	private TagView tagView;

	public TagHolder(View itemView) {
		super(itemView);
		tagView = (TagView) itemView.findViewById(R.id.tagview);
	}

	@Override
	public void bind(final TagItem item) {

		if (item != null) {
			TagEntry[] tags = new TagEntry[item.getNames().length];
			for (int i = 0; i < tags.length; i++) {
				TagEntry tag = new TagEntry(i, item.getNames()[i],
						itemView.getResources().getColor(R.color.color_9f9f9f), itemView
								.getResources()
								.getColor(android.R.color.white), itemView
								.getResources().getColor(R.color.color_9e9e9e));
				tag.selectable = true;
				tag.value = item.getValues()[i];
				// Checking getValue for null first means an item with no value shows no tag
				// selected.
				tag.selected = item.getValue() != null
						&& item.getValues()[i] != null
						&& item.getSelectedValues().contains(
								item.getValues()[i]);
				tags[i] = tag;
			}
			tagView.setTags(tags);
			tagView.setOnTagClickListener(new OnTagClickListener() {

				@Override
				public boolean onTagClick(TagEntry tag, int position) {
					saveSelection(item);
					// The changed answer goes up as the option groups' does, not redrawing the tags.
					dispatchClickDefault(itemView, item, false);
					return true;
				}
			});
		}
	}

	private void saveSelection(final TagItem item) {
		// should reset value for avoid accumulate
		int tagsCount = tagView.getTags().size();
		// Starting from an empty string, the first tag's value stands alone and each later one
		// follows a comma, so tag values a, b and c give a,b,c.
		item.setValue("");
		for (int i = 0; i < tagsCount; i++) {
			TagEntry tagEntry = tagView.getTags().get(i);
			item.setValue(TextUtils.isEmpty(item.getValue()) ? tagEntry.value
					: item.getValue() + "," + tagEntry.value);
		}

		// commit runs once, after the whole string has been built.
		item.commit();
	}
}
