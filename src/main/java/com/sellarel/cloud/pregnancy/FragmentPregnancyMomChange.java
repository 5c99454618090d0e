/*
 * Week timeline screen: a web view shows the content, and a week label in the action bar opens a
 * popup list of weeks. A TimelinePresenter must be attached before onStart, because each start
 * calls presenter.refresh(). The presenter side then uses the TimelineView methods to set the URL,
 * the week items, the selected index and the label text. Picking a week sends that item to the
 * presenter, shows its title in the label and closes the popup. The arrow icon points up while the
 * popup is open and down after it is dismissed.
 */
package com.sellarel.cloud.pregnancy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.pregnancy.adapter.AdapterPregnancyWeekPicker;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.ui.BaseFragment;

public class FragmentPregnancyMomChange extends BaseFragment implements OnClickListener, OnItemClickListener, OnDismissListener, TimelineView {

    public static final String TAG = FragmentPregnancyMomChange.class.getSimpleName();

    @Override
    public void setPresenter(TimelinePresenter presenter) {
        // Stores the presenter in the same field as attachPresenter.
        attachPresenter(presenter);
    }

    private BridgeWebView webView = null;
    private TextView weekText = null;
    /**
     * Created once in onActivityCreated and then kept for the life of the fragment.
     */
    private AdapterPregnancyWeekPicker weekPicker;
    private ImageView arrowIcon = null;
    /**
     * Built on the first open and set back to null in onDestroyView, so the next open builds it
     * again.
     */
    private PopupWindow popup = null;
    /**
     * Has to be set before onStart, which calls refresh on it with no null check.
     */
    private TimelinePresenter presenter;
    private View rootView;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        int height = ApplicationCloud.actionBarHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 17.0F);

        // 设置Actionbar标题
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_pregnancy_change_action_bar, null);
        view.setLayoutParams(params);
        weekText = (TextView) view.findViewById(R.id.pregnancy_change_week_text);
        weekText.setOnClickListener(this);

        ImageView backLayout = (ImageView) view.findViewById(R.id.pregnancy_change_back);
        backLayout.setPadding(10, 10, 10, 10);
        backLayout.setOnClickListener(this);
        backLayout.setBackgroundResource(R.drawable.nav_back_selector);

        arrowIcon = (ImageView) view.findViewById(R.id.pregnancy_change_arrow);
        arrowIcon.setOnClickListener(this);

        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // setDisplayOptions replaces all the display flags, so only the custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the view inflated on the first call instead of inflating it again.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_pregnancy_mom, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (BridgeWebView) view.findViewById(R.id.pregnancy_change_web);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setOnClickListener(this);
        if (weekPicker == null) {
            weekPicker = new AdapterPregnancyWeekPicker(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start refreshes the presenter, so a presenter must already be attached.
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pregnancy_change_back:
                getActivity().finish();
                break;
            case R.id.pregnancy_change_web:
                // Tapping the web view closes the week popup if it is open.
                dismissPopup();
                break;
            case R.id.pregnancy_change_arrow:
            case R.id.pregnancy_change_week_text:
                // The week list opens only when the network is available; otherwise error 10001 is
                // shown.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ErrorDialogManager.showError(getActivity(), Gravity.CENTER, 10001);
                } else {
                    showWeekPopup();
                }
                break;
        }
    }

    private void showWeekPopup() {
        // Points the arrow up while the popup is open; onDismiss points it back down.
        arrowIcon.setImageResource(R.drawable.ic_arrow_up);
        if (popup == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_pregnancy_week, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_week));
            popup.setOnDismissListener(this);
        }
        // The adapter, selection and listener are applied again on every open, so the list scrolls
        // to the current selected index each time.
        ListView listView = (ListView) popup.getContentView().findViewById(R.id.dialog_pregnancy_list);
        listView.setAdapter(weekPicker);
        listView.setSelection(weekPicker.getSelectedIndex());
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        listView.setFocusable(true);
        popup.update();
        // Shown below the week label, shifted 60 pixels to the left.
        popup.showAsDropDown(weekText, -60, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ErrorDialogManager.showError(getActivity(), Gravity.CENTER, 10001);
        } else {
            // The chosen item is sent to the presenter, and its title is put on the label at once.
            presenter.onItemSelected(((TimelineItem) weekPicker.getItem(position)));
            showError(((TimelineItem) weekPicker.getItem(position)).getTitle());
            dismissPopup();
        }
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissPopup();
        popup = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including touches outside, because the popup is set as
        // outside-touchable.
        arrowIcon.setImageResource(R.drawable.ic_arrow_down);
    }

    @Override
    public void setUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showError(String d) {
        // Sets the week label text; item selection and setSelectedIndex both use it.
        weekText.setText(d);
    }

    @Override
    public void showItems(TimelineItem[] weeks) {
        weekPicker.setWeeks(weeks);
    }

    @Override
    public void showTitle(int resId) {
        // Shows the string resource in a message dialog.
        ErrorDialogManager.showMessage(getActivity(), getString(resId), true);
    }

    @Override
    public void setSelectedIndex(int index) {
        // The index is 1-based: index 1 selects adapter position 0. The label changes only when
        // the adapter returns an item for that position.
        weekPicker.setSelectedIndex(index - 1);
        TimelineItem item = (TimelineItem) weekPicker.getItem(index - 1);
        if(item!=null) {
            showError(item.getTitle());
        }
    }

    public void attachPresenter(TimelinePresenter presenter) {
        // PregnancyInfoActivity calls this before it adds the fragment.
        this.presenter = presenter;
    }
}
