/*
 * Adds view capture and a share-target chooser on top of the basic share actions. On execute, a
 * View stored in TemporaryData under key_image is rendered to a bitmap. That bitmap replaces the
 * View under the same key and, compressed, becomes the content's thumbnail. The content's flags
 * then either run one share action directly or open a dialog listing several targets. The dialog
 * is a grid built in code from the content's image id list, and each cell runs its share action
 * and closes the dialog. Subclasses fill content in prepare, which the constructor calls after
 * loading the current account.
 */
package com.sellarel.cloud.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.BitmapUtil;
import com.sellarel.component.DialogColors;
import com.sellarel.mcloud.base.data.bean.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * 云分享：内置bitmap压缩，注意，需要导入View实例
 * 
 */
public abstract class AbstractCloudShare extends AbstractObjectShare {

	/**
	 * The current account as looked up just before prepare runs; subclasses may reload it.
	 */
	protected Account account;
	/**
	 * The chooser last shown. It is null until showShareDialog runs and is kept so the cell and
	 * cancel clicks can dismiss it.
	 */
	private Dialog dialog;

	public AbstractCloudShare(Context context) {
		super(context);
		this.account = AccountProxy.getInstance().getCurrentAccount();
		// prepare runs inside this constructor, so a subclass's own field initializers and
		// constructor body have not run yet when it is called.
		prepare();
	}

	@Override
	public void execute() {
		// Capture happens only when a caller stored something under key_image. Otherwise sharing
		// uses whatever image data prepare set.
		if (TemporaryData.containsKey("key_image")) {
			Object object = TemporaryData.get("key_image");
			// Anything other than a View under that key is rejected before any sharing starts.
			if (!(object instanceof View)) {
				throw new IllegalArgumentException("必须传入view的实例");
			}
			View view = (View) object;
			Bitmap bitmap = BitmapUtil.captureView(view);
			// The bitmap overwrites the View under the same key, so the key must hold a View again
			// before each further execute, or the check above throws.
			TemporaryData.save("key_image", bitmap);
			// Without content the bitmap is still captured and stored, but no thumbnail is set and
			// shareByType returns at once.
			if (content != null) {
				content.setImageData(BitmapUtil.compressBitmap(bitmap, true, 30.0F));
			}
		}

		shareByType();
	}

	/**
	 * Dispatches on the content's flags. Some flags run one share action, others show the chooser,
	 * and an unknown flag does nothing.
	 */
	private void shareByType() {
		if (content == null)
			return;
		int flags = content.getFlags();
		switch (flags) {
		// The generic chooser flag shows the dialog only when prepare supplied a non-empty id
		// list; with none, execute ends without showing anything.
		case 268435456:// 指定分享平台
			if (content.getImageIds() != null && content.getImageIds().size() > 0) {
				showShareDialog();
			}
			break;

		case 268435457:// 微信好友

			shareWxSession();

			break;

		case 268435458:// 微信朋友圈

			shareWxTimeline();

			break;

		case 268435459:// 邮件

			sendMail();

			break;

		case 268435460:// 短信

			sendSms();

			break;
		case 268435461:// kang云分享
			openShareActivity();
			break;
		// Replaces any existing id list with six targets, consult first. With six ids the dialog
		// uses three columns, giving two rows.
		case 268435462: {
			List<Integer> imageIds = new ArrayList<Integer>();
			imageIds.add(268435464);// 咨询
			imageIds.add(268435461);// kang云分享
			imageIds.add(268435458);// 微信朋友圈
			imageIds.add(268435457);// 微信好友
			imageIds.add(268435460);// 短信
			imageIds.add(268435459);// 邮件
			content.setImageIds(imageIds);
			showShareDialog();
			break;
		}
		// Replaces the list with the two WeChat targets, which gives a two-column, one-row dialog.
		// shareWxTimeline checks for this same flag to use description as its title.
		case 268435463: {
			List<Integer> imageIds = new ArrayList<Integer>();
			imageIds.add(268435458);// 微信朋友圈
			imageIds.add(268435457);// 微信好友
			content.setImageIds(imageIds);
			showShareDialog();

			break;
		}

		case 268435464:// 咨询
			sendConsult();
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showShareDialog() {
		// Content is not checked here because every path in shareByType has already checked it and
		// then either checked a non-empty id list or set one.
		if (context == null) {
			return;
		}
		Builder builder = new Builder(context, DialogColors.getDialogTheme());
		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		lineLayout.setBackgroundColor(Color.WHITE);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		GridView gridView = new GridView(context);
		// One or two ids give two columns and three or more give three. For example, the four ids
		// AppShare sets give three columns across two rows.
		if (content.getImageIds().size() < 3) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(3);
		}
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// convertView is ignored, so each call builds a new cell and binds its listener
				// afresh.
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.VERTICAL);

				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);

				ImageView imageView = new ImageView(context);

				// bindItem sets the icon, label and click action before the views are added. An id
				// with no case leaves an empty cell with no click action.
				bindItem(layout, textView, imageView, (Integer) getItem(position));

				layout.addView(imageView);
				layout.addView(textView);
				layout.setPadding(10, 10, 10, 10);
				return layout;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// The id list is read live from content on every call, so it must not change while
				// the dialog is showing.
				return content.getImageIds().get(position);
			}

			@Override
			public int getCount() {
				return content.getImageIds().size();
			}

			@SuppressLint("NewApi")
			private void bindItem(View view, TextView textView, ImageView iconView, int imageId) {
				switch (imageId) {
				case 268435457:// 微信好友
					iconView.setBackgroundResource(R.drawable.icon_share_wx_session);
					textView.setText(R.string.str_share_wx_session);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							shareWxSession();
							dismissShareDialog();
						}
					});
					break;
				case 268435458:// 微信朋友圈
					iconView.setBackgroundResource(R.drawable.icon_share_wx_timeline);
					textView.setText(R.string.str_share_wx_timeline);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							shareWxTimeline();
							dismissShareDialog();
						}
					});
					break;
				case 268435459:// 邮件
					iconView.setBackgroundResource(R.drawable.icon_share_mail);
					textView.setText(R.string.str_share_mail);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendMail();
							dismissShareDialog();
						}
					});
					break;
				case 268435460:// 短信
					iconView.setBackgroundResource(R.drawable.icon_share_sms);
					textView.setText(R.string.str_share_sms);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendSms();
							dismissShareDialog();
						}
					});
					break;
				case 268435461:// kang云分享
					iconView.setBackgroundResource(R.drawable.icon_share_app);
					textView.setText(R.string.share_cloud_friend);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							openShareActivity();
							dismissShareDialog();
						}
					});

					break;

				case 268435464:// 咨询
					iconView.setBackgroundResource(R.drawable.icon_doctor_consultation);
					textView.setText("咨询");
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendConsult();
							dismissShareDialog();
						}
					});
					break;
				default:
					break;
				}

			}
		});

		gridView.setPadding(0, 20, 0, 10);
		lineLayout.addView(gridView);

		// Cancel only dismisses the dialog; no share action and no failure hook runs.
		Button button = new Button(context);
		button.setText(R.string.cancel);
		button.setBackgroundResource(R.drawable.selector_share_cancel);
		button.setTextColor(context.getResources().getColor(R.color.filter_text_color_normal));
		button.setPadding(0, 10, 0, 10);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissShareDialog();
			}
		});
		lineLayout.addView(button);

		builder.setView(lineLayout);

		// The dialog is stored before it is shown so that the click handlers can reach it through
		// dismissShareDialog.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden, so click handlers can call
	 * it without checks.
	 */
	final void dismissShareDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
