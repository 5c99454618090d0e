/*
 * Shows a grid of forty bundled thumbnail images from the app's assets. Their asset paths are
 * built once in loadThumbnailNames and handed to ThumbnailAdapter. Decoded bitmaps go into
 * bitmapCache, which ThumbnailHolder reads and fills through the adapter. Tapping a cell opens
 * ActivityViewGallery with the whole path list and the tapped position.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class DefaultAlbumFragment extends BaseFragment {
	private GridView gridView;
	private ThumbnailAdapter adapter;

	ArrayList<String> thumbnailNames = new ArrayList<String>();
	/**
	 * Keys are the same String objects kept in thumbnailNames, so entries can live while the list
	 * holds them; rebuilding the list frees the old keys.
	 */
	WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<String, Bitmap>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_default_album, null);
		gridView = (GridView) rootView.findViewById(R.id.default_album);
		return rootView;
	}

	String toAssetPath(String fileName) {
		return "defAlbum/" + fileName;
	}

	private void loadThumbnailNames() {
		thumbnailNames.clear();
		// assets/defAlbum/home_${i}_thumbnail.png
		for (int i = 1; i <= 40; i++) {
			String fileName = "home_" + i + "_thumbnail.png";
			thumbnailNames.add(toAssetPath(fileName));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is cleared first, so a repeated onActivityCreated does not double the grid.
		loadThumbnailNames();
		adapter = new ThumbnailAdapter(this);
		adapter.setItems(thumbnailNames);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ActivityViewGallery.start(getActivity(), thumbnailNames,
						position);
			}

		});
	}
}
