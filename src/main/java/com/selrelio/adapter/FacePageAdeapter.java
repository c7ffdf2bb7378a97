package com.selrelio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The face picker's pages, one grid of faces each.
 */
public class FacePageAdeapter extends PagerAdapter {
	private List<View> lv;

	public FacePageAdeapter(List<View> lv) {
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
