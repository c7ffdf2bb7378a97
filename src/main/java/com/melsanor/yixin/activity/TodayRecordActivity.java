/*
 * Lets the user pick a measurement timing and a blood-glucose value from one shared bottom wheel,
 * then posts both as JSON to an endpoint keyed by the saved uid. Tapping either text field loads
 * that field's items into the same wheel and sets wheelViewFlag. The right bar button uses that
 * flag to copy the wheel's selection into the matching field and into currentItem or text_xuetang.
 * The record button builds the request body from those two values and calls send3. The callbacks
 * in send3 dismiss the progress dialog and toast through the static mActivity, finishing the
 * screen on success.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import java.io.UnsupportedEncodingException;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.FloatNumericWheelAdapter;
import kankan.wheel.widget.WheelView;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日记录
 */
public class TodayRecordActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TitleView mTitle;

	private TextView tv_recordtime ; 
	
	private Button btn_record_t ;
	
	/**
	 * Static so the static handler and the HTTP callbacks can reach the current screen; it is
	 * assigned in onCreate before any view is set up.
	 */
	static Activity mActivity;
	/**
	 * Read from preferences with a default of 0, and appended to the upload URL path as-is.
	 */
	int uid ;
	private LinearLayout layoutWheelView;
	


	private WheelView wheelView1;
	private Button jalvador_address_Button_leftBar;
	private Button jalvador_address_Button_rightBar;

	
	/**
	 * Reads the "response" string from the message's Bundle; only what == 2 shows the failure
	 * toast, and any other code just prints the response.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = msg.getData().getString("response");
			System.out.println("上传血糖记录返回---" + response);
			switch (msg.what) {

			case 2:
				System.out.println("what2---" + response);
				T.show(mActivity, "记录血糖失败", 1000);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todayrecord);

		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		// Must be set before initViews, because hideWheelView and showWheelView load their
		// animations with mActivity.
		mActivity = this;
		initViews();
	}

	private TextView tv_date ;
	private TextView tv_shuzi ;
	private void initViews() {

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("今日记录");
		uid = PreferenceUtils.getPrefInt(TodayRecordActivity.this, "uid", 0);

		tv_recordtime = (TextView) findViewById(R.id.tv_recordtime);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(TimeUtil.getDateTimeForMonth());
		
		tv_shuzi = (TextView)findViewById(R.id.tv_shuzi);
		tv_recordtime.setOnClickListener(this);
		tv_shuzi.setOnClickListener(this);
		
		
		layoutWheelView = (LinearLayout) findViewById(R.id.jalvador_addaddress_Layout_wheelView);
		wheelView1 = (WheelView) findViewById(R.id.year);

		// These are static fields on WheelView, so the sizes apply to every wheel drawn
		// afterwards, not only this one; widths under 800 get 50 and 25, others get 95 and 50.
		if(T.getDeviceWidth(this) <800){
			WheelView.ADDITIONAL_ITEM_HEIGHT = 50 ;
			WheelView.TEXT_SIZE = 25 ;
			
		}else{
			WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
			WheelView.TEXT_SIZE = 50 ;
		}
		
		jalvador_address_Button_leftBar = (Button) findViewById(R.id.jalvador_address_Button_leftBar);
		jalvador_address_Button_rightBar = (Button) findViewById(R.id.jalvador_address_Button_rightBar);
		jalvador_address_Button_leftBar.setOnClickListener(this);
		jalvador_address_Button_rightBar.setOnClickListener(this);
		

		btn_record_t = (Button) findViewById(R.id.btn_record_t);
		btn_record_t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					JSONObject jsonObject = new JSONObject();
					// The index into countries2 confirmed on the wheel; it stays 0 (the first
					// entry) if the user never confirms a timing.
					jsonObject.put("bgtiming", currentItem);
					// Parses the wheel's label text, so the default "6.0" becomes 6.0f.
					jsonObject.put("bgvalue",Float.valueOf(text_xuetang));

					// The dialog is shown only when a network is reported, and only send3's
					// callbacks dismiss it.
					if (NetUtil.isNetworkConnected(TodayRecordActivity.this)) {
						BaseActivity.showDialog2(TodayRecordActivity.this, "正在记录");
						send3(TodayRecordActivity.this,
								"https://api.medrecord.example:8293/api/bg/" + uid
										+ "/", jsonObject);
					} else {
						T.show(TodayRecordActivity.this, "网络连接有问题!", 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil
						.hideSoftInput(TodayRecordActivity.this);
				TodayRecordActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * Default glucose text, replaced by the wheel's text each time the glucose wheel is confirmed.
	 */
	String text_xuetang = "6.0" ;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jalvador_address_Button_leftBar:
			hideWheelView();
			break;
		case R.id.jalvador_address_Button_rightBar:
			// wheelViewFlag records which field opened the wheel: 1 for timing, 2 for glucose;
			// while it is still 0 the confirm button only hides the wheel.
			if(wheelViewFlag==1){
				String text1 = wheelView1.getTextItem(wheelView1.getCurrentItem());
				tv_recordtime.setText(text1);
				currentItem = wheelView1.getCurrentItem();
			}
			if(wheelViewFlag==2){
				 text_xuetang = wheelView1.getTextItem(wheelView1.getCurrentItem());
				tv_shuzi.setText(text_xuetang+"mmol/L");
			}
			hideWheelView();
			break;
		case R.id.tv_recordtime:
			wheelViewFlag = 1 ;
			wheelView1.setLabel("");
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(countries2));
			// Preselects index 2 of countries2 each time the timing wheel opens, not the last
			// confirmed choice.
			wheelView1.setCurrentItem(2, true);
			showWheelView();
			break;
		case R.id.tv_shuzi:
			wheelViewFlag = 2 ;
			// Cyclic is only ever set to true here, so it stays on for the shared wheel when the
			// timing list is loaded later.
			wheelView1.setCyclic(true);
			wheelView1.setLabel("mmol/L");
			wheelView1.setAdapter(new FloatNumericWheelAdapter(1, 400));
			wheelView1.setCurrentItem(50,true);
			showWheelView();
			

			break;
		}
	}

	private void hideWheelView() {
		// The layout is made GONE first and the push-down animation is attached afterwards.
		layoutWheelView.setVisibility(View.GONE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.jalvador_wheelview_push_down));//底部下去的动画
	}

	private void showWheelView() {
		layoutWheelView.setVisibility(View.VISIBLE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.jalvador_wheelview_push_up));//底部出来的动画
	}

	String[] countries = new String[] {"USA", "Canada", "Ukraine",
			"France"};
	String[] countries2 = new String[] {"早起空腹","早餐后","午餐前","午餐后","晚餐前","晚餐后","睡前","随机"};
	int wheelViewFlag ;//1代表为第一个WheelView，2代表为血糖的WheelView
	int currentItem ;
	/**
	 * Posts the JSON body with a "Token <token>" Authorization header. On success it dismisses the
	 * dialog, toasts and finishes the activity. The failure callbacks dismiss the dialog and
	 * toast.
	 */
	public void send3(final Context context, String url, JSONObject object) {

		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity entity;

		try {
			// A null object sends an empty UTF-8 body instead of failing.
			if (object != null) {
				System.out.println("heixiong111111111");
				entity = new StringEntity(object.toString(), "UTF-8");
			} else {
				entity = new StringEntity("", "UTF-8");
				System.out.println("heixiong2222");
			}
			// An empty default gives the header "Token " with no value.
			String token = PreferenceUtils.getPrefString(context, "token", "");
			System.out.println("请求的token----" + (token.length() > 0 ? "***" : ""));
			client.addHeader("Authorization", "Token " + token);
			// The post is asynchronous: send3 returns at once, and the dialog is dismissed only
			// inside a callback.
			client.post(context, url, entity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							System.out.println("response--返回他们的成功了--"
									+ response);
							BaseActivity.dissMissDialog2(context);
							
							
							 // Toasts and finishes through the static mActivity, not the context
							 // argument.
							 T.show(mActivity, "记录血糖成功", 1000);
							 mActivity.finish();
						}
						// Each onFailure overload covers a different error payload shape (status
						// with JSON object, JSON object, JSON array, plain string); all dismiss
						// the dialog and show the same toast.
						@Override
						public void onFailure(int statusCode, Throwable e,
								JSONObject errorResponse) {
							super.onFailure(statusCode, e, errorResponse);
							System.out.println("onFailure111111111---"
									+ statusCode + "--errorResponse--"
									+ errorResponse);
							BaseActivity.dissMissDialog2(context);
							 T.show(mActivity, "记录血糖失败", 1000);
						}
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							BaseActivity.dissMissDialog2(context);
							T.show(mActivity, "记录血糖失败", 1000);
						}
						@Override
						public void onFailure(Throwable e, JSONArray errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("onFailure-----44");
							BaseActivity.dissMissDialog2(context);
							T.show(mActivity, "记录血糖失败", 1000);
						}
						@Override
						public void onFailure(Throwable e, String content) {
							super.onFailure(e, content);
							BaseActivity.dissMissDialog2(context);
							T.show(mActivity, "记录血糖失败", 1000);
						}

					});

		} catch (UnsupportedEncodingException e) {
			// If the entity can't be built, no request is sent and no callback runs.
			e.printStackTrace();
		}
	}


    //埋点--统计页面，启动，退出
	@Override
	public void onResume() {
		super.onResume();
		// Analytics run only when isFlag is set, and they pair with the page-end calls in onPause.
		if(isFlag){
			MobclickAgent.onPageStart(getClass().getName()); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(isFlag){
			MobclickAgent.onPageEnd(getClass().getName()); 
			MobclickAgent.onPause(this);
		}
	}

}
