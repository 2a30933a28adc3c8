/*
 * Pages a list of fragments in a ViewPager, with a tab title for each page taken from the parallel
 * titles array. updateData swaps both lists and notifies the pager. The pager then asks
 * getItemPosition where each old fragment now sits.
 */
package com.cylalia.lib_core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * @description 带标题的ViewPager适配器
 **/
public class DiscoverAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private List fragments;

    public DiscoverAdapter(FragmentManager fm, String[] titles, List fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public void updateData(String[] titles, List fragments) {
        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list alone.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, because getCount is based on the
        // fragment list.
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages still in the list keep their fragment at its new index; only dropped ones go.
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
