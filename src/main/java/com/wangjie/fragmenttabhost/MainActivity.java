/*
 * Runs the app's main screen: a bottom bar of four tabs that swaps four fragments inside
 * tab_content, plus the background wiring around it. onCreate builds the fragment list, starts
 * XXService and posts device details. onResume registers receivers, binds to XXService, polls the
 * remind endpoint and may jump straight to the second tab; onPause undoes the binding and those
 * registrations. Network callbacks and service status changes post integer codes to mHandler,
 * which updates badges, the first tab's title and the upgrade dialog on the main thread. The
 * preference flags "main", "tyq" and "me" drive the three badge images.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvador.util.DeviceUtil;
import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jj.Service.UpdateService;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XBroadcastReceiver;
import com.selrelio.app.XXApp;
import com.selrelio.service.IConnectionStatusCallback;
import com.selrelio.service.XXService;
import com.selrelio.util.L;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.FragmentCallBack;
import com.melsanor.yixin.model.result.RemindResult;
import com.melsanor.yixin.model.result.UserAllInfoResult;
import com.melsanor.yixin.model.result.VersionResult;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements IConnectionStatusCallback,
		XBroadcastReceiver.EventHandler, FragmentCallBack, BaseActivity.AbsNewMsg, View.OnClickListener {

	/**
	 * myReceiver and tangyouquanAlarmReceiver are registered only between onResume and onPause,
	 * while stopReceiver lives from onCreate to onDestroy, so a "stopMain" broadcast can finish
	 * this activity even while it is paused.
	 */
	public BroadcastReceiver myReceiver = new MyReceiver();
	public BroadcastReceiver stopReceiver = new stopReceiver();
	private BroadcastReceiver tangyouquanAlarmReceiver = new TANGYOUQUANAlarmReceiver();

	/**
	 * Index order matters: 0 is TabAFm, 1 MyRecodeFragment, 2 TabCFm, 3 TabDFm; the casts in
	 * onCreate and the fixed indices in onClick, showTab and onResume all rely on it.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public Activity mActivity;
	/**
	 * Must stay within 0..3 because getCurrentFragment indexes fragments with it.
	 */
	private int currentTab; // 当前Tab页面索引
	/**
	 * Null until onServiceConnected runs and set back to null by onServiceDisconnected;
	 * isConnected and unbindXMPPService check for null before using it.
	 */
	private XXService mXxService;

	private RadioGroup rgs;
	/**
	 * Static, so it is shared by every instance; send(String) runs the version comparison only
	 * while it is 0 and then increments it, and onDestroy resets it so the next MainActivity
	 * checks again.
	 */
	public static int versionFlag = 0;

	public FrameLayout tab_content;
	public LinearLayout tab;
	public ImageView iv_num1, iv_num_bbt, iv_num_tyq;
	private RelativeLayout ll1, ll3, ll4;
	private LinearLayout ll2;
	public ImageView iv1, iv2, iv3, iv4;
	private TextView tv1, tv2, tv3, tv4;

	private List<RosterEntry> list;
	public boolean isBingli;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Util.print("main---onCreate--");
		// 更新
		MobclickAgent.updateOnlineConfig(this);

		MobclickAgent.openActivityDurationTrack(false);
		XXApp.getInstance().addActivity(this);
		tab_content = (FrameLayout) findViewById(R.id.tab_content);
		mActivity = this;

		// Starting the service as well as binding it keeps it running after onPause unbinds,
		// because a started service is not destroyed when its last client unbinds.
		mActivity.startService(new Intent(mActivity, XXService.class));
		fragments.add(new TabAFm());
		fragments.add(new MyRecodeFragment());
		fragments.add(new TabCFm());
		fragments.add(new TabDFm());

		// Has to run before the badge lookup below, since iv_num_bbt is only assigned inside
		// initBottomView.
		initBottomView();

		// 注销--注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("stopMain");
		registerReceiver(stopReceiver, filter);

		boolean isShow = PreferenceUtils.getPrefBoolean(mActivity, "main", false);
		if (isShow) {
			iv_num_bbt.setVisibility(View.VISIBLE);
		} else {
			iv_num_bbt.setVisibility(View.GONE);
		}

		// Only the first fragment is added here; the others are added lazily the first time
		// onClick or the isBingli branch in onResume shows them.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.tab_content, fragments.get(0));
		ft.commit();

		// Typed handles used by mHandler, the layout listener and onResume; they are valid only
		// because of the fixed order in fragments.
		aFm = (TabAFm) fragments.get(0);
		cFm = (TabCFm) fragments.get(2);
		dFm = (TabDFm) fragments.get(3);

		/** 以下是解决当输入法显示时,底部导航隐藏问题 */
		final View activityRootView = findViewById(R.id.activityRoot);
		// Detects the soft keyboard by comparing the root view's visible bottom edge with the
		// first one measured. Example: the first layout stores 1920; the keyboard shrinks it to
		// 1100, so 1100 < 1920 hides the tab bar; when it returns to 1920 the bar is shown again.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final Rect r = new Rect();
				activityRootView.getGlobalVisibleRect(r);

				// The first callback only records the baseline and returns, so nothing is hidden
				// before a reference height exists.
				if (rootBottom == Integer.MIN_VALUE) {
					rootBottom = r.bottom;
					return;
				}

				if (r.bottom < rootBottom) {
					tab.setVisibility(View.GONE);
					// The comment bar of AllFragment is shown and its input focused only when that
					// bar exists and cFm is at position 0; otherwise only the tab bar reacts.
					if (AllFragment.ll_bottom != null && cFm.positions == 0) {
						AllFragment.ll_bottom.setVisibility(View.VISIBLE);
						AllFragment.et_pinglun.setFocusableInTouchMode(true);
						AllFragment.et_pinglun.requestFocus();
					}
				} else {
					tab.setVisibility(View.VISIBLE);
					if (AllFragment.ll_bottom != null && cFm.positions == 0) {
						AllFragment.ll_bottom.setVisibility(View.GONE);
						AllFragment.et_pinglun.clearFocus();
					}
				}
			}
		});

		// --上传设备信息
		JSONObject jsonData = new JSONObject();
		try {
			// Builds the device report; the same JSON is posted to the deviceinfo endpoint below.
			jsonData.put("deviceid", DeviceUtil.getDeviceInfo(this).getDeviceId());
			jsonData.put("devicemodel", Build.MANUFACTURER + " " + Build.MODEL);
			jsonData.put("appversion", getVersionName());
			jsonData.put("apptype", "d");
			jsonData.put("ostype", "android");
			jsonData.put("osversion", Build.VERSION.RELEASE);
			jsonData.put("phonenumber", DeviceUtil.getDeviceInfo(this).getLine1Number());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// uid falls back to 0 when no uid preference is stored, so the URL then carries 0 as the
		// user segment.
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		String url = "https://api.service.example:8293/api/deviceinfo/" + uid + "/";
		send(url, jsonData);

	}

	/**
	 * Baseline bottom edge of activityRoot; Integer.MIN_VALUE marks "not measured yet" for the
	 * layout listener.
	 */
	private int rootBottom = Integer.MIN_VALUE;

	/**
	 * Posts jsonData to url once; both outcomes are only logged, with no retry or UI feedback.
	 */
	@Override
	public void send(String url, JSONObject jsonData) {
		NetUtil.post(this, url, jsonData, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("MainActivity--上传设备信息成功--" + arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("MainActivity--上传设备信息失败--" + arg1 + "arg0--" + arg0.getExceptionCode());
			}
		});
	}

	// 获得版本号
	private String getVersionName() {
		// Stays empty if the package lookup fails, so the device report then carries an empty
		// appversion.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	//底部菜单
	private void initBottomView() {
		tab = (LinearLayout) findViewById(R.id.tab);
		iv_num1 = (ImageView) findViewById(R.id.iv_num1);
		iv_num_bbt = (ImageView) findViewById(R.id.iv_num_bbt);
		iv_num_tyq = (ImageView) findViewById(R.id.iv_num_tyq);
		ll1 = (RelativeLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (RelativeLayout) findViewById(R.id.ll3);
		ll4 = (RelativeLayout) findViewById(R.id.ll4);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
	}

	/**
	 * Time of the last unconfirmed back press; starting at 0 means the first press is always
	 * treated as a first press.
	 */
	private long firstTime;

	/** 双击返回退出 */
	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms finish the activity. Example: a press at t shows the toast; a
		// press at t+2000 finishes; a press at t+4000 instead shows the toast again and restarts
		// the window.
		if ((System.currentTimeMillis() - firstTime) < 3000) {
			finish();
		} else {
			firstTime = System.currentTimeMillis();
			T.showShort(this, R.string.press_again_backrun);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFlag comes from BaseActivity and gates the analytics pause, matching the same check in
		// onResume.
		if (isFlag) {
			MobclickAgent.onPause(this);
		}
		// Everything released here was set up in onResume, so each resume/pause pair registers and
		// unregisters the receivers and listeners exactly once.
		unbindXMPPService();
		XBroadcastReceiver.mListeners.remove(this);
		XXApp.mListeners1.remove(this);
		unregisterReceiver(myReceiver);
		unregisterReceiver(tangyouquanAlarmReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the static flag lets the next MainActivity run the one-time version check
		// again.
		versionFlag = 0;
		unregisterReceiver(stopReceiver);
		XXApp.NEWBLNUM = 0;
	}

	public TabAFm aFm;
	public TabCFm cFm;
	public TabDFm dFm;

	/**
	 * A Handler created as a field of the activity is tied to the main thread, so network and
	 * service callbacks can post here to touch views. Codes: 0, 1 and -1 come from
	 * connectionStatusChanged, 4 and 5 from onNetChange, 7 and 8 from the version check, 9 from a
	 * share reminder.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 9 can only show the circle badge; hiding it happens when the ll3 tab is
			// clicked.
			case 9:
				boolean isShowTyq = PreferenceUtils.getPrefBoolean(MainActivity.this, "tyq", false);
				if (isShowTyq) {
					iv_num_tyq.setVisibility(View.VISIBLE);
				}
				break;
			// Code 8 is posted by xsend only when the server version is newer; it sets the "me"
			// badge, refreshes dFm if its list view exists, then offers the upgrade dialog.
			case 8:
				// 版本更新
				final VersionResult versionResult = (VersionResult) msg.obj;

				boolean isShowMe = PreferenceUtils.getPrefBoolean(MainActivity.this, "me", false);
				if (isShowMe) {
					iv_num1.setVisibility(View.VISIBLE);
				} else {
					iv_num1.setVisibility(View.GONE);
				}

				if (dFm.listview_all != null) {
					dFm.onResume();
				}

				AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
				alert.setTitle("软件升级")
						.setMessage("发现新版本,建议立即更新使用.\n" + versionResult.getDoctor_ver_feature())
						// 可更新的内容在此出修改
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							// The positive button starts UpdateService with the app name and
							// download URL from the VersionResult carried in msg.obj.
							public void onClick(DialogInterface dialog, int which) {
								try {
									int vc = getVersionCode();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
								updateIntent.putExtra("app_name", versionResult.getDoctor_ver_name());
								Util.print("张三--main---" + versionResult.getDoctor_ver_name());
								if (versionResult != null) {
									updateIntent.putExtra("down_url", versionResult.getDoctor_ver_url());
								}
								startService(updateIntent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				Dialog d = alert.create();
				d.show();
				break;
			// Code 7 means no newer version: the same badge and dFm refresh as code 8, without a
			// dialog.
			case 7:
				// 版本更新

				boolean isShowMe1 = PreferenceUtils.getPrefBoolean(MainActivity.this, "me", false);
				if (isShowMe1) {
					iv_num1.setVisibility(View.VISIBLE);
				} else {
					iv_num1.setVisibility(View.GONE);
				}

				if (dFm.listview_all != null) {
					dFm.onResume();
				}
				break;
			// Code 0 means connected: the title and progress bar are reset and the roster is read
			// from mXxService and stored in XXApp.
			case 0:
				// 更新UI操作
				aFm.mTitle.setTitle("帮帮糖");
				aFm.mTitle.hiddenTitleProgressBar();
				list = mXxService.getAllEntries();
				XXApp.getInstance().setList(list);
				Util.print("帮帮糖");
				break;
			case 1:
				aFm.mTitle.setTitle("连接中...");
				aFm.mTitle.showTitleProgressBar();
				Util.print("连接中...");
				break;
			case -1:
				aFm.mTitle.setTitle("未连接");
				aFm.mTitle.hiddenTitleProgressBar();
				Util.print("未连接");
				break;
			case 4:
				aFm.mNetErrorView.setVisibility(View.VISIBLE);
				break;
			case 5:
				aFm.mNetErrorView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();

		Util.print("main---onResume--");
		if (isFlag) {
			MobclickAgent.onResume(this);
		}

		// 注销--注册广播
		IntentFilter filter = new IntentFilter();
		// Receivers registered here are unregistered in onPause; the remind poll at the end of
		// this method is also triggered by "TANGYOUQUAN_ALARM" broadcasts.
		filter.addAction("add");
		registerReceiver(myReceiver, filter);

		registerReceiver(tangyouquanAlarmReceiver, new IntentFilter("TANGYOUQUAN_ALARM"));
		geta();
		// Binding again on each resume lets onServiceConnected log in or refresh the roster.
		bindXMPPService();

		if (!isConnected()) {
			aFm.mTitle.setTitle("未连接");
		}
		aFm.mTitle.hiddenTitleProgressBar();
		XBroadcastReceiver.mListeners.add(MainActivity.this);
		XXApp.mListeners1.add(MainActivity.this);
		// A network state of 0 is treated as offline and shows the first tab's error view.
		if (NetUtil.getNetworkState(mActivity) == 0) {
			aFm.mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			aFm.mNetErrorView.setVisibility(View.GONE);
		}
		boolean isShow = PreferenceUtils.getPrefBoolean(MainActivity.this, "main", false);
		if (isShow) {
			iv_num_bbt.setVisibility(View.VISIBLE);
		} else {
			iv_num_bbt.setVisibility(View.GONE);
		}

		// The extra is removed after reading so later onResume calls with the same Intent don't
		// switch tabs again.
		isBingli = getIntent().getBooleanExtra("isBingli", false);
		getIntent().removeExtra("isBingli");
		Util.print("isBingli--" + isBingli);
		if (isBingli) {
			// 程序切换 哪个Fragment
			FragmentTransaction ft = obtainFragmentTransaction(0);
			ll1.setBackgroundResource(R.drawable.tab_bg);
			ll2.setBackgroundResource(R.drawable.tab_bg);
			ll3.setBackgroundResource(R.drawable.tab_bg);
			ll4.setBackgroundResource(R.drawable.tab_bg);

			iv1.setImageResource(R.drawable.yixin_nomal);
			iv2.setImageResource(R.drawable.record_pressed);
			iv3.setImageResource(R.drawable.tangyouquan_nomal);
			iv4.setImageResource(R.drawable.myself_nomal);
			tv1.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
			tv2.setTextColor(getResources().getColor(R.color.tabcolor_pressed));
			tv3.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
			tv4.setTextColor(getResources().getColor(R.color.tabcolor_nomal));

			Fragment fragment1 = fragments.get(1);
			// If the second fragment is already added, one other fragment chosen by XXApp's turn
			// flags is hidden before it is shown; otherwise it is simply added on top.
			if (fragment1.isAdded()) {

				if (XXApp.getInstance().isTurnToStick() && !XXApp.getInstance().isTurnToRecord()
						&& XXApp.getInstance().isTurnToStickIs()) {
					ft.hide(fragments.get(0));
				} else if (XXApp.getInstance().isTurnToRecord() && !XXApp.getInstance().isTurnToStick()) {
					ft.hide(fragments.get(2));
				} else if (XXApp.getInstance().isTurnToCircle() && !XXApp.getInstance().isTurnToStick()) {
					ft.hide(fragments.get(3));
				}

				ft.show(fragment1);
			} else {
				ft.add(R.id.tab_content, fragment1);
			}
			ft.commit();
			// Set directly here, since this branch does not go through showTab.
			currentTab = 1;
		}
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		String url = "https://api.service.example:8293/api/remind/" + uid + "/";
		send(url);

	}

	@Override
	public XXService getService() {
		return this.mXxService;
	}

	@Override
	public MainActivity getMainActivity() {
		return this;
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		switch (connectedState) {
		case 0:
			mHandler.sendEmptyMessage(0);
			break;
		case -1:
			mHandler.sendEmptyMessage(-1);
			break;
		case 1:
			mHandler.sendEmptyMessage(1);
			break;
		}
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			XXApp.getInstance().setmXxService(mXxService);
			// 注册事件
			mXxService.registerConnectionStatusCallback(MainActivity.this);

			if (!mXxService.isAuthenticated()) {
				String usr = PreferenceUtils.getPrefString(MainActivity.this, "account", "");
				String password = PreferenceUtils.getPrefString(MainActivity.this, "password", "");
				mXxService.Login(usr, password);
			} else {
				aFm.mTitle.setTitle("帮帮糖");
				aFm.mTitle.hiddenTitleProgressBar();

				list = mXxService.getAllEntries();
				XXApp.getInstance().setList(list);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	/**
	 * Unbinding a connection that is not bound throws IllegalArgumentException, which is caught
	 * and logged so onPause still completes.
	 */
	private void unbindXMPPService() {
		try {
			if (mXxService != null) {
				mXxService.unRegisterConnectionStatusCallback();
			}
			mActivity.unbindService(mServiceConnection);
			L.i(TabAFm.class, "main--[SERVICE] Unbind");
		} catch (IllegalArgumentException e) {
			L.e(TabAFm.class, "main--Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		L.i(TabAFm.class, "main--[SERVICE] Unbind");
		// The two flags are distinct bits, so adding them equals OR-ing them; BIND_AUTO_CREATE
		// creates the service if it is not running.
		mActivity.bindService(new Intent(mActivity, XXService.class), mServiceConnection, Context.BIND_AUTO_CREATE
				+ Context.BIND_DEBUG_UNBIND);
	}

	private boolean isConnected() {
		if (mXxService != null && mXxService.isAuthenticated()) {
			return true;
		}
		return false;
	}

	@Override
	public void onNetChange() {
		// State 0 means offline: a toast is shown and message 4 reveals the error view; any other
		// state hides it through message 5.
		if (NetUtil.getNetworkState(mActivity) == 0) {
			T.showShort(mActivity, R.string.net_error_tip);
			mHandler.sendEmptyMessage(4);
		} else {
			mHandler.sendEmptyMessage(5);
		}

	}

	@Override
	public void receiveNewMsg(String from, String message) {
		System.out.println("mainActivity--接受消息--from--" + from + "--message--" + message);
		aFm.onResume();
		boolean isShow = PreferenceUtils.getPrefBoolean(MainActivity.this, "main", false);
		if (isShow) {
			iv_num_bbt.setVisibility(View.VISIBLE);
		} else {
			iv_num_bbt.setVisibility(View.GONE);
		}
	}

	// 底部菜单监听事件
	@Override
	public void onClick(View v) {
		iv1.setImageResource(R.drawable.yixin_nomal);
		iv2.setImageResource(R.drawable.record_nomal);
		iv3.setImageResource(R.drawable.tangyouquan_nomal);
		iv4.setImageResource(R.drawable.myself_nomal);
		tv1.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		tv2.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		tv3.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		tv4.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		Fragment fragment;
		FragmentTransaction ft;
		switch (v.getId()) {
		case R.id.ll1:
			ll1.setBackgroundResource(R.drawable.tab_bg);
			iv1.setImageResource(R.drawable.yixin_pressed);
			tv1.setTextColor(getResources().getColor(R.color.tabcolor_pressed));
			fragment = fragments.get(0);
			ft = obtainFragmentTransaction(0);
			// Must run before showTab, which changes currentTab; called here it returns the tab
			// being left.
			getCurrentFragment().onPause();
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				ft.add(R.id.tab_content, fragment);
			}
			showTab(0);
			ft.commit();
			break;

		case R.id.ll2:
			ll2.setBackgroundResource(R.drawable.tab_bg);
			iv2.setImageResource(R.drawable.record_pressed);
			tv2.setTextColor(getResources().getColor(R.color.tabcolor_pressed));
			fragment = fragments.get(1);
			ft = obtainFragmentTransaction(1);

			getCurrentFragment().onPause(); // 暂停当前tab
			if (fragment.isAdded()) {
				fragment.onResume(); // 启动目标tab的onResume()
			} else {
				ft.add(R.id.tab_content, fragment);
			}
			showTab(1); // 显示目标tab
			ft.commit();
			break;

		case R.id.ll3:
			ll3.setBackgroundResource(R.drawable.tab_bg);
			iv3.setImageResource(R.drawable.tangyouquan_pressed);
			tv3.setTextColor(getResources().getColor(R.color.tabcolor_pressed));
			// Clears the circle flag and reads it back, so the badge is hidden once the tab is
			// opened; the two XXApp turn flags are cleared too.
			PreferenceUtils.setPrefBoolean(this, "tyq", false);

			boolean isShowTyq = PreferenceUtils.getPrefBoolean(this, "tyq", false);
			if (isShowTyq) {
				iv_num_tyq.setVisibility(View.VISIBLE);
			} else {
				iv_num_tyq.setVisibility(View.GONE);
			}

			XXApp.getInstance().setTurnToStick(false);
			XXApp.getInstance().setTurnToCircle(false);
			fragment = fragments.get(2);
			ft = obtainFragmentTransaction(2);

			getCurrentFragment().onPause(); // 暂停当前tab
			if (fragment.isAdded()) {
				fragment.onResume(); // 启动目标tab的onResume()
			} else {
				ft.add(R.id.tab_content, fragment);
			}
			showTab(2); // 显示目标tab
			ft.commit();
			break;

		case R.id.ll4:
			ll4.setBackgroundResource(R.drawable.tab_bg);
			iv4.setImageResource(R.drawable.myself_pressed);
			tv4.setTextColor(getResources().getColor(R.color.tabcolor_pressed));
			fragment = fragments.get(3);
			ft = obtainFragmentTransaction(3);

			getCurrentFragment().onPause(); // 暂停当前tab
			if (fragment.isAdded()) {
				fragment.onResume(); // 启动目标tab的onResume()
			} else {
				ft.add(R.id.tab_content, fragment);
			}
			showTab(3); // 显示目标tab
			ft.commit();
			break;
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param idx
	 */
	private void showTab(int idx) {
		// Uses one transaction per fragment: the one at idx is shown and every other is hidden,
		// then currentTab is updated to idx.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	/**
	 * 获取一个FragmentTransaction
	 * 
	 * @param index
	 * @return
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {

		// index is not used; every call returns a fresh transaction from the support fragment
		// manager.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		return ft;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public void geta() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
		String shortClassName = info.topActivity.getShortClassName(); // 类名
		String className = info.topActivity.getClassName(); // 完整类名
		String packageName = info.topActivity.getPackageName(); // 包名
	}

	/**
	 * On an "add" broadcast it shows a toast with the user1 extra and makes the iv_num1 badge
	 * visible.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent i) {
			if ("add".equals(i.getAction())) {
				String u = i.getStringExtra("user1");
				String u2 = i.getStringExtra("user2");
				String u3 = i.getStringExtra("name");
				Toast.makeText(mActivity, "mainActivity的添加好友广播" + i.getAction() + "--" + u, 1000).show();
				iv_num1.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Re-polls the remind endpoint when the alarm broadcast arrives, only if a network connection
	 * is available.
	 */
	private class TANGYOUQUANAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {
			int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
			String url = "https://api.service.example:8293/api/remind/" + uid + "/";
			if (NetUtil.isNetworkConnected(mActivity)) {
				send(url);
			}
		}
	}

	private class stopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent i) {
			if ("stopMain".equals(i.getAction())) {
				finish();
			}
		}

	}

	/**
	 * Fetches the remind data, parses it into RemindResult with Gson and stores user_status. A
	 * positive share count sets the "tyq" flag and posts message 9; the version comparison runs
	 * only while versionFlag is 0.
	 */
	public void send(String url) {

		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, JSONObject response) {

				super.onSuccess(statusCode, response);
				Util.print("提醒返回---" + response);
				Gson gson = new Gson();
				RemindResult remindResult = gson.fromJson(response.toString(), RemindResult.class);

				PreferenceUtils.setPrefInt(MainActivity.this, "user_status", remindResult.getUser_status());

				if (remindResult.getShare() > 0) {
					PreferenceUtils.setPrefBoolean(MainActivity.this, "tyq", true);
					mHandler.sendEmptyMessage(9);

				}

				if (versionFlag == 0) {
					try {
						// Example: a server version of 12 against a local versionCode of 10 sets
						// "me" to true and fetches details through xsend; 10 against 10 sets it to
						// false and posts message 7.
						if (remindResult.getAndroid_doctor_version() > getVersionCode()) {
							PreferenceUtils.setPrefBoolean(MainActivity.this, "me", true);
							xsend("https://api.service.example:8293/api/version/?type=android");
						} else {
							PreferenceUtils.setPrefBoolean(MainActivity.this, "me", false);
							mHandler.sendEmptyMessage(7);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Incremented after the try block, so the check is not repeated even if it
					// threw, until onDestroy resets the flag.
					versionFlag++;
				}
			}

			public void onSuccess(int statusCode, JSONArray response) {

				super.onSuccess(statusCode, response);

			}

			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {

				super.onFailure(statusCode, e, errorResponse);

			}

			public void onFailure(Throwable e, JSONArray errorResponse) {

				super.onFailure(e, errorResponse);

			}
		});

	}

	/**
	 * Fetches full version details; both outcomes dismiss BaseActivity's dialog. Message 8 with
	 * the VersionResult is posted only if doctor_ver_no is greater than the local versionCode.
	 */
	public void xsend(String url) {

		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				BaseActivity.dissMissDialog2(MainActivity.this);
				Util.print("获取版本失败-----response--" + arg1);
				T.show(mActivity, "版本获取失败", 1000);

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				BaseActivity.dissMissDialog2(MainActivity.this);
				Util.print("获取版本-----response--" + arg0.result);
				Gson gson = new Gson();
				VersionResult versionResult = gson.fromJson(arg0.result.toString(), VersionResult.class);
				try {
					Util.print("服务器版本号---" + versionResult.getDoctor_ver_no() + "--本地版本号---" + getVersionCode());
					if (versionResult.getDoctor_ver_no() > getVersionCode()) {
						Message msg = new Message();
						msg.what = 8;
						msg.obj = versionResult;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Fetches the user's full profile and copies user and userext fields into preferences under
	 * keys such as "duid", "level", "dname" and "dsex".
	 */
	public void sendForD(String url) {

		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, JSONObject response) {

				super.onSuccess(statusCode, response);
				Gson gson = new Gson();
				UserAllInfoResult userAllInfoResult = gson.fromJson(response.toString(), UserAllInfoResult.class);
				PreferenceUtils.setPrefInt(mActivity, "duid", userAllInfoResult.getUser().getUid());

				PreferenceUtils.setPrefInt(mActivity, "level", userAllInfoResult.getUserext().getLevel());
				PreferenceUtils.setPrefString(mActivity, "institution", userAllInfoResult.getUserext()
						.getInstitution());
				PreferenceUtils.setPrefString(mActivity, "address", userAllInfoResult.getUserext().getAddress());
				PreferenceUtils.setPrefString(mActivity, "intro", userAllInfoResult.getUserext().getIntro());
				PreferenceUtils.setPrefString(mActivity, "skills", userAllInfoResult.getUserext().getSkills());
				Util.print("登录===skills--" + userAllInfoResult.getUserext().getSkills());
				PreferenceUtils.setPrefString(mActivity, "dhead", userAllInfoResult.getUser().getHead());
				PreferenceUtils.setPrefString(mActivity, "dname", userAllInfoResult.getUser().getName());
				PreferenceUtils.setPrefString(mActivity, "department", userAllInfoResult.getUserext().getDepartment());
				PreferenceUtils.setPrefInt(mActivity, "dage", userAllInfoResult.getUserext().getAge());
				PreferenceUtils.setPrefInt(mActivity, "dsex", userAllInfoResult.getUserext().getSex());
			}

			public void onSuccess(int statusCode, JSONArray response) {

				super.onSuccess(statusCode, response);

			}

			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {

				super.onFailure(statusCode, e, errorResponse);

			}

			public void onFailure(Throwable e, JSONArray errorResponse) {

				super.onFailure(e, errorResponse);

			}
		});
	}

	/**
	 * Returns the integer versionCode of the installed package; the package lookup exception
	 * propagates, so callers wrap it in try/catch.
	 */
	private int getVersionCode() throws Exception {
		// ---get the package info---
		PackageManager pm = getPackageManager();
		PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
		String versionName = pi.versionName;
		int versionCode = pi.versionCode;
		return versionCode;
	}
}
