/*
 * Serves a list of fragments to a ViewPager by position, and the page count is the list's size.
 */
package com.talnono.znm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectDesinationAdapter extends FragmentPagerAdapter{
	
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public SelectDesinationAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The caller's list is stored by reference, not copied, and it replaces the empty default
		// list.
		this.fragments = fragments;
	}
	
	
	private void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	/**
	 * 加载对应位置的Fragment
	 */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

}
