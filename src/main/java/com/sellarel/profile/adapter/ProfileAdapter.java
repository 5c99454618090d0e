/*
 * Feeds a RecyclerView a list laid out as header views, then form items, then footer views.
 * Positions are mapped to one of these three ranges each time the view type is chosen or a holder
 * is bound. Form items get a holder picked by their class. Headers and footers are moved into
 * plain FrameLayout holders. Each item holder is handed this adapter and the profile listener
 * before it binds its item.
 */
package com.sellarel.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.profile.ProfileItemListener;
import com.sellarel.profile.R;
import com.sellarel.profile.base.DateItem;
import com.sellarel.profile.base.FormItem;
import com.sellarel.profile.base.IconItem;
import com.sellarel.profile.base.ItemListener;
import com.sellarel.profile.base.ProfileInputItem;
import com.sellarel.profile.base.TagItem;
import com.sellarel.profile.base.TextOptionItem;
import com.sellarel.profile.holder.BaseItemHolder;
import com.sellarel.profile.holder.CheckGroupHolder;
import com.sellarel.profile.holder.DateHolder;
import com.sellarel.profile.holder.EmptyHolder;
import com.sellarel.profile.holder.IconCheckGroupHolder;
import com.sellarel.profile.holder.TagHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案问卷列表：头部视图、各问卷项、尾部视图依次排列；每种问卷项用各自的Holder显示。
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListener {

	/**
	 * These are the view-type values returned by getItemViewType and switched on in
	 * onCreateViewHolder.
	 */
	private static final int TYPE_HEADER = 1, TYPE_FOOTER = 2, TYPE_INFO = 3, TYPE_INPUT = 4, TYPE_DATE = 5,
			TYPE_OPTION = 6, TYPE_ICON = 7, TYPE_TAG = 8;

	private List<FormItem> items = new ArrayList<FormItem>();
	private final List<View> headerViews = new ArrayList<View>();
	private final List<View> footerViews = new ArrayList<View>();
	private ProfileItemListener itemListener;

	public void setItems(List<FormItem> items) {
		// The list is kept as given, not copied, so later changes to it show on the next refresh.
		// It must not be null, because getItemCount calls size on it.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public List<FormItem> getItems() {
		return items;
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		notifyDataSetChanged();
	}

	public void addFooterView(View view) {
		footerViews.add(view);
		notifyDataSetChanged();
	}

	public void setItemListener(ProfileItemListener itemListener) {
		this.itemListener = itemListener;
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Example: 2 headers, 3 items and 1 footer give 6 rows.
		return headerViews.size() + items.size() + footerViews.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < headerViews.size()) {
			return TYPE_HEADER;
		}
		// With that example, positions 0 and 1 are headers, 2 to 4 map to items 0 to 2 by
		// subtracting the header count, and position 5 is a footer.
		if (position >= headerViews.size() + items.size()) {
			return TYPE_FOOTER;
		}
		FormItem item = items.get(position - headerViews.size());
		// The first matching check wins, so an item that is an instance of several of these
		// classes gets the earliest listed type. An item matching none gets TYPE_INFO, which
		// onCreateViewHolder sends to its default branch.
		if (item instanceof IconItem) {
			return TYPE_ICON;
		} else if (item instanceof TextOptionItem) {
			return TYPE_OPTION;
		} else if (item instanceof DateItem) {
			return TYPE_DATE;
		} else if (item instanceof TagItem) {
			return TYPE_TAG;
		} else if (item instanceof ProfileInputItem) {
			return TYPE_INPUT;
		}
		return TYPE_INFO;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
		case TYPE_HEADER:
		case TYPE_FOOTER:
			// Header and footer holders start as empty frames; onBindViewHolder fills them with
			// the actual view.
			return new ViewHolder(new FrameLayout(parent.getContext()));
		case TYPE_ICON:
			return new IconCheckGroupHolder(inflater.inflate(R.layout.profile_list_item_check_box, parent, false));
		case TYPE_OPTION:
			return new CheckGroupHolder(inflater.inflate(R.layout.profile_list_item_check_box, parent, false));
		case TYPE_DATE:
			return new DateHolder(inflater.inflate(R.layout.profile_item_date, parent, false), parent.getContext());
		case TYPE_TAG:
			return new TagHolder(inflater.inflate(R.layout.profile_list_item_checktags, parent, false));
		case TYPE_INPUT:
			return new InputHolder(inflater.inflate(R.layout.profile_list_item_text, parent, false));
		default:
			return new EmptyHolder(inflater.inflate(R.layout.profile_list_item_fake, parent, false));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders that are not BaseItemHolder are handled as header or footer frames in the else
		// branch.
		if (holder instanceof BaseItemHolder) {
			BaseItemHolder<FormItem> itemHolder = (BaseItemHolder<FormItem>) holder;
			itemHolder.setItemListener(this);
			itemHolder.setListener(itemListener);
			itemHolder.bind(items.get(position - headerViews.size()));
		} else {
			// The footer index removes both the header count and the item count. With the example
			// above, position 5 becomes footer index 0.
			View view = position < headerViews.size() ? headerViews.get(position)
					: footerViews.get(position - headerViews.size() - items.size());
			FrameLayout frame = (FrameLayout) holder.itemView;
			// A recycled frame may still hold the view it showed before, so it is emptied first.
			frame.removeAllViews();
			// A View can have only one parent, and addView throws if it already has one, so the
			// view is detached from any earlier frame first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			frame.addView(view);
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 文字或数字输入：每次输入都写回该项。
	 */
	static class InputHolder extends BaseItemHolder<FormItem> implements TextWatcher {

		private final TextView titleView;
		private final EditText inputView;
		private FormItem item;

		InputHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			inputView = (EditText) itemView.findViewById(R.id.tv_input);
			inputView.addTextChangedListener(this);
		}

		@Override
		public void bind(FormItem item) {
			// setText fires afterTextChanged. With item null during the update, rebinding a
			// recycled holder does not write the new text into the item it showed before.
			this.item = null;
			titleView.setText(item.getTitle());
			inputView.setText(item.getValue());
			this.item = item;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The value is written back on every edit, and dispatchClickDefault is then called
			// with the holder's view and item.
			if (item != null) {
				item.setValue(s.toString());
				dispatchClickDefault(itemView, item, false);
			}
		}
	}
}
