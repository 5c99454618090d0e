/*
 * Lists the replies under one comment of a talk, each on one line: the replier's name, a fixed
 * connector word, the name replied to, a colon and the content. Both names take the same highlight
 * color. A click goes up through the owning DoctorTalkCommentAdapter and its DoctorTalkViewHolder
 * to that holder's adapter listener, as onCommentClick with the talk, the comment, the clicked
 * reply and the talk's position.
 */
package com.sellarel.service.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.service.R;
import com.sellarel.service.model.AtUserComment;
import com.sellarel.service.model.MentionComment;
import com.sellarel.service.model.Notice2;

import java.util.ArrayList;
import java.util.List;

class DoctorTalkAtCommentAdapter extends RecyclerView.Adapter<AtCommentViewHolder> {
    final DoctorTalkCommentAdapter parent;

    DoctorTalkAtCommentAdapter(DoctorTalkCommentAdapter parent) {
        this.parent = parent;
    }

    /**
     * An own copy made in setData, so the comment's list is read only when setData runs.
     */
    List<AtUserComment> replies = new ArrayList<>();
    MentionComment comment;
    Notice2 talk;

    /**
     * Clears the rows before copying, so a comment with a null reply list shows no rows and never
     * keeps the replies of a previous comment.
     */
    public void setData(Notice2 talk, MentionComment comment) {
        this.talk = talk;
        this.comment = comment;
        this.replies.clear();
        List<AtUserComment> replies = comment.getAtComments();
        if (replies != null) {
            this.replies.addAll(replies);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public AtCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AtCommentViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_talk_at_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(AtCommentViewHolder holder, int position) {
        final AtUserComment atComment = replies.get(position);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(atComment.getUsername() == null ? "" : atComment.getUsername());
        // Each name is colored over its own span only. Example: username "Ann" plus the
        // two-character connector gives size 5, so an at-name "Bo" is colored from 5 to 7. A null
        // name appends nothing and its span covers zero characters.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), 0, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.append("回复");
        int size = sp.length();
        sp.append(atComment.getAtUsername() == null ? "" : atComment.getAtUsername());
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), size, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.append(":");
        sp.append(atComment.getContent() == null ? "" : atComment.getContent());
        holder.binding.textView.setText(sp);
        holder.binding.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setData has supplied a talk.
                if (talk == null) return;
                if (parent.parent.adapter.listener != null) {
                    // Reads the talk position from the parent adapter when the click happens, not
                    // when the row was bound.
                    parent.parent.adapter.listener.onCommentClick(talk, comment, atComment, parent.position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }
}
