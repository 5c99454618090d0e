/*
 * Binds one Notice2 into a row: the content and show time as text, the notice's comments in a
 * vertical list, and, by notice type, an image strip or an article card. imageAdapter, a
 * DoctorTalkCommentAdapter, fills imageList with the comments. tagAdapter, a
 * DoctorTalkImageAdapter, fills the horizontal commentList with images. Footer taps go to the
 * parent adapter's listener, and article taps open WebViewActivity with the parent's account.
 */
package com.sellarel.service.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.sellarel.component.BaseViewHolder;
import com.sellarel.service.WebViewActivity;
import com.sellarel.service.databinding.ItemDoctorTalkBinding;
import com.sellarel.service.model.Article;
import com.sellarel.service.model.Notice2;
import com.sellarel.service.widget.PriceUrlBuilder;

import java.util.ArrayList;
import java.util.Arrays;

class DoctorTalkViewHolder extends BaseViewHolder<Notice2> {

    final DoctorTalkAdapter adapter;

    ItemDoctorTalkBinding binding;
    DoctorTalkCommentAdapter imageAdapter;

    DoctorTalkImageAdapter tagAdapter;

    public DoctorTalkViewHolder(DoctorTalkAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        binding = DataBindingUtil.bind(itemView);
        imageAdapter = new DoctorTalkCommentAdapter(this);
        binding.imageList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        binding.imageList.setAdapter(imageAdapter);
        tagAdapter = new DoctorTalkImageAdapter();
        binding.commentList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.commentList.setAdapter(tagAdapter);
    }

    @Override
    public void bindData(final Notice2 notice) {
        binding.contentText.setText(notice.getContent());
        binding.replyText.setText(notice.getShowTime());

        // The comment adapter also receives the notice and this row's position; the list is hidden
        // when the comments are null or empty.
        imageAdapter.setData(notice.getComments(), notice, getAdapterPosition());
        binding.imageList.setVisibility(notice.getComments() != null && !notice.getComments().isEmpty() ? View.VISIBLE : View.GONE);

        // A fresh listener on each bind captures this notice. The position is read at tap time, so
        // it reflects moves made after binding, and null is passed for the listener's two middle
        // arguments.
        binding.footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onCommentClick(notice, null, null, getAdapterPosition());
                }
            }
        });

        // Type 1 with a non-empty attachment is a comma-separated list of images, so "a.jpg,b.jpg"
        // gives two entries. Both branches set visibility because a recycled holder would
        // otherwise keep the previous notice's section.
        if (notice.getType() == 1 && !TextUtils.isEmpty(notice.getAttachment())) {
            String[] arr = notice.getAttachment().split(",");
            ArrayList<String> images = new ArrayList<>();
            images.addAll(Arrays.asList(arr));

            tagAdapter.setImages(images);
            binding.actionLayout.setVisibility(View.VISIBLE);
        } else {
            binding.actionLayout.setVisibility(View.GONE);
        }

        final Article article = notice.getArticle();
        // The card appears only for type 2 with an article. It loads the article image with Glide,
        // shows the title, and opens the article url on tap.
        if (notice.getType() == 2 && article != null) {
            binding.contentLayout.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(article.getImage()).into(binding.icon);
            binding.nameText.setText(article.getTitle());
            binding.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(v.getContext(), adapter.account,
                            new PriceUrlBuilder().setUrl(article.getUrl()).setTitle("文章详情"));
                }
            });
        } else {
            binding.contentLayout.setVisibility(View.GONE);
        }
    }
}
