/*
 * Binds a section label for the classified friend list, turning the single-character keys !, \ and
 * [ into display text and showing any other label unchanged.
 */
package com.sellarel.cloud.contact.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;

public class ViewHolderClassifyFriend extends BaseViewHolder {
	
	private TextView label;

	/**
	 * 叹号标签描述
	 */
	public static final String TAG_DESCRIPTION_CARE = ApplicationCloud.getResourceString(R.string.text_cloudcontact_classify_tag_important);
	/**
	 * 反斜杠标签描述
	 */
	public static final String TAG_DESCRIPTION_UNSYNCHROED = ApplicationCloud.getResourceString(R.string.text_cloudcontact_classify_tag_nosync);

	@Override
	public void fillFromItem(Object item) {
		bindLabel((String) item);
	}

	public ViewHolderClassifyFriend(View convertView) {
		super(convertView);
	}

	@Override
	public void init(View view) {
		label = (TextView) view.findViewById(R.id.tag_contact);
	}

	public void bindLabel(String labelText) {
		super.fillFromItem(labelText);
		// Compared with TextUtils.equals, so a null label matches none of the keys and falls
		// through to setText(null). Examples: \ shows the no-sync description, [ shows #, and A
		// shows A. Both descriptions are resolved once, when the class is initialized.
		if (TextUtils.equals(labelText, String.valueOf('!'))) {
			label.setText(TAG_DESCRIPTION_CARE);

		} else if (TextUtils.equals(labelText, String.valueOf('\\'))) {
			label.setText(TAG_DESCRIPTION_UNSYNCHROED);

		} else if (TextUtils.equals(labelText, String.valueOf('['))) {
			label.setText("#"); 

		} else {
			label.setText(labelText);
		}
	}

}
