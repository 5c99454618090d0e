package com.sellarel.component;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Told which image of a gallery was tapped, with the path or URL it shows.
 */
public interface ImageClickListener {

	void onImageClick(ViewGroup parent, ImageView imageView, String imagePath);
}
