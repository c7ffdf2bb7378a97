/*
 * Registration screen with two swipeable pages, QrcodeFragment and then EditQrcodeFragment, chosen
 * either by swiping or by tapping the tv_bingbi and tv_xuetang labels. A small indicator view,
 * viewBg, slides under the chosen tab through MoveBg.moveFrontBg. startX2 holds the indicator's
 * current offset and is shared by the page-change listener and onClick. A one-time pre-draw pass
 * sets the indicator's starting spot from the screen width read in onCreate. Touches that no view
 * consumes hide the keyboard of the second page's edit field.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.EditQrcodeFragment;
import com.wangjie.fragmenttabhost.QrcodeFragment;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.MoveBg;

import java.util.ArrayList;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private InputMethodManager mInputMethodManager;
	private TitleView mTitle;
	private ViewPager mFaceViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int mCurrentPage = 0;
	private TextView tv_bingbi, tv_xuetang;
	private RelativeLayout layout;
	int height;
	int width;
	private boolean hasMeasured;
	private View viewBg;
	int pwidth, pheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		XXApp.getInstance().addActivity(this);
		// 友盟在线参数更新
		MobclickAgent.updateOnlineConfig(this);
		mInputMethodManager = (InputMethodManager) (RegisterActivity.mActivity)
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("注册");
		WindowManager wm = (RegisterActivity.mActivity)
				.getWindowManager();
		// 获取屏幕宽和高
		pwidth = wm.getDefaultDisplay().getWidth();
		pheight = wm.getDefaultDisplay().getHeight();
		initFragment();
	}

	private void initFragment() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		tv_bingbi = (TextView) findViewById(R.id.tv_bingbi);
		tv_xuetang = (TextView) findViewById(R.id.tv_xuetang);
		tv_bingbi.setOnClickListener(this);
		tv_xuetang.setOnClickListener(this);
		mFaceViewPager = (ViewPager) findViewById(R.id.mViewPager);
		viewBg = findViewById(R.id.view_bg);
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		ViewTreeObserver vto = viewBg.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Runs once; for example, with pwidth 720 and viewBg 100 wide, the left margin is
				// 180 - 50 = 130, which centres the indicator at a quarter of the screen width.
				if (!hasMeasured) {
					height = tv_bingbi.getMeasuredHeight();
					width = tv_bingbi.getMeasuredWidth();
					lp.setMargins(pwidth / 4 - viewBg.getWidth() / 2, 0, 0, 0);
					viewBg.setLayoutParams(lp);
					hasMeasured = true;
				}
				// Returning true lets the frame draw, and hasMeasured stops the margin from being
				// applied again on every frame.
				return true;
			}

		});
		mFaceViewPager.setCurrentItem(mCurrentPage);
		QrcodeFragment qrcodeFragment = new QrcodeFragment();
		EditQrcodeFragment editQrcodeFragment = new EditQrcodeFragment();
		fragments.add(qrcodeFragment);
		fragments.add(editQrcodeFragment);
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mFaceViewPager.setAdapter(mAdapetr);
		mFaceViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * avg_width and avg_width2 hold a tab's width; startX and startX2 hold the indicator's offset,
	 * and startX2 stays the lasting value between moves.
	 */
	int avg_width = 0;
	int avg_width2 = 0;
	int startX = 0;
	int startX2 = 0;
	private boolean tabClicked;

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mFaceViewPager.setCurrentItem(position);
			if (tabClicked) {
				return;
			}
			// Target offset is the page index times the width of tv_xuetang; for example, at width
			// 360, page 1 slides from 0 to 360 and page 0 slides back to 0. Offsets line up only
			// while the tabs share that width.
			avg_width2 = findViewById(R.id.tv_xuetang).getWidth();
			switch (position) {
			case 0:
				System.out.println("1----------");
				MoveBg.moveFrontBg(viewBg, startX2, 0, 0, 0);
				startX2 = 0;
				break;
			case 1:
				MoveBg.moveFrontBg(viewBg, startX2, avg_width2, 0, 0);
				startX2 = avg_width2;
				break;
			case 2:
				MoveBg.moveFrontBg(viewBg, startX2, avg_width2 * 2, 0, 0);
				startX2 = avg_width2 * 2;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Tab clicks start from startX2, where the indicator now sits, and store the new
		// position back into it; onPageSelected leaves the move to the click.
		avg_width = findViewById(R.id.tv_xuetang).getWidth();
		// Raised before setCurrentItem, which calls onPageSelected while it runs, and lowered only
		// after startX2 holds the new offset.
		tabClicked = true;
		startX = startX2;
		switch (v.getId()) {
		case R.id.tv_bingbi:
			mFaceViewPager.setCurrentItem(0);
			System.out.println("1----------");
			MoveBg.moveFrontBg(viewBg, startX, 0, 0, 0);
			startX = 0;
			break;
		case R.id.tv_xuetang:
			mFaceViewPager.setCurrentItem(1);
			System.out.println("2----------");
			MoveBg.moveFrontBg(viewBg, startX, avg_width, 0, 0);
			startX = avg_width;
			break;
		case R.id.tv_wanzheng:
			mFaceViewPager.setCurrentItem(2);
			System.out.println("3----------");
			MoveBg.moveFrontBg(viewBg, startX, avg_width * 2, 0, 0);
			startX = avg_width * 2;
			break;
		default:
			break;
		}
		startX2 = startX;
		tabClicked = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing and session tracking run only when isFlag is set; onPause applies
		// the same check.
		if (isFlag) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			// 保证 onPageEnd 在onPause 之前调用,因为 onPause
			// 中会保存信息
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Activity.onTouchEvent receives only touches that no view consumed, so taps on the form
	 * itself do not close the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("ontouch me-----");
		// Index 1 is the EditQrcodeFragment added second in initFragment; its edit_qr must already
		// exist when a touch arrives.
		EditQrcodeFragment qrcodeFragment2 = (EditQrcodeFragment) fragments
				.get(1);
		mInputMethodManager.hideSoftInputFromWindow(
				qrcodeFragment2.edit_qr.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
