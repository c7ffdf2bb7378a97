/*
 * Shows a full-screen splash, sets up the shared location client and asks the server about
 * versions before deciding where to go. onCreate reads the stored password, account,
 * profile-complete flag and uid, then calls xsend. The version reply either sends a message to
 * mHandler2, which shows a forced-update dialog, or posts one of four navigation runnables on
 * mHandler after TIME. A failed or unparseable reply takes the same routing path. onResume and
 * onPause each upload a device-info record, and onStop stops the location client that onCreate
 * started.
 */
package com.melsanor.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jalvador.util.Util;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.Gson;
import com.jj.Service.UpdateService;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.MainNewActivity;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.Utils;
import com.melsanor.yixin.model.result.VersionResult;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity
{

	/***************************定位相关************************/
	private LocationClient mLocationClient;
	/***************************定位相关************************/
	
	int uid = 0;
	
    /**
     * Delay in milliseconds before each navigation runnable runs, so the splash layout stays
     * visible for two seconds.
     */
    private static final int TIME = 2000; // 2秒 
    /**
     * Message code that mHandler2 switches on to show the forced-update dialog.
     */
    private static final int UPDATE_CHECK = 8;
    
    /**
     * Runs the navigation runnables. onBackPressed clears it, so a pending screen change is
     * dropped when the user leaves.
     */
    private Handler mHandler;      
    String password;
    String account;
	/**
	 * Read in onCreate from a boolean preference keyed by the stored account string, defaulting to
	 * false. When a password is stored and this is false, routing goes to the basic info screen.
	 */
	boolean isCompleteInfo = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        
    	XXApp.getInstance().addActivity(this);
    	// The location client is held by the application object. Options are applied before start,
    	// and onStop stops it.
    	mLocationClient = ((XXApp)getApplication()).mLocationClient;
		InitLocation();
		mLocationClient.start();
		Util.print("XXApp.UMENG_CHANNEL--"+XXApp.UMENG_CHANNEL);
		MobclickAgent.updateOnlineConfig(this);
        mHandler = new Handler();
        password = PreferenceUtils.getPrefString(this, "password", "");
        account = PreferenceUtils.getPrefString(this,"account","");
        isCompleteInfo = PreferenceUtils.getPrefBoolean(this,account, false);
        // A uid of 0 means no id is stored; onResume and onPause then post to the deviceinfo URL
        // without an id segment.
        uid = PreferenceUtils.getPrefInt(this,"uid",0);
        // Whatever comes back here decides what happens next: every outcome of xsend ends in
        // either a delayed navigation or the update dialog.
        xsend("https://api.health-demo.example:8293/api/version/?type=android&channel_id="+XXApp.UMENG_CHANNEL+"&version="+Utils.getVersionName(this)+"&user_type=doctor");
    }
    
    
    private void InitLocation()
	{
		LocationClientOption option = new LocationClientOption();
		// tempMode and tempcoor are field initializers, which run at construction, so they are
		// already set when onCreate calls this method.
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回百度经纬度坐标
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
    

    	// 定位方式：低功耗
		private LocationMode tempMode = LocationMode.Battery_Saving;
		// 定位结果编码：百度编码bd09ll
		private String tempcoor = "bd09ll";
		
		@Override
		public void onResume()
		{
			super.onResume();
			if(isFlag){
				MobclickAgent.onPageStart(getClass().getName());
			    MobclickAgent.onResume(this);
			}
			JPushInterface.onResume(this);
			// Device info is posted with event code 1 here and 2 in onPause. send only logs the
			// outcome, so a failed upload does not affect navigation.
			JSONObject jsonData = Utils.initDeviceJsonData(this, "LAUNCH", 1);
			if(uid==0){
				send("https://api.health-demo.example:8293/api/deviceinfo/", jsonData);
			}else{
				send("https://api.health-demo.example:8293/api/deviceinfo/"+uid+"/", jsonData);
			}
		}

		@Override
		public void onPause()
		{
			super.onPause();
			if(isFlag){
				MobclickAgent.onPageEnd(getClass().getName());
			    MobclickAgent.onPause(this);
			}
			JPushInterface.onPause(this);
			JSONObject jsonData = Utils.initDeviceJsonData(this, "LAUNCH", 2);
			if(uid==0){
				send("https://api.health-demo.example:8293/api/deviceinfo/", jsonData);
			}else{
				send("https://api.health-demo.example:8293/api/deviceinfo/"+uid+"/", jsonData);
			}
		}

		@Override
		public void send(String url, JSONObject jsonData) {
			NetUtil.post(SplashActivity.this, url, jsonData, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Util.print("SplashActivity--上传设备信息成功--"+responseInfo.result);
				}
				@Override
				public void onFailure(HttpException arg0, String message) {
					Util.print("SplashActivity--上传设备信息失败--"+message+"arg0--"+arg0.getExceptionCode());
				}
			});
		}
		
	/**
	 * Returns the installed version name, or an empty string if the package lookup throws.
	 */
	private String getVersionName(){
		String version = "";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

		@Override
		protected void onStop()
		{
			mLocationClient.stop();
			super.onStop();
		}
		
		Runnable gotoLoginAct = new Runnable() {       
			 @Override   
			 public void run() {   
				 Intent mIntent = new Intent(SplashActivity.this,LoginActivity.class);   
				 startActivity(mIntent);
				 overridePendingTransition(R.anim.zoom_enter1,R.anim.zoom_exit1);
				 finish();       
			 }   
		}; 
		
		Runnable gotoGuideAct = new Runnable() {       
			 @Override   
			 public void run() {
				 // Clears isFirst so later launches skip the guide and go through the login checks
				 // instead.
				 PreferenceUtils.setPrefBoolean(mActivity, "isFirst", false);
				 Intent mIntent = new Intent(SplashActivity.this,FlashAspActivity.class);   
				 startActivity(mIntent);
				 overridePendingTransition(R.anim.zoom_enter1,R.anim.zoom_exit1);
				 finish();       
			 }   
		}; 
	
		
		Runnable gotoMainAct = new Runnable() {       
			 @Override   
			 public void run() {
				 Intent mIntent = new Intent(SplashActivity.this,MainNewActivity.class);   
				 startActivity(mIntent);
				 overridePendingTransition(R.anim.zoom_enter1,R.anim.zoom_exit1);
				 finish();       
			 }   
		};
		
		Runnable gotoBasicInfo = new Runnable() {       
			 @Override   
			 public void run() {
				 Intent mIntent = new Intent(SplashActivity.this,UserDataActivity.class).putExtra("flag", 1);   
				 startActivity(mIntent);
				 overridePendingTransition(R.anim.zoom_enter1,R.anim.zoom_exit1);
				 finish();       
			 }   
		}; 
	    public void xsend(String url) { 
	    	NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String response) {
				// Skips routing when the activity is already finishing, for example after back was
				// pressed, so nothing is scheduled for a screen that is going away.
				if (isFinishing()) return;
				Util.print("启动页获取版本失败-----response--"+response);
				// Effective routing: isFirst (default true) goes to the guide. Otherwise an empty
				// password goes to login, and a stored password with isCompleteInfo false goes to
				// basic info. Only a password plus complete info reaches the main screen. Example:
				// password stored and isCompleteInfo false gives gotoBasicInfo after 2000 ms.
				boolean isFirst = PreferenceUtils.getPrefBoolean(mActivity, "isFirst", true);
				if(isFirst){
					 mHandler.postDelayed(gotoGuideAct, TIME);
				}else{
					 if(TextUtils.isEmpty(password)||!isCompleteInfo){
							 if(TextUtils.isEmpty(password)){
								 mHandler.postDelayed(gotoLoginAct, TIME);
							 }else{
								 if(!isCompleteInfo){
									 mHandler.postDelayed(gotoBasicInfo, TIME);
								 }else{
									 mHandler.postDelayed(gotoMainAct, TIME);
								 }
							 }
					 }else{
						 mHandler.postDelayed(gotoMainAct, TIME);
					 }
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (isFinishing()) return;
				Util.print("启动页获取版本-----response--"+responseInfo.result);
				Gson gson = new Gson();
				try
				{
					VersionResult versionResult = gson.fromJson(responseInfo.result.toString(), VersionResult.class);
					Util.print("服务器版本号---"+versionResult.getDoctor_ver_no()+"--本地版本号---"+getVersionCode());
				// 只有强制更新时才弹出升级对话框，否则直接跳转
				if(versionResult.getDoctor_ver_no()>getVersionCode() && versionResult.isDoctor_force_update()){
						Message msg = new Message();
						msg.what = UPDATE_CHECK;
						msg.obj = versionResult;
						mHandler2.sendMessage(msg);
				}else{
					boolean isFirst = PreferenceUtils.getPrefBoolean(mActivity, "isFirst", true);
					if(isFirst){
						 mHandler.postDelayed(gotoGuideAct, TIME);
					}else{
						 if(TextUtils.isEmpty(password)||!isCompleteInfo){
								 if(TextUtils.isEmpty(password)){
									 mHandler.postDelayed(gotoLoginAct, TIME);
								 }else{
									 if(!isCompleteInfo){
										 mHandler.postDelayed(gotoBasicInfo, TIME);
									 }else{
										 mHandler.postDelayed(gotoMainAct, TIME);
									 }
								 }
						 }else{
							 mHandler.postDelayed(gotoMainAct, TIME);
						 }
					}
				}
				} catch (Exception e)
				{
					// Any parse or null error in the block above is routed through onFailure with
					// a null exception, so the user is still navigated; onFailure never reads that
					// argument.
					e.printStackTrace();
					onFailure(null, e.getMessage());
				}
			}
		});
	}

	    /**
	     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
	     * that creates the activity, and handleMessage shows the dialog on that thread.
	     */
	    private Handler mHandler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_CHECK:
	    				final VersionResult versionResult = (VersionResult) msg.obj;
	    				if(versionResult.isDoctor_force_update()){
	    					AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);
	    					// Not cancelable and has only an update button, so back presses and
	    					// outside taps cannot dismiss it.
	    					alert.setCancelable(false);
	    					alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.\n"+versionResult.getDoctor_ver_feature())
	    					.setPositiveButton("更新", new DialogInterface.OnClickListener(){
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    		    			try
	    						{
	    							getVersionCode();
	    						} catch (Exception e1)
	    						{
	    							e1.printStackTrace();
	    						}
	    						Intent updateIntent = new Intent(SplashActivity.this,
	    								UpdateService.class);
	    						// UpdateService receives the app name and download URL as the
	    						// extras "app_name" and "down_url".
	    						updateIntent.putExtra("app_name",versionResult.getDoctor_ver_name());
	    						Util.print("升级--main---"+versionResult.getDoctor_ver_name());
	    						if(versionResult !=null ){
	    							updateIntent.putExtra("down_url", versionResult.getDoctor_ver_url());
	    						}
	    						startService(updateIntent);
	    					}}).create().show();
	    				}
				}
			}
	    };
	    /**
	     * Returns versionCode, not versionName, because that integer is what is compared with the
	     * server's doctor version number.
	     */
	    private int getVersionCode() throws Exception{
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			int code = packInfo.versionCode;
			return code;
		}
		
		@Override
		public void onBackPressed()
		{
			// Removing all callbacks from mHandler drops any navigation runnable still waiting out
			// its 2000 ms delay, so leaving the splash does not launch another screen.
			mHandler.removeCallbacksAndMessages(null);
			super.onBackPressed();
			overridePendingTransition(0, R.anim.zoom_exit);				
			
		}
}
