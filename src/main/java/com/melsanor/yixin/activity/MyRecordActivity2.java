/*
 * Shows a three-page record screen whose pages each receive this activity's intent extras as
 * arguments, with the starting page taken from the "flag" extra. Tab labels and pager swipes both
 * move a plain underline view through MoveBg.moveFrontBg, and startX2 carries the underline's last
 * target x between moves. A pre-draw listener runs once after layout to pick the page and centre
 * the underline under the first tab. The title's right button shows a popup just below the title
 * bar.
 */
package com.melsanor.yixin.activity;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.BingliRecordFragment;
import com.wangjie.fragmenttabhost.FullRecordFragment;
import com.wangjie.fragmenttabhost.XuetangRecordFregment;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.MoveBg;

import java.util.ArrayList;

public class MyRecordActivity2 extends SwipeBackActivity implements
		View.OnClickListener {
	WindowManager.LayoutParams lp;
	PopupWindow mPop;
	private RelativeLayout layout;
	int height, width;
	int pwidth, pheight;
	private ViewPager mFaceViewPager;
	private TextView tv_bingbi;
	private TextView tv_xuetang;
	private TextView tv_wanzheng;
	/**
	 * A plain View placed by a layout margin and then slid by MoveBg.
	 */
	private View view_bg;
	private TitleView mTitle;
	private boolean hasMeasured;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int mCurrentPage = 0;
	int avg_width = 0;
	int avg_width2 = 0; // 每一行平均划分的距离
	int startX = 0; // 开始x坐标
	int startX2 = 0; // 开始下划线x坐标
	/**
	 * Starting page; only 0 to 2 are applied, and an absent extra gives 0.
	 */
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record2);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		// Switches off the analytics library's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		flag = getIntent().getIntExtra("flag", 0);
		lp = getWindow().getAttributes();
		WindowManager wm = this.getWindowManager();

		pwidth = wm.getDefaultDisplay().getWidth();
		pheight = wm.getDefaultDisplay().getHeight();

		initFragment();
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("我的记录");
		mTitle.setRightButtonBg(mActivity, R.drawable.jilu2_button_bg);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(MyRecordActivity2.this);
				MyRecordActivity2.super.onBackPressed();

			}
		});
		mTitle.setRightButton("", new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
			   mTitle.setRightButtonBg(mActivity,
			   R.drawable.jilu2_button_bg);
			   // The top of the visible display frame is taken as the status bar height.
			   Rect frame = new Rect();
			   mActivity.getWindow().getDecorView()
			   .getWindowVisibleDisplayFrame(frame);
			   int statusBarHeight = frame.top;
				// Must run before showAtLocation, since mPop is created on the first click.
				initPopMenu();
				System.out.println("mTitle.getHeight()---" + mTitle.getHeight() + "statusBarHeight--" + statusBarHeight); 
				// Anchors the popup below the title bar, e.g. a 96 px title plus a 48 px status
				// bar gives y = 144.
				mPop.showAtLocation((View) findViewById(R.id.root),
						Gravity.TOP, 0, mTitle.getHeight() + statusBarHeight);
				mPop.setAnimationStyle(R.style.mystyle);
				mPop.setFocusable(true);

				mPop.setOutsideTouchable(true);
				// The animation, focus and outside-touch settings are changed after the popup is
				// shown, and update() applies them to the window already on screen.
				mPop.update();

			}
		});
	}

	/*
	 * 初始化自定义选项卡
	 */
	private void initFragment() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		tv_bingbi = (TextView) findViewById(R.id.tv_bingbi);
		tv_xuetang = (TextView) findViewById(R.id.tv_xuetang);
		tv_wanzheng = (TextView) findViewById(R.id.tv_wanzheng);
		tv_bingbi.setOnClickListener(this);
		tv_xuetang.setOnClickListener(this);
		tv_wanzheng.setOnClickListener(this);
		mFaceViewPager = (ViewPager) findViewById(R.id.mViewPager);
		view_bg = findViewById(R.id.view_bg);
		// This local shadows the field lp and is final so the pre-draw listener can capture it.
		final RelativeLayout.LayoutParams lp;
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		ViewTreeObserver vto = view_bg.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (hasMeasured == false) {
					height = tv_bingbi.getMeasuredHeight();
					width = tv_bingbi.getMeasuredWidth();

					if (flag == 0) {
						mFaceViewPager.setCurrentItem(0);

					}
					if (flag == 1) {
						mFaceViewPager.setCurrentItem(1);
					}
					if (flag == 2) {
						mFaceViewPager.setCurrentItem(2);
					}
					// pwidth / 6 is the centre of the first of three tabs, and half the view's
					// width is subtracted, e.g. 1080 px and a 100 px view give 130. This runs in
					// the pre-draw listener because getWidth() is 0 before layout.
					lp.setMargins(pwidth / 6 - (view_bg.getWidth() / 2), 0, 0,
							0);

					view_bg.setLayoutParams(lp);
					hasMeasured = true;
				}
				return true;
			}
		});

		System.out.println("当前是第几页-----" + flag);
		// count is 1, so the loop adds exactly one record page at index 0.
		int count = 1;
		for (int i = 0; i < count; i++) {
			BingliRecordFragment tabCFm = new BingliRecordFragment();
			// the pages read uid, head and name from their arguments: this screen's extras
			tabCFm.setArguments(getIntent().getExtras());
			fragments.add(tabCFm);
		}
		XuetangRecordFregment xuetangRecordFregment = new XuetangRecordFregment();
		FullRecordFragment fullRecordFragment = new FullRecordFragment();
		xuetangRecordFregment.setArguments(getIntent().getExtras());
		fullRecordFragment.setArguments(getIntent().getExtras());
		// Page order is 0 record, 1 xuetang, 2 full, matching the label mappings in onClick and
		// onPageSelected.
		fragments.add(xuetangRecordFregment);
		fragments.add(fullRecordFragment);
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mFaceViewPager.setOffscreenPageLimit(1);
		mFaceViewPager.setAdapter(mAdapetr);
		mFaceViewPager.setOnPageChangeListener(pageListener);

	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			mFaceViewPager.setCurrentItem(arg0);

			// The target x is the page index times the current width of tv_xuetang, e.g. 360 px
			// gives 0, 360 or 720, and startX2 keeps that target as the origin for the next move.
			avg_width2 = findViewById(R.id.tv_xuetang).getWidth();
			switch (arg0) {
			case 0:
				System.out.println("1----------");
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
				MoveBg.moveFrontBg(view_bg, startX2, avg_width2, 0, 0);
				startX2 = avg_width2;
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_xuetang.setTextColor(getResources().getColor(
						R.color.title_pressed));
				tv_wanzheng.setTextColor(getResources().getColor(
						R.color.title_nomal));
				break;
			case 2:
				MoveBg.moveFrontBg(view_bg, startX2, avg_width2 * 2, 0, 0);
				startX2 = avg_width2 * 2;
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_xuetang.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_wanzheng.setTextColor(getResources().getColor(
						R.color.title_pressed));
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		// Clicks take their animation origin in startX from startX2, the last target of the page
		// listener, so both animations run from the same place.
		avg_width = findViewById(R.id.tv_xuetang).getWidth();
		startX = startX2;
		switch (v.getId()) {
		case R.id.tv_bingbi:
			// When the page changes, setCurrentItem also calls pageListener.onPageSelected, which
			// moves the underline and updates startX2.
			mFaceViewPager.setCurrentItem(0);
			System.out.println("1----------");
			MoveBg.moveFrontBg(view_bg, startX, 0, 0, 0);
			startX = 0;
			tv_bingbi.setTextColor(getResources()
					.getColor(R.color.title_pressed));
			tv_xuetang.setTextColor(getResources()
					.getColor(R.color.title_nomal));
			tv_wanzheng.setTextColor(getResources().getColor(
					R.color.title_nomal));
			break;
		case R.id.tv_xuetang:
			mFaceViewPager.setCurrentItem(1);
			System.out.println("2----------");
			MoveBg.moveFrontBg(view_bg, startX, avg_width, 0, 0);
			startX = avg_width;
			tv_bingbi.setTextColor(getResources()
					.getColor(R.color.title_nomal));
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
			tv_bingbi.setTextColor(getResources()
					.getColor(R.color.title_nomal));
			tv_xuetang.setTextColor(getResources().getColor(
					R.color.title_nomal));
			tv_wanzheng.setTextColor(getResources().getColor(
					R.color.title_pressed));
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// When isFlag is set, each resume logs the "jilushouye" event and a session resume;
		// onPause reports only the pause.
		if (isFlag) {
			MobclickAgent.onEvent(MyRecordActivity2.this, "jilushouye");
			MobclickAgent.onResume(MyRecordActivity2.this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag)
			MobclickAgent.onPause(MyRecordActivity2.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initPopMenu() {
		// The popup is built once and reused, with an empty BitmapDrawable set as its background.
		if (mPop == null) {
			mPop = new PopupWindow(mActivity.getLayoutInflater().inflate(
					R.layout.pop_kuaisufaqi, null), RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			mPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// Closes a popup that is already showing so the right button can show it again at a fresh
		// position.
		if (mPop.isShowing())
			mPop.dismiss();

		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

	}

}
