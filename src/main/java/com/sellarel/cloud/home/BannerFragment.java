/*
 * Shows one promotional banner image and opens its link when tapped. The Banner travels in the
 * fragment arguments: newInstance stores it, onCreateView reads it back, and onViewCreated loads
 * its image with Glide. A tap first checks that a network is available. It then chooses how to
 * open the banner URL from the banner's open type.
 */
package com.sellarel.cloud.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.model.Banner;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;

public class BannerFragment extends BaseFragment implements View.OnClickListener {

    private ImageView bannerImage;
    private Banner banner;

    /**
     * Use this factory rather than the bare constructor, because onCreateView reads the banner
     * back from the arguments under the same "key:banner" key.
     */
    public static BannerFragment newInstance(Banner banner){
        BannerFragment f = new BannerFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("key:banner", banner);
        f.setArguments(bundle);
        return f;
    }

    public BannerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // This runs before onViewCreated and onClick, which both read the banner field.
        banner = (Banner) getArguments().getSerializable("key:banner");
        // The layout is inflated without a parent, so the attributes on its root that depend on a
        // parent are not resolved against the container.
        return inflater.inflate(R.layout.fragment_banner, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerImage = (ImageView) view.findViewById(R.id.bannerImage);
        bannerImage.setOnClickListener(this);
        // If the load fails, the bundled home_banner drawable is shown instead. SOURCE keeps the
        // downloaded original data in the disk cache.
        Glide.with(getActivity()).load(banner.getImgUrl()).error(R.drawable.home_banner).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(bannerImage);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bannerImage:

                // When the device is offline, only the error dialog appears and no link is opened.
                if(!NetworkUtil.isNetworkAvailable(getContext())){
                    ErrorDialogManager.showErrorCodeDialog(getContext(), 11, 10001, true);
                    break;
                }
                // The open type is compared ignoring case. "open" hands the URL to the system
                // through ACTION_VIEW, "webview" opens it in the in-app WebViewActivity, and any
                // other value does nothing.
                if(banner.getOpenType().equalsIgnoreCase("open")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl()));
                    getActivity().startActivity(intent);
                }else if(banner.getOpenType().equalsIgnoreCase("webview")){
                    WebViewActivity.start(getActivity(), banner.getUrl());
                }
                break;
        }
    }
}
