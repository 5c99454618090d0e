/*
 * Receives a reply from DoctorTalkReplyDialog: the notice, the trimmed text, and the comment and
 * at-comment, either of which may be null.
 */
package com.sellarel.service.consult;

import com.sellarel.service.model.AtUserComment;
import com.sellarel.service.model.MentionComment;
import com.sellarel.service.model.Notice2;

public interface ReplyListener {
    void onReply(Notice2 notice,String content,MentionComment comment,AtUserComment reply);
}
