/*
 * Builds and shows a full-screen dialog: a colored action-bar header with a back button and title,
 * above a scrolling page with a bold heading and a block of text taken from string resources.
 * Constructing the object is enough to display it. The back button, routed through onClick, is the
 * only control, and it dismisses the dialog.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;

public class BloodSugarClinicSignificanceDialog implements View.OnClickListener {

    /**
     * Created in buildHeader and added as the first child of the scroll content.
     */
    private View headerView;
    private Context context;
    private Dialog dialog;

    public BloodSugarClinicSignificanceDialog(Context context) {
        this.context = context;
        createDialog();
    }

    private void buildHeader() {
        // The header height comes from ApplicationCloud.actionBarHeight, so it matches the app's
        // action bar, and the layout weight is 17.
        int h = ApplicationCloud.actionBarHeight;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h, 17.0F);
        headerView = LayoutInflater.from(context).inflate(R.layout.custom_actionbar_back_title, null);
        headerView.setLayoutParams(p);
        ImageButton leftButton = (ImageButton) headerView.findViewById(R.id.actionbar_left);
        leftButton.setImageResource(R.drawable.selector_public_ic_back);
        leftButton.setOnClickListener(this);
        TextView centerText = (TextView) headerView.findViewById(R.id.actionbar_title);
        centerText.setText(R.string.blood_sugar_clinic_significance_title);
        headerView.setBackgroundColor(Color.parseColor("#f36c8d"));
    }

    private View buildContentView() {
        // Must run first, because headerView is added to root a few steps later.
        buildHeader();

        ScrollView mScrollView = new ScrollView(context);
        mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        root.setBackgroundColor(Color.WHITE);

        root.setLayoutParams(lp);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(headerView);

        LinearLayout header = new LinearLayout(context);
        LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(hParams);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv = new TextView(context);
        tv.setText(R.string.clinic_significance_heading);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextSize(16);
        // Padding values are raw pixels, so the spacing is not scaled by screen density.
        header.setPadding(80, 60, 40, 60);
        header.addView(tv);

        TextView tv1 = new TextView(context);
        // The body text uses the same left and right padding as the heading row, so both line up.
        tv1.setText(getSignificanceText());
        tv1.setTextSize(16);
        tv1.setPadding(80, 0, 40, 0);

        root.addView(header);
        root.addView(tv1);

        mScrollView.addView(root);
        mScrollView.setBackgroundColor(Color.WHITE);

        return mScrollView;
    }

    private void createDialog() {
        // The dialog is cancelable with the back key but not by touching outside it. It is shown
        // as soon as it is built.
        dialog = new Dialog(context, R.style.BloodSugarDialog);
        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(buildContentView());
        // Zero decor padding together with a FILL_PARENT layout lets the content cover the whole
        // window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back button is handled, and it dismisses the dialog only while it is
        // showing.
        switch (v.getId()) {
            case R.id.actionbar_left:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    private String getSignificanceText() {
        return ApplicationCloud.getResourceString(R.string.clinic_significance_text);
    }
}
