/*
 * Feeds a pager with fragments and tab titles from two parallel lists, where index i of each list
 * belongs to the same page.
 */
package com.cylalia.lib_core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MusicTypeAdapter extends FragmentStatePagerAdapter {

    private List fragments;
    private List titles;

    public MusicTypeAdapter(FragmentManager fm, List fList, List titles) {
        super(fm);
        this.fragments = fList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles needs at least as many entries or
        // getPageTitle throws.
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int position) {
        return (CharSequence) this.titles.get(position);
    }
}
