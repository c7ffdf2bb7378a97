/*
 * Shows a full-screen pager of remote pictures with a "current/total" counter. onCreate parses
 * urls once, and both the adapter and the page listener then read it, so the page count and the
 * counter come from the same array. Each page is a new ImageView loaded through the activity's
 * ImageUtil. A tap on any page ends the activity.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.util.ImageUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pages through the pictures whose URLs are in the "json" extra (a JSON array), starting at
 * "index". A tap closes it.
 */
public class BigImageSubActivity extends BaseActivity {

	private JSONArray urls;
	private ImageUtil imageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image_sub);
		XXApp.getInstance().addActivity(this);
		imageUtil = new ImageUtil(this);
		try {
			// Any text that does not parse as a JSON array falls back to an empty array, so the
			// pager has no pages instead of the exception escaping onCreate.
			urls = new JSONArray(getIntent().getStringExtra("json"));
		} catch (JSONException e) {
			urls = new JSONArray();
		}
		final TextView tv_index = (TextView) findViewById(R.id.tv_big_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_big_image);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This test works because instantiateItem returns the ImageView itself as the page
				// key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(BigImageSubActivity.this);
				imageUtil.getImageLoader().displayImage(urls.optString(position), image,
						imageUtil.getImageDisplayImageOptions());
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The view is added here and returned as the key, so destroyItem receives the same
				// object and can remove it.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: position 2 in a list of 5 shows "3/5".
				tv_index.setText((position + 1) + "/" + urls.length());
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		pager.setCurrentItem(index);
		// The text is set directly because setCurrentItem(0) does not change the pager's initial
		// page, so onPageSelected is not fired and the counter would stay empty.
		tv_index.setText((index + 1) + "/" + urls.length());
	}
}
