/*
 * Receives a click on a talk comment: the talk, the comment, the clicked reply (null when the
 * comment itself was clicked) and the talk's position.
 */
package com.sellarel.service.adapter;

import com.sellarel.service.model.AtUserComment;
import com.sellarel.service.model.MentionComment;
import com.sellarel.service.model.Notice2;

public interface OnCommentClickListener {
    void onCommentClick(Notice2 data, MentionComment comment, AtUserComment atComment, int position);
}
