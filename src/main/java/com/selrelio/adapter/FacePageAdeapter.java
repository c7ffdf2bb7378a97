package com.selrelio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager of the given views, one a page: the face picker's grids, and the guide's images
 * (ViewPagerAdapter).
 */
public class FacePageAdeapter extends PagerAdapter {
	private List<? extends View> lv;

	public FacePageAdeapter(List<? extends View> lv) {
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return lv.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(lv.get(position));
		return lv.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
