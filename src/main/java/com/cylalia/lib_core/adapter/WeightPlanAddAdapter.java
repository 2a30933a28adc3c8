/*
 * Pages a ViewPager through a caller-supplied list of ready-made views, using each view itself as
 * the page key. instantiateItem attaches the view for a position and returns it. isViewFromObject
 * matches pages by identity, and destroyItem detaches the view again.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class WeightPlanAddAdapter extends PagerAdapter {
    private Context context;
    private List views;

    public WeightPlanAddAdapter(Context c, List listItemViews) {
        this.context = c;
        this.views = listItemViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = (View) views.get(position);


        // The view must have no parent at this point, since a view can belong to only one
        // container.
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
