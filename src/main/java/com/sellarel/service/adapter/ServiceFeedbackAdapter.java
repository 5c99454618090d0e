/*
 * Shows one service message as a RecyclerView list. setHeaderMessage flattens the message, its
 * parsed attachments and an optional footer marker into items; getItemViewType picks a view type
 * for each item, and createHolder builds the matching holder, which bindHolder fills with that
 * item. The footer holder reads the shared headerMessage field when it binds, not its own item, so
 * setHeaderMessage must run before that row is shown. clear empties items but leaves headerMessage
 * as it was.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.R;
import com.sellarel.service.model.JsonBean;
import com.sellarel.service.model.Post;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.holder.ContentViewHolder;
import com.sellarel.service.holder.FlowerViewHolder;
import com.sellarel.service.holder.PatientViewHolder;
import com.sellarel.service.holder.MessageDetailViewHolder;
import com.sellarel.service.holder.ServiceItemHolder;
import com.sellarel.service.holder.UnderlinedViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceFeedbackAdapter extends ListenerAdapter {

    /**
     * Rows in display order: the header message first, then its attachments, then at most one
     * footer marker.
     */
    private List<JsonBean> items = new ArrayList<JsonBean>();

    /**
     * Kept so the footer holder can pick its text from the current message's type, state and
     * attachments.
     */
    ServiceMessage headerMessage;

    private Account account;

    public ServiceFeedbackAdapter(Account account) {
        this.account = account;
    }

    /**
     * Rebuilds items from scratch and marks the message read before it is listed. The three footer
     * checks below test disjoint message types (1, 8 and 12 only when closed, 13 always, 9 under
     * its own condition), so at most one marker is added. The marker is a new ServiceMessage given
     * message id 34.
     */
    public void setHeaderMessage(ServiceMessage serviceMessage) {
        this.headerMessage = serviceMessage;
        items.clear();
        serviceMessage.setRead(true);
        items.add(serviceMessage);

        // A null or empty attachment list adds no rows.
        if (serviceMessage.parseAttachments() != null && serviceMessage.parseAttachments().size() != 0) {
            items.addAll(serviceMessage.parseAttachments());
        }

        if (serviceMessage.isClosed()) {
            switch (serviceMessage.getMsgType()) {
                case 1:
                case 8:
                case 12:
                    ServiceMessage feedbackItem = new ServiceMessage();
                    feedbackItem.setMessageId(34);
                    items.add(feedbackItem);
                    break;
            }
        }

        if (serviceMessage.getMsgType() == 13) {
            ServiceMessage feedbackItem = new ServiceMessage();
            feedbackItem.setMessageId(34);
            items.add(feedbackItem);
        }

        // The last two alternatives together cover every closed message. So for type 9 a marker is
        // added when the message is closed in any state, or open with state 3; an open type 9
        // message with state 2, for example, gets no footer.
        if (serviceMessage.getMsgType() == 9
                && ((!serviceMessage.isClosed() && serviceMessage.getState() == 3)
                || (serviceMessage.isClosed() && serviceMessage.getState() == 4)
                || (serviceMessage.isClosed() && (serviceMessage.parseAttachments() == null || serviceMessage.parseAttachments()
                .isEmpty())) || (serviceMessage.isClosed() && serviceMessage.parseAttachments() != null && !serviceMessage.parseAttachments()
                .isEmpty()))) {
            ServiceMessage feedbackItem = new ServiceMessage();
            feedbackItem.setMessageId(34);
            items.add(feedbackItem);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    // 34: feedback footer, 16: message, 288: flower reply, 289: like reply, 153: other reply
    @Override
    public int getItemViewType(int position) {
        // A null entry takes the superclass's type, and any value other than the five handled here
        // reaches createHolder's default branch.
        JsonBean item = items.get(position);
        if (item == null)
            return super.getItemViewType(position);
        if (item instanceof ServiceMessage) {
            if (((ServiceMessage) item).getMessageId() == 34) {
                return 34;
            }
            return 16;
        }
        // A Post whose reply type is neither gift_flower nor like falls through to 153, as does
        // any other bean type.
        if (item instanceof Post) {
            if (TextUtils.equals("gift_flower", ((Post) item).getReplyType()))
                return 288;
            else if (TextUtils.equals("like", ((Post) item).getReplyType()))
                return 289;
        }
        return 153;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 34:
                // Inflated without a parent, so the layout root's own params are dropped; explicit
                // LinearLayout params give the row full width and wrapped height.
                View feedbackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_feed_back, null);
                feedbackView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new ContentViewHolder(feedbackView) {

                    // Ignores the bound item and picks the text from headerMessage. Whenever this
                    // footer exists, that message's type is 9, 1, 8, 12 or 13, so one of the
                    // switch cases always applies.
                    @Override
                    public void bindData(Object data) {
                        switch (headerMessage.getMsgType()) {
                            case 9:
                                // For type 9 the branches mirror the footer condition in
                                // setHeaderMessage. State 3, checked first whether or not the
                                // message is closed, shares one text with closed-with-attachments;
                                // closed with state 4 and closed without attachments share
                                // another.
                                if (headerMessage.getState() == 3) {
                                    contentView.setText("预约成功！请于面诊当天到医院挂普通号，然后到约定地点等待医生面诊。本服务将在面诊当天默认完成，消息关闭，金额计入医生账户。在此期间，医生可能有突发事件无法面诊而取消预约；同样，若您有事无法面诊，可以请求医生取消预约，此时钱款会在3日内退还至您的心云账户。如有异议，可在工作日09：00-17：00拨打电话000-00000000。");
                                } else if (headerMessage.isClosed() && headerMessage.getState() == 4) {
                                    contentView.setText("预约失败，系统会在3日内将钱款全额退还至您的心云账户，请及时查收。如有异议，可在工作日09：00-17：00拨打电话000-00000000。");

                                } else if (headerMessage.isClosed() && (headerMessage.parseAttachments() == null || headerMessage.parseAttachments()
                                        .isEmpty())) {
                                    contentView.setText("预约失败，系统会在3日内将钱款全额退还至您的心云账户，请及时查收。如有异议，可在工作日09：00-17：00拨打电话000-00000000。");

                                } else if (headerMessage.isClosed() && headerMessage.parseAttachments() != null && !headerMessage.parseAttachments().isEmpty()) {
                                    contentView.setText("预约成功！请于面诊当天到医院挂普通号，然后到约定地点等待医生面诊。本服务将在面诊当天默认完成，消息关闭，金额计入医生账户。在此期间，医生可能有突发事件无法面诊而取消预约；同样，若您有事无法面诊，可以请求医生取消预约，此时钱款会在3日内退还至您的心云账户。如有异议，可在工作日09：00-17：00拨打电话000-00000000。");

                                }
                                break;
                            case 1:
                            case 8:
                                // A missing or empty attachment list selects a different, longer
                                // text than the one used when attachments exist.
                                if (headerMessage.parseAttachments() == null || headerMessage.parseAttachments()
                                        .isEmpty()) {
                                    contentView
                                            .setText("由于您的问题在24小时内未收到回复，现已自动结束，系统会在3天内将钱款全额退至您的心云账户，如有异议，可在工作日09：00-17：00拨打电话000-00000000。");
                                } else {
                                    contentView.setText("若对此次咨询存有异议，可在工作日09：00-17：00拨打电话000-00000000。");
                                }
                                break;
                            case 12:
                                if (headerMessage.parseAttachments() == null || headerMessage.parseAttachments()
                                        .isEmpty()) {
                                    contentView
                                            .setText("由于您购买的服务未收到回复，现已自动结束，系统会在3天内将钱款全额退至您的心云账户，如有异议，可在工作日09：00-17：00拨打电话000-00000000。");
                                } else {
                                    contentView.setText("若对此次咨询存有异议，可在工作日09：00-17：00拨打电话000-00000000。");
                                }
                                break;
                            case 13:
                                // Type 13 also gets a footer while open, so its text depends on
                                // whether the message is closed.
                                if (headerMessage.isClosed()) {
                                    contentView.setText("若对此次咨询存有异议，可在工作日09：00-17：00拨打电话000-00000000。");
                                } else {
                                    contentView.setText("电话预约过程中，请保持电话通畅，并注意查看短信，如有疑问，请在工作日09:00-17：00致电000—00000000");
                                }
                                break;
                        }
                    }

                };
                break;
            case 16:
                View detailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_item, null);
                detailView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new MessageDetailViewHolder(detailView, account);
                ((MessageDetailViewHolder) holder).setAccount(account);
                break;
            case 153:
                View replyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_reply_item, null);
                replyView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new UnderlinedViewHolder(replyView);
                break;
            case 288:
                View flowerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_reply_flower_item, null);
                flowerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new FlowerViewHolder(flowerView);
                break;
            case 289:
                // Unlike the other rows here, the like row is inflated against the parent without
                // attaching, so the layout root's own params apply.
                View likeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_reply_like_item, parent, false);
                holder = new PatientViewHolder(likeView);
                break;
            default:
                // Reached for the superclass type of a null entry; this row is inflated without a
                // parent and given no explicit params.
                holder = new ServiceItemHolder(LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.message_list_item_weekly, null));
                break;
        }
        // Every holder gets the listener field inherited from ListenerAdapter, as it stands when
        // the holder is created.
        holder.setListener(listener);
        return holder;
    }

    public void bindHolder(BaseViewHolder holder, final int position) {
        // Skips a null holder; the position must be a valid index into items.
        if (holder != null)
            holder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only BaseViewHolder instances.
        bindHolder((BaseViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

}
