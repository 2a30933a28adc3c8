/*
 * Pages through a list of images in a ViewPager, one inflated page per entry, where each entry is
 * a drawable resource id decoded into a bitmap. instantiateItem adds the page view to the
 * container and returns that same view as the page key. isViewFromObject matches the key by
 * identity, and destroyItem removes it.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class AlexaGuideAdapter extends PagerAdapter {
    private Context context;
    private List images;

    public AlexaGuideAdapter(Context context, List images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return images ==null?0: images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View viewLayout = LayoutInflater.from(container.getContext()).inflate(LayoutRes.view_alexa_guide_item, container, false);
        ImageView imageView = viewLayout.findViewById(IdRes.iv_pic);
        // Each element must be an Integer for the cast to unbox. The resource is decoded again
        // every time the pager recreates the page.
        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),(int)images.get(position)));
        container.addView(viewLayout);
        return viewLayout;
    }

}
