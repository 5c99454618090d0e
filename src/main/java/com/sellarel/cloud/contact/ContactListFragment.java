/*
 * Lists contacts in sections of an ExpandableListView so the user can pick a friend to share with.
 * onAttach binds ContactModule's ContactPersonController and builds an AdapterChooseShareFriend
 * over its ContactPersonCache. The view callbacks then set up the list, its empty view and the
 * listeners. onStart and onStop subscribe and unsubscribe the adapter to the controller and this
 * fragment to PropertyCenter, so updates arrive only while the fragment is started. Tapping a
 * contact toggles its chosen flag, saves it to TemporaryData under "share_carried" and opens
 * ShareDialogFragment. The AssortView letter strip jumps to a group and shows the letter in a
 * popup.
 */
package com.sellarel.cloud.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterChooseShareFriend;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.LetterSelectListener;
import com.sellarel.cloud.contact.sort.SortMode;
import com.sellarel.cloud.share.ShareDialogFragment;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ContactListFragment extends BaseFragment implements
        View.OnClickListener, PropertyChangeListener {


    /**
     * Package-private, like chooseShareAdapter, so other classes in this package can reach them
     * directly.
     */
    ExpandableListView contactListView;
    private AssortView assortView;
    AdapterChooseShareFriend chooseShareAdapter;


    private View actionBarView;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams xx = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar, null);
        actionBarView.setLayoutParams(xx);
        TextView title = (TextView) actionBarView.findViewById(R.id.txtTitle);
        title.setText(R.string.ui_contact_choose_friend);
        // The title and the home button both use this fragment as listener, but onClick reacts
        // only to the home button.
        title.setOnClickListener(this);
        ImageButton homeImageButton = (ImageButton) actionBarView
                .findViewById(R.id.homeImageButton);
        homeImageButton.setImageResource(R.drawable.ic_menu_search_light);
        // onClick finishes the host activity when this button is tapped.
        homeImageButton.setOnClickListener(this);
        actionBar.setCustomView(actionBarView, xx);
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, leaving only the custom
        // view in the action bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private ContactPersonController cacheController;

    /**
     * 绑定好DatabaseController。
     */
    private void bindCacheController() {
        // The module's controller is cast to ContactPersonController; ContactModule creates that
        // type.
        cacheController = (ContactPersonController) ContactModule.getInstance()
                .getCacheController();
    }

    @Override
    public void onAttach(Activity activity) {
        // The controller must be bound before initAdapter, because the adapter takes its cache
        // from it.
        super.onAttach(activity);
        /**
         * 绑定DatabaseController
         */
        bindCacheController();
        /**
         * 绑定好Adapter
         */
        initAdapter();
    }

    private void initAdapter() {
        // The guard keeps one adapter across re-attachment; if no controller was bound, the
        // adapter is left without a cache.
        if (chooseShareAdapter == null) {
            chooseShareAdapter = new AdapterChooseShareFriend(getActivity());
            if (cacheController != null) {
                chooseShareAdapter
                        .setCache((ContactPersonCache) cacheController
                                .getCache());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container,
                false);
        contactListView = (ExpandableListView) view.findViewById(R.id.elv);
        assortView = (AssortView) view.findViewById(R.id.av_spanned_string);
        // AssortView is set to the ONLINE sort mode.
        assortView.setMode(SortMode.ONLINE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has found contactListView and after onAttach has built
        // chooseShareAdapter, since both are used here.
        initListView();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 订阅者Pattern，订阅Controller内容更新
        if (cacheController != null)
            cacheController.addObserver(chooseShareAdapter);
        // 连接服务状态通知
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 订阅者Pattern，取消订阅Controller内容更新
        if (cacheController != null)
            cacheController.deleteObserver(chooseShareAdapter);
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    private void initListView() {
        // The empty view is inflated without a parent and then added to the list's parent, which
        // must be a ViewGroup; it starts GONE and the list toggles it.
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_message_hint, null);
        TextView hint = (TextView) emptyView
                .findViewById(R.id.tvHint);
        // The R.string.ui_hint text is inserted into the R.string.ui_contact_no_syncontact_hint
        // format.
        hint.setText(String.format(getResources().getString(
                R.string.ui_contact_no_syncontact_hint), getResources()
                .getString(R.string.ui_hint)));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) contactListView.getParent()).addView(emptyView);
        contactListView.setEmptyView(emptyView);
        contactListView.setAdapter(chooseShareAdapter);
        contactListView.setGroupIndicator(null);
        // Only groups present at this moment are expanded; groups that later controller updates
        // add are not expanded here.
        int groupCount = chooseShareAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            contactListView.expandGroup(i);
        }
    }

    /**
     * 显示分享弹窗，选择具体途径
     */
    final void showShareDialog() {
        // The dialog goes through the activity's fragment manager, tagged with the
        // ShareDialogFragment class name.
        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.show(ft, ShareDialogFragment.class.getName());
    }

    private void bindListeners() {
        contactListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        ContactPerson cp = (ContactPerson) chooseShareAdapter
                                .getChild(groupPosition, childPosition);
                        // Flips the tapped contact's chosen flag.
                        boolean hasChoose = cp.isChoosed() ? false : true;
                        cp.setChoosed(hasChoose);
                        // For a cared-for contact, the adapter finds a second entry through
                        // findSectionIndex and getPositionInSection and gives it the same chosen
                        // state.
                        if (cp.isCare()) {
                            int groupindex = chooseShareAdapter
                                    .findSectionIndex(cp, groupPosition);
                            int childindex = chooseShareAdapter
                                    .getPositionInSection(cp, groupindex);
                            ((ContactPerson) chooseShareAdapter.getChild(
                                    groupindex, childindex))
                                    .setChoosed(hasChoose);
                        }
                        chooseShareAdapter.notifyDataSetChanged();

                        // The tapped contact is placed in TemporaryData under "share_carried"
                        // before the share dialog opens.
                        TemporaryData.save(
                                "share_carried", cp);
                        showShareDialog();
                        // Returning true marks the click as consumed.
                        return true;
                    }
                });

        assortView.setListener(new LetterSelectListener() {

            // These fields are shared across callbacks of this listener; window is null whenever
            // no popup is showing.
            private PopupWindow window;
            private View popView;
            private TextView contentTextView;

            {
                // The instance initializer inflates the tip view once and reuses it for every
                // popup this listener shows.
                popView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_assortview_tip, null);
                contentTextView = (TextView) popView
                        .findViewById(R.id.content_textview);
            }

            @Override
            public void onSelectionEnd() {
                // Dismissing the popup and clearing the field means the next selection creates a
                // fresh popup.
                if (window != null) {
                    window.dismiss();
                }
                window = null;
            }

            @Override
            public void onLetterSelected(String firstLetter, int position,
                                         char letters) {
                // The letter's place in the adapter's index list is the group to select. For
                // example, with index [A, B, D], letter 'D' selects group 2. Letter 'C' gives -1,
                // which moves nothing unless position is 0, in which case the list scrolls to the
                // top.
                int groupIndex = chooseShareAdapter.getIndex().getIndex()
                        .indexOf(String.valueOf(letters));
                if (groupIndex != -1) {
                    contactListView.setSelectedGroup(groupIndex);
                } else if (position == 0) {
                    contactListView.setSelection(0);
                }
                if (window != null) {
                    contentTextView.setText(firstLetter);
                } else {
                    // Creates a non-focusable 250 by 250 popup centred on the activity's decor
                    // view.
                    window = new PopupWindow(popView, 250, 250, false);
                    window.showAtLocation(getActivity().getWindow()
                            .getDecorView(), Gravity.CENTER, 0, 0);
                }
                // The text is set on both paths, so a new popup also shows the selected letter.
                contentTextView.setText(firstLetter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        switch (viewid) {
            case R.id.homeImageButton:
                getActivity().finish();
                break;
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only "property_connect_state" events redraw the list; other property names are ignored.
        if (TextUtils.equals(event.getPropertyName(),
                "property_connect_state")) {
            if (chooseShareAdapter != null)
                chooseShareAdapter.notifyDataSetChanged();
        }
    }
}
