/*
 * Shows the image whose path comes in the "url" extra in a zoomable GestureImageView, and closes
 * when the image is tapped.
 */
package com.sellarel.cloud.archive;

import android.os.Bundle;
import android.view.View;

import com.sellarel.CloudImageLoader;
import com.sellarel.component.image.GestureImageView;
import com.sellarel.mcloud.activity.BaseActivity;

public class PictureShowActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_picture_show);

		GestureImageView img = (GestureImageView) findViewById(R.id.report);
		img.setOnClickListener(this);
		if (getIntent() != null) {
			if (getIntent().hasExtra("url")) {
				String url = getIntent().getStringExtra("url");
				// Nothing is loaded when the extra is missing or null; an empty string still
				// reaches the loader.
				if (url != null) {
					CloudImageLoader.getLoader().displayImage(url, img);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report:
			finish();
			break;
		}
	}
}
