/*
 * Shows a full-screen, swipeable gallery of images. start passes the URL to show first plus the
 * full list of URLs. onCreate falls back to a one-item list holding just that URL when the list is
 * missing or empty. It then gives the list and a delete flag to a ServiceTabAdapter on a ViewPager
 * and moves the pager to the first entry equal to the starting URL.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.service.adapter.ServiceTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {
    private List<String> imageUrls;
    private String currentUrl;
    private ViewPager viewPager;
    boolean canDelete;
    ServiceTabAdapter pagerAdapter;

    public static void start(Context context, String url, ArrayList<String> imgUrlList) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("url", url);
        intent.putStringArrayListExtra("img_url_list", imgUrlList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewPager = (ViewPager) findViewById(R.id.view_pager_imgs);
        currentUrl = getIntent().getStringExtra("url");
        imageUrls = getIntent().getStringArrayListExtra("img_url_list");
        // start never sets "del", so screens opened through start keep canDelete false; only an
        // intent carrying "del" = "Y" turns it on.
        canDelete = TextUtils.equals(getIntent().getStringExtra("del"), "Y");
        if (imageUrls == null || imageUrls.isEmpty()) {
            imageUrls = new ArrayList<>();
            imageUrls.add(currentUrl);
        }
        int currentItem = 0;
        pagerAdapter = new ServiceTabAdapter(getSupportFragmentManager());
        pagerAdapter.setTabs(imageUrls, canDelete);
        viewPager.setAdapter(pagerAdapter);
        // With a single item the search is skipped because position 0 is already correct. If the
        // starting URL is not in the list, the pager stays at 0. For the list [a, b, c] and url b,
        // currentItem becomes 1.
        if (imageUrls.size() > 1) {
            for (int i = 0; i < imageUrls.size(); i++) {
                String imageUrl = imageUrls.get(i);
                //选中当前显示的图片
                if (TextUtils.equals(currentUrl,imageUrl)){

                    currentItem = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(currentItem);

    }

}
