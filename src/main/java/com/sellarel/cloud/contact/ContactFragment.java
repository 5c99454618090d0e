/*
 * Shows the current account's friends from the contact cache in an always-expanded list, and keeps
 * that list in step with the cache controller and with global property events. onAttach gets the
 * controller and builds the adapter, and registers this fragment as the adapter's empty-state
 * listener. onActivityCreated binds the adapter, applies the empty state, wires the letter bar and
 * asks the controller to refresh. Between onStart and onStop, the adapter observes the controller
 * and the fragment listens on PropertyCenter, so the two registrations must stay paired.
 */
package com.sellarel.cloud.contact;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.AdapterListFriend;
import com.sellarel.cloud.contact.adapter.CheckChangeListener;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.LetterSelectListener;
import com.sellarel.cloud.contact.sort.SortMode;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 通讯录：当前账号的好友按拼音分组排列（关心的人在前，待同意的在最后），右侧字母栏跳转分组；
 * 点击好友打开其详情，右上角添加好友。
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener,
        PropertyChangeListener, CheckChangeListener {

    private ContactPersonController cacheController;
    private AdapterListFriend adapter;

    private ExpandableListView contactListView;
    private AssortView assortView;
    private TextView emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller may be null, and every later use checks for that before calling it.
        cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
        // The adapter is built only once per fragment instance, so a re-attach keeps the same
        // adapter and the data it already holds.
        if (adapter == null) {
            adapter = new AdapterListFriend(activity);
            adapter.setEmptyStateListener(this);
            if (cacheController != null) {
                // The adapter reads from the same cache object that the controller refreshes.
                adapter.setCache((ContactPersonCache) cacheController.getCache());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        view.findViewById(R.id.contact_back).setOnClickListener(this);
        view.findViewById(R.id.contact_add).setOnClickListener(this);
        contactListView = (ExpandableListView) view.findViewById(R.id.contact_list);
        assortView = (AssortView) view.findViewById(R.id.contact_assort);
        emptyView = (TextView) view.findViewById(R.id.contact_empty);
        assortView.setMode(SortMode.ALL);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing null removes the default expand arrow, because onCheckedChanged keeps every
        // group expanded anyway.
        contactListView.setGroupIndicator(null);
        contactListView.setAdapter(adapter);
        // Shows the empty hint or the list for whatever the adapter already holds, before any
        // refresh result arrives.
        onCheckedChanged(adapter.getGroupCount() == 0);
        bindLetterBar();
        // 打开通讯录时与服务器同步一次好友列表
        if (cacheController != null) {
            cacheController.refresh(null, null, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cacheController != null) {
            // The adapter receives controller updates only while the fragment is started, and
            // onStop removes it again.
            cacheController.addObserver(adapter);
            // 停止期间的变化在此补上
            adapter.update(null, null);
        }
        // This listener is removed in onStop, so property events reach the fragment only while it
        // is started.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cacheController != null) {
            cacheController.deleteObserver(adapter);
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    /**
     * 每次列表数据变化后：空列表显示提示，否则展开全部分组。
     */
    @Override
    public void onCheckedChanged(boolean isEmpty) {
        // The adapter exists from onAttach, so this callback can arrive before onCreateView has
        // set up the views.
        if (contactListView == null) {
            return;
        }
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        contactListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // The loop runs after every data change, so groups that are added later also open.
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            contactListView.expandGroup(i);
        }
    }

    private void bindLetterBar() {
        assortView.setListener(new LetterSelectListener() {

            // The popup is created on the first letter of a drag and cleared in onSelectionEnd, so
            // each new drag shows a fresh popup.
            private PopupWindow window;
            private View popView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_assortview_tip, null);
            private TextView contentTextView = (TextView) popView.findViewById(R.id.content_textview);

            @Override
            public void onLetterSelected(String letter, int index, char alpha) {
                // The group is found by the character alpha in the adapter's index list, and
                // letter is only the popup text. For example, with an index of ["A","B","D"],
                // alpha 'B' selects group 1 and alpha 'C' gives -1.
                int group = adapter.getIndex().getIndex().indexOf(String.valueOf(alpha));
                if (group != -1) {
                    contactListView.setSelectedGroup(group);
                } else if (index == 0) {
                    contactListView.setSelection(0);
                }
                if (window == null) {
                    // The popup is 250 by 250 pixels, does not take focus and is centred over the
                    // activity's decor view.
                    window = new PopupWindow(popView, 250, 250, false);
                    window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                contentTextView.setText(letter);
            }

            @Override
            public void onSelectionEnd() {
                if (window != null) {
                    window.dismiss();
                }
                window = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_back:
                getActivity().finish();
                break;
            case R.id.contact_add:
                ActivityAddFriend.launch(getActivity());
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // A change to the friend list triggers a full resync from the server. A connection-state
        // change only redraws the rows.
        if (TextUtils.equals(event.getPropertyName(), "property_cp_list")) {
            // 好友增删或状态变化后，重新从服务器同步
            if (cacheController != null) {
                cacheController.refresh(null, null, null);
            }
        } else if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
            adapter.notifyDataSetChanged();
        }
    }
}
