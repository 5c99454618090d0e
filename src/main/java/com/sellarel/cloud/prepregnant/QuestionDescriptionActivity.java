/*
 * Shows a questionnaire result and its description on a bound layout and offers to fill the
 * questionnaire again. Callers launch it through start, which packs the result, the description
 * and a repeat listener into the intent. preInitUI binds the two texts and the activity, and
 * repeatFill closes the screen and hands the click to the listener.
 */
package com.sellarel.cloud.prepregnant;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.PrePregnantBinding;

public class QuestionDescriptionActivity extends BaseActivity {

    /**
     * The listener travels as a Serializable extra and may be null, which repeatFill tolerates.
     */
    public static void start(Context context, String result, String description, ViewClickListener listener) {
        Intent intent = new Intent(context, QuestionDescriptionActivity.class);
        intent.putExtra("key:result", result);
        intent.putExtra("key:description", description);
        intent.putExtra("repeat:listener", listener);
        context.startActivity(intent);
    }

    @Override
    protected void renderActionBar(ActionBar signActionbar) {
        super.renderActionBar(signActionbar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbar = View.inflate(getBaseContext(), R.layout.layout_normal_toolbar_4, null);
        TextView label = (TextView) actionbar.findViewById(R.id.actionTitle);
        label.setText("结果说明");

        ImageButton actionClose = (ImageButton) actionbar.findViewById(R.id.actionClose);
        actionClose.setImageResource(R.mipmap.ic_back);
        actionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        signActionbar.setCustomView(actionbar, layoutParams);
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();

        PrePregnantBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_questionnaire_description);
        // Missing extras give the binding null result and description.
        binding.setDescription(getIntent().getStringExtra("key:description"));
        binding.setResult(getIntent().getStringExtra("key:result"));
        binding.setActivity(this);
    }

    /**
     * The screen finishes first and the listener then gets the click; without a listener the
     * screen simply closes.
     */
    public void repeatFill(View view) {
        finish();
        if (getIntent().hasExtra("repeat:listener") && getIntent().getSerializableExtra("repeat:listener") != null) {
            ViewClickListener listener = (ViewClickListener) getIntent().getSerializableExtra("repeat:listener");
            listener.onViewClick(view);
        }
    }
}
