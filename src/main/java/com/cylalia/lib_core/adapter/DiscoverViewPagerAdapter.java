/*
 * Pages through a fragment list without end. getCount reports Integer.MAX_VALUE while fragments
 * exist, and getItem, destroyItem and setPrimaryItem map the pager index onto the list with a
 * modulo. The same fragment instance is returned for every page index that wraps to it.
 */
package com.cylalia.lib_core.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * @description 发现页面-ViewPager适配器（无限循环）
 **/
public class DiscoverViewPagerAdapter extends FragmentStatePagerAdapter {

    private List fragments;

    public DiscoverViewPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Wraps the endless page index. For example, with 3 fragments, page 7 gives 7 % 3 = 1.
     */
    private int toRealPosition(int position) {
        if (fragments == null) {
            return 0;
        }
        // Only reached with a non-empty list during normal paging, because getCount is 0
        // otherwise.
        return position % fragments.size();
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        // The superclass receives the wrapped index, the same one getItem used.
        super.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public Fragment getItem(int position) {
        int realPosition = toRealPosition(position);
        return (Fragment) fragments.get(realPosition);
    }

    @Override
    public int getCount() {
        // Effectively endless paging over the fragment list while it has fragments.
        return (fragments == null || fragments.isEmpty()) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {
        // The superclass also gets the wrapped index here, matching getItem.
        super.setPrimaryItem(container, toRealPosition(position), object);
    }
}
