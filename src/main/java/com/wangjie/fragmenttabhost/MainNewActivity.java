/*
 * Runs the doctor app's four-tab main screen and keeps that screen in step with a chat service,
 * the network and a server reminder endpoint. onCreate builds the `fragments` list, whose order
 * fixes the tab index used everywhere, and attaches only fragment 0. onResume registers receivers,
 * binds XXService and requests reminders, and onPause undoes the registrations and the binding, so
 * the two must stay paired. Service status, network changes and server replies never touch the UI
 * directly: they post codes to `mHandler`, which updates titles, badges and upgrade dialogs. The
 * static `versionFlag` limits the version check to the first reminder reply of each activity
 * lifetime.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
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
import java.util.Set;

import me.maxwin.view.SoftKeyBoardSatusView;

import org.jivesoftware.smack.RosterEntry;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service reports connection state through connectionStatusChanged, the shared listener lists
 * call onNetChange, and the keyboard status view calls the keyBoard* methods; each of these hands
 * its work to a Handler.
 */
public class MainNewActivity extends BaseActivity implements IConnectionStatusCallback, XBroadcastReceiver.EventHandler,
		FragmentCallBack, BaseActivity.AbsNewMsg, View.OnClickListener, SoftKeyBoardSatusView.SoftkeyBoardListener {

	// 底部4个tab的图标
	public ImageView iv1, iv2, iv3, iv4;
	// 未读数
	public ImageView iv_num1, iv_num_bbt, iv_num_tyq;
	/**
	 * These are the clickable tab containers, and onClick matches on their view ids; ll2 is a
	 * LinearLayout while the other three are RelativeLayouts, so the casts in initBottomView must
	 * match the layout.
	 */
	private RelativeLayout ll1, ll3, ll4;
	private LinearLayout ll2;
	private TextView tv1, tv2, tv3, tv4;
	private RadioGroup rgs;
	public FrameLayout tab_content;
	// 本地activity对象
	public Activity mActivity;
	// 当前tab的索引

	private int currentTab;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
	 * asynchronous bind completes; isConnected relies on that.
	 */
	private XXService mXxService;
	/**
	 * Roster entries read from the service once it is authenticated; the same list is also stored
	 * in XXApp.
	 */
	private List<RosterEntry> list;
	public boolean isBingli;

	/**
	 * Registered in onResume and unregistered in onPause. Android throws IllegalArgumentException
	 * when a receiver that is not registered is unregistered, so the two calls must stay balanced.
	 */
	public BroadcastReceiver myReceiver = new MyReceiver();
	/**
	 * Unlike myReceiver, this stays registered for the whole activity lifetime, from onCreate to
	 * onDestroy.
	 */
	public BroadcastReceiver stopReceiver = new stopReceiver();

	/**
	 * Typed aliases for entries 0, 2 and 3 of `fragments`, assigned in onCreate; entry 1 has no
	 * alias.
	 */
	public TabAFmNew aFm;
	public TabCFm cFm;
	public TabDFm dFm;
	/**
	 * List position is the tab number for onClick, showTab and getCurrentFragment, and the casts
	 * in onCreate depend on this order.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast and never finishes the activity.
	 */
	private long firstTime;

	/**
	 * 0 means the version comparison has not run yet. send(String) increments it after the first
	 * reminder reply, and onDestroy resets it. Being static, it is shared by every instance of the
	 * activity.
	 */
	public static int versionFlag = 0;

	/**
	 * Bottom tab bar, which `handler` hides while the soft keyboard is shown.
	 */
	public LinearLayout tab;

	SoftKeyBoardSatusView satusView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// On API 19 and above, the status and navigation bars are made translucent.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		satusView = (SoftKeyBoardSatusView) findViewById(R.id.login_soft_status_view);
		// Keyboard show and hide events arrive through keyBoardVisable and keyBoardInvisable
		// below.
		satusView.setSoftKeyBoardListener(this);

		Util.print("main---onCreate--");

		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);

		// Registers this activity with the application object.
		XXApp.getInstance().addActivity(this);
		tab_content = (FrameLayout) findViewById(R.id.tab_content);

		// Defaults to 0 when no uid is stored, in which case the push alias becomes the string
		// "0".
		int myuid = PreferenceUtils.getPrefInt(this, "uid", 0);
		Util.print("开始绑定绑定jpush别名---" + myuid);
		// Binds the push alias to the uid string with no tags. The callback only logs the result
		// code and never retries.
		JPushInterface.setAliasAndTags(getApplicationContext(), myuid + "",
				null, new TagAliasCallback() {

					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						switch (code) {
						case 0:
							String logs = "Set tag and alias success";
							Util.print(logs);
							break;
						case 6002:
							logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
							Util.print(logs);
							break;

						default:
							logs = "Failed with errorCode = " + code;
							Util.print(logs);
						}
					}

				});

		mActivity = this;
		// The service is started as well as bound, so it keeps running after onPause unbinds it.
		mActivity.startService(new Intent(mActivity, XXService.class));
		// Insertion order defines tabs 0 to 3.
		fragments.add(new TabAFmNew());
		fragments.add(new MyRecodeFragment());
		fragments.add(new TabCFm());
		fragments.add(new TabDFm());
		// Must run before the badge views are used just below, because it assigns them.
		initBottomView();

		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		// Any component that broadcasts "stopMain" finishes this activity.
		filter.addAction("stopMain");
		registerReceiver(stopReceiver, filter);

		// The "main" preference controls the record-tab badge; onResume applies it again on every
		// resume.
		boolean isShow = PreferenceUtils.getPrefBoolean(mActivity, "main",
				false);
		if (isShow) {
			iv_num_bbt.setVisibility(View.VISIBLE);
		} else {
			iv_num_bbt.setVisibility(View.GONE);
		}

		// Only the first tab is attached here. Every other fragment is added the first time its
		// tab is selected.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.tab_content, fragments.get(0));
		ft.commit();
		// These casts hold only while the list order above is unchanged.
		aFm = (TabAFmNew) fragments.get(0);
		cFm = (TabCFm) fragments.get(2);
		dFm = (TabDFm) fragments.get(3);

		final View activityRootView = findViewById(R.id.activityRoot);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
					}

				});

	}

	@Override
	public void send(String url, JSONObject jsonData) {

		NetUtil.post(this, url, jsonData, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Util.print("MainActivity--上传设备信息成功--" + responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Util.print("MainActivity--上传设备信息失败--" + msg + "arg0--"
						+ error.getExceptionCode());
			}
		});

	}

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Looks up every tab view and badge. This has to happen before any handler or onResume code
	 * touches those fields.
	 */
	private void initBottomView() {
		tab = (LinearLayout) findViewById(R.id.tab);

		iv_num1 = (ImageView) findViewById(R.id.iv_num1);
		iv_num_bbt = (ImageView) findViewById(R.id.iv_num_bbt);
		iv_num_tyq = (ImageView) findViewById(R.id.iv_num_tyq);
		// 初始化4个tab布局
		ll1 = (RelativeLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (RelativeLayout) findViewById(R.id.ll3);
		ll4 = (RelativeLayout) findViewById(R.id.ll4);
		// 初始化4个imageView和textView指定为底部4个导航标签的图素文案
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

	@Override
	public void onBackPressed() {
		// A second press within 3000 ms finishes the activity. For example, a press at t=10000
		// stores 10000; a press at 12500 gives 2500 < 3000 and finishes; a press at 14000 instead
		// would give 4000, show the toast again and store 14000.
		if (System.currentTimeMillis() - firstTime < 3000) {
			finish();
		} else {
			firstTime = System.currentTimeMillis();
			T.showShort(this, R.string.press_again_backrun);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFlag comes from BaseActivity and gates the analytics pause and resume calls.
		if (isFlag) {
			MobclickAgent.onPause(this);
		}
		// Unbinding here pairs with bindXMPPService in onResume.
		unbindXMPPService();
		XBroadcastReceiver.mListeners.remove(this);
		XXApp.mListeners1.remove(this);
		// These two unregister calls pair with the registrations in onResume.
		unregisterReceiver(myReceiver);
		unregisterReceiver(tangyouquanAlarmReceiver);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the flag makes the next launch of this activity run the version check again.
		versionFlag = 0;
		unregisterReceiver(stopReceiver);
		XXApp.NEWBLNUM = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.print("main---onResume--");
		if (isFlag) {
			MobclickAgent.onResume(this);
		}
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("add");
		registerReceiver(myReceiver, filter);
		registerReceiver(tangyouquanAlarmReceiver, new IntentFilter(
				"TANGYOUQUAN_ALARM"));

		geta();

		// Binding is asynchronous, so mXxService is usually still null or left over from before.
		// That is why the "未连接" title below can be shown until onServiceConnected or a status
		// message corrects it.
		bindXMPPService();
		if (!isConnected()) {
			TabAFmNew.mTitle.setTitle("未连接");
		}
		TabAFmNew.mTitle.hiddenTitleProgressBar();

		// Adds this activity to the listener lists so it receives onNetChange while resumed;
		// onPause removes it.
		XBroadcastReceiver.mListeners.add(this);
		XXApp.mListeners1.add(this);

		// 网络判断
		if (NetUtil.getNetworkState(mActivity) == 0) {
			aFm.mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			aFm.mNetErrorView.setVisibility(View.GONE);
		}

		boolean isShow = PreferenceUtils.getPrefBoolean(this, "main", false);
		if (isShow) {
			iv_num_bbt.setVisibility(View.VISIBLE);
		} else {
			iv_num_bbt.setVisibility(View.GONE);
		}

		// This is read from the launching intent and then removed, so a true value switches the
		// UI to the record tab on one resume only.
		isBingli = getIntent().getBooleanExtra("isBingli", false);
		getIntent().removeExtra("isBingli");
		Util.print("isBingli--" + isBingli);

		// Styles tab 1 as pressed by hand rather than through onClick. Depending on XXApp's turn
		// flags, it hides one of fragments 0, 2 or 3 and shows the record fragment, or adds it if
		// it is not yet attached. showTab(1) then hides every other fragment in any case.
		if (isBingli) {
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

			Fragment fragment = fragments.get(1);

			if (fragment.isAdded()) {
				if (XXApp.getInstance().isTurnToStick()
						&& !XXApp.getInstance().isTurnToRecord()
						&& XXApp.getInstance().isTurnToStickIs()) {
					ft.hide(fragments.get(0));
				} else if (XXApp.getInstance().isTurnToRecord()
						&& !XXApp.getInstance().isTurnToStick()) {
					ft.hide(fragments.get(2));
				} else if (XXApp.getInstance().isTurnToCircle()
						&& !XXApp.getInstance().isTurnToStick()) {
					ft.hide(fragments.get(3));
				}
				ft.show(fragment);
			} else {
				ft.add(R.id.tab_content, fragment);
			}
			ft.commit();
			showTab(1);
		}

		// Requests reminders on every resume. The reply updates badges and, once per lifetime,
		// triggers the version check.
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		// 提醒接口
		send("https://api.clinic.example:8293/api/remind/" + uid + "/?channel_id="
				+ XXApp.UMENG_CHANNEL);

	}

	@Override
	public XXService getService() {
		return this.mXxService;
	}

	/**
	 * For the "add" action, it shows a toast with the user1 extra and reveals the iv_num1 badge.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent i) {
			if ("add".equals(i.getAction())) {
				String u = i.getStringExtra("user1");
				i.getStringExtra("user2");
				i.getStringExtra("name");
				Toast.makeText(mActivity,
						"mainActivity的添加好友广播" + i.getAction() + "--" + u, 1000)
						.show();
				iv_num1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Refreshes reminders when the "TANGYOUQUAN_ALARM" broadcast arrives, but only if the network
	 * is connected; this receiver is registered only while resumed.
	 */
	private BroadcastReceiver tangyouquanAlarmReceiver = new TANGYOUQUANAlarmReceiver();

	private class TANGYOUQUANAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {

			int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
			if (NetUtil.isNetworkConnected(mActivity)) {
				send("https://api.clinic.example:8293/api/remind/" + uid
						+ "/?channel_id=" + XXApp.UMENG_CHANNEL);
			}

		}
	}

	/**
	 * Finishes the activity when it receives the "stopMain" action.
	 */
	private class stopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {

			if ("stopMain".equals(i.getAction())) {
				MainNewActivity.this.finish();
			}

		}
	}

	// ServiceConnection

	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();

			XXApp.getInstance().setmXxService(mXxService);

			mXxService.registerConnectionStatusCallback(MainNewActivity.this);

			if (!mXxService.isAuthenticated()) {
				String usr = PreferenceUtils.getPrefString(
						MainNewActivity.this, "account", "");
				String password = PreferenceUtils.getPrefString(
						MainNewActivity.this, "password", "");
				mXxService.Login(usr, password);
			} else {
				TabAFmNew.mTitle.setTitle("问诊");
				TabAFmNew.mTitle.hiddenTitleProgressBar();

				list = mXxService.getAllEntries();
				// 将好友列表存在全局变量里
				XXApp.getInstance().setList(list);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			// This is reached only after onServiceConnected has run, so the field is non-null at
			// this point.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	/**
	 * Each message code sets one UI state. Codes 0, -1 and 1 come from connectionStatusChanged and
	 * set the connected, disconnected and connecting titles. Codes 4 and 5 come from onNetChange
	 * and show or hide the network banner. Code 7 means no update is needed, 8 carries a
	 * VersionResult for an update, and 9 marks new share items.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				TabAFmNew.mTitle.setTitle("问诊");
				TabAFmNew.mTitle.hiddenTitleProgressBar();
				// This needs mXxService to be non-null. The service only sends state 0 after this
				// activity has registered with it, which happens inside onServiceConnected.
				list = mXxService.getAllEntries();
				// 将好友列表存在全局变量里
				XXApp.getInstance().setList(list);
				Util.print("问诊");
				break;

			case -1:
				TabAFmNew.mTitle.setTitle("未连接");
				TabAFmNew.mTitle.hiddenTitleProgressBar();
				Util.print("未连接");
				break;
			case 1:
				TabAFmNew.mTitle.setTitle("连接中...");
				TabAFmNew.mTitle.showTitleProgressBar();
				Util.print("连接中...");
				break;
			case 4:
				aFm.mNetErrorView.setVisibility(View.VISIBLE);
				break;

			case 5:
				aFm.mNetErrorView.setVisibility(View.GONE);
				break;

			case 7:
				// The "me" preference drives the iv_num1 badge. "isFirstSupport" defaults to true
				// and, while it is true, forces the badge visible whatever "me" says.
				boolean isShowMe1 = PreferenceUtils.getPrefBoolean(
						MainNewActivity.this, "me", false);
				if (isShowMe1) {
					iv_num1.setVisibility(View.VISIBLE);
				} else {
					iv_num1.setVisibility(View.GONE);
				}

				boolean isFirstSupport2 = PreferenceUtils.getPrefBoolean(
						mActivity, "isFirstSupport", true);
				if (isFirstSupport2) {
					iv_num1.setVisibility(View.VISIBLE);
				}
				// dFm is refreshed only when its listview_all field is non-null.
				if (dFm.listview_all != null)
					dFm.onResume();

				break;
			case 8:
				// msg.obj must hold a VersionResult, as xsend supplies; any other object makes
				// this cast throw.
				final VersionResult versionResult = (VersionResult) msg.obj;
				boolean isShowMe = PreferenceUtils.getPrefBoolean(
						MainNewActivity.this, "me", false);
				if (isShowMe) {
					iv_num1.setVisibility(View.VISIBLE);
				} else {
					iv_num1.setVisibility(View.GONE);
				}

				boolean isFirstSupport = PreferenceUtils.getPrefBoolean(
						mActivity, "isFirstSupport", true);
				if (isFirstSupport) {
					iv_num1.setVisibility(View.VISIBLE);
				}
				if (dFm.listview_all != null)
					dFm.onResume();

				// 提醒升级
				if (versionResult.isDoctor_force_update()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							MainNewActivity.this);
					alert.setCancelable(false);
					alert.setTitle("软件升级")
							.setMessage(
									"发现新版本,建议立即更新使用.\n"
											+ versionResult
													.getDoctor_ver_feature())
							.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												getVersionCode();
											} catch (Exception e) {
												e.printStackTrace();
											}

											// Starts UpdateService with the app name and the
											// download URL from the version result.
											Intent updateIntent = new Intent(
													MainNewActivity.this,
													UpdateService.class);
											updateIntent.putExtra("app_name",
													versionResult
															.getDoctor_ver_name());
											Util.print("tester--main---"
													+ versionResult
															.getDoctor_ver_name());
											if (versionResult != null) {
												updateIntent
														.putExtra(
																"down_url",
																versionResult
																		.getDoctor_ver_url());
											}
											startService(updateIntent);

										}
									});
					alert.create().show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							MainNewActivity.this);
					alert.setTitle("软件升级")
							.setMessage(
									"发现新版本,建议立即更新使用.\n"
											+ versionResult
													.getDoctor_ver_feature())
							.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												getVersionCode();
											} catch (Exception e) {
												e.printStackTrace();
											}
											Intent updateIntent = new Intent(
													MainNewActivity.this,
													UpdateService.class);
											updateIntent.putExtra("app_name",
													versionResult
															.getDoctor_ver_name());
											Util.print("tester--main---"
													+ versionResult
															.getDoctor_ver_name());
											if (versionResult != null) {
												updateIntent
														.putExtra(
																"down_url",
																versionResult
																		.getDoctor_ver_url());
											}
											startService(updateIntent);

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					alert.create().show();
				}

				break;
			// Code 9 only shows the badge. Hiding it happens in onClick when tab 3 (ll3) is
			// selected.
			case 9:// tyq未读消息
				boolean isShowTyq = PreferenceUtils.getPrefBoolean(
						MainNewActivity.this, "tyq", false);
				if (isShowTyq) {
					iv_num_tyq.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		// Passes only states 0, -1 and 1 on to mHandler; any other state is ignored.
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

	/**
	 * Unregisters the status callback first, then unbinds. An unbind without a prior bind throws
	 * IllegalArgumentException, which is caught and logged.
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
		// The flags are distinct bits, so adding them gives the same value as OR-ing them.
		mActivity.bindService(new Intent(mActivity, XXService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE
						+ Context.BIND_DEBUG_UNBIND);
	}

	/**
	 * True only when the service is bound and reports that it is authenticated.
	 */
	private boolean isConnected() {
		return mXxService != null && mXxService.isAuthenticated();
	}

	@Override
	public void onNetChange() {
		// Besides sending the banner message to mHandler, a lost network also shows a toast.
		if (NetUtil.getNetworkState(mActivity) == 0) {
			T.showShort(mActivity, R.string.net_error_tip);
			mHandler.sendEmptyMessage(4);
		} else {
			mHandler.sendEmptyMessage(5);
		}
	}

	@Override
	public void receiveNewMsg(String from, String message) {
		Util.print("mainActivity--接受消息--from--" + from + "--message--"
				+ message);
	}

	/**
	 * 三步走 1,文字变换 2,图片变换 3,切换Fragment
	 */
	@Override
	public void onClick(View v) {
		// Resets every icon and label to the normal style first, then each case styles only the
		// clicked tab.
		iv1.setImageResource(R.drawable.yixin_nomal);
		iv2.setImageResource(R.drawable.record_nomal);
		iv3.setImageResource(R.drawable.tangyouquan_nomal);
		iv4.setImageResource(R.drawable.myself_nomal);

		tv1.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		tv2.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		tv3.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		tv4.setTextColor(getResources().getColor(R.color.tabcolor_nomal));
		switch (v.getId()) {
		case R.id.ll1:
			ll1.setBackgroundResource(R.drawable.tab_bg);
			iv1.setImageResource(R.drawable.yixin_pressed);
			tv1.setTextColor(getResources().getColor(R.color.tabcolor_pressed));

			Fragment fragment = fragments.get(0);
			FragmentTransaction ft = obtainFragmentTransaction(0);

			// Calls the current fragment's onPause directly; the fragment manager does not take
			// part in this call.
			getCurrentFragment().onPause(); // 暂停当前tab

			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				ft.add(R.id.tab_content, fragment);
			}
			// showTab commits its own transactions before `ft`, which carries the add for a
			// fragment seen for the first time, is committed.
			showTab(0); // 显示目标tab
			ft.commit();
			break;
		case R.id.ll2:
			ll2.setBackgroundResource(R.drawable.tab_bg);
			iv2.setImageResource(R.drawable.record_pressed);
			tv2.setTextColor(getResources().getColor(R.color.tabcolor_pressed));

			Fragment fragment1 = fragments.get(1);
			FragmentTransaction ft1 = obtainFragmentTransaction(1);

			getCurrentFragment().onPause(); // 暂停当前tab

			if (fragment1.isAdded()) {
				fragment1.onResume();
			} else {
				ft1.add(R.id.tab_content, fragment1);
			}
			showTab(1); // 显示目标tab
			ft1.commit();
			break;
		case R.id.ll3:
			ll3.setBackgroundResource(R.drawable.tab_bg);
			iv3.setImageResource(R.drawable.tangyouquan_pressed);
			tv3.setTextColor(getResources().getColor(R.color.tabcolor_pressed));

			// 隐藏红色
			PreferenceUtils.setPrefBoolean(this, "tyq", false);
			boolean isShowTyq = PreferenceUtils.getPrefBoolean(this, "tyq",
					false);
			if (isShowTyq) {
				iv_num_tyq.setVisibility(View.VISIBLE);
			} else {
				iv_num_tyq.setVisibility(View.GONE);
			}

			// Clearing these XXApp flags changes which fragment onResume hides when the isBingli
			// branch runs later.
			XXApp.getInstance().setTurnToStick(false);
			XXApp.getInstance().setTurnToCircle(false);
			Fragment fragment2 = fragments.get(2);
			FragmentTransaction ft2 = obtainFragmentTransaction(2);

			getCurrentFragment().onPause(); // 暂停当前tab

			if (fragment2.isAdded()) {
				fragment2.onResume();
			} else {
				ft2.add(R.id.tab_content, fragment2);
			}
			showTab(2); // 显示目标tab
			ft2.commit();
			break;
		case R.id.ll4:
			Util.print("ll4------");
			ll4.setBackgroundResource(R.drawable.tab_bg);
			iv4.setImageResource(R.drawable.myself_pressed);
			tv4.setTextColor(getResources().getColor(R.color.tabcolor_pressed));
			Fragment fragment3 = fragments.get(3);
			FragmentTransaction ft3 = obtainFragmentTransaction(3);

			getCurrentFragment().onPause(); // 暂停当前tab

			if (fragment3.isAdded()) {
				fragment3.onResume();
			} else {
				ft3.add(R.id.tab_content, fragment3);
			}
			showTab(3); // 显示目标tab
			ft3.commit();

			break;
		}
	}

	/**
	 * Uses one transaction per fragment, showing only idx and hiding the rest. For example, idx=2
	 * with four fragments hides 0, hides 1, shows 2 and hides 3, and currentTab becomes 2.
	 */
	private void showTab(int idx) {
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
	 * The index is ignored; every call starts a new transaction from the support fragment manager.
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		return ft;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Assumes currentTab is within the list bounds, which holds because showTab only receives
	 * indexes 0 to 3.
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	// 获得打开的activity
	public void geta() {
		android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);

		ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);

		cinfo.topActivity.getShortClassName();// 类名

		cinfo.topActivity.getClassName();// 完整类名

		cinfo.topActivity.getPackageName();// 包名

	}

	/**
	 * Sends a GET to the reminder endpoint and parses the reply as RemindResult. It stores
	 * user_status and, when the share count is above 0, sets "tyq" and sends message 9. On the
	 * first reply it compares the server's doctor version with the local versionCode. For example,
	 * server 12 against local 10 sets "me" and calls xsend, while 10 against 10 clears "me" and
	 * sends message 7. The flag is incremented even if the comparison throws.
	 */
	public void send(String url) {

		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Util.print("提醒返回---" + response);
				Gson gson = new Gson();

				RemindResult result = gson.fromJson(response.toString(),
						RemindResult.class);

				PreferenceUtils.setPrefInt(MainNewActivity.this,
						"user_status", result.getUser_status());

				if (result.getShare() > 0) {
					PreferenceUtils.setPrefBoolean(MainNewActivity.this, "tyq",
							true);

					mHandler.sendEmptyMessage(9);

				}

				if (versionFlag == 0) {
					try {
						if (result.getAndroid_doctor_version() > getVersionCode()) {
							PreferenceUtils.setPrefBoolean(
									MainNewActivity.this, "me", true);

							xsend("https://api.clinic.example:8293/api/version/?type=android&channel_id="
									+ XXApp.UMENG_CHANNEL);

						} else {
							PreferenceUtils.setPrefBoolean(
									MainNewActivity.this, "me", false);

							mHandler.sendEmptyMessage(7);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					versionFlag++;
				}

			}

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				Util.print("提醒借口-----1----");
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				Util.print("提醒借口-----2");
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Util.print("提醒借口-----3--" + error.getMessage());
			}

		});
	}

	// 升级获取版本
	public void xsend(String url) {

		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dissMissDialog2(MainNewActivity.this);
				Util.print("获取版本失败-----response--" + msg);
				T.show(mActivity, "版本获取失败", 1000);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissMissDialog2(MainNewActivity.this);
				Util.print("获取版本-----response--" + responseInfo.result);
				Gson gson = new Gson();

				VersionResult result = gson.fromJson(responseInfo.result.toString(),
						VersionResult.class);

				try {
					Util.print("服务器版本号---" + result.getDoctor_ver_no()
							+ "--本地版本号---" + getVersionCode());
					if (result.getDoctor_ver_no() > getVersionCode()) {
						// 用handler通知提醒版本升级
						Message msg = new Message();
						msg.what = 8;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Copies the user-info reply into preferences: uid, level, institution, address, intro,
	 * skills, head, name, department, age and sex. Both getUser() and getUserext() must be
	 * non-null, or this callback throws.
	 */
	public void sendForD(String url) {
		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Gson gson = new Gson();

				UserAllInfoResult result = gson.fromJson(response.toString(),
						UserAllInfoResult.class);

				PreferenceUtils.setPrefInt(mActivity, "duid", result.getUser()
						.getUid());

				// 级别
				PreferenceUtils.setPrefInt(mActivity, "level", result
						.getUserext().getLevel());
				// 机构
				PreferenceUtils.setPrefString(mActivity, "institution", result
						.getUserext().getInstitution());
				// 地址
				PreferenceUtils.setPrefString(mActivity, "address", result
						.getUserext().getAddress());
				// 简介
				PreferenceUtils.setPrefString(mActivity, "intro", result
						.getUserext().getIntro());
				// 技能标签
				PreferenceUtils.setPrefString(mActivity, "skills", result
						.getUserext().getSkills());
				Util.print("登录===skills--" + result.getUserext().getSkills());
				// 头像
				PreferenceUtils.setPrefString(mActivity, "dhead", result
						.getUser().getHead());
				// 昵称
				PreferenceUtils.setPrefString(mActivity, "dname", result
						.getUser().getName());
				// 科室
				PreferenceUtils.setPrefString(mActivity, "department", result
						.getUserext().getDepartment());

				// 年龄
				PreferenceUtils.setPrefInt(mActivity, "dage", result
						.getUserext().getAge());

				// 性别
				PreferenceUtils.setPrefInt(mActivity, "dsex", result
						.getUserext().getSex());

			}

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
			}

		});
	}

	/**
	 * Returns the package's versionCode. The declared Exception covers a package-not-found error
	 * from the package lookup.
	 */
	private int getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		int versionCode = packInfo.versionCode;

		return versionCode;

	}

	@Override
	public MainActivity getMainActivity() {
		return null;
	}

	private int rootBottom = Integer.MIN_VALUE;

	/**
	 * Code 1 (keyboard hidden) shows the tab bar, and when cFm.positions is 0 it also hides cFm's
	 * comment bar and clears its editor focus. Code 2 (keyboard shown) does the reverse and
	 * requests focus for the editor. Both branches require cFm.all to be non-null.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:// 隐藏
				if (cFm.all.ll_bottom != null && cFm.positions == 0) {

					cFm.all.ll_bottom.setVisibility(View.GONE);
					cFm.all.et_pinglun.clearFocus();
				}

				tab.setVisibility(View.VISIBLE);
				break;
			case 2:// 出现
				tab.setVisibility(View.GONE);
				if (cFm.all.ll_bottom != null && cFm.positions == 0) {
					cFm.all.ll_bottom.setVisibility(View.VISIBLE);
					cFm.all.et_pinglun.setFocusableInTouchMode(true);
					cFm.all.et_pinglun.requestFocus();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void keyBoardStatus(int w, int h, int oldw, int oldh) {

	}

	@Override
	public void keyBoardVisable(int move) {// 键盘出现

		Util.print("keyBoardVisable----------------------");
		// Sent with a 200 ms delay. Show and hide events are handled in the order they were
		// posted, so the last keyboard state wins.
		handler.sendEmptyMessageDelayed(2, 200);

	}

	@Override
	public void keyBoardInvisable(int move) {// 键盘收起

		Util.print("keyBoardInvisable---------------------");
		handler.sendEmptyMessageDelayed(1, 200);

	}

}
