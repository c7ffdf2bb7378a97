/*
 * Lists WenzenModel entries in a pull-to-refresh list that can switch to a full-screen pager over
 * the same data. getData fetches a page, parses its data field with Gson and posts the entries to
 * handler. Case 0 replaces the shared list, case 1 appends to it and case 3 reports failure; the
 * list adapter is notified, and the pager adapter too once it exists. onCreate runs initViews,
 * initEvents, initData and service in that order, because later steps use the mActivity, gson and
 * adapter that earlier steps set. Push messages reach receiveNewMsg, which shows a lasting banner
 * that triggers a refresh when tapped.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.ContentPagerAdapter;
import com.selrelio.adapter.WenzenMarketAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.model.PushModel;
import com.melsanor.yixin.model.WenzenList;
import com.melsanor.yixin.model.WenzenModel;
import com.zhy.view.DepthPageTransformer;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class WenzenMarketActivity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener,
		TitleView.OnRightButtonClickListener, View.OnClickListener, XListView.IXListViewListener,
		BaseActivity.AbsNewMsg {

	public Activity mActivity;
	private XListView lstv;
	private TitleView mTitle;
	private Button btn_left, btn_right;
	private ViewPager vp_content;
	private WenzenMarketAdapter wenzenMarketAdapter;
	private TextView tv_title;
	private View mView;
	private Dialog dialog;
	private FrameLayout frameLayout_root;

	private int mW, mH;
	private Gson gson;
	/**
	 * Integer.MAX_VALUE as the duration keeps the banner up until onClick hides it or onDestroy
	 * clears it.
	 */
	Configuration croutonConfiguration = new Configuration.Builder().setDuration(Integer.MAX_VALUE)
			.build();

	Crouton crouton;
	private LinearLayout tips_view;

	/**
	 * Paging cursor sent with each load-more request: the modifytime of the last loaded entry,
	 * empty at first.
	 */
	private String stime = "";
	/**
	 * Entries asked for per page, used in both the refresh and the load-more request.
	 */
	private int pageNum = 10;
	/**
	 * Shared by the list adapter, the pager adapter and the page counter, so it is changed in
	 * place and never reassigned.
	 */
	private List<WenzenModel> list = new ArrayList<WenzenModel>();
	private ContentPagerAdapter contentPagerAdapter;
	private RelativeLayout rl_btns;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenzenmarket);
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initEvents() {
		lstv.setPullLoadEnable(true);
		lstv.setPullRefreshEnable(true);
		lstv.setXListViewListener(this);
		// Crouton.make uses mActivity, which initViews sets, so initViews must run first; the
		// banner shows tips_view inside R.id.ll_content.
		crouton = Crouton.make(mActivity, tips_view, R.id.ll_content);
		crouton.setConfiguration(croutonConfiguration);
		// Registers for push callbacks to receiveNewMsg; onDestroy removes the registration.
		XXApp.mListeners1.add(this);

		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();

		// Picks the right-button height from the screen width: 720 gives 70, 480 and 540 give 50,
		// over 800 gives 100, each with width -2, the value of LayoutParams.WRAP_CONTENT. Any
		// other width, such as 600 or exactly 800, leaves both at 0.
		if (com.selrelio.util.T.getDeviceWidth(mActivity) == 720) {
			mH = 70;
			mW = -2;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 480) {
			mH = 50;
			mW = -2;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 540) {
			mH = 50;
			mW = -2;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) > 800) {
			mH = 100;
			mW = -2;
		}

		mTitle.setRightButtonBg(mActivity, 0, mH, mW);

		mTitle.setLeftButton("", this);
		mTitle.setRightButton("全屏", this);
		tips_view.setOnClickListener(this);
	}

	private void initData() {
		mTitle.setTitle("问诊市场");
		gson = new Gson();
		wenzenMarketAdapter = new WenzenMarketAdapter(list, mActivity);
		lstv.setAdapter(wenzenMarketAdapter);
		// With no stored refresh time, the current time is saved and shown; after that, the saved
		// time is shown.
		if (PreferenceUtils.getPrefString(mActivity, "WzRefreshTime", "").equals("")) {
			String firstRefreshTime = TimeUtil.getDateTimeR();
			lstv.setRefreshTime(firstRefreshTime);
			PreferenceUtils.setPrefString(mActivity, "WzRefreshTime", firstRefreshTime);
		} else {
			lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity, "WzRefreshTime", ""));
		}
		vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Shows the 1-based page position over the entry count; page index 2 with 10
				// entries gives (3/10).
				tv_title.setText("(" + (arg0 + 1) + "/" + list.size() + ")");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initViews() {
		// Set first because initEvents, initData and the handler use mActivity as their context.
		mActivity = this;
		setSwipeBackEnable(false);
		mTitle = (TitleView) findViewById(R.id.title);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		rl_btns = (RelativeLayout) findViewById(R.id.rl_btns);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		lstv = (XListView) findViewById(R.id.xListView);
		vp_content = (ViewPager) findViewById(R.id.vp_content);

		// Inflated without a parent; it becomes the view that the banner shows.
		tips_view = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.tips, null);

		boolean isFirstWenzenMarket = PreferenceUtils
				.getPrefBoolean(mActivity, "isFirstWenzenMarket", true);
		// The flag is cleared before the guide is shown, so the full-screen guide appears only on
		// the first visit.
		if (isFirstWenzenMarket) {
			PreferenceUtils.setPrefBoolean(mActivity, "isFirstWenzenMarket", false);
			initDialog();
		}
	}

	private void initDialog() {
		dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.guide_activity);

		ImageView backgroud = (ImageView) dialog.findViewById(R.id.imageView_main_guide);
		ImageView drag = (ImageView) dialog.findViewById(R.id.imageView_drag_guide);
		backgroud.setBackgroundResource(R.drawable.wen_zen_market);
		frameLayout_root = (FrameLayout) dialog.findViewById(R.id.frameLayout_root);
		// Tapping anywhere on the guide's root frame closes it.
		frameLayout_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void service() {
		// The handler runs what 4 on the main thread after onCreate returns, which calls
		// lstv.startLoadMore.
		Message msg = new Message();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				// ViewPager clamps the index, so stepping back from the first page or forward from
				// the last stays on that page.
				vp_content.setCurrentItem(vp_content.getCurrentItem() - 1, true);
				break;
			case R.id.btn_right:
				vp_content.setCurrentItem(vp_content.getCurrentItem() + 1, true);
				break;
			case R.id.ll_tips:

				// Tapping the banner hides and drops it, then shows a loading dialog; the handler
				// dismisses it when a message arrives, and loadDataRefresh does so when offline.
				Crouton.hide(crouton);
				crouton.cancel();
				Crouton.cancelAllCroutons();
				crouton = null;
				BaseActivity.showDialog2(mActivity, "刷新中...");
				loadDataRefresh(0);
				break;
			case R.id.left_btn:
				onBackPressed();
				break;
			case R.id.right_btn:
				// The button label holds the mode: 全屏 means the list is showing, so this branch
				// switches to the pager.
				if (mTitle.getRightButton().getText().toString().equals("全屏")) {
					mTitle.getRightButton().setText("列表");
					vp_content.setVisibility(View.VISIBLE);
					rl_btns.setVisibility(View.VISIBLE);
					lstv.setVisibility(View.GONE);
					tv_title.setText("(" + (vp_content.getCurrentItem() + 1) + "/" + list.size()
							+ ")");
					tv_title.setVisibility(View.VISIBLE);
					// A new adapter is built each time pager mode opens, over the same shared
					// list.
					contentPagerAdapter = new ContentPagerAdapter(list, mActivity, rl_btns);
					vp_content.setPageTransformer(true, new DepthPageTransformer());
					vp_content.setAdapter(contentPagerAdapter);
				} else {
					mTitle.getRightButton().setText("全屏");
					vp_content.setVisibility(View.GONE);
					rl_btns.setVisibility(View.GONE);
					lstv.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message, the what 4 kick-off included, first dismisses the loading dialog.
			BaseActivity.dissMissDialog2(mActivity);
			switch (msg.what) {
				case 0:
					// 刷新
					List<WenzenModel> list1 = (List<WenzenModel>) msg.obj;

					// Refresh replaces the contents in place, so both adapters keep their
					// reference to list.
					list.clear();
					list.addAll(list1);
					wenzenMarketAdapter.notifyDataSetChanged();
					if (contentPagerAdapter != null)
						contentPagerAdapter.notifyDataSetChanged();
					onLoad();
					// Only a successful refresh saves and shows a new refresh time; load-more
					// leaves it unchanged.
					String firstRefreshTime = TimeUtil.getDateTimeR();
					PreferenceUtils.setPrefString(mActivity, "WzRefreshTime", firstRefreshTime);
					lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity, "WzRefreshTime", ""));
					break;
				case 1:
					// 上拉加载更多数据

					List<WenzenModel> list2 = (List<WenzenModel>) msg.obj;

					list.addAll(list2);
					wenzenMarketAdapter.notifyDataSetChanged();
					if (contentPagerAdapter != null)
						contentPagerAdapter.notifyDataSetChanged();
					onLoad();
					break;

				// On failure the current entries stay, and only the list's loading indicators are
				// stopped.
				case 3:
					com.selrelio.util.T.show(mActivity, "加载失败", 1000);
					wenzenMarketAdapter.notifyDataSetChanged();
					onLoad();
					break;
				case 4:
					// Puts the list into its load-more state; service posts this once at startup.
					lstv.startLoadMore();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * what selects the handler case: 0 replaces, 1 appends, and a failed request posts 3. A parse
	 * error is printed and also posts 3.
	 */
	public void getData(String url, final int what) {
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("测试接口--get返回结果----------onFailure------------------" + arg1);

				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Util.print("问诊---onSuccess--" + responseInfo.result);

				try {

					JSONObject obj = new JSONObject(responseInfo.result);
					String data = obj.getString("data");
					// The data field must be a string holding WenzenList JSON; obj.getString
					// throws when the field is absent, which lands in the catch below.
					WenzenList retContent = gson.fromJson(data, WenzenList.class);

					// This local list shadows the field; only the parsed list is posted, and the
					// handler changes the shared list on the main thread.
					List<WenzenModel> list = new ArrayList<WenzenModel>();
					list = retContent.getList();
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = list;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Util.print("ACTION_DOWN");

				break;

			case MotionEvent.ACTION_UP:
				Util.print("ACTION_UP");
				break;

			case MotionEvent.ACTION_CANCEL:
				Util.print("ACTION_CANCEL");
				break;

		}
		// Touch events are only logged; the superclass decides the result.
		return super.onTouchEvent(event);
	}

	@Override
	public void onRefresh() {
		loadDataRefresh(0);
	}

	@Override
	public void onLoadMore() {
		loadDataMore(1);

	}

	private void loadDataMore(int i) {
		// With entries loaded, the cursor becomes the last entry's modifytime; with none, the
		// previous stime, empty at first, is sent.
		if (list.size() > 0) {
			stime = list.get(list.size() - 1).getModifytime();
		}
		if (NetUtil.isNetworkConnected(this)) {
			Util.print("create_time---" + stime);
			getData("https://api.wenzen.example:8293/ask/asklist/?num=" + pageNum + "&modifytime=" + stime, i);
		} else {
			com.selrelio.util.T.show(mActivity, "网络连接有问题!", 1000);
			// Offline, no handler message will come, so the loading indicators are stopped here.
			onLoad();
		}

	}

	private void loadDataRefresh(int i) {
		if (NetUtil.isNetworkConnected(mActivity)) {
			// Refresh sends no modifytime cursor, so it fetches the first pageNum entries and
			// posts what 0 to replace the list.
			getData("https://api.wenzen.example:8293/ask/asklist/?num=" + pageNum, 0);
		} else {
			// No handler message will close the loading dialog that a banner tap opened, so it is
			// dismissed here.
			BaseActivity.dissMissDialog2(mActivity);
			com.selrelio.util.T.show(mActivity, "网络连接有问题!", 1000);
			onLoad();
		}

	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one is running.
	 */
	private void onLoad() {
		lstv.stopRefresh();
		lstv.stopLoadMore();
	}

	@Override
	public void receiveNewMsg(String from, String message) {

		// Only messages from this source are handled; push types 0 and 3 show the banner, and
		// other types are ignored.
		if ("messagepush.lll".equals(from)) {
			Util.print("WenzenMarketActivity---问诊市场刷新消息");
			PushModel pushMode = gson.fromJson(message, PushModel.class);
			if (pushMode.getPushtype() == 0 || pushMode.getPushtype() == 3) {
				// The banner is null after a tap in onClick, so it is rebuilt here; a banner
				// already showing is not shown a second time.
				if (crouton == null) {
					crouton = Crouton.make(mActivity, tips_view, R.id.ll_content);
				}
				crouton.setConfiguration(croutonConfiguration);
				if (!crouton.isShowing()) {
					crouton.show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears banners and any open guide dialog, then removes this activity from push delivery
		// so no messages reach it after it is destroyed.
		Crouton.clearCroutonsForActivity(mActivity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		XXApp.mListeners1.remove(this);
		Util.print("WenzenMarketActivity---onDestroy--");
		super.onDestroy();
	}
}
