/*
 * Fragment that inflates a record screen once and reuses that view. It hosts two child page
 * fragments in a ViewPager under three tab labels, with a sliding background marker under the
 * tabs, and a popup day-range menu opened from the title's middle button. onActivityCreated sets
 * things up in a fixed order: it stores mActivity, builds the popup, reads the display size, binds
 * the views, then attaches the pages. Tab clicks and page swipes both keep the marker's current
 * offset in startX2, so each one moves the marker from where the other left it. Popup choices
 * reload only the page currently shown, and onResume reports a page visit for the stored user.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eoe.tampletfragment.view.TitleView2;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.NewsFragmentPagerAdapter2;
import com.selrelio.util.Logs;
import com.selrelio.util.MoveBg;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.BaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TabBFm2 extends BaseFragment implements View.OnClickListener {
	private View mParent;
	private View rootView1;
	private TitleView2 mTitle;
	private ViewPager mFaceViewPager;
	private NewsFragmentPagerAdapter2 mAdapetr;
	/**
	 * Filled only once, so its contents carry over when the view is rebuilt; onClick casts index 0
	 * and index 1 to the two page types.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int mCurrentPage = 0;
	LinearLayout rootView;
	PopupWindow mPop;
	/**
	 * Static, so it is shared by every instance; it is set in onActivityCreated and cleared in
	 * onDetach.
	 */
	public static FragmentActivity mActivity;
	WindowManager.LayoutParams lp;
	private View view_bg;
	int avg_width = 0, avg_width2 = 0;
	/**
	 * startX2 holds the marker's current left offset in pixels; startX is only a working copy
	 * inside onClick.
	 */
	int startX = 0, startX2 = 0;
	private TextView tv_bingbi, tv_xuetang, tv_wanzheng;
	/**
	 * Display size in pixels; pwidth places the marker on the first layout pass.
	 */
	int pwidth, pheight;
	BingliRecordDortorFragment bingliRecordDortorFragment;
	XuetangRecordDortorFragment xuetangRecordDortorFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("BBBBBBBBBBB____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("BBBBBBBBBBB____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("BBBBBBBBBBB____onCreateView");
		// The inflated view is kept and returned again on later calls; onDestroyView detaches it
		// so it can be added to a new container.
		if (rootView1 == null) {
			rootView1 = inflater.inflate(R.layout.activity_record2, container,
					false);
		}
		return rootView1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("BBBBBBBBBBB____onActivityCreated");

		// This must be set before initPopMenu, which inflates the popup through mActivity.
		mActivity = getActivity();
		mParent = getView();
		mTitle = (TitleView2) mParent.findViewById(R.id.title);
		mTitle.setTitle("记录");
		rootView = (LinearLayout) mParent.findViewById(R.id.root);
		initPopMenu();
		lp = mActivity.getWindow().getAttributes();
		WindowManager wm = mActivity.getWindowManager();
		pwidth = wm.getDefaultDisplay().getWidth();
		pheight = wm.getDefaultDisplay().getHeight();
		initView();
		initFragment();
		mTitle.setTitle1("(今日)");
		mTitle.setMiddleButton(new TitleView2.OnMiddleButtonClickListener() {
			@Override
			public void onClick(View button) {
				// 获取状态栏高度
				Rect frame = new Rect();
				mActivity.getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				// The visible frame's top edge gives the status bar height; it can read 0 before
				// the window is laid out, so 20 px is used instead.
				int statusBarHeight = frame.top;
				if (statusBarHeight == 0) {
					statusBarHeight = 20;// 默认20
				}
				System.out.println("mTitle.getHeight()---" + mTitle.getHeight()
						+ "statusBarHeight--" + statusBarHeight);
				// The popup is centred horizontally just below the title bar, e.g. a title 96 px
				// high plus a 48 px status bar gives y = 144.
				mPop.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER, 0,
						mTitle.getHeight() + statusBarHeight);

				// These settings are made after the popup is shown, and update() applies them to
				// the window that is already showing.
				mPop.setAnimationStyle(R.style.mystyle);
				mPop.setFocusable(true);
				mPop.setOutsideTouchable(true);
				mPop.update();
			}

		});

	}

	private void initView() {
		tv_bingbi = (TextView) mParent.findViewById(R.id.tv_bingbi);
		tv_xuetang = (TextView) mParent.findViewById(R.id.tv_xuetang);
		tv_wanzheng = (TextView) mParent.findViewById(R.id.tv_wanzheng);
		tv_bingbi.setOnClickListener(this);
		tv_xuetang.setOnClickListener(this);
		tv_wanzheng.setOnClickListener(this);
		mFaceViewPager = (ViewPager) mParent.findViewById(R.id.mViewPagertb2);
		view_bg = mParent.findViewById(R.id.view_bg);
		// 设置滑块背景的位置
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 底部对齐
		lp.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中

		ViewTreeObserver vto = view_bg.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// On the first pre-draw, the marker's left margin is set to pwidth / 4 - marker
				// width / 2, e.g. 1080 / 4 - 200 / 2 = 170, so the marker is centred a quarter of
				// the way across the screen.
				if (!hasMeasured) {
					height = tv_bingbi.getMeasuredHeight();
					width = tv_bingbi.getMeasuredWidth();
					lp.setMargins(pwidth / 4 - view_bg.getWidth() / 2, 0, 0, 0);
					view_bg.setLayoutParams(lp);
					hasMeasured = true;
				}
				// The listener removes itself after one pass, and hasMeasured stops the margin
				// from being set again.
				view_bg.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}

		});
	}

	private void initFragment() {
		if (fragments.isEmpty()) {
			// After a rotation the fragment manager has brought back the pages under the pager's
			// tags, and the pager shows those, so they are taken instead of new ones.
			bingliRecordDortorFragment = (BingliRecordDortorFragment) getChildFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.mViewPagertb2 + ":0");
			xuetangRecordDortorFragment = (XuetangRecordDortorFragment) getChildFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.mViewPagertb2 + ":1");
			if (bingliRecordDortorFragment == null) {
				bingliRecordDortorFragment = new BingliRecordDortorFragment();
			}
			if (xuetangRecordDortorFragment == null) {
				xuetangRecordDortorFragment = new XuetangRecordDortorFragment();
			}
			fragments.add(bingliRecordDortorFragment);
			fragments.add(xuetangRecordDortorFragment);
		}
		// A new adapter is built on every call, but it wraps the same fragment list.
		mAdapetr = new NewsFragmentPagerAdapter2(getChildFragmentManager(),
				fragments);
		mFaceViewPager.setAdapter(mAdapetr);
		// Keeps pages up to two positions on each side of the current page alive, so both pages
		// stay created and the popup can reload either one.
		mFaceViewPager.setOffscreenPageLimit(2);
		mFaceViewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("BBBBBBBBBBB____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is started only while isFlag is set, and onPause ends it under the same
		// check so start and end calls stay paired.
		if (isFlag) {
			MobclickAgent.onPageStart("MainScreen"); // 统计页面
		}
		Logs.i("onResume............");
		// The visit payload is {"page": "ys_jilu"}; it is sent to a path ending in the stored uid,
		// which becomes 0 when no uid is saved.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("page", "ys_jilu");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		int uid = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
		send(getActivity(), "https://api.clinic.example:8293/api/visitpage/"
				+ uid + "/", jsonData);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd("MainScreen");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("BBBBBBBBBBB____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("BBBBBBBBBBB____onDestroyView");
		((ViewGroup) rootView1.getParent()).removeView(rootView1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("BBBBBBBBBBB____onDestroy");
	}

	@Override
	public void onDetach() {
		// The static is cleared only while it still refers to this fragment's activity.
		if (mActivity == getActivity()) {
			mActivity = null;
		}
		super.onDetach();
		System.out.println("BBBBBBBBBBB____onDetach");
	}

	/**
	 * viewpage change listener
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mFaceViewPager.setCurrentItem(position);
			// The marker's target is position times the width of one tab, e.g. with a 360 px tab,
			// selecting page 1 moves it from startX2 to 360, then 360 is stored.
			avg_width2 = mParent.findViewById(R.id.tv_xuetang).getWidth();
			switch (position) {
			case 0:
				mTitle.setTitle1("(今日)");
				System.out.println("真起吊了----------position--" + position);
				// Each case passes the previous offset and the new offset to MoveBg.moveFrontBg,
				// records the new offset in startX2, and highlights only the matching label.
				MoveBg.moveFrontBg(view_bg, startX2, 0, 0, 0);
				startX2 = 0;
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_pressed));
				tv_xuetang.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_wanzheng.setTextColor(getResources().getColor(
						R.color.title_nomal));
				break;
			case 1:
				mTitle.setTitle1("(今日)");
				MoveBg.moveFrontBg(view_bg, startX2, avg_width2, 0, 0);
				System.out.println("真起吊了----------position-1-" + avg_width2);
				startX2 = avg_width2;
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_xuetang.setTextColor(getResources().getColor(
						R.color.title_pressed));
				tv_wanzheng.setTextColor(getResources().getColor(
						R.color.title_nomal));
				break;
			case 2:
				mTitle.setTitle1("(今日)");
				MoveBg.moveFrontBg(view_bg, startX2, avg_width2 * 2, 0, 0);
				startX2 = avg_width2 * 2;
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_xuetang.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_wanzheng.setTextColor(getResources().getColor(
						R.color.title_pressed));
				break;

			default:
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onClick(View v) {
		// Tab clicks take their slider origin in startX from startX2 and write their target back
		// into startX2, so clicks and page swipes start from where the slider sits.
		avg_width = mParent.findViewById(R.id.tv_xuetang).getWidth();
		startX = startX2;
		switch (v.getId()) {
		case R.id.tv_bingbi:
			mFaceViewPager.setCurrentItem(0);
			System.out.println("1----------");
			MoveBg.moveFrontBg(view_bg, startX, 0, 0, 0);
			startX = 0;
			tv_bingbi.setTextColor(getResources().getColor(
					R.color.title_pressed));
			tv_xuetang.setTextColor(getResources().getColor(R.color.title_nomal));
			tv_wanzheng.setTextColor(getResources().getColor(
					R.color.title_nomal));
			break;
		case R.id.tv_xuetang:
			mFaceViewPager.setCurrentItem(1);
			System.out.println("2----------");
			MoveBg.moveFrontBg(view_bg, startX, avg_width, 0, 0);
			startX = avg_width;
			tv_bingbi.setTextColor(getResources().getColor(R.color.title_nomal));
			tv_xuetang.setTextColor(getResources().getColor(
					R.color.title_pressed));
			tv_wanzheng.setTextColor(getResources().getColor(
					R.color.title_nomal));
			break;
		case R.id.tv_wanzheng:
			mFaceViewPager.setCurrentItem(2);
			System.out.println("3----------");
			MoveBg.moveFrontBg(view_bg, startX, avg_width * 2, 0, 0);
			startX = avg_width * 2;
			tv_bingbi
					.setTextColor(getResources().getColor(R.color.title_nomal));
			tv_xuetang.setTextColor(getResources().getColor(R.color.title_nomal));
			tv_wanzheng.setTextColor(getResources().getColor(
					R.color.title_pressed));
			break;

		// The range items dismiss the popup, set the subtitle and reload the current page with a
		// day count of 0, 7 or 30; if page 1 is shown when the 7-day item is picked, only the
		// second page reloads with 7.
		case R.id.tv_today:
			mPop.dismiss();
			mTitle.setTitle1("(今日)");
			if (mFaceViewPager.getCurrentItem() == 0) {
				BingliRecordDortorFragment bingliRecordDortorFragment = (BingliRecordDortorFragment) fragments
						.get(0);
				bingliRecordDortorFragment.loadDataShaixuan(0);
			}

			if (mFaceViewPager.getCurrentItem() == 1) {
				XuetangRecordDortorFragment xuetangRecordDortorFragment = (XuetangRecordDortorFragment) fragments
						.get(1);
				xuetangRecordDortorFragment.loadDataShaixuan(0);
			}

			break;
		case R.id.tv_qiri:
			mPop.dismiss();
			mTitle.setTitle1("(近7日内)");
			if (mFaceViewPager.getCurrentItem() == 0) {
				BingliRecordDortorFragment bingliRecordDortorFragment = (BingliRecordDortorFragment) fragments
						.get(0);
				bingliRecordDortorFragment.loadDataShaixuan(7);
			} else if (mFaceViewPager.getCurrentItem() == 1) {
				XuetangRecordDortorFragment xuetangRecordDortorFragment = (XuetangRecordDortorFragment) fragments
						.get(1);
				xuetangRecordDortorFragment.loadDataShaixuan(7);
			}
			break;
		case R.id.tv_sanshiri:
			mPop.dismiss();
			mTitle.setTitle1("(近30日内)");
			if (mFaceViewPager.getCurrentItem() == 0) {
				BingliRecordDortorFragment bingliRecordDortorFragment = (BingliRecordDortorFragment) fragments
						.get(0);
				bingliRecordDortorFragment.loadDataShaixuan(30);
			} else if (mFaceViewPager.getCurrentItem() == 1) {
				XuetangRecordDortorFragment xuetangRecordDortorFragment = (XuetangRecordDortorFragment) fragments
						.get(1);
				xuetangRecordDortorFragment.loadDataShaixuan(30);
			}
			break;
		default:
			break;
		}
		// For popup items startX is left unchanged, so the write-back keeps the marker's recorded
		// position as it was.
		startX2 = startX;

	}

	/**
	 * 初始化选择弹出
	 */
	private void initPopMenu() {
		// The popup is built only once, so later onActivityCreated calls reuse it and its click
		// wiring.
		if (mPop == null) {
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.pop_dortor, null);
			mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView tv_today = (TextView) view.findViewById(R.id.tv_today);
			TextView tv_qiri = (TextView) view.findViewById(R.id.tv_qiri);
			TextView tv_sanshiri = (TextView) view
					.findViewById(R.id.tv_sanshiri);
			tv_today.setOnClickListener(this);
			tv_qiri.setOnClickListener(this);
			tv_sanshiri.setOnClickListener(this);
			// Older platform versions need a background before setOutsideTouchable will dismiss
			// the popup on taps outside it.
			mPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// If the popup is still showing when setup runs again, it is closed so it does not stay on
		// screen.
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * Written by the pre-draw listener from the first tab's measured size; hasMeasured marks that
	 * this has happened.
	 */
	int height, width;
	private boolean hasMeasured;
}
