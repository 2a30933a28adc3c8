/*
 * Serves fragments to a ViewPager by index from a fragment list, with page titles from a parallel
 * array. Both start empty and nothing in this class assigns them, so the page count is 0 until
 * they are filled. The protected constructor limits creation to subclasses and classes in this
 * package.
 */
package com.cylalia.lib_core.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private String[] titles = new String[0];
	private List fragments = new ArrayList();

	protected BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}


	@Override
	public int getItemPosition(@NonNull Object object) {
		// Delegates to FragmentStatePagerAdapter, whose default answer POSITION_UNCHANGED keeps
		// existing pages when the data set changes.
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are indexed by the same position as fragments. The array must be at least as long
		// as the list, or this throws ArrayIndexOutOfBoundsException.
		return titles[position];
	}
}
