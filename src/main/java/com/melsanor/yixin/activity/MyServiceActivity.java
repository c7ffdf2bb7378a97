/*
 * Shows the doctor's service menu and, once it is created, loads the doctor's service settings
 * from the backend. A successful reply has its "data" member parsed into a GeneralSetting, which
 * is stored on the XXApp singleton, and the raw JSON is cached in preferences under a key built
 * from the uid. When the request fails or the reply has no "data" member, the callback falls back
 * to that cached JSON or to an empty settings tree, so the singleton still gets a value. Three of
 * the menu rows open other activities, and the title's left button closes this screen.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.model.ChargeReceptionPreference;
import com.melsanor.yixin.model.Chargeservice;
import com.melsanor.yixin.model.GeneralSetting;
import com.melsanor.yixin.model.ImageText;
import com.melsanor.yixin.model.MonthService;
import com.melsanor.yixin.model.PushTime;
import com.melsanor.yixin.model.ReceptionSet;
import com.melsanor.yixin.model.preference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务
 */
public class MyServiceActivity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener ,View.OnClickListener{

    /**
     * Set in initViews and passed as the context to preferences, network calls and the dialog
     * helper, so it must be assigned before any of them run.
     */
    public Activity mActivity;
    private TitleView mTitle;
    private View mView;
    private RelativeLayout rl1,rl2,rl3,rl4;
    /**
     * Read in initData with a default of 0 and used as the prefix of the cache key, so uid 42
     * reads and writes "42settingdata".
     */
    private int uid;
    private Gson gson;
	private GeneralSetting generalSetting;
	Chargeservice charge_service;//收费服务
	ReceptionSet reception_set;//接诊设置
	MonthService month_service;//包月服务设置
	ImageText image_text;//图文咨询服务设置
	ChargeReceptionPreference  charge_reception_preference ;//偏好设置
	preference  preference;
	PushTime time;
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
		setContentView(R.layout.activity_myservice);
		XXApp.getInstance().addActivity(this);
		// The order matters: initEvents and initData use mTitle and the rows that initViews looks
		// up, and the request callback needs the uid and gson that initData sets, so service()
		// runs last.
		initViews();//初始化view
		initEvents();//初始化监听事件
		initData();//初始化数据 
		service();//服务
	}
	/**
	 * 初始化监听事件
	 */
	private void initEvents() {
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		mTitle.setLeftButton("", this);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitle.setTitle("我的服务");
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		gson = new Gson();
	}
	/**
	 * 初始化view
	 */
	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
	}
	/**
	 * 服务获取
	 */
	private void service() {
		String url = "https://api.backend.example:8293/ask/doctorserviceset/";
		getData(url);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl2:
			intent = new Intent(mActivity, PayServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.rl3:
			intent = new Intent(mActivity, ServiceOrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.rl4:
			intent = new Intent(mActivity, JzSettingActivity.class);
			startActivity(intent);
			break;
		// Hides the soft keyboard before the back navigation finishes the screen.
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(this);
			super.onBackPressed();
			break;
		default:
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
	
	/**
	 * 请求数据
	 * 
	 * @param url
	 */
	public void getData(String url) {
		NetUtil.get2(mActivity, url, requestCallBack);
	}
	/**
	 * 提交数据
	 * 
	 * @param url
	 * @param object
	 */
	public void sendData(String url, JSONObject object) {
		NetUtil.post(mActivity, url, object, requestCallBack);
	}

	/**
	 * Shared by getData and sendData, so a GET or a POST reply goes through the same parse, cache
	 * and fallback steps.
	 */
	RequestCallBack requestCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------onFailure------------------" + msg);
			String prefString = PreferenceUtils.getPrefString(mActivity, uid
					+ "settingdata", "");
			if (prefString.equals("")) {
				// With nothing cached, a blank tree is built only if this activity holds no
				// settings yet; each nested object is created and attached, so none of them is
				// null. If the activity already holds settings, it takes the application's current
				// copy instead.
				if(generalSetting == null)
				{	
					charge_service = new Chargeservice();
					reception_set = new ReceptionSet();
					month_service = new MonthService();
					image_text = new ImageText();
					charge_reception_preference = new ChargeReceptionPreference();
					charge_service.setCharge_reception_preference(charge_reception_preference);
					charge_service.setImage_text(image_text);
					charge_service.setMonth_service(month_service);
					preference = new preference();
					time = new PushTime();
					reception_set.setPreference(preference);
					reception_set.setTime(time);
					generalSetting = new GeneralSetting();
					generalSetting.setCharge_service(charge_service);
					generalSetting.setReception_set(reception_set);
				}
				else{
					generalSetting = XXApp.getInstance().getGeneralSetting();
				}
			} else {
				// Rebuilds the settings from the JSON that the last successful reply cached.
				generalSetting = gson.fromJson(prefString, GeneralSetting.class);

			}
			// Whichever of the three sources was used, the result is published to the application
			// singleton.
			XXApp.getInstance().setGeneralSetting(generalSetting);

		}

		@Override
		public void onSuccess(ResponseInfo<String> t) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------------------------" + t.result);
			try {
				JSONObject jsonObject = new JSONObject(t.result);
				// Only the "data" member is parsed and cached; a missing member throws
				// JSONException, which takes the same fallback as onFailure and leaves the cache as it was.
				String prefStr = jsonObject.getString("data");
				// The settings are parsed and published before the raw string is cached, so the
				// singleton and the cache hold the same reply.
				GeneralSetting tempGernalSettings = gson.fromJson(prefStr, GeneralSetting.class);
				XXApp.getInstance().setGeneralSetting(tempGernalSettings);
				// This is the cache that onFailure reads back for this uid.
				PreferenceUtils.setPrefString(mActivity, uid + "settingdata",
						prefStr);
			} catch (JSONException e) {
				e.printStackTrace();
				// Passes a null error into the failure path, so the fallback logs only the
				// exception message.
				onFailure(null, e.getMessage());
			}
			
		}
	};
};
