/*
 * Serves a ViewPager from an array of ready-made page Views, which defaults to 1001 empty slots,
 * and delays detaching the pages the pager discards. destroyItem only records a page by position.
 * instantiateItem reuses a recorded page if it comes back, then removes all recorded pages from
 * the container in one batch once their count equals a threshold.
 */
package com.cylalia.lib_core.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 智能手表健康模块的详情页面适配器
 */

public class HealthDetailAdapter extends PagerAdapter {

    private View[] views = new View[1001];
    //移除的布局
    private HashMap scrapViews = new HashMap();
    //判断是否正在移除
    private boolean isTrimming;
    //触发移除的阈值
    int trimThreshold = 1;

    public View[] getViews() {
        return views;
    }

    public void setViewAt(View view, int position) {
        ViewGroup vg = (ViewGroup) views[position].getParent();
        if (vg != null) vg.removeView(views[position]);
        views[position] = view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 只记录，延后统一移除
        scrapViews.put(String.valueOf(position), object);
    }

    public void setViews(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (views[position] != null) {
            //当移除列表的数量大于等于3的时候开始移除布局
            if (scrapViews.size() >= 3) {
                if (!isTrimming) {
                    isTrimming = true;
                    //阈值设置为当前移除数量减2
                    trimThreshold = scrapViews.size() - 2;
                }
            }
            //判断View集合中是否有记录，有=移除
            if (scrapViews.get(String.valueOf(position)) != null) {
                scrapViews.remove(String.valueOf(position));
            }
            //当移除列表中View等于阈值时开始移除
            if (scrapViews.size() == trimThreshold) {
                Set<Map.Entry> set = scrapViews.entrySet();
                for (Map.Entry entry : set) {
                    container.removeView((View) entry.getValue());
                }
                scrapViews.clear();
                isTrimming = false;
            }
            ViewGroup vg = (ViewGroup) views[position].getParent();
            // A page that is still attached, such as one just taken back from the record, is not
            // added again.
            if (vg == null) {
                container.addView(views[position]);
            }
            return views[position];
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
