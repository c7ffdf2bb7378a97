/*
 * Hosts the settings menu: five rows open sub-screens, a sixth clears cached files, and a button
 * logs out. onCreate stores this instance in the static mActivity, then shows the combined size of
 * three cache directories through setCacheSize. Cache clearing runs on ClearCacheThread, which
 * posts a message to mHandler so the dialog is dismissed and the size recomputed on the main
 * thread. Logout, after confirmation, stops the chat service, clears the default preferences,
 * writes the isFirst flags back as false, opens LoginActivity and broadcasts the "stopMain"
 * action.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.DataCleanManager;
import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.Constants;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {
	private TitleView mTitle;
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	private RelativeLayout rl5;
	private RelativeLayout rl6;
	int user_status_temp;
	private Button btn_logout;
	/**
	 * Static reference set in onCreate; the dialog callback, the cache thread and mHandler all use
	 * it as their context.
	 */
	public static Activity mActivity;
	private File cache_file;   //缓存文件
	private TextView tv_folder_size;   //缓存大小
	private ImageView iv_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		XXApp.getInstance().addActivity(this);
		// Must be set before setCacheSize, which calls mActivity.getCacheDir(), just as
		// tv_folder_size must be bound before it.
		mActivity = this;
		tv_folder_size=(TextView) findViewById(R.id.tv_folder_size);
		setCacheSize();
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("设置");
		btn_logout = (Button) findViewById(R.id.btn_logout);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);

		btn_logout.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		iv_num = (ImageView) findViewById(R.id.iv_num);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(SettingActivity.this);
				SettingActivity.super.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; only rl1 to rl5 give it a target class, and the check
		// after the switch depends on that.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl1:
			intent.setClass(mActivity, AccoutSafeActivity.class);
			break;
		case R.id.rl2:
			intent.setClass(mActivity, MessageNotificationActivity.class);
			break;
		case R.id.rl3:
			intent.setClass(mActivity, SecretActivity.class);
			break;
		case R.id.rl4:
			intent.setClass(mActivity, CommonActivity.class);
			break;
			
		case R.id.rl5:
			Util.print("lll");
			intent.setClass(mActivity, AboutActivity.class);
			// Also refreshes the badge from the "me" preference, the same way onResume does.
			boolean isShowMe = PreferenceUtils.getPrefBoolean(this, "me", false);
			if (isShowMe) {
				iv_num.setVisibility(View.VISIBLE);
			} else {
				iv_num.setVisibility(View.GONE);
			}
			break;
			
		case R.id.rl6:
			BaseActivity.showDialog2(mActivity, "清除中...");
			// Deletion runs off the main thread; the dialog stays up until mHandler receives what
			// 1.
			new ClearCacheThread().start();
			break;
		case R.id.btn_logout:
			new AlertDialog.Builder(this).setTitle("确认").setMessage("确定退出登录吗?").setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					XXService mXxService = XXApp.getInstance().getmXxService();
					// With no service instance, confirming does nothing and the screen stays open.
					if (mXxService != null) {
						mXxService.logout();
						mXxService.stopSelf();// 关闭服务
						// The mobile number and user_status are read before clearPreference wipes
						// the default preferences, which would otherwise lose them.
						XXApp.getInstance().setLastMobile(PreferenceUtils.getPrefString(mActivity, "mobile", ""));
						user_status_temp = PreferenceUtils.getPrefInt(mActivity, "user_status", 0);
						PreferenceUtils.clearPreference(SettingActivity.this, PreferenceManager.getDefaultSharedPreferences(SettingActivity.this));
						// Runs after the clear, so the listed flags are present again with the
						// value false instead of being absent.
						reSetGuridePreference();
						Intent intent2 = new Intent(SettingActivity.this, LoginActivity.class);
						intent2.putExtra("flag", 1);
						startActivity(intent2);
						
						Intent i1 = new Intent();
						i1.setAction("stopMain");
						sendBroadcast(i1);
						
						finish();
					}
				}
			}).setNegativeButton("否", null).show();
			// Returns early because this branch leaves the intent without a class and the dialog
			// callback does its own navigation.
			return;
		}
		// rl6 also leaves the intent without a class, so it is kept out of startActivity.
		if (v.getId() != R.id.rl6) {
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls are paired with those in onPause and made only when isFlag is set.
		if (isFlag) {
			MobclickAgent.onEvent(this, "setting");
			MobclickAgent.onPageStart(getClass().getName()); // 统计页面		
			MobclickAgent.onResume(this);
		}
		 boolean isShowMe = PreferenceUtils.getPrefBoolean(this, "me", false);
         if (isShowMe) {
             iv_num.setVisibility(View.VISIBLE);
         } else {
             iv_num.setVisibility(View.GONE);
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
	 * Adds up three directories: the custom data cache at Constants.CACHE_BBTFD, the app's
	 * internal cache dir and the image loader's cache directory from StorageUtils, then shows the
	 * byte total formatted by DataCleanManager.getFormatSize.
	 */
	public void setCacheSize(){
		cache_file=new File(Constants.CACHE_BBTFD);
		long folderSize=0;
		long folderSize1=0;
		long folderSize2=0;
		long total=0;
		folderSize=DataCleanManager.getFolderSize(cache_file);  //数据缓存
		folderSize1=DataCleanManager.getFolderSize(mActivity.getCacheDir());  //应用缓存
		folderSize2=DataCleanManager.getFolderSize(StorageUtils.getCacheDirectory(mActivity));
		total=folderSize+folderSize1+folderSize2;   //缓存总大小
		tv_folder_size.setText(DataCleanManager.getFormatSize(total));
	}
	
	 class ClearCacheThread extends Thread{

		@Override
		public void run() {
			super.run();
			 DataCleanManager.cleanCustomCache(Constants.CACHE_BBTFD);//清除缓存
			 DataCleanManager.cleanCacheFiles(mActivity);
			 DataCleanManager.cleanExternalCache(mActivity);
			 ImageLoader.getInstance().clearDiscCache();
			try {
				// Holds back the completion message for one second, however fast the deletion
				// finished.
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}
			
	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread and may
	 * touch views; setCacheSize there shows the size after clearing.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				BaseActivity.dissMissDialog2(mActivity);
				T.showShort(mActivity, "清除完成");
				setCacheSize();
				break;
			}
		}
	};
	 
	/**
	 * Each of the nine flags is written as false, not removed.
	 */
	private void reSetGuridePreference() {// 重新设置引导页状态
		PreferenceUtils.setPrefBoolean(mActivity, "isFirst", false);
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstTaba", false);
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstTabb", false);
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstTY", false);
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstMyself", false);
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstChat", false); 
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstWenzenMarket", false);
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstTabAFm", false);
		PreferenceUtils.setPrefBoolean(mActivity, "isFirstSupport", false);
	}
}
