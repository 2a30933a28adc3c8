/*
 * Feeds ViewPager2 the fragments held in a list given through setPages. It reports zero pages
 * until a list is set.
 */
package com.cylalia.lib_core.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class DialMarketViewPagerAdapter extends FragmentStateAdapter {

    private List fragments;

    public DialMarketViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * No change notification is sent, so the pager only sees a new list if it is set before
     * attachment or the caller notifies.
     */
    public void setPages(List fragments) {
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each element must be a Fragment, and the instance from the list is returned rather than
        // a newly built one.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
