/*
 * Holds the consult service rows and picks a row layout for each position: divider or placeholder,
 * department, or service. setItems replaces the list and puts a single status item in place of an
 * empty one; otherwise it can add a placeholder header first. It then drops old dividers and adds
 * at most one between the leading system services and the rest. getItemViewType reads the header
 * flag, the divider id and the constructor's mode, and onCreateViewHolder builds the matching
 * holder.
 */
package com.sellarel.service.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.service.R;
import com.sellarel.service.holder.ClinicItemHolder;
import com.sellarel.service.holder.EmptyItemHolder;
import com.sellarel.service.holder.HideableViewHolder;
import com.sellarel.service.model.ConsultService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscribeServiceAdapter extends ListenerAdapter<BaseViewHolder> {

    private List<ConsultService> items = new ArrayList<>();
    /**
     * When true, position 0 always gets the -153 row, holding the placeholder setItems put there.
     */
    private boolean showHeader = false;
    /**
     * Passed to each service row only when the row is created, so set it before rows are built.
     */
    private boolean showDiscount = true;

    // -152: service items, -151: department items, -153: divider items
    private int mode = -152;

    public SubscribeServiceAdapter() {
    }


    public SubscribeServiceAdapter(boolean showHeader) {
        this.showHeader = showHeader;
        this.items.clear();
    }

    public SubscribeServiceAdapter(int mode) {
        this.showHeader = false;
        this.mode = mode;
    }

    public boolean getShowHeader() {
        return showHeader;
    }

    public void setShowDiscount(boolean showDiscount) {
        this.showDiscount = showDiscount;
    }

    /**
     * data must not be null. An empty list becomes one item with id -17 when expired, else -18,
     * with no header. Example: [a, b] with showHeader gives [placeholder, a, b].
     */
    public void setItems(List<ConsultService> data, boolean expired) {
        items.clear();
        if (data.size() == 0) {
            int type = expired ? -17 : -18;
            items.add(ConsultService.newWithId(type));
        } else {
            items.addAll(data);
            if (showHeader) {
                items.add(0, ConsultService.newPlaceholder());
            }
        }
        // Runs on every refill, so the list never holds a stale divider.
        removeFakeItems();
        notifyDataSetChanged();
    }

    public void setItems(List<ConsultService> data) {
        setItems(data, false);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    private void removeFakeItems() {
        // Removes every item with id -153, wherever it sits, before one is inserted again.
        Iterator<ConsultService> it = items.iterator();
        while (it.hasNext()) {
            ConsultService next = it.next();
            if (next.getServiceId() == -153) {
                it.remove();
            }
        }

        insertFakeItem();
    }

    // When the list starts with system services, a divider goes before the first other service.
    private void insertFakeItem() {
        // Example: types system, system, other give a divider at index 2, so the list becomes
        // system, system, divider, other. A list whose first item is not "system", or whose items
        // are all "system", gets no divider.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0 && !TextUtils.equals(items.get(i).getType(), "system")) {
                break;
            }
            if (!TextUtils.equals(items.get(i).getType(), "system")) {
                items.add(i, new ConsultService().setServiceId(-153));
                break;
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<ConsultService> holder;
        // Divider rows get no listener, so they never report clicks.
        if (viewType == -153) {
            holder = new EmptyItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_list_item_fake, null));
        } else if (viewType == -151) {
            holder = new ClinicItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_list_item_service_department, null));
            holder.setListener(listener);
        } else {
            // Covers -152 and every other view type, including the default from the superclass.
            holder = new HideableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_list_item_service, null));
            holder.setListener(listener);
            ((HideableViewHolder) holder).setDetailVisible(showDiscount);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder != null) {
            holder.bindData(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header position and divider items always use the -153 row. Otherwise modes -152 and -151 are used as
        // they are, and any other mode falls back to the default type.
        int viewType = mode;
        // Example: with showHeader on, position 0 gives -153 even in department mode -151.
        if ((position == 0 && showHeader) || items.get(position).getServiceId() == -153) {
            viewType = -153;
        } else if (mode != -152) {
            viewType = mode == -151 ? -151 : super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
