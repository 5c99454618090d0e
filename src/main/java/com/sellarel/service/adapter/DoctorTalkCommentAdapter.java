/*
 * Lists the comments of one talk. Each row shows the commenter's name in a highlight color, a
 * colon and the content, and has a nested reply list fed by its holder's own
 * DoctorTalkAtCommentAdapter. The owning DoctorTalkViewHolder passes in the comments, the talk and
 * its position. Clicking a row reports onCommentClick to that holder's adapter listener with no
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
import com.sellarel.service.model.MentionComment;
import com.sellarel.service.model.Notice2;

import java.util.ArrayList;
import java.util.List;

class DoctorTalkCommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    final DoctorTalkViewHolder parent;

    DoctorTalkCommentAdapter(DoctorTalkViewHolder parent) {
        this.parent = parent;
    }

    List<MentionComment> comments = new ArrayList<>();
    /**
     * The talk's position in the outer list, not a comment index; this adapter and its reply
     * adapters both report it on clicks.
     */
    int position;
    Notice2 talk;

    /**
     * Copies the comments into this adapter's own list; null leaves it empty.
     */
    public void setData(List<MentionComment> comments, Notice2 talk, int position) {
        this.position = position;
        this.talk = talk;
        this.comments.clear();
        if (comments != null) {
            this.comments.addAll(comments);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_talk_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final MentionComment comment = comments.get(position);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(comment.getUsername() == null ? "" : comment.getUsername());
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4393B4")), 0, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.append(":");
        sp.append(comment.getContent() == null ? "" : comment.getContent());
        holder.binding.emptyText.setText(sp);
        holder.binding.emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (talk == null) return;
                if (parent.adapter.listener != null)
                    parent.adapter.listener.onCommentClick(talk, comment, null, DoctorTalkCommentAdapter.this.position);
            }
        });

        // The nested reply list is rebuilt for this comment on every bind, so a reused holder
        // shows no replies from an earlier comment.
        holder.replyAdapter.setData(talk, comment);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
