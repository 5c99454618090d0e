/*
 * Holds the child views of one baby row and fills them from a Baby. The views are looked up once,
 * in the constructor. bindBaby then sets the avatar through CloudImageLoader, the name, sex and
 * tip texts, and a status dot that depends on whether the baby is active.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

// 宝宝列表
class BabyListHolder {
	final AdapterBabyList owner;
	ImageView avatarView;
	TextView nameView;
	TextView sexView;
	TextView tipView;
	View statusView;

	BabyListHolder(AdapterBabyList owner, View root) {
		this.owner = owner;
		findViews(root);
	}

	private void findViews(View root) {
		avatarView = (ImageView) root.findViewById(R.id.iv_avatar);
		nameView = (TextView) root.findViewById(R.id.tv_name);
		sexView = (TextView) root.findViewById(R.id.tv_sex);
		tipView = (TextView) root.findViewById(R.id.tv_tip);
		statusView = root.findViewById(R.id.v_status);
	}

	void bindBaby(Object obj) {
		// Anything that is not a Baby, including null, is skipped, so the row keeps whatever it
		// showed before.
		if (obj != null && obj instanceof Baby) {
			Baby baby = (Baby) obj;

			CloudImageLoader.getLoader().displayImage(baby.getAvatar(), avatarView);

			nameView.setText(baby.getBabyName());

			sexView.setText(baby.getBabySex().toString());

			tipView.setText(baby.getPreTip());

			if (baby.isActive())
				statusView.setBackgroundResource(R.drawable.yq_point_2);
			else
				statusView.setBackgroundResource(R.drawable.yq_point_1);

		}
	}

}
