/*
 * Shows a paged list of service messages in a RecyclerView, one row per message, with the view
 * type taken from its message type. messages is the only row list, so position n shows
 * messages.get(n), and getMessages hands out that same list. appendMessages accepts pages only in
 * descending reply-time order, and getLastMessageId returns the paging cursor or empties the list
 * on refresh. createHolder maps each known type to its own holder and layout and sends everything
 * else to the system row.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.service.R;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.holder.AppointmentViewHolder;
import com.sellarel.service.holder.ChoiceItemHolder;
import com.sellarel.service.holder.DoctorItemHolder;
import com.sellarel.service.holder.EventViewHolder;
import com.sellarel.service.holder.LocalIconViewHolder;
import com.sellarel.service.holder.NoticeItemHolder;
import com.sellarel.service.holder.OrderViewHolder;
import com.sellarel.service.holder.RecordViewHolder;
import com.sellarel.service.holder.ReminderViewHolder;
import com.sellarel.service.holder.ServiceItemHolder;
import com.sellarel.service.holder.ServiceItemViewHolder;
import com.sellarel.service.holder.SimpleViewHolder;
import com.sellarel.service.holder.StatusViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceMessageListAdapter extends ListenerAdapter {

    /**
     * The single source of rows; positions map one to one onto indices.
     */
    private List<ServiceMessage> messages = new ArrayList<ServiceMessage>();

    private void prepareAppend(List<ServiceMessage> list) {
    }

    public void appendMessages(List<ServiceMessage> list, final TaskCallback callback) {
        boolean needTriggle;

        // 过滤无效数据
        if (list.size() == 0) {
            // An empty page returns early without calling the callback.
            return;
        }

        // 判断前一页的最末一项的Id是否大于后一页的第一项
        if (messages.size() > 0 && list.size() > 0) {
            // Accepts a page only when the current last message's reply time is strictly above the
            // new first one's, compared as integers. For example, last 900 and new first 850 is
            // appended, while 850 followed by 900, equal times or unparsable times drop the whole
            // page.
            if (!isGreaterId(messages.get(messages.size() - 1), list.get(0)))
                return;
        }

        prepareAppend(list);
        prepareAppend(messages);

        // Only the first page added to an empty list triggers the callback, which must then be
        // non-null.
        needTriggle = messages.size() == 0;

        messages.addAll(list);

        // The adapter is notified before the callback runs.
        notifyDataSetChanged();

        if (needTriggle) {
            callback.onTaskEvent(0, null);
        }
    }

    /**
     * 获取最末一项的item replateTime
     */
    public Integer getLastMessageId(boolean isRefresh) {
        Integer lastId = null;
        // A refresh clears the list and returns null; clear empties the list the same way without
        // returning a cursor.
        if (isRefresh) {
            messages.clear();
            notifyDataSetChanged();
        } else if (messages.size() != 0) {
            //Wont't go here if isRefresh is true
            try {
                // The cursor is the last message's reply time as an Integer; null or non-numeric
                // times are caught, logged and give null, as does an empty list.
                lastId = Integer.valueOf(messages.get(messages.size() - 1)
                        .getReplyTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastId;
    }

    public void clear() {
        // After this, getLastMessageId(false) returns null until a new page is appended.
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ServiceMessage item = messages.get(position);
        int type;
        // A null message takes the superclass's type and is built by the matching case or the
        // default.
        if (item == null)
            type = super.getItemViewType(position);
        else
            type = item.getMsgType();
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
            case 11:
                // Types 11, 12 and 13 are inflated against the parent without attaching, so the
                // layout root's params are applied.
                holder = new AppointmentViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_food, parent, false));
                break;
            case 12:
                holder = new NoticeItemHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_visit, parent, false));
                break;
            case 13:
                holder = new ChoiceItemHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_tel, parent, false));
                break;
            // Types without a case get the system row, including a null message's type if no case
            // matches it.
            default:
                holder = new SimpleViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_system, parent, false));
                break;
        }
        // Every holder receives the inherited listener field as it stands when the holder is
        // created.
        holder.setListener(listener);
        return holder;
    }

    public void bindHolder(BaseViewHolder holder,
                           final int position) {
        // The position must be a valid index into messages.
        if (holder != null)
            holder.bindData(messages.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts only messages; this list has no header row.
        return messages.size();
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
     * 数据源。方便调用者获取当前数据源状态
     */
    public List<ServiceMessage> getMessages() {
        // Returns the live list; edits made through it are not followed by any adapter
        // notification.
        return messages;
    }

    /**
     * Compares reply times as integers with a strict greater-than; null messages, empty times or
     * parse failures give false, and a parse failure is also logged.
     */
    private boolean isGreaterId(ServiceMessage big, ServiceMessage small) {
        boolean flag = false;
        if (big != null && small != null
                && !TextUtils.isEmpty(big.getReplyTime())
                && !TextUtils.isEmpty(small.getReplyTime()))
            try {
                // A reply time outside the int range also throws here and is caught below.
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
