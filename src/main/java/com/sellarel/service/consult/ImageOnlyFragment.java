/*
 * Full-screen image viewer that loads the URL from its arguments into a GestureImageView with
 * Glide. Tapping the image closes the activity. When "del" is true, a delete button is shown that
 * returns the URL to the caller with RESULT_OK.
 */
package com.sellarel.service.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.component.image.GestureImageView;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.R;

public class ImageOnlyFragment extends BaseFragment implements View.OnClickListener {

    private String imageUrl;

    public static ImageOnlyFragment newInstance(String url, boolean del) {
        ImageOnlyFragment fragment = new ImageOnlyFragment();
        Bundle args = new Bundle();
        args.putString("img_url", url);
        args.putBoolean("del", del);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_img_only, container, false);
        GestureImageView imageView = (GestureImageView) view.findViewById(R.id.iv_smooth);
        ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
        imageView.setOnClickListener(this);

        imageUrl = getArguments().getString("img_url");
        boolean del = getArguments().getBoolean("del");
        // The delete button gets a listener only when it is visible, so a hidden button never
        // triggers the result path.
        if (del) {
            iv_del.setVisibility(View.VISIBLE);
            iv_del.setOnClickListener(this);
        } else {
            iv_del.setVisibility(View.GONE);
        }
        Glide.with(getActivity()).load(imageUrl).into(imageView);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the image and the delete button are registered.
        if (v.getId() == R.id.iv_smooth) {
            getActivity().finish();
        } else if (v.getId() == R.id.iv_del) {
            // The result carries the image URL under "url" so the caller knows which image the
            // delete applies to.
            Intent intent = new Intent();
            intent.putExtra("url", imageUrl);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
