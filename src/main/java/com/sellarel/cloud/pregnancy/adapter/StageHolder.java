/*
 * Fills one stage row with its label. For the pregnant stage only, it also shows the current
 * account's due date and makes the label tappable. A tap opens the settings questionnaire for the
 * PrebornDay field, using the context held by the owning AdapterSetStage.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.setting.ActivitySettingQuestionnaire;
import com.sellarel.cloud.setting.PregnancyField;
import com.sellarel.mcloud.base.data.bean.Account;

public class StageHolder extends BaseViewHolder {
	final AdapterSetStage owner;
	TextView labelView;
	TextView prebornView;

	public StageHolder(AdapterSetStage owner, View rootView) {
		super(rootView);
		this.owner = owner;
	}

	@Override
	public void init(View v) {
		labelView = (TextView) v.findViewById(R.id.tv_lable);
		prebornView = (TextView) v.findViewById(R.id.tv_preborn);
	}

	@Override
	public void fillFromItem(Object value) {
		bindStage((StageItem) value);
	}

	public void bindStage(StageItem stage) {
		super.fillFromItem(stage);
		if (stage != null) {

			// The current account is read on every bind, so the due date shown matches the account
			// at that moment.
			final Account target = AccountProxy.getInstance().getCurrentAccount();

			labelView.setText(stage.label);

			if (stage.pregnant) {
				labelView.setClickable(true);
				labelView.setBackgroundResource(R.drawable.c_set_stag_layout_pregnant_arrow);

				prebornView.setText("预产期：" + target.getPrebornday());
				labelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivitySettingQuestionnaire.start(owner.context, PregnancyField.PrebornDay.toString());
					}
				});

			} else {
				// setClickable(false) stops a recycled row from firing a listener set while it
				// showed the pregnant stage. The due-date text is not cleared here.
				labelView.setClickable(false);
				labelView.setBackgroundResource(R.color.c_background_transparent);
			}

		}
	}

}
