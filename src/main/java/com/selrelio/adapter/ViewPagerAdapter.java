package com.selrelio.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * The guide pages, one image each.
 */
public class ViewPagerAdapter extends FacePageAdeapter {

	public ViewPagerAdapter(List<ImageView> views) {
		super(views);
	}
}
