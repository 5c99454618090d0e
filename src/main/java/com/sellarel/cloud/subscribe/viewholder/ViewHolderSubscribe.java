package com.sellarel.cloud.subscribe.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/**
 * 订阅选择的 view holder
 * 
 */
public class ViewHolderSubscribe extends BaseViewHolder<Subscribe> {

	private ImageView iconImage;
	private TextView nameTv;
	private RelativeLayout rlUnRead;
	private TextView tvUnReadCount;

	public ViewHolderSubscribe(View view) {
		super(view);
	}

	@Override
	public void init(View view) {

		nameTv = (TextView) view.findViewById(R.id.tv_subscribe_name);
		iconImage = (ImageView) view.findViewById(R.id.hpic);
		rlUnRead = (RelativeLayout) view.findViewById(R.id.rl_unread);
		tvUnReadCount = (TextView) view.findViewById(R.id.tv_unread_count);

	}

	@Override
	public void fillFromItem(Subscribe item) {

		// A non-empty portrait URL goes through the image loader; otherwise the item's own
		// drawable is set, so every row gets some image.
		if (!TextUtils.isEmpty(item.getHeadPortrait())) {
			// 有头像
			CloudImageLoader.getLoader().displayImage(item.getHeadPortrait(), iconImage);
		} else {
			// 没有头像，显示默认头像
			iconImage.setImageDrawable(item.getHeadPortraitDrawable());
		}
		// 订阅对象名字显示
		nameTv.setText(item.getSubscribeName());
		// Debug builds only: admin subscriptions get a prefix, overwriting the plain name set just
		// above.
		if (AppConfig.DEBUG && item.isAdmin()) {
			nameTv.setText("(Dev:管理)" + item.getSubscribeName());
		}

		// With no setting, the badge keeps its current visibility. A null, zero or negative count
		// hides it.
		if (item.getSubscribeSetting() != null) {
			Integer unreadCount = item.getSubscribeSetting().settingUnRead;
			if (unreadCount != null && unreadCount > 0) {
				rlUnRead.setVisibility(View.VISIBLE);
				// Concatenating with "" turns the Integer into decimal text, e.g. 3 becomes "3".
				tvUnReadCount.setText("" + unreadCount);
			} else {
				rlUnRead.setVisibility(View.GONE);
			}
		}
	}

}
