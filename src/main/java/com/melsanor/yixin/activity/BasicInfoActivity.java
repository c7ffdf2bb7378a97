/*
 * Collects a doctor's basic registration details (name, nickname, sex, age, title, hospital and
 * region) and passes them on to DetailInfoActivity2. The title, birthday and region fields share
 * one sliding panel of up to three wheels; wheelViewFlag records which field the panel is editing,
 * and the panel's confirm button writes the chosen text back into that field. The confirm button
 * at the bottom runs isRight, which marks every bad field in red. Only if isRight passes does it
 * build a UserBasicInfo, store it in XXApp and start the next screen. A broadcast with action
 * "stop" closes the screen.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.StringUtil;
import cn.jalvador.util.TimeUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.melsanor.yixin.model.UserBasicInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 登陆或注册第一步--->填写基本信息
 */
public class BasicInfoActivity extends SwipeBackActivity 
 implements View.OnClickListener{
	/**
	 * Panel holding the three wheels; it is shown and hidden with slide animations and reused by
	 * every picker mode.
	 */
	private LinearLayout layoutWheelView;
	private WheelView wheelView1,wheelView2,wheelView3;
	private EditText et_name,et_nickname,et_age,reg_weight;
	private Button btn_queren,jalvador_address_Button_leftBar,jalvador_address_Button_rightBar;
	private TextView reg_area,reg_brith,reg_height,tv_error_sex;
	private RadioGroup radiogroup;
	private RadioButton radio_man,radio_woman;
	/**
	 * Static reference assigned in onCreate and used as the target when hiding the soft keyboard.
	 */
	public static Activity mBActivity;
	String text_brith = "1987-10-30";
	String text_height = "";
	String text_weight  = "";
	String text_area = "";
	/**
	 * 2 is the "not chosen yet" value; isRight rejects it until a radio button sets 0 or 1.
	 */
	private int sexInt = 2;//0：男  1：女
	/**
	 * flag comes from the launching intent: 1 sends Back to LoginActivity. wheelViewFlag is 1 for
	 * title, 2 for birthday, 3 for weight and 4 for region.
	 */
	int flag,wheelViewFlag;
	private TitleView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicinfo);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("基本信息");
		mBActivity = BasicInfoActivity.this;
		// A missing "flag" extra gives 0, so Back behaves normally.
		flag = getIntent().getIntExtra("flag",0);
		et_name = (EditText) findViewById(R.id.et_name);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_age = (EditText) findViewById(R.id.et_age);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(checkedChangeListener);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		radiogroup.setOnCheckedChangeListener(checkedChangeListener);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				if(flag == 1){
					Intent intent = new Intent(BasicInfoActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					KeyboardUtil.hideSoftInput(mBActivity);
					BasicInfoActivity.super.onBackPressed();
				}
			}
		});
		layoutWheelView = (LinearLayout) findViewById(R.id.jalvador_addaddress_Layout_wheelView);
		wheelView1 = (WheelView) findViewById(R.id.year);
		wheelView2 = (WheelView) findViewById(R.id.month);
		wheelView3 = (WheelView) findViewById(R.id.day);
		wheelView1.setVisibleItems(3);
		wheelView2.setVisibleItems(3);
		wheelView3.setVisibleItems(3);
		// These sizes are static WheelView fields, so they apply to every wheel. They must be set
		// before the wheels are first drawn: 50/25 on screens narrower than 800, otherwise 95/45.
		if(com.selrelio.util.T.getDeviceWidth(BasicInfoActivity.this) < 800){
			WheelView.ADDITIONAL_ITEM_HEIGHT = 50;
			WheelView.TEXT_SIZE = 25;
			WheelView.ADDITIONAL_ITEM_HEIGHT = 50;
			WheelView.TEXT_SIZE = 25;
			WheelView.ADDITIONAL_ITEM_HEIGHT = 50;
			WheelView.TEXT_SIZE = 25;
		}else{
			WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
			WheelView.TEXT_SIZE = 45;
			WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
			WheelView.TEXT_SIZE = 45;
			WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
			WheelView.TEXT_SIZE = 45;
		}
		jalvador_address_Button_leftBar = (Button) findViewById(R.id.jalvador_address_Button_leftBar);
		jalvador_address_Button_rightBar = (Button) findViewById(R.id.jalvador_address_Button_rightBar);
		btn_queren = (Button) findViewById(R.id.btn_queren);
		reg_height = (TextView) findViewById(R.id.reg_height);
		reg_brith = (TextView) findViewById(R.id.reg_brith);
		reg_weight = (EditText) findViewById(R.id.reg_weight);
		reg_area = (TextView) findViewById(R.id.reg_area);
		tv_error_sex = (TextView) findViewById(R.id.tv_error_sex);
		reg_height.setOnClickListener(this);
		reg_brith.setOnClickListener(this);
		reg_area.setOnClickListener(this);
		btn_queren.setOnClickListener(this);
		jalvador_address_Button_leftBar.setOnClickListener(this);
		jalvador_address_Button_rightBar.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("stop");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregister throws.
		registerReceiver(stopReceiver, filter);
	}
	public BroadcastReceiver stopReceiver = new stopReceiver();
	/**
	 * Finishes this screen when any sender broadcasts the "stop" action, letting a later step
	 * close the whole flow.
	 */
	private class stopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("stop".equals(intent.getAction())){
				finish();
			}
		}
	}
	private void hideWheelView() {
		layoutWheelView.setVisibility(View.GONE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(this,R.anim.jalvador_wheelview_push_down));
		
	}
	private void showWheelView() {
		layoutWheelView.setVisibility(View.VISIBLE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(this,R.anim.jalvador_wheelview_push_up));
	}
	/**
	 * Clears the sex error as soon as a choice is made, highlights the chosen button in white and
	 * stores 0 or 1 in sexInt.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			tv_error_sex.setVisibility(View.GONE);
           switch (checkedId) {
			case R.id.radio_man:
				radio_man.setTextColor(getResources().getColor(R.color.white));
				radio_woman.setTextColor(getResources().getColor(R.color.checkbox_text_color));
				sexInt = 0;
				break;
			case R.id.radio_woman:
				radio_man.setTextColor(getResources().getColor(R.color.checkbox_text_color));
				radio_woman.setTextColor(getResources().getColor(R.color.white));
				sexInt = 1;
				break;
			default:
				break;
			}
		}
	};
	String[] provinceArray = new String[8];
	
	 /**
	  * level indexes this array (0 to 5); its initial value 6 is one past the end and means no
	  * title chosen, which isRight rejects.
	  */
	 String[] level_arr = {"医士","助理医师","医师","主治医师","副主任医师","主任医师"};
	 int level = 6;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_brith://生日
		  KeyboardUtil.hideSoftInput(mBActivity);
		  wheelViewFlag = 2;
		  wheelView2.setVisibility(View.VISIBLE);
		  wheelView3.setVisibility(View.VISIBLE);
		  // The year wheel runs from 1940 to the current year. Index 30 is 1970, which is where
		  // the wheel starts.
		  int thisYear = Integer.valueOf(TimeUtil.getDateTimeForYear3());//当前年
	      wheelView1.setAdapter(new NumericWheelAdapter(1940,thisYear));
	      wheelView1.setLabel("年");
	      wheelView1.setCyclic(true);
	      wheelView1.setCurrentItem(30,false);
		  // Months and days are zero-padded, giving "03", for example. The day wheel always offers
		  // 1 to 31, so impossible dates are clamped on confirm.
		  wheelView2.setAdapter(new NumericWheelAdapter(1,12,"%02d"));
		  wheelView2.setLabel("月");
		  wheelView2.setCyclic(true);
		  wheelView3.setAdapter(new NumericWheelAdapter(1,31,"%02d"));
		  wheelView3.setLabel("日");
	      wheelView3.setCyclic(true);
          showWheelView();
			break;
		// Title mode uses only the first wheel, non-cyclic, starting at the first entry of
		// level_arr.
		case R.id.reg_height://职位
			 KeyboardUtil.hideSoftInput(mBActivity);
			  wheelViewFlag = 1;
			  wheelView2.setVisibility(View.GONE);
			  wheelView3.setVisibility(View.GONE);
			  wheelView1.setAdapter(new ArrayWheelAdapter<String> (level_arr));
			  wheelView1.setLabel("");
			  wheelView1.setCyclic(false);
			  wheelView1.setCurrentItem(0,false);
			  showWheelView();
			break;
		case R.id.reg_weight:
			 KeyboardUtil.hideSoftInput(mBActivity);
			  wheelViewFlag = 3;
			  wheelView2.setVisibility(View.GONE);
			  wheelView3.setVisibility(View.GONE);
		      wheelView1.setAdapter(new NumericWheelAdapter(40, 200));
			  wheelView1.setLabel("kg");
		      wheelView1.setCyclic(true);
		      showWheelView();
			break;
		// Region mode pairs a country wheel with a city wheel; XXApp.cities is indexed by the
		// country wheel's position.
		case R.id.reg_area://地区
			  KeyboardUtil.hideSoftInput(mBActivity);
			  wheelView1.setCurrentItem(0);
			  wheelViewFlag = 4;
			  wheelView2.setVisibility(View.VISIBLE);//显示
			  wheelView3.setVisibility(View.GONE);
			  System.out.println("---搞--"+wheelView1.getWidth()+"---"+wheelView2.getWidth());
			  wheelView1.setLabel("");
			  wheelView2.setLabel("");
			  wheelView1.setAdapter(new ArrayWheelAdapter<String>(XXApp.countries));
			  wheelView2.setAdapter(new ArrayWheelAdapter<String>(XXApp.cities[wheelView1.getCurrentItem()]));
		      // Rebuilds the city wheel whenever the country wheel moves in region mode and
		      // centres it. For example, a country with 9 cities starts at index 4.
		      wheelView1.addChangingListener(new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							//滚动第一列时刷新第二列城市
							if(wheelViewFlag == 4){
								  wheelView2.setAdapter(new ArrayWheelAdapter<String>(XXApp.cities[newValue]));
								  wheelView2.setCurrentItem(XXApp.cities[newValue].length/2);
							}
						}
				});
		      showWheelView();
			break;
		case R.id.btn_queren://确认
			// Nothing is saved or opened unless every check in isRight passes.
			if(isRight()){//正确
				UserBasicInfo basicInfo = new UserBasicInfo();
				basicInfo.setName(et_name.getText().toString());
				basicInfo.setNickname(et_nickname.getText().toString());
				basicInfo.setSex(sexInt);
				basicInfo.setAge(Integer.valueOf(et_age.getText().toString()));
				basicInfo.setLevel(level);
				// reg_weight actually holds the hospital name.
				basicInfo.setInstitution(reg_weight.getText().toString());//医院
				basicInfo.setAddress(text_area);
				XXApp.getInstance().setBasicInfo(basicInfo);
				Intent intent = new Intent(BasicInfoActivity.this,DetailInfoActivity2.class);
				startActivity(intent);
			}
			break;
		// Cancel: closes the panel without touching any field.
		case R.id.jalvador_address_Button_leftBar:
			hideWheelView();
			break;
		case R.id.jalvador_address_Button_rightBar:
			// Confirm: reads the first wheel's visible text, then fills the field selected by
			// wheelViewFlag.
			String text1 = wheelView1.getTextItem(wheelView1.getCurrentItem());
			if(wheelViewFlag == 1){
				reg_height.setText(text1);
				reg_height.setTextColor(getResources().getColor(R.color.click_wheelview));
				text_height =  text1;
				// The wheel index maps directly to level_arr, so the stored level lies between 0
				// and 5.
				level = wheelView1.getCurrentItem();
			}else if(wheelViewFlag == 2){
				String text2 = wheelView2.getTextItem(wheelView2.getCurrentItem());
				String text3 = wheelView3.getTextItem(wheelView3.getCurrentItem());
				// Clamps the day to the month's real length. For example, year 2001, month "02"
				// and day "31" give maxDay 28, so the text becomes "2001-02-28".
				int maxDay = new GregorianCalendar(Integer.parseInt(text1),
						Integer.parseInt(text2) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
				if (Integer.parseInt(text3) > maxDay) {
					text3 = String.format("%02d", maxDay);
				}
				reg_brith.setText(text1 + "-" + text2 + "-" + text3);
				text_brith = text1 + "-" + text2 + "-" + text3;
			}else if(wheelViewFlag == 3){
				reg_weight.setText(text1 + "kg");
				text_weight =  text1;
			}else if(wheelViewFlag == 4){
				String text2 = wheelView2.getTextItem(wheelView2.getCurrentItem());
				reg_area.setText(text1 + "," + text2);
				text_area = text1 + "," + text2;
				reg_area.setTextColor(getResources().getColor(R.color.click_wheelview));
			}
			hideWheelView();
			break;
		default:
			break;
		}
	}
   /**
    * Runs every check without stopping at the first failure, so all bad fields turn red at once.
    * Each failed text field is cleared so that its red hint shows.
    */
   public boolean isRight(){
	   boolean result = true;
	   if(StringUtil.isBlank(et_name.getText().toString())){//姓名
			  et_name.setText(null);
			  et_name.setHintTextColor(getResources().getColor(R.color.red));
			  et_name.setHint("姓名不能为空");
			  et_name.setSelection(et_name.getText().toString().length());
			  result = false;
	   }
	   if(StringUtil.isBlank(et_nickname.getText().toString())){//昵称
			  et_nickname.setText(null);
			  et_nickname.setHintTextColor(getResources().getColor(R.color.red));
			  et_nickname.setHint("昵称不能为空");
			  et_nickname.setSelection(et_nickname.getText().toString().length());
			  result = false;
	   }
	   if(StringUtil.isBlank(et_age.getText().toString())){//年龄
			et_age.setText(null);
			et_age.setHintTextColor(getResources().getColor(R.color.red));
			et_age.setHint("年龄不能为空");
			et_age.setSelection(et_age.getText().toString().length());
			result = false;
	   }
	   if(sexInt == 2){//性别
		   tv_error_sex.setVisibility(View.VISIBLE);//显示提示性别
		   result = false;
	   }else{//不显示
		   tv_error_sex.setVisibility(View.GONE);
	   }
	   if(level == 6){//职位
		  reg_height.setTextColor(getResources().getColor(R.color.red));
		  result = false;
	   }
	   if(StringUtil.isBlank(reg_weight.getText().toString())){//医院
			  reg_weight.setText(null);
			  reg_weight.setHintTextColor(getResources().getColor(R.color.red));
			  reg_weight.setHint("医院不能为空");
			  reg_weight.setSelection(reg_weight.getText().toString().length());
			  result = false;
		}
		if(StringUtil.isBlank(text_area)){//地区
			 reg_area.setTextColor(getResources().getColor(R.color.red));
			 result = false;
	    }
		// Length checks run after the blank checks; a name may use up to 12 width units (see
		// isRightNameOrNick).
		if(!isRightNameOrNick(12, et_name.getText().toString())){//姓名--字符串长度
		  et_name.setText(null);
		  et_name.setHintTextColor(getResources().getColor(R.color.red));
		  et_name.setHint("请填写正确姓名");
		  et_name.setSelection(et_name.getText().toString().length());
		  result =  false;
		}	
		if(!isRightNameOrNick(16, et_nickname.getText().toString())){//昵称--字符串长度
		  et_nickname.setText(null);
		  et_nickname.setHintTextColor(getResources().getColor(R.color.red));
		  et_nickname.setHint("昵称长度过长");
		  et_nickname.setSelection(et_nickname.getText().toString().length());
		  result =  false;
		}	
	   return result;
   }
   @Override  
   public void onResume() {  
       super.onResume();  
  	 // Analytics are reported only while isFlag is set.
  	 if(isFlag){
	      MobclickAgent.onEvent(this, "basicInfo");
		  MobclickAgent.onPageStart(getClass().getName());
		  MobclickAgent.onResume(this);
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
	@Override
	protected void onDestroy() {
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Same rule as the title's left button: with flag 1, Back returns to LoginActivity instead
		// of the previous screen.
		if(flag == 1){
			Intent intent = new Intent(BasicInfoActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Counts each Chinese character as 2 units and every other character as 1. For example, "张三ab"
	 * gives 2+2+1+1=6, which passes with 12, while seven Chinese characters give 14, which fails.
	 */
	public boolean isRightNameOrNick(int maxLength,String str){
		boolean result = false;
		int strlength = 0;
		char[] strChar = str.toCharArray();
		for (char c : strChar) {
			if(StringUtil.isChinese(c)){//中文
			    strlength += 2;
			}else{//英文数字
			    strlength += 1;
			}
		}
		result = strlength <= maxLength ? true : false;
		return result;
	}
}
