/*
 * Supplies the MomChangeLayout's items to a ViewPager as padded, stretched ImageViews whose images
 * Glide loads. Each created view is registered with the layout by position so destroyItem can look
 * it up and remove it later. The page count follows the layout's items list, and a null list gives
 * zero pages.
 */
package com.sellarel.cloud.home;

import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.component.viewpager.OutlineContainer;

class MomChangePagerAdapter extends PagerAdapter {

    final MomChangeLayout layout;

    MomChangePagerAdapter(MomChangeLayout layout) {
        this.layout = layout;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Padding is 20dp at the bottom, 40dp at the top and 32dp on each side, converted to
        // pixels and truncated to int. At density 2.0 that gives 40px, 80px and 64px.
        int botom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, layout.getResources().getDisplayMetrics());
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, layout.getResources().getDisplayMetrics());
        int horizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, layout.getResources().getDisplayMetrics());
        imageView.setPadding(horizontal, top, horizontal, botom);

        Glide.with(container.getContext()).load(layout.items.get(position)).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setItemView(imageView, position);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(layout.getItemView(position));
    }

    @Override
    public int getCount() {
        return layout.items == null ? 0 : layout.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Inside an OutlineContainer the container's first child is compared with the page object;
        // otherwise the view itself is compared.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

}
