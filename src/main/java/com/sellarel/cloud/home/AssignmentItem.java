/*
 * Adapts one Assignment to the profile screen's ProfileCallback: it decides which header and
 * footer the form shows and what happens after an item is saved. The header carries the caller's
 * click listener and the assignment's tip text, and a footer appears only for two profile
 * subtypes. Saving usually closes the activity. A saved leucorrhea icon item with options instead
 * opens a question description page, whose ProfileOpenListener can reopen the profile with a new
 * AssignmentItem for the same assignment, so the two classes can cycle.
 */
package com.sellarel.cloud.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.prepregnant.QuestionDescriptionActivity;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.pregnancy.R;
import com.sellarel.profile.ProfileCallback;
import com.sellarel.profile.base.FormItem;
import com.sellarel.profile.base.IconItem;

public class AssignmentItem implements ProfileCallback {

    /**
     * Read by ProfileOpenListener to build its profile request and the title of the reopened form.
     */
    final Assignment assignment;

    AssignmentItem(Assignment assignment) {
        this.assignment = assignment;
    }

    @Override
    public View createHeaderViewWithListener(Context context, View.OnClickListener listener) {
        View inflate = View.inflate(context, R.layout.assignment_header, null);
        inflate.findViewById(R.id.btn_assignment_part).setOnClickListener(listener);
        TextView tipTextView = (TextView) inflate.findViewById(R.id.tv_tip_second);
        tipTextView.setText(assignment.getSnstip());
        return inflate;
    }

    @Override
    public View createHeaderView(Context context) {
        return null;
    }

    @Override
    public View createFooterView(Context context, View.OnClickListener listener) {
        // A footer appears only when the type is "profile" and the subtype is one of the two keys
        // below; any other pairing, including a null type, gets null.
        if (!TextUtils.equals(assignment.getType(), "profile")) {
            return null;
        }
        if (!TextUtils.equals("ppreg_plsz", assignment.getSubType())
                && !TextUtils.equals("ppreg_hcg", assignment.getSubType()))
            return null;

        return View.inflate(context, R.layout.assignment_footer, null);
    }

    @Override
    public boolean canFinish() {
        return true;
    }

    @Override
    public void onItemSaved(Activity activity, FormItem item) {
        // Each early return finishes the activity; only the leucorrhea branch with options leaves
        // it open beneath the description page.
        if (item == null || item.getKey() == null) {
            activity.finish();
            return;
        }
        if (!(item instanceof IconItem) ||
                !TextUtils.equals(item.getKey(), "ppreg_leucorrhea")) {
            activity.finish();
            return;
        }
        IconItem leucorrea = (IconItem) item;
        String[] title_tip;
        // A null result from HomePresenter.getLeucorrheaOptions closes the form; otherwise index 0
        // is passed as the title and index 1 as the tip, so the array needs at least two entries.
        if ((title_tip = HomePresenter.getLeucorrheaOptions(activity.getBaseContext(), leucorrea)) == null) {
            activity.finish();
            return;
        } else {
            QuestionDescriptionActivity.start(activity, title_tip[0], title_tip[1], new ProfileOpenListener(this));
        }
    }

    @Override
    public void onExit() {

    }
}
