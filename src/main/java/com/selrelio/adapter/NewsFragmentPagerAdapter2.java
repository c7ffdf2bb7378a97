package com.selrelio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The same pager of fragments, used for the record pages.
 */
public class NewsFragmentPagerAdapter2 extends NewsFragmentPagerAdapter {

	public NewsFragmentPagerAdapter2(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
