/*
 * Binds one CheckListFactor to a pathology row: it shows the value date in display format and the
 * uploaded file's image through CloudImageLoader. A tap passes that factor to
 * PathologyDetalActivity.start.
 */
package com.sellarel.cloud.archive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.archive.PathologyDetalActivity;
import com.sellarel.cloud.archive.holder.ArchiveViewHolder;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.text.ParseException;
import java.util.Date;
import com.sellarel.pregnancy.R;

public class PathologyHolder extends ArchiveViewHolder {

	private TextView mDate;
	private ImageView mIcon;

	public PathologyHolder(View convertView) {
		super(convertView);
		mDate = (TextView) convertView.findViewById(R.id.record_date_text);
		mIcon = (ImageView) convertView.findViewById(R.id.pathology_icon);
		// The listener is set once and reads mFactor when tapped, so after recycling it uses
		// whichever factor was bound last.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PathologyDetalActivity.start(v.getContext(), mFactor, true);
			}
		});

	}

	CheckListFactor mFactor;

	@Override
	public void bindData(int position, Object obj) {

		mFactor = (CheckListFactor) obj;

		// A date that fails to parse is logged and leaves the previous date text in place.
		try {
			mDate.setText(formatDate(mFactor.getValueDate()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		CloudImageLoader.displayImage(mFactor.getUploadFile(), mIcon);
	}

	/**
	 * Converts a stored value date into its display form.
	 */
	public String formatDate(String date) throws ParseException {
		String result = null;

		Date sourceDate = DateUtils.STORAGE_FORMAT.parse(date);
		result = DateUtils.DISPLAY_FORMAT.format(sourceDate);

		return result;
	}

}
