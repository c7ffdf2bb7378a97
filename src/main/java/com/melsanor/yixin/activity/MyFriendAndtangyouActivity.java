/*
 * Hosts the friends screen: a ViewPager of friend fragments below a TitleView, two tab labels, and
 * a background bar (view_bg) that slides under the selected label. onCreate registers the activity
 * with XXApp and records the screen size. It then builds the pager through initFragment and sets
 * up the title buttons according to XXApp's mark flag. A label tap (onClick) and a page change
 * (pageListener) each move the bar with MoveBg, recolor both labels and set the title. They keep
 * separate start offsets, startX and startX2. The bar's first position is set once, on the first
 * pre-draw pass.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.MyTangyouFragment;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.MoveBg;
import com.selrelio.util.T;
import com.melsanor.yixin.model.MyTangyou;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 我的好友和糖友界面
 * 
 */
public class MyFriendAndtangyouActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TitleView mTitle;
	private List<MyTangyou> list;
	/**
	 * A set holding only this activity, handed to XXApp through setmHash.
	 */
	private HashSet<Activity> mActivityList;
	/**
	 * Static handle to the most recently created instance; the right-button listener starts
	 * EditGroupActivity through it, so the result is delivered to this activity.
	 */
	public static Activity mActivity;
	private RadioGroup radiogroup1, radiogroup2;
	private RadioButton radio_1, radio_2, radio_3;// 糖尿病类型
	private RadioButton radio_all,radio_man,radio_woman;// 性别
	/**
	 * Window attributes of this activity; initFragment declares its own local lp, which hides this
	 * field there.
	 */
	WindowManager.LayoutParams lp;
	/**
	 * Screen size in pixels, read in onCreate; pwidth sets the bar's first left margin.
	 */
	int pwidth;
	int pheight;
	TextView tv_bingbi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriendandtangyou);
			
		XXApp.getInstance().addActivity(this);
		mActivity = MyFriendAndtangyouActivity.this;
		mActivityList = new HashSet<Activity>();
		mActivityList.add(this);
		XXApp.getInstance().setmHash(mActivityList);
		MobclickAgent.updateOnlineConfig(this);
		// Turns off the analytics agent's automatic per-activity duration tracking, so the
		// onResume/onPause calls below report this screen.
		MobclickAgent.openActivityDurationTrack(false);
		WindowManager wm = mActivity.getWindowManager();
		pwidth = wm.getDefaultDisplay().getWidth();
		pheight = wm.getDefaultDisplay().getHeight(); 
		lp = getWindow().getAttributes();
		list = new ArrayList<MyTangyou>();
		
		initFragment();
				
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("糖友录");
		
		// The mark flag picks the title setup: a middle button when it is set, otherwise a right
		// "编辑分组" button.
		if (XXApp.getInstance().isMark()) {
			mTitle
					.setmOnMiddleButtonClicklistener(new TitleView.OnMiddleButtonClickListener() {

						@Override
						public void onClick(View button) {
							XXApp.getInstance().setIndexMark(1);
							Intent mIntent = new Intent("com.refresh.action");
							// index starts at 1 and flips after each send, so successive clicks
							// broadcast 1, 2, 1, 2 and so on.
							if (index == 1) {
								mIntent.putExtra("index", index);
								index++;
							} else {
								mIntent.putExtra("index", index);
								index--;
							}
							sendBroadcast(mIntent);
						}
					});
		}
		
		if(!XXApp.getInstance().isMark()){
			Button rigthBtn = mTitle.getRightButton();
			rigthBtn.getLayoutParams();
			// Right-button height depends on the device width: 720 gives 70, 480 and 540 give 50,
			// and anything above 800 gives 100. Other widths, such as 600 or 800, leave mH and mW
			// at their previous values, which are 0 on first creation.
			if(T.getDeviceWidth(mActivity)==720){
				mH = 70;
				mW = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}else if(T.getDeviceWidth(mActivity)==480){
				mH = 50;
				mW = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}else if(T.getDeviceWidth(mActivity)==540){
				mH = 50;
				mW = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}else if(T.getDeviceWidth(mActivity)>800){
				mH = 100;
				mW = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}
			mTitle.setRightButtonBg(this, 0, mH, mW);
			mTitle.setRightButton("编辑分组",new TitleView.OnRightButtonClickListener() {
						
				@Override
				public void onClick(View button) {
					// Request code 1 identifies the group-editing result.
					Intent intent = new Intent(MyFriendAndtangyouActivity.mActivity,
							EditGroupActivity.class);
					MyFriendAndtangyouActivity.mActivity
							.startActivityForResult(intent, 1);
						
				}
			});

		}
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				// Hides the soft keyboard before going back, so it does not stay open over the
				// previous screen.
				KeyboardUtil.hideSoftInput(MyFriendAndtangyouActivity.this); //隐藏键盘
				MyFriendAndtangyouActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * Listeners are attached before the defaults are checked, so checking radio_1 and radio_all
	 * fires checkedChangeListener and sets tangniaobingTpyeFlag to 0 and sexFlag to 2.
	 */
	private void initRadio() {
		radiogroup1 = (RadioGroup) view.findViewById(R.id.radiogroup1);
		radiogroup2 = (RadioGroup) view.findViewById(R.id.radiogroup2);
		radiogroup1.setOnCheckedChangeListener(checkedChangeListener);
		radiogroup2.setOnCheckedChangeListener(checkedChangeListener);
		radio_1 = (RadioButton) view.findViewById(R.id.radio_1);
		radio_1.setChecked(true);
		radio_2 = (RadioButton) view.findViewById(R.id.radio_2);
		radio_3 = (RadioButton) view.findViewById(R.id.radio_3);
		radio_all = (RadioButton) view.findViewById(R.id.radio_all);
		radio_all.setChecked(true);
		radio_man = (RadioButton) view.findViewById(R.id.radio_man);
		radio_woman = (RadioButton) view.findViewById(R.id.radio_woman);
	}

	/**
	 * One listener serves both groups and tells them apart by button id: sex 0 man, 1 woman, 2
	 * all; type 0, 1 or 2 for radio_1 to radio_3.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_man:
				sexFlag = 0;
				break;
			case R.id.radio_woman:
				sexFlag = 1;
				break;
			case R.id.radio_1:
				tangniaobingTpyeFlag = 0;
				break;
			case R.id.radio_2:
				tangniaobingTpyeFlag = 1;
				break;
			case R.id.radio_3:
				tangniaobingTpyeFlag = 2;
				break;
			case R.id.radio_all:
				sexFlag = 2;
				break;
			}
		}
	};

	/**
	 * Backing list for mAdapetr; its order is the page order.
	 */
	protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	protected RelativeLayout layout;
	protected ViewPager mFaceViewPager; // 滑动的区域
	protected TextView tv_xuetang;

	NewsFragmentPagerAdapter mAdapetr;
	private boolean flag = false;
	private int mCurrentPage = 0;

	protected void initFragment() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		tv_bingbi = (TextView) findViewById(R.id.tv_bingbi);
		tv_xuetang = (TextView) findViewById(R.id.tv_xuetang);
		tv_bingbi.setOnClickListener(this);
		tv_xuetang.setOnClickListener(this);
		mFaceViewPager = (ViewPager) findViewById(R.id.mViewPager);
		view_bg = findViewById(R.id.view_bg);
		// Local params that pin the bar to the bottom of its parent; the left margin is filled in
		// on the first pre-draw.
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		ViewTreeObserver vto = view_bg.getViewTreeObserver();
		// Pre-draw runs before every frame, and hasMeasured limits the work to the first pass,
		// once sizes are known; returning true lets each draw proceed.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					
					height = tv_bingbi.getMeasuredHeight();
					width = tv_bingbi.getMeasuredWidth();
					System.out.println("宽---" + width + "----高--" + height);
					
					// mTitle_item is fixed to "糖友录", so only the second check matches and page 1
					// is selected on first draw.
					if(mTitle_item.equals("我的好友")){
						mFaceViewPager.setCurrentItem(0);
					}
					
					if(mTitle_item.equals("糖友录")){
						mFaceViewPager.setCurrentItem(1);
					}
					
					// 背景条居中于屏幕宽度的 1/4 处
					lp.setMargins(pwidth / 4 - (view_bg.getWidth() / 2), 0, 0, 0);
					// For example, pwidth 720 and a bar 100 wide give a left margin of 180 - 50 =
					// 130.
					view_bg.setLayoutParams(lp);
					hasMeasured = true;
					
				}

				return true;
			}
		});
		MyTangyouFragment f1 = new MyTangyouFragment();

		fragments.add(f1);

		mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(),fragments);

		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
		mFaceViewPager.setOffscreenPageLimit(0);
		mFaceViewPager.setAdapter(mAdapetr);

		mFaceViewPager.setOnPageChangeListener(pageListener);

		// tab2 keeps a typed reference to the single fragment.
		tab2 = (MyTangyouFragment) fragments.get(0);

	}

	/**
	 * The bar slides from startX2 to position times the current width of the tv_xuetang label. For
	 * example, with a 240-pixel label, page 1 slides it 0 to 240 and page 0 slides it back to 0;
	 * startX2 records where it stopped.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mFaceViewPager.setCurrentItem(position);

			avg_width2 = findViewById(R.id.tv_xuetang)
					.getWidth();

			System.out.println("avg_width2------------------------------"
					+ avg_width2);

			switch (position) {
			case 0:
				System.out.println("1----------");
				MoveBg.moveFrontBg(view_bg, startX2, 0, 0, 0);
				startX2 = 0;
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_pressed));
				tv_xuetang.setTextColor(getResources()
						.getColor(R.color.title_nomal));
				mTitle.setTitle("我的好友");
				break;
			case 1:
				System.out.println("1----------");
				MoveBg.moveFrontBg(view_bg, startX2, avg_width2, 0, 0);
				startX2 = avg_width2;
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_nomal));
				tv_xuetang.setTextColor(getResources().getColor(
						R.color.title_pressed));
				mTitle.setTitle("糖友录");
				break;
			case 2:
				MoveBg.moveFrontBg(view_bg, startX2, avg_width2 * 2, 0, 0);
				startX2 = avg_width2 * 2;
				tv_bingbi.setTextColor(getResources().getColor(R.color.red));
				tv_xuetang.setTextColor(getResources().getColor(R.color.red));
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
	private MyTangyouFragment tab2;
	private final String mTitle_item = "糖友录";
	int width;
	int height;
	int avg_width = 0;
	int avg_width2 = 0;
	int startX = 0;
	int startX2 = 0;
	boolean hasMeasured;
	View view,view_bg;
	
	private int sexFlag; // 0为男 1为女 2为全部
	private int tangniaobingTpyeFlag; // 默认0为一类 1为二类 2为三类
	int mH;
	int mW;
	public int index = 1;
	
	@Override
	public void onClick(View v) {
		avg_width = findViewById(R.id.tv_xuetang)
				.getWidth();
		switch (v.getId()) {
		case R.id.tv_bingbi:// 我的好友
			mFaceViewPager.setCurrentItem(0);
			System.out.println("1----------");
			MoveBg.moveFrontBg(view_bg, startX, 0, 0, 0);
			startX = 0;
			tv_bingbi.setTextColor(getResources()
					.getColor(R.color.title_pressed));
			tv_xuetang.setTextColor(getResources().getColor(
					R.color.title_nomal));
			mTitle.setTitle("我的好友");
			break;
		case R.id.tv_xuetang://糖友录
			mFaceViewPager.setCurrentItem(1);
			System.out.println("2----------");
			MoveBg.moveFrontBg(view_bg, startX, avg_width, 0, 0);
			startX = avg_width;
			tv_bingbi.setTextColor(getResources().getColor(
					R.color.title_nomal));
			tv_xuetang.setTextColor(getResources().getColor(
					R.color.title_pressed));
			mTitle.setTitle("糖友录");
			break;
		case R.id.tv_wanzheng:
			mFaceViewPager.setCurrentItem(2);
			System.out.println("3----------");
			MoveBg.moveFrontBg(view_bg, startX, avg_width * 2, 0, 0);
			startX = avg_width * 2;
			tv_bingbi.setTextColor(getResources().getColor(R.color.red));
			tv_xuetang.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}

	}

	/**
	 * Analytics session calls are made only when isFlag is set, and pause mirrors resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isFlag)
			MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag)
			MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}


}
