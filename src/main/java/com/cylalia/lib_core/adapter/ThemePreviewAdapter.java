/*
 * Pages through preview images in a ViewPager, loading each string from the list into a freshly
 * inflated page. A page is added to the container on instantiate and removed on destroy. The
 * inflated view itself serves as the page key, which isViewFromObject compares by identity. A tap
 * hands the tapped ImageView, the whole list and the page index to an optional listener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ThemePreviewAdapter extends PagerAdapter {

    private Context context;
    private List previews;

    private OnPreviewClickListener listener;

    public ThemePreviewAdapter(Context context, List previews) {
        this.context = context;
        this.previews = previews;
    }

    public void setListener(OnPreviewClickListener l) {
        this.listener = l;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(LayoutRes.view_theme_preview, container, false);
        ImageView imageView = view.findViewById(IdRes.iv_pic);
        // Elements are cast to String, so the list must hold strings that ImageLoader.load
        // accepts.
        ImageLoader.with(context).load((String) previews.get(position), imageView);
        imageView.setOnClickListener(v -> notifyPreviewClick(imageView, position, v));
        // Adding the view here and returning that same object is what lets destroyItem remove it
        // later.
        container.addView(view);
        return view;

    }

    private void notifyPreviewClick(ImageView imageView, int position, View v) {
        // The full list is passed along with the index, so the listener can open a viewer starting
        // at the tapped page.
        if (listener != null) listener.onPreviewClick(imageView, previews, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return previews == null ? 0 : previews.size();
    }


    public interface OnPreviewClickListener {
        void onPreviewClick(ImageView imageView, List previews, int position);
    }

}
