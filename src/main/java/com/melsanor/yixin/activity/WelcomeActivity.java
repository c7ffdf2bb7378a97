/*
 * Shows a swipeable welcome pager of five TabCFm pages with a circle indicator, and registers the
 * activity in the app's activity list. onCreate sets the layout before initFragment looks up the
 * pager and indicator. Analytics page timing runs in onResume and onPause only while the inherited
 * isFlag is true.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.TabCFm;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.view.CirclePageIndicator;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {

	private ViewPager mFaceViewPager;
	private CirclePageIndicator indicator;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		initFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume are paired with the page end and pause in onPause; both check the
		// same isFlag, so starts and ends stay paired while it does not change.
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

	private void initFragment() {
		mFaceViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		// Each of the five pages gets its own TabCFm and its own Bundle holding the same text
		// argument; the arguments are set before the adapter can attach the fragment.
		int count = 5;
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("text", "text");
			TabCFm tabCFm = new TabCFm();
			tabCFm.setArguments(data);
			fragments.add(tabCFm);
		}

		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mFaceViewPager.setAdapter(mAdapetr);
		// The indicator is bound after the adapter is set, so it reads the final count of five
		// pages.
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);

	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			mFaceViewPager.setCurrentItem(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
