/*
 * Shows a paged message list below a fixed header row in a RecyclerView. messages holds only the
 * loaded messages, while displayItems holds the header followed by the same messages. ensureHeader
 * creates the header (message id 98) on first use and puts it back at position 0 whenever it is
 * missing. Pages come in through appendMessages in descending reply-time order, and
 * getLastMessageId supplies the paging cursor or resets the lists on refresh. The header's legacy
 * items and flag are changed in place and redrawn with notifyItemChanged(0).
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.service.R;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.holder.DoctorItemHolder;
import com.sellarel.service.holder.EventViewHolder;
import com.sellarel.service.holder.LocalIconViewHolder;
import com.sellarel.service.holder.NotificationViewHolder;
import com.sellarel.service.holder.OrderViewHolder;
import com.sellarel.service.holder.RecordViewHolder;
import com.sellarel.service.holder.ReminderViewHolder;
import com.sellarel.service.holder.ServiceItemHolder;
import com.sellarel.service.holder.ServiceItemViewHolder;
import com.sellarel.service.holder.SimpleViewHolder;
import com.sellarel.service.holder.StatusViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceMenuAdapter extends ListenerAdapter {

    /**
     * Loaded messages only, without the header; used for the paging check, the cursor and the
     * header flag.
     */
    private List<ServiceMessage> messages = new ArrayList<ServiceMessage>();

    /**
     * The rows actually shown: index 0 is the header, followed by messages in the same order.
     */
    private List<ServiceMessage> displayItems = new ArrayList<ServiceMessage>();

    private ServiceMessage headerMessage;

    public ServiceMenuAdapter() {
        ensureHeader();
    }

    private void ensureHeader() {
        if (headerMessage == null) {
            headerMessage = new ServiceMessage();
            headerMessage
                    .setMessageId(98);
        }
        // Checks the first row's id rather than the header object, so any item with message id 98
        // at index 0 counts as the header.
        if (displayItems.size() == 0
                || displayItems.get(0).getMessageId() != 98) {
            displayItems.add(0, headerMessage);
        }
    }

    /**
     * 设置头部数据
     */
    public void setHeaderData(List<Product> legacyItems) {
        ensureHeader();
        // After ensureHeader the header is at index 0, which is why only that position is redrawn.
        this.headerMessage.setLegacyItems(legacyItems);
        notifyItemChanged(0);
    }

    /**
     * 当未发生任何消息时，此时消息头的显示状态
     */
    private void setHeaderFlag(boolean flag) {
        ensureHeader();
        // Only a real change of the flag triggers a redraw.
        if (this.headerMessage.isLegacyFlag() != flag) {
            this.headerMessage.setLegacyFlag(flag);
            notifyItemChanged(0);
        }
    }

    public void appendMessages(List<ServiceMessage> list,
                               final TaskCallback callback) {
        boolean needTriggle;

        // 过滤无效数据
        if (list.size() == 0) {
            // An empty page changes nothing, and the callback is not called.
            return;
        }

        // 判断前一页的最末一项的Id是否大于后一页的第一项
        if (messages.size() > 0 && list.size() > 0) {
            // A page is accepted only if the current last message's reply time, read as an
            // integer, is strictly greater than the new first one's. For example, last 1500 and
            // new first 1400 appends; 1400 followed by 1500, or equal values, drop the page, as do
            // null, empty or non-numeric times.
            if (!isGreaterId(messages.get(messages.size() - 1), list.get(0)))
                return;
        }

        // True only for the first accepted page after the list was empty, so the callback fires
        // once per fill.
        needTriggle = messages.size() == 0;

        messages.addAll(list);
        displayItems.addAll(list);

        ensureHeader();
        notifyDataSetChanged();

        if (needTriggle) {
            // Runs after the adapter is notified; the callback must be non-null whenever messages
            // was empty.
            callback.onTaskEvent(0, null);
        }
    }

    /**
     * 获取最末一项的item replateTime
     */
    public Integer getLastMessageId(boolean isRefresh) {
        Integer lastId = null;
        // A refresh empties both lists, keeps the header row and returns null as the cursor.
        if (isRefresh) {
            messages.clear();
            displayItems.clear();
            ensureHeader();
            notifyDataSetChanged();
        } else if (messages.size() != 0) {
            //Wont't go here if isRefresh is true
            try {
                // The cursor is the last message's reply time parsed as an Integer. A null or
                // non-numeric value is caught and leaves the result null, as does an empty list.
                lastId = Integer.valueOf(messages.get(messages.size() - 1)
                        .getReplyTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastId;
    }

    @Override
    public int getItemViewType(int position) {
        ServiceMessage item = displayItems.get(position);
        int type;
        // A null row takes the superclass's type and is then built by the matching case or by the
        // default branch.
        if (item == null)
            type = super.getItemViewType(position);
        else if (item.getMessageId() == 98) {
            type = 98;
        } else {
            // Other rows use their message type directly; types with no case below, such as 11, 12
            // or 13, get the system row.
            type = item.getMsgType();
        }
        return type;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<ServiceMessage> holder;
        switch (viewType) {
            case 3:
                holder = new EventViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.message_list_item_alert, parent, false));
                break;
            case 2:
                holder = new ServiceItemHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_weekly, parent, false));
                break;
            case 1:
                holder = new LocalIconViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_consult, parent, false));
                break;
            case 4:
                holder = new RecordViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_doc_tips, parent, false));
                break;
            case 10:
                holder = new ServiceItemViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_monthly, parent, false));
                break;
            case 5:
                holder = new SimpleViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_system, parent, false));
                break;
            case 7:
                holder = new ReminderViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_broad_cast, parent, false));
                break;
            case 8:
                holder = new DoctorItemHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_time_limit_consult, parent,
                        false));
                break;
            case 9:
                holder = new StatusViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_face_service, parent, false));
                break;
            case 6:
                holder = new OrderViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_dialogue, parent, false));
                break;
            case 98:
                // Inflated without a parent, so full width is set through explicit LinearLayout
                // params.
                View llContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_menu_header, null);
                llContent.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                holder = new NotificationViewHolder(llContent);
                break;
            default:
                holder = new SimpleViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_system, parent, false));
                break;
        }
        // Every holder receives the listener field from ListenerAdapter as it is at creation time.
        holder.setListener(listener);
        return holder;
    }

    public void bindHolder(BaseViewHolder holder,
                           final int position) {
        // Binds from displayItems, so position 0 gets the header message.
        if (holder != null)
            holder.bindData(displayItems.get(position));
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 执行此方法时，需要检查数据列表。
     */
	public void updateHeaderVisibility() {
		// The header flag is true only while no message has been loaded.
		setHeaderFlag(messages.size() <= 0 ? true : false);
	}

    /**
     * 数据源。方便调用者获取当前数据源状态
     */
    public List<ServiceMessage> getMessages() {
        // Returns the live list itself, so changes made through it bypass displayItems and the
        // adapter's notifications.
        return messages;
    }

    /**
     * A strict integer comparison of reply times. A null message, an empty time or a parse failure
     * yields false; a parse failure is also logged.
     */
    private boolean isGreaterId(ServiceMessage big, ServiceMessage small) {
        boolean flag = false;
        if (big != null && small != null
                && !TextUtils.isEmpty(big.getReplyTime())
                && !TextUtils.isEmpty(small.getReplyTime()))
            try {
                int bigId = Integer.valueOf(big.getReplyTime());
                int smallId = Integer.valueOf(small.getReplyTime());
                if (bigId > smallId)
                    flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return flag;
    }

}
