/*
 * Shows a service's doctor posts in a refreshable list that loads more when its footer appears,
 * and lets the user reply to a post or to a comment. onViewCreated reads the arguments written by
 * newInstance and builds the scroller, layout manager and adapter. bindListeners then wires
 * comment clicks, pull-to-refresh and load-more to them. Every fetch goes through loadPosts: a
 * null id replaces the list and a positive id appends the next page. The reply dialog hands its
 * text to publishPost, and a successful post triggers a full reload.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.SimpleItemDecoration;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.R;
import com.sellarel.service.adapter.DoctorTalkAdapter;
import com.sellarel.service.adapter.OnCommentClickListener;
import com.sellarel.service.databinding.FragmentServiceDoctorTalkBinding;
import com.sellarel.service.model.AtUserComment;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model.MentionComment;
import com.sellarel.service.model.Notice2;
import com.sellarel.service.model.NoticeList;
import com.sellarel.service.order.ServiceRepository;

/**
 * 医生说
 */
public class DoctorTalkFragment extends BaseFragment {

    /**
     * The two keys written here must match the keys read back in onViewCreated; both values are
     * stored as Serializable.
     */
    public static DoctorTalkFragment newInstance(Account account, ConsultService group) {
        DoctorTalkFragment myFragment = new DoctorTalkFragment();
        Bundle    b        = new Bundle(2);
        b.putSerializable("Account:current_account", account);
        b.putSerializable("ServiceGroup", group);
        myFragment.setArguments(b);
        return myFragment;
    }

    private Account        account;
    private ConsultService serviceGroup;

    FragmentServiceDoctorTalkBinding binding;
    LinearSmoothScroller             scroller;
    LinearLayoutManager              layoutManager;
    DoctorTalkAdapter                adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_doctor_talk, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (ConsultService) getArguments().getSerializable("ServiceGroup");

        // One scroller is reused for every comment click. It relies on layoutManager, which is
        // assigned a few lines below and is only read once a scroll starts.
        scroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                // -1 is LinearSmoothScroller.SNAP_TO_START, so the tapped item ends with its top
                // aligned to the top of the list.
                return -1;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return layoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };

        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity()));

        adapter = new DoctorTalkAdapter(getActivity(), account);
        binding.recyclerView.setAdapter(adapter);
        // This layout is shown through showEmpty when a load leaves the adapter with no data.
        binding.recyclerView.setEmptyView(R.layout.empty_doctor_talk);

        bindListeners();
    }

    private void bindListeners() {
        adapter.setListener(new OnCommentClickListener() {
            @Override
            public void onCommentClick(Notice2 notice, MentionComment mentionComment, AtUserComment atUserComment, int position) {
                // Scrolls the tapped item to the top before opening the reply dialog over it.
                scroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(scroller);

                final DoctorTalkReplyDialog dialog = DoctorTalkReplyDialog.newInstance(notice, mentionComment, atUserComment);
                dialog.setListener(new ReplyListener() {
                    @Override
                    public void onReply(Notice2 notice, String content, MentionComment mentionComment, AtUserComment atUserComment) {
                        // Comment ids are sent as null when the reply has no mention or at-user
                        // comment, so only the notice id targets the post.
                        publishPost(notice.getNoticeId(), content, mentionComment != null ? mentionComment.getCommentId() : null, atUserComment != null ? atUserComment.getCommentId() : null);
                        dialog.dismiss();
                    }
                });
                dialog.show(getChildFragmentManager(), "comment");
            }
        });

        binding.recyclerView.setRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null id makes loadPosts clear the list and fetch from the start.
                loadPosts(null);
            }
        });
        adapter.setMore(R.layout.view_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Passes the id of the last loaded item so the next page is appended after it.
                loadPosts(adapter.getLastId());
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from the first page each time the fragment starts.
        loadPosts(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls unSubscription for the requests added through addSubscription, whose callbacks use
        // binding.
        unSubscription();
    }

    /**
     * Fetches one page of notices for the current service, with id as the paging cursor. For
     * example, id 57 appends the page after item 57, while null, 0 or a negative id clears the
     * adapter first and shows a fresh first page. The empty view is shown only when the adapter
     * ends with no data. The refresh spinner is stopped on both success and error.
     */
    final void loadPosts(final Integer id) {
        addSubscription(ServiceRepository.fetchOrderDetail(account.getAccessToken(), serviceGroup.getServiceId(), null, id).subscribe(new ResultDispatchSubscriber<NoticeList>(getActivity()) {
            @Override
            public void onNext(NoticeList success) {
                if (id != null && id > 0) {
                    adapter.addAll(success.getNotices());
                } else {
                    adapter.clear();
                    adapter.addAll(success.getNotices());
                }

                if (adapter.getAllData() == null || adapter.getAllData().isEmpty()) {
                    binding.recyclerView.showEmpty();
                }
                binding.recyclerView.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                binding.recyclerView.setRefreshing(false);
            }
        }));
    }

    final void publishPost(Integer targetNoticeId, String content, Integer targetCommentId, Integer targetUserId) {
        // On success, reloads from the first page so the new post shows up in the list.
        addSubscription(ServiceRepository.submitInquiry(account.getAccessToken(), serviceGroup.getServiceId(), targetNoticeId, content, targetCommentId, targetUserId).subscribe(new ProgressSubScribe<StatusInfo>(getActivity(), "正在发表，请稍候……") {
            @Override
            public void onNext(StatusInfo statusInfo) {
                super.onNext(statusInfo);
                loadPosts(null);
            }
        }));
    }

}
