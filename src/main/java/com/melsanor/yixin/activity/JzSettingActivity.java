/*
 * Edits the reception settings held in the app-wide GeneralSetting. onCreate builds the views,
 * including a 0–24 hour range bar added in code, wires the listeners, then loads the current start
 * and stop hours and the auto-push flag into the controls. Dragging the bar and tapping the
 * auto-push row write straight into the shared GeneralSetting, so changes exist in memory before
 * any save. The save button turns the whole GeneralSetting into JSON with Gson and posts it. On
 * success it stores that same JSON text in preferences and leaves. initViews must run before
 * initEvents and initData, because both use the views and mActivity that it sets.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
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
import com.selrelio.util.T;
import com.melsanor.yixin.model.GeneralSetting;

import java.util.List;

import me.maxwin.view.RangeSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public class JzSettingActivity extends SwipeBackActivity
		implements
			TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener,
			View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Set in initViews; initData reads the uid through it, so that order must be kept.
	 */
	public Activity mActivity;
	private TitleView mTitle;
	private View mView;
	private Button btn_save;
	private RelativeLayout rl1,rl3,rl4,rl5;
	private CheckBox ck_3;
	private TextView tv_high,tv_low;//接诊时间段 
	private RangeSeekBar<Integer> seekBar1;

	private int uid;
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
		setContentView(R.layout.activity_jzsetting);
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initEvents() {
		rl3.setOnClickListener(this);
		rl5.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		mTitle.setLeftButton("", this);
		//监听拖拽事件
		RangeSeekBar.OnRangeSeekBarChangeListener<Integer> rangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				// Whole hours only: a minValue of 8 becomes "8:00:00" for the stored start time
				// and "8:00" for the label.
				String time_min=TimeUtil.getDateTimeM2M(minValue+":00:00");
				String time_max=TimeUtil.getDateTimeM2M(maxValue+":00:00");
				tv_low.setText(minValue+":00");
				tv_high.setText(maxValue+":00");
				// Written into the shared setting right away, so the change reaches the saved JSON
				// only when save is pressed later.
				XXApp.getInstance().getGeneralSetting().getReception_set().getTime().setStart_time(time_min);
				XXApp.getInstance().getGeneralSetting().getReception_set().getTime().setStop_time(time_max);
			}
		};
		seekBar1.setOnRangeSeekBarChangeListener(rangeSeekBarChangeListener);
		
	}
	
	private void initData() {
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		gson = new Gson();
		mTitle.setTitle("接诊设置");
		String t1=XXApp.getInstance().getGeneralSetting().getReception_set().getTime().getStart_time();
		String t2=XXApp.getInstance().getGeneralSetting().getReception_set().getTime().getStop_time();
		Util.print("t1--"+t1);
		Util.print("t2--"+t2);
		// The converted strings must parse as plain integers; otherwise Integer.valueOf throws and
		// onCreate fails before the controls are filled.
		String t11=TimeUtil.getDateTimeM2M2(t1);
		String t22=TimeUtil.getDateTimeM2M2(t2);
		
		int start=Integer.valueOf(t11);
		int stop=Integer.valueOf(t22);
		seekBar1.setSelectedMinValue(start);
		seekBar1.setSelectedMaxValue(stop);
		tv_low.setText(start+":00");
		tv_high.setText(stop+":00");
		
		ck_3.setChecked(XXApp.getInstance().getGeneralSetting().getReception_set().isAuto_push());
	}

	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		this.setSwipeBackEnable(false);
		rl1=(RelativeLayout) findViewById(R.id.rl1);
		rl3=(RelativeLayout) findViewById(R.id.rl3);
		rl4=(RelativeLayout) findViewById(R.id.rl4);
		rl5=(RelativeLayout) findViewById(R.id.rl5);
		ck_3=(CheckBox) findViewById(R.id.ck_3);
		tv_high=(TextView) findViewById(R.id.tv_high);
		tv_low=(TextView) findViewById(R.id.tv_low);
		btn_save=(Button) findViewById(R.id.btn_save);
		
		
		// The bar is built in code with a range of 0 to 24 and appended to the container with id
		// layout, so it does not come from the layout file.
		seekBar1 = new RangeSeekBar<Integer>(0, 24,this);
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout);
		layout.addView(seekBar1);
	}
	
	private void service() {
		
	}
	
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl3:
				// Tapping the row flips the checkbox and the auto-push flag together, keeping the
				// two in step.
				if(ck_3.isChecked()){
					ck_3.setChecked(false);
					 XXApp.getInstance().getGeneralSetting().getReception_set().setAuto_push(false);
				}else{
					ck_3.setChecked(true);
					 XXApp.getInstance().getGeneralSetting().getReception_set().setAuto_push(true);
				}
				break;
			case R.id.rl5:
				// JzphActivity edits the preference lists of the same GeneralSetting; onRestart
				// logs them when this screen comes back.
				Intent intent5=new Intent(mActivity,JzphActivity.class);
				startActivity(intent5);
				break;
			case R.id.btn_save:
				JSONObject json=null;
				GeneralSetting generalSetting=XXApp.getInstance().getGeneralSetting();
				// Kept in a field so the success callback stores exactly the text that was posted.
				jsonString = gson.toJson(generalSetting);
				try {
					// If the JSON text cannot be parsed, no dialog opens and nothing is sent.
					json = new JSONObject(jsonString);
					BaseActivity.showDialog2(mActivity, "提交中...");
					Util.print("提交数据-->"+jsonString);
					sendData("https://api.service.example:8293/ask/doctorserviceset/", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case R.id.left_btn:
				KeyboardUtil.hideSoftInput(this);
				super.onBackPressed();
				break;
			default:
				break;
			}
	}
	/**
	 * Null until save is pressed; the success callback writes it to preferences.
	 */
	String jsonString;
	Gson gson;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		List<Integer> n1=XXApp.getInstance().getGeneralSetting().getReception_set().getPreference().getDmtype();
		List<Integer> n2=XXApp.getInstance().getGeneralSetting().getReception_set().getPreference().getSyndrome();
		Util.print("接诊设置--onRestart--n1--"+n1.toString());
		Util.print("接诊设置--onRestart--n2--"+n2.toString());
	}
	
	
	
	/**
	 * get2 and sendData share requestCallBack, so a successful get2 would also run the
	 * save-success steps below.
	 */
	public void get2(String url) {
		NetUtil.get2(mActivity, url, requestCallBack);
	}

	
	public void sendData(String url,JSONObject json) {
		NetUtil.post(mActivity, url, json, requestCallBack);
	}
	
	/**
	 * On failure it only closes the dialog and logs; the edits remain in the shared setting and
	 * the screen stays open.
	 */
	RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String content) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------onFailure------------------"+content);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------------------------"+responseInfo.result);
			T.showShort(mActivity, "设置成功");
			// The key joins the uid and a suffix: a uid of 42 gives "42settingdata".
			PreferenceUtils.setPrefString(mActivity, uid+"settingdata", jsonString);
			onBackPressed();
		}
	};
	
	/**
	 * Sets the auto-push flag to match the checked state, the same update the row click makes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			 XXApp.getInstance().getGeneralSetting().getReception_set().setAuto_push(true);
		}else{
			 XXApp.getInstance().getGeneralSetting().getReception_set().setAuto_push(false);	
		}
	}
}
