/*
 * Shows a four-page record screen for the user whose uid, head and name arrive as intent extras.
 * initFragment builds four fragments that share one argument bundle, hosts them in a ViewPager and
 * makes four tab labels switch pages on click. As the pager scrolls, an underline cropped to a
 * quarter of the screen width slides under the tabs through an image matrix, and selecting a page
 * recolours the labels. A pre-draw listener applies the starting page from the "currentPage" extra
 * once layout has run. sendData posts a JSON object to an archive path built from uid and rid.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.BingliRecordNewFragment;
import com.wangjie.fragmenttabhost.FullRecordFragment;
import com.wangjie.fragmenttabhost.TakingDrugFregment;
import com.wangjie.fragmenttabhost.XuetangRecordNewFregment;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyRecordActivity extends SwipeBackActivity implements
		View.OnClickListener {
	WindowManager.LayoutParams lp;
	PopupWindow mPop;
	private RelativeLayout layout;
	/**
	 * Measured height and width of the first tab label, filled in by the pre-draw listener.
	 */
	int height, width;
	/**
	 * Screen width and height in pixels, read in onCreate before initFragment; pwidth / 4 is one
	 * tab's width and the underline's width.
	 */
	int pwidth, pheight;
	int uid;
	String head;
	String name;

	private ViewPager mFaceViewPager;
	private TextView tv_bingbi;
	private TextView tv_xuetang;
	private TextView tv_wanzheng;
	private TextView tv_takingdrug;
	private ImageView view_bg;
	private TitleView mTitle;

	private boolean hasMeasured;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int mCurrentPage = 0;

	int avg_width = 0;
	int avg_width2 = 0;
	int startX = 0; // 开始x坐标
	int startX2 = 0; // 开始下划线x坐标

	int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		// Starting page index; an absent extra gives 0.
		currentPage = getIntent().getIntExtra("currentPage", 0);
		lp = getWindow().getAttributes();
		WindowManager wm = this.getWindowManager();
		// uid falls back to 0 when absent, while head and name stay null if their extras are
		// missing.
		uid = getIntent().getIntExtra("uid", 0);
		head = getIntent().getStringExtra("head");
		name = getIntent().getStringExtra("name");

		System.out.println("传到MyRecordActivity--uid--" + uid);
		pwidth = wm.getDefaultDisplay().getWidth();
		pheight = wm.getDefaultDisplay().getHeight();

		// Must run after uid, head, name and pwidth are set, because initFragment copies the first
		// three into the page arguments and sizes the underline from pwidth.
		initFragment();
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("糖友记录");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(MyRecordActivity.this);
				// Goes through SwipeBackActivity's back handling after the keyboard is hidden.
				MyRecordActivity.super.onBackPressed();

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
		tv_takingdrug = (TextView) findViewById(R.id.tv_takingdrug);
		tv_bingbi.setOnClickListener(this);
		tv_xuetang.setOnClickListener(this);
		tv_wanzheng.setOnClickListener(this);
		tv_takingdrug.setOnClickListener(this);
		mFaceViewPager = (ViewPager) findViewById(R.id.mViewPager);
		view_bg = (ImageView) findViewById(R.id.view_bg);
		ViewTreeObserver vto = view_bg.getViewTreeObserver();
		// This listener fires before every frame, but hasMeasured lets its body run only once,
		// after the tabs have been measured. Only values 0 to 3 are applied, so any other
		// value leaves the pager on its first page.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (hasMeasured == false) {
					height = tv_bingbi.getMeasuredHeight();
					width = tv_bingbi.getMeasuredWidth();
					if (currentPage == 0) {
						mFaceViewPager.setCurrentItem(0);
					}
					if (currentPage == 1) {
						mFaceViewPager.setCurrentItem(1);
					}
					if (currentPage == 2) {
						mFaceViewPager.setCurrentItem(2);
					}
					if (currentPage == 3) {
						mFaceViewPager.setCurrentItem(3);
					}
					hasMeasured = true;
				}
				return true;
			}
		});
		// The same Bundle instance is handed to all four pages.
		Bundle data = new Bundle();
		data.putInt("uid", uid);
		data.putString("head", head);
		data.putString("name", name);

		BingliRecordNewFragment tabCFm = new BingliRecordNewFragment();
		XuetangRecordNewFregment xuetangRecordFregment = new XuetangRecordNewFregment();
		TakingDrugFregment takingDrugFregment = new TakingDrugFregment();
		FullRecordFragment fullRecordFragment = new FullRecordFragment();
		tabCFm.setArguments(data);
		xuetangRecordFregment.setArguments(data);
		takingDrugFregment.setArguments(data);
		fullRecordFragment.setArguments(data);

		// List order fixes the page indices: 0 BingliRecordNew, 1 XuetangRecordNew, 2 TakingDrug,
		// 3 FullRecord, matching the mappings in onClick and onPageSelected.
		fragments.add(tabCFm);
		fragments.add(xuetangRecordFregment);
		fragments.add(takingDrugFregment);
		fragments.add(fullRecordFragment);

		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		// The pager keeps one page on either side of the current one alive.
		mFaceViewPager.setOffscreenPageLimit(1);
		mFaceViewPager.setAdapter(mAdapetr);
		mFaceViewPager.setOnPageChangeListener(pageListener);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_line);
		// Crops the top-left pwidth / 4 by 6 pixel strip of tab_line, e.g. 270 by 6 on a 1080 px
		// screen; createBitmap throws if the drawable is smaller than that.
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, pwidth / 4, 6);

		view_bg.setImageBitmap(b);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// A fresh matrix on each callback first moves to the left edge of tab arg0 and then
			// adds the fraction arg1 of one tab width, e.g. pwidth 1080, arg0 1, arg1 0.5 gives
			// 270 + 135 = 405 px; a position above 3 gets only the fractional part.
			Matrix matrix = new Matrix();
			// 设置动画的结束位置
			switch (arg0) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(pwidth / 4, 0);
				break;
			case 2:
				matrix.setTranslate(pwidth / 4 * 2, 0);
				break;
			case 3:
				matrix.setTranslate(pwidth / 4 * 3, 0);
				break;
			default:
				break;
			}

			// pwidth / 4 is integer division done before the float multiply, so a 1078 px screen
			// gives 269 per tab.
			float pagerWidth = pwidth / 4 * arg1;
			matrix.postTranslate(pagerWidth, 0);
			view_bg.setImageMatrix(matrix);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// All four labels are reset first and then one is highlighted; an index outside 0 to 3
			// leaves every label in the normal colour.
			tv_bingbi.setTextColor(getResources()
					.getColor(R.color.title_nomal));
			tv_xuetang.setTextColor(getResources().getColor(
					R.color.title_nomal));
			tv_takingdrug.setTextColor(getResources().getColor(
					R.color.title_nomal));
			tv_wanzheng.setTextColor(getResources()
					.getColor(R.color.title_nomal));
			switch (arg0) {
			case 0:
				tv_bingbi.setTextColor(getResources().getColor(
						R.color.title_pressed));

				break;
			case 1:
				tv_xuetang.setTextColor(getResources().getColor(
						R.color.title_pressed));
				break;
			case 2:
				tv_takingdrug.setTextColor(getResources().getColor(
						R.color.title_pressed));
				break;
			case 3:
				tv_wanzheng.setTextColor(getResources().getColor(
						R.color.title_pressed));
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		// Changing the page here makes the pager call pageListener.onPageSelected, which does the
		// recolouring.
		switch (v.getId()) {
		case R.id.tv_bingbi:
			mFaceViewPager.setCurrentItem(0);
			break;
		case R.id.tv_xuetang:
			mFaceViewPager.setCurrentItem(1);
			break;
		case R.id.tv_takingdrug:
			mFaceViewPager.setCurrentItem(2);
			break;
		case R.id.tv_wanzheng:
			mFaceViewPager.setCurrentItem(3);
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is keyed by the class name and runs only when isFlag is set; onPause closes
		// it under the same name and the same condition.
		if (isFlag) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * 初始化快速发起对话
	 */
	private void initPopMenu() {
		// The popup is created on the first call and then reused; a non-null background drawable
		// is what PopupWindow needs on older platform versions to be dismissed by outside touches.
		if (mPop == null) {
			mPop = new PopupWindow(mActivity.getLayoutInflater().inflate(
					R.layout.pop_kuaisufaqi, null), RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			mPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// Closes a popup that is already showing so the caller can show it again at a new place.
		if (mPop.isShowing())
			mPop.dismiss();

		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

	}

	private void startChatActivity(String userJid, String userName) {

		Intent chatIntent = new Intent(this, ChatActivity.class);
		// The jid string becomes the intent data URI, and the name travels under
		// ChatActivity.INTENT_EXTRA_USERNAME.
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		startActivity(chatIntent);
	}

	public void sendData(final JSONObject jsonObjectAll, int uid, int rid) {
		// The uid parameter shadows the field, and the path ends in
		// /api/mediacal/archive/{uid}/{rid}/, e.g. uid 12 and rid 5 give
		// /api/mediacal/archive/12/5/.
		NetUtil.post(
				MyRecordActivity.this,
				"https://service.example:8293" + "/api/mediacal/archive/"
						+ uid + "/" + rid + "/", jsonObjectAll,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {

						// On failure a toast shows for 1000, the dialog is dismissed through
						// BaseActivity, and the message and exception code are logged.
						T.show(MyRecordActivity.this, "上传失败", 1000);
						BaseActivity.dissMissDialog2(MyRecordActivity.this);
						Util.print("收藏病例失败---->" + msg.toString() + "----"
								+ exception.getExceptionCode());

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// On success the dialog is dismissed and the response body is logged, with
						// no toast.
						BaseActivity.dissMissDialog2(MyRecordActivity.this);
						Util.print("收藏病例成功---->" + info.result);

					}

				});

	}

}
