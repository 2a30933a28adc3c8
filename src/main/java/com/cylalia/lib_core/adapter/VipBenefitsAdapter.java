/*
 * Pages through benefit images in a ViewPager, where each list element is a drawable resource id.
 * Each id is decoded into a Bitmap for its page. Pages are inflated and added on instantiate and
 * removed on destroy, with the page view used as its own key.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class VipBenefitsAdapter extends PagerAdapter {
    private Context context;
    private List benefits;

    public VipBenefitsAdapter(Context context, List benefits) {
        this.context = context;
        this.benefits = benefits;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(LayoutRes.view_vip_benefits, container, false);
        ImageView imageView = view.findViewById(IdRes.iv_pic);
        // Decodes synchronously on the calling thread every time a page is instantiated. Elements
        // must be Integer resource ids, or the cast fails.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) benefits.get(position));
        imageView.setImageBitmap(bitmap);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the same view object that instantiateItem returned keeps the pager's page
        // bookkeeping consistent.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return benefits == null ? 0 : benefits.size();
    }
}
