/*
 * Shows one full-size album image as a single pager page. The thumbnail path comes in through the
 * arguments. It is turned into the full image path, then decoded from assets with BitmapSampler at
 * a limit of about 1080x1920. The bitmap lives only as long as the view.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.io.IOException;
import java.io.InputStream;

public class GalleryPageFragment extends BaseFragment {

	private ImageView imageView;
	private Bitmap bitmap;
	private String assetPath;

	public static GalleryPageFragment newInstance(String item) {
		// Goes through the argument-setting constructor, so the path survives recreation.
		return new GalleryPageFragment(item);
	}

	/**
	 * No-argument form used when the fragment manager recreates the page; its saved arguments are
	 * restored with it.
	 */
	public GalleryPageFragment() {
	}

	/**
	 * The asset path is kept in the fragment arguments, so a page the fragment manager recreates
	 * finds it again.
	 */
	public GalleryPageFragment(String assetPath) {
		Bundle args = new Bundle();
		args.putString("asset_path", assetPath);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_gallery, null);
		imageView = (ImageView) rootView.findViewById(R.id.image);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputStream is = null;
		try {
			// "defAlbum/home_3_thumbnail.png" becomes "defAlbum/home_3.png", the full-size asset.
			assetPath = GalleryFragment.stripThumbnailSuffix(getArguments().getString("asset_path"));
			is = getActivity().getAssets().open(assetPath);
			// The limits mean a minimum side of 1080 and at most 1080*1920 pixels; a missing asset
			// ends in the IOException branch with an empty image.
			bitmap = BitmapSampler.decodeSampledStream(is, 1080, 1920);
			imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed here because decodeSampledStream does not close the stream it is given.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Recycled with the view. A new view decodes the bitmap again in onActivityCreated.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
