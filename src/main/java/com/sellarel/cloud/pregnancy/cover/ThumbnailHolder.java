/*
 * Fills one grid cell with a thumbnail read from assets. Bitmaps are decoded at full size on a
 * cache miss and kept in the owning fragment's bitmapCache. Later cells with the same path reuse
 * them.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;

import java.io.IOException;
import java.io.InputStream;

class ThumbnailHolder extends BaseViewHolder {

	final ThumbnailAdapter adapter;
	private Context context;
	private ImageView imageView;

	public ThumbnailHolder(ThumbnailAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
	}

	@Override
	public void init(View view) {
		// Both fields are needed by loadImage: the context opens assets and the image view shows
		// the result.
		context = view.getContext();
		imageView = (ImageView) view.findViewById(R.id.mPhotoImg);
	}

	public void loadImage(String item) {
		// Calls the base version directly; calling this class's fillFromItem would loop back into
		// loadImage.
		super.fillFromItem(item);

		Bitmap previousBitmap = adapter.fragment.bitmapCache.get(item);
		if (previousBitmap == null) {
			try {
				InputStream is = context.getAssets().open(item);
				previousBitmap = BitmapFactory.decodeStream(is);
				// A null from decodeStream is stored too, and the check below then leaves the
				// image view unchanged.
				adapter.fragment.bitmapCache.put(item, previousBitmap);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Read back from the cache; if opening the asset failed nothing was stored, so the view
		// keeps its previous image.
		previousBitmap = adapter.fragment.bitmapCache.get(item);
		if (previousBitmap != null) {
			imageView.setImageBitmap(previousBitmap);
		}
	}

	@Override
	public void fillFromItem(Object item) {
		// Base-class calls end up in loadImage; the item must be a String path.
		loadImage((String) item);
	}
}
