package com.sellarel.cloud.comp.chatroom.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.component.RoundedImageView;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

/**
 * List row for a chat session: avatar, title, last message text and time, and an unread badge.
 */
public class ViewHolderMessageSession extends BaseViewHolder {

    /**
     * 头像
     */
    private RoundedImageView avatarImage;

    /**
     * 时间和标题
     */
    private TextView lastMsgTimeText, titleText;

    /**
     * 讯息最近文字
     */
    private TextView lastMsgText;

    /**
     * 數字
     */
    private TextView unreadCountText;

    @Override
    public void fillFromItem(Object item) {
        MessageSession session = (MessageSession) item;
        bindSession(session);
    }

    public ViewHolderMessageSession(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        lastMsgTimeText = (TextView) itemView.findViewById(R.id.textview_last_msg_time);
        titleText = (TextView) itemView.findViewById(R.id.textview_session_title);
        lastMsgText = (TextView) itemView.findViewById(R.id.textview_last_msg);
        unreadCountText = (TextView) itemView.findViewById(R.id.textview_unread_count);
        avatarImage = (RoundedImageView) itemView.findViewById(R.id.roundedimageview_avatar);
    }

    public void bindSession(MessageSession session) {
        // super is used so the base fillFromItem runs; calling this class's own override would
        // re-enter bindSession.
        super.fillFromItem(session);

        CloudImageLoader.getLoader().displayImage(session.getSessionLogo(), avatarImage);
        // A null time leaves the text from whatever session this reused row showed before.
        if (null != session.getSessionLastMsgTime()) {
            lastMsgTimeText.setText(DateUtils.formatSessionTime(session.getSessionLastMsgTime()));
        }
        titleText.setText(session.getSessionTitle());
        lastMsgText.setText(session.getSessionLastMsgContent());
        // The badge shows only for a positive count; zero or below hides it.
        if (session.getNewMsgCount() > 0) {

            unreadCountText.setText(String.valueOf(session.getNewMsgCount()));
            unreadCountText.setVisibility(View.VISIBLE);
        } else {
            unreadCountText.setVisibility(View.GONE);
        }
    }
}
