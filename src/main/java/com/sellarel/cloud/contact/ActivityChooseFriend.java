/*
 * Lets the user pick contacts from the contact cache in an expandable, grouped list with a side
 * letter bar. The starting added and deleted lists come from TemporaryData on a fresh launch, or
 * from saved state after recreation. They are handed to the adapter, which takes the cache
 * controller's cache as its source. Between onStart and onStop, the adapter observes the cache
 * controller and the activity listens on PropertyCenter, so connection-state changes redraw the
 * list. The right action-bar button passes the selected and unselected persons through
 * TemporaryData to ActivityModifyTag.
 */
package com.sellarel.cloud.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterClassifyFriend;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.SortMode;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友
 */
public class ActivityChooseFriend extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {

    /**
     * 联系人列表
     */
    ExpandableListView listView;

    /**
     * Built once in initAdapter. It serves as the list's adapter, as an observer of the cache
     * controller, and as the source of the selected and unselected persons.
     */
    AdapterClassifyFriend adapter;

    /**
     * 已添加好友的列表
     */
    private ArrayList<ContactPerson> addedList;
    /**
     * 已删除好友的列表
     */
    private ArrayList<ContactPerson> deletedList;

    /**
     * Side letter bar, set to ONLINE mode in initUI. Letter events go to
     * ChooseFriendLetterListener.
     */
    private AssortView sortView;

    /**
     * 联系人缓存控制器
     */
    private ContactPersonController cacheController;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View topBtnsContainer = LayoutInflater.from(this).inflate(R.layout.activity_navigation_centertext, null);
        TextView centerText = (TextView) topBtnsContainer.findViewById(R.id.tv_actionbar_center);
        centerText.setText(R.string.contact_choose_friend);
        centerText.setOnClickListener(this);

        ImageButton back = (ImageButton) topBtnsContainer.findViewById(R.id.btn_main_left);
        back.setBackgroundResource(R.drawable.actionbar_button_back_green);
        back.setOnClickListener(this);

        ImageButton mainRight = (ImageButton) topBtnsContainer.findViewById(R.id.btn_main_right);
        mainRight.setBackgroundResource(R.drawable.actionbar_button_addfriend_green);
        mainRight.setOnClickListener(this);

        actionBar.setCustomView(topBtnsContainer, titleParams);
    }

    /**
     * 获取联系人缓存控制器
     */
    private void checkAccount() {
        // cacheController may end up null; initAdapter, onStart and onStop all check for that
        // before using it.
        ContactModule mContactModule = ContactModule.getInstance();
        cacheController = (ContactPersonController) mContactModule.getCacheController();
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);

        // Recreation restores the lists that onSaveInstanceState wrote. Either list stays null
        // when its key is missing, and the adapter then receives null.
        if (savedInstanceState != null) {
            addedList = savedInstanceState.getParcelableArrayList("key_field_add");
            deletedList = savedInstanceState.getParcelableArrayList("key_field_del");
        } else {

            // These are the same keys onClick writes before opening ActivityModifyTag, so this
            // reads whatever selection was last stored there.
            if (TemporaryData.containsKey("tag_modified_add")) {
                addedList = (ArrayList<ContactPerson>) TemporaryData.get("tag_modified_add");
            }
            if (TemporaryData.containsKey("tag_modified_del")) {
                deletedList = (ArrayList<ContactPerson>) TemporaryData.get("tag_modified_del");
            }

        }

        // This must run before initAdapter, because initAdapter uses cacheController to give the
        // adapter its data source.
        checkAccount();

        initAdapter();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("key_field_add", addedList);
        outState.putParcelableArrayList("key_field_del", deletedList);
    }

    private void initAdapter() {
        // The adapter is created only once. If cacheController is null, the adapter gets no source
        // from the cache.
        if (adapter == null) {
            adapter = new AdapterClassifyFriend(this, addedList, deletedList);
            if (cacheController != null) {
                adapter.setSource((ContactPersonCache) (cacheController.getCache()));
            }
        }
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        setContentView(R.layout.activity_choose_friend);
        // Marks the result as cancelled up front, so a caller waiting for a result sees cancelled
        // unless something later changes it.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void initUI() {
        listView = (ExpandableListView) findViewById(R.id.lv_choose_friend);
        sortView = (AssortView) findViewById(R.id.sideBar);
        // 在线好友
        sortView.setMode(SortMode.ONLINE);
    }

    @Override
    protected void postInitUI() {
        initListView();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PropertyCenter.getInstance().addPropertyChangeListener(this);

        if (cacheController != null) {
            // This registration is undone in onStop, so the adapter receives cache updates only
            // while the screen is started.
            cacheController.addObserver(adapter);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (cacheController != null) {
            cacheController.deleteObserver(adapter);
        }

        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    private void initListView() {

        View emptyView = LayoutInflater.from(this).inflate(R.layout.base_listview_empty_one, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_for_empty);

        String tip = getResources().getString(R.string.your_friend_is_empty);

        // The your_friend_is_empty string has a format placeholder, which is filled with the
        // tip_add_friend text.
        String warning = String.format(tip, getString(R.string.tip_add_friend));
        emptyText.setText(warning);

        // The empty view starts hidden. It is added to the list's parent so that it sits in the
        // layout, and setEmptyView then shows or hides it depending on whether the adapter has
        // items.
        emptyView.setVisibility(View.GONE);

        ((ViewGroup) listView.getParent()).addView(emptyView);

        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        // Every group present at setup is expanded. Groups added later by cache updates are not
        // expanded here.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }

    }

    private void bindListeners() {
        listView.setOnChildClickListener(new ChooseFriendClickListener(this));
        sortView.setListener(new ChooseFriendLetterListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.btn_main_right:

                // Both lists come from the adapter's current check state when the button is
                // tapped.
                List<ContactPerson> selectedPersons = adapter.getSelectedPersons();
                List<ContactPerson> unselectedPersons = adapter.getUnselectedPersons();

                Logger.error(getClass().getSimpleName(),
                        "提交时：add:" + selectedPersons.size() + ",del:" + unselectedPersons.size());

                // When nothing is selected, a toast appears (formatted with the count 0) and the
                // screen stays open.
                if (selectedPersons.size() == 0) {
                    ToastUtils.show(getApplicationContext(),
                            String.format(getString(R.string.tip_contact_unselected), selectedPersons.size()));
                } else {
                    if (AppConfig.DEBUG) {
                        ToastUtils.show(getApplicationContext(),
                                String.format(getString(R.string.tip_contact_selected), selectedPersons.size()));
                    }

                    // The selection is stored under the same keys preLoadData reads, together with
                    // the key_field_from_add flag, before ActivityModifyTag starts.
                    TemporaryData.save("tag_modified_add", selectedPersons);
                    TemporaryData.save("tag_modified_del", unselectedPersons);
                    TemporaryData.save("key_field_from_add", true);

                    Intent intent = new Intent(ActivityChooseFriend.this, ActivityModifyTag.class);
                    intent.putExtra("key_source", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only connection-state changes trigger a redraw; other property events are ignored.
        if (TextUtils.equals(evt.getPropertyName(), "property_connect_state")) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

}
