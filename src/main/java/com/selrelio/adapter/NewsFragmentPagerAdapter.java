/*
 * Pages through a fixed list of fragments, so page i is fragments.get(i). FragmentPagerAdapter
 * keeps the fragments it has created in the manager, so changing the list does not replace pages
 * that have already been made.
 */
package com.selrelio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages that are the given fragments, in order.
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
