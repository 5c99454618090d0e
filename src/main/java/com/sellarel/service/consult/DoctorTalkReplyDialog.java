/*
 * Bottom-anchored dialog where the user types a reply to a Notice2, optionally aimed at a
 * MentionComment and an AtUserComment. newInstance packs the three objects into arguments.
 * onViewCreated reads them back, picks the input hint, opens the soft keyboard and wires the send
 * text view. sendReply checks the text and passes it to the ReplyListener set through setListener.
 * If that listener is unset when the user sends, the reply goes nowhere and no message is shown.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.service.R;
import com.sellarel.service.databinding.FragmentDoctorTalkBottomSheetDialogBinding;
import com.sellarel.service.model.AtUserComment;
import com.sellarel.service.model.MentionComment;
import com.sellarel.service.model.Notice2;

/**
 * 回复评论的底部弹出框
 */
public class DoctorTalkReplyDialog extends DialogFragment {
    Notice2 notice;
    MentionComment comment;
    AtUserComment atComment;
    /**
     * Becomes true once showSoftInput reports success, which stops further keyboard requests from
     * the layout listener.
     */
    boolean hasFocused = false;
    FragmentDoctorTalkBottomSheetDialogBinding binding;
    ReplyListener listener;

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    public static DoctorTalkReplyDialog newInstance(Notice2 notice, MentionComment mentionComment, AtUserComment atUserComment) {
        DoctorTalkReplyDialog dialog = new DoctorTalkReplyDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("notice", notice);
        bundle.putSerializable("comment", mentionComment);
        bundle.putSerializable("at_comment", atUserComment);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflation so that the dialog window has no title area.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_doctor_talk_bottom_sheet_dialog, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notice = (Notice2) getArguments().getSerializable("notice");
        comment = (MentionComment) getArguments().getSerializable("comment");
        atComment = (AtUserComment) getArguments().getSerializable("at_comment");
        // Hint cases: the notice alone gives a general prompt, the notice plus the comment
        // addresses the comment's author, and all three address the at-comment's author. Other
        // combinations, such as a null notice or an at-comment without a comment, keep the
        // layout's own hint.
        if (notice != null && comment==null && atComment==null) {
            binding.editText.setHint("说点什么：");
        } else if (notice != null && comment!=null && atComment==null) {
            binding.editText.setHint("回复 " + comment.getUsername() + "：");
        }
        else  if (notice != null && comment!=null && atComment!=null) {
            binding.editText.setHint("回复 " + atComment.getUsername() + "：");
        }
        binding.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply(binding.editText.getText().toString().trim());
            }
        });
        // Global layout fires repeatedly. The keyboard is requested on each pass until
        // showSoftInput returns true, because the edit text may not be ready to take input on the
        // first passes.
        binding.editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!hasFocused) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.showSoftInput(binding.editText, 0);
                    if(isOpen) {
                        hasFocused = true;
                    }
                }
            }
        });
        // Focus is requested so that showSoftInput has a focused target.
        binding.editText.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once the dialog window exists: bottom gravity, full
        // width, and a background color of 0, which is fully transparent, so only the layout's own
        // background shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void sendReply(String content) {
        // Checks run in order. Empty trimmed text shows a toast. A length above 140, as measured
        // by StringUtils.getTextLength, shows another toast. Otherwise the trimmed text goes to
        // the listener.
        if(TextUtils.isEmpty(content)) {
            ToastUtils.show(getActivity(),"发布内容不能为空");
        }
        else if(StringUtils.getTextLength(binding.editText.getText().toString())>140) {
            ToastUtils.show(getActivity(),"最多发表140个字母或70个汉字");
        }
        else if(notice!=null && listener!=null) {
            listener.onReply(notice,content,comment,atComment);
        }
    }

}
