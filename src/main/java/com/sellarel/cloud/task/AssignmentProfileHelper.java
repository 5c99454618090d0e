/*
 * Implements the profile form's callback for one assignment, and a profile screen is started with
 * it for that assignment. It supplies a header holding the assignment's tip, and a footer only for
 * two pre-pregnancy profile subtypes. When a form item is saved, it either finishes the activity
 * or, for the leucorrhea item, opens a question description screen. That screen's button reopens
 * the same profile form with a fresh helper. The option text and tip come from
 * TaskPresenterImpl.buildLeucorrheaOptions.
 */
package com.sellarel.cloud.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.prepregnant.QuestionDescriptionActivity;
import com.sellarel.cloud.prepregnant.ViewClickListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.ProfileCallback;
import com.sellarel.profile.base.FormItem;
import com.sellarel.profile.base.IconItem;
import com.sellarel.profile.model.ProfileRequest;

class AssignmentProfileHelper implements ProfileCallback {

    /**
     * Supplies the tip, type, subtype and name used by the header, the footer and the reopened
     * form.
     */
    final Assignment assignment;

    AssignmentProfileHelper(Assignment assignment) {
        this.assignment = assignment;
    }

    @Override
    public View createHeaderViewWithListener(Context context, View.OnClickListener listener) {
        // The header is inflated with no parent, and the click listener goes only on the sample
        // entry, not on the whole header.
        View header = View.inflate(context, R.layout.sp_pg_profile_header, null);
        View entry = header.findViewById(R.id.profile_sample_entry);
        entry.setOnClickListener(listener);
        TextView description = (TextView) header.findViewById(R.id.profile_header_tip);
        description.setText(assignment.getSnstip());
        return header;
    }

    @Override
    public View createHeaderView(Context context) {
        return null;
    }

    @Override
    public View createFooterView(Context context, View.OnClickListener listener) {
        String taskType = assignment.getType();
        // TextUtils.equals accepts null, so an assignment with no type or subtype gets no footer.
        if (TextUtils.equals("profile", taskType)
                && (TextUtils.equals("ppreg_plsz", assignment.getSubType())
                || TextUtils.equals("ppreg_hcg", assignment.getSubType()))) {
            return View.inflate(context, R.layout.sp_pg_profile_footer, null);
        }
        return null;
    }

    @Override
    public boolean canFinish() {
        return true;
    }

    @Override
    public void onItemSaved(final Activity activity, FormItem item) {
        // A null item or key leaves nothing to follow up, so the activity is finished right away.
        if (item == null || item.getKey() == null)
            activity.finish();
        else if (item instanceof IconItem
                && TextUtils.equals(item.getKey(), "ppreg_leucorrhea")) {
            // options[0] is the chosen option's text, which may be null when the item has fewer
            // options. options[1] is the tip. The whole result is null for values outside A to G.
            String[] options = TaskPresenterImpl.buildLeucorrheaOptions(activity.getBaseContext(), (IconItem) item);
            if (options == null) activity.finish();
            else
                QuestionDescriptionActivity.start(activity, options[0], options[1], new ViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        // The token is read when the button is clicked, not when the description
                        // screen opened.
                        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
                        // The "_" prefix matches openProfile in TaskPresenterImpl, so subtype
                        // "ppreg_hcg" requests "_ppreg_hcg" again.
                        ProfileRequest request = new ProfileRequest(token, "_" + assignment.getSubType());
                        request.setDate(DateUtils.getCurrentDate());
                        // A new helper for the same assignment makes the reopened form behave the
                        // same, including this leucorrhea follow-up.
                        ProfileActivity.startProfileWithCallback(view.getContext(), assignment.getName(), request,
                                new AssignmentProfileHelper(assignment));
                    }
                });

        } else activity.finish();
    }

    @Override
    public void onExit() {
    }
}
