/*
 * Collects a patient's diabetes details (type, diagnosis date, complications, control mode, onset
 * style and family history) and submits them together with the basic info held by the app
 * singleton. One bottom wheel panel serves three pickers, and wheelViewFlag records which one
 * opened it so the confirm button knows whether to write a date or append to one of two lists. The
 * radio groups write their choices into flag1, flag2 and flag3 as the user changes them. On
 * register, isRight requires both lists to be non-empty, then the fields are copied into
 * UserBasicInfo, split into three JSON objects and sent. The static handler then reacts to the
 * reply message.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.GridAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.UserBasicInfo;
import com.melsanor.yixin.model.result.RegisterResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TitleView mTitle;
	private GridView gridview, gridview_jiazushi;
	private GridAdapter gridAdapter, gridjiazushiAdapter;
	private TextView reg_weight, reg_height, reg_area, tv_quezhengtime;
	private Button btn_zhuce, btn_add, btn_add_jiazushi,
			jalvador_address_Button_leftBar, jalvador_address_Button_rightBar;
	/**
	 * Diabetes type: 0, 1 or 2 for the three type radios.
	 */
	int flag1;
	/**
	 * Control mode: 0 for the food radio, 1 for the medication radio.
	 */
	int flag2;
	private RadioGroup radiogroup1, radiogroup2, radiogroup3;
	private RadioButton radio_1, radio_2, radio_3, radio_food, radio_yaowu,
			radio_jixing, radio_manxing;
	private WheelView wheelView1, wheelView2, wheelView3;
	private LinearLayout layoutWheelView;
	int wheelViewFlag;// 1 确诊时间, 2 添加病发症, 3 添加家族史
	/**
	 * Complications and family-history entries in the order they were picked. The two GridAdapters
	 * wrap these same list instances, and nothing stops the same entry from being added twice.
	 */
	private List<String> list, list_jiazushi;
	private String text_quezhengtime = "1987-10-30";
	String[] provinceArray = new String[8];
	final String[][] cities = { { "东城区", "西城区", "崇文区", "宣武区", "朝阳区",
			"海淀区", "丰台区", "石景山区", "通州区", "平谷区", "顺义区", "怀柔区", "昌平区", "门头沟区",
			"房山区", "大兴区", "密云县", "延庆县" }, { "嘉兴市" } };
	String[] countries = { "北京市", "浙江省" };
	/**
	 * Choices shown by the complication picker. The chosen string itself is stored, not its index.
	 */
	String[] bingfazheng_arr = { "无", "视网膜病变", "双下肢动脉病变", "脂肪肝", "胆石症", "胆囊炎",
			"高尿酸学症", "糖尿病足", "周围血管病变", "甲状腺", "酮症酸中毒", "尿酮", "肾病", "神经病变",
			"皮肤病变", "冠心病", "高血压", "脑血管病变", "肥胖", "颈动脉" };

	String[] bingfazheng_arr2 = { "心", "脑", "肝", "肺", "肾", "眼", "肢体", "皮肤",
			"神经" };
	String[] leixing_arr = { "一型", "二型", "妊娠" };
	String[] kongzhifangshi_arr = { "药物", "饮食" };
	String[] qibingfangshi_arr = { "急性", "慢性" };
	/**
	 * Choices shown by the family-history picker, stored as strings in the same way.
	 */
	String[] jiazhushi_arr = { "无", "糖尿病", "冠心病", "高血压", "高血脂", "脑血管" };
	/**
	 * Onset style: 0 for acute, 1 for chronic.
	 */
	int flag3 = 0;
	/**
	 * One listener serves all three groups. Each button id appears in only one case, so the id
	 * alone decides which flag changes; any unlisted id leaves every flag as it was.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_1:// 一型
				flag1 = 0;
				break;
			case R.id.radio_2:// 二型
				flag1 = 1;
				break;
			case R.id.radio_3:// 妊娠
				flag1 = 2;
				break;
			case R.id.radio_food:// 饮食
				flag2 = 0;
				break;
			case R.id.radio_yaowu:// 药物
				flag2 = 1;
				break;
			case R.id.radio_jixing:// 急性
				flag3 = 0;
				break;
			case R.id.radio_manxing:// 慢性
				flag3 = 1;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailinfo);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);// 友盟
		// Must run after setContentView so the views exist. Its default checks fire the listener,
		// so flag1, flag2 and flag3 all start at 0.
		initview();
		// The lists are created here and wrapped by the adapters, but the adapters are only
		// attached to the grids on the first confirm.
		list = new ArrayList<String>();
		list_jiazushi = new ArrayList<String>();
		gridAdapter = new GridAdapter(mActivity, list);
		gridjiazushiAdapter = new GridAdapter(mActivity, list_jiazushi);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview_jiazushi = (GridView) findViewById(R.id.gridview_jiazushi);
		layoutWheelView = (LinearLayout) findViewById(R.id.jalvador_addaddress_Layout_wheelView);
		wheelView1 = (WheelView) findViewById(R.id.year);
		wheelView2 = (WheelView) findViewById(R.id.month);
		wheelView3 = (WheelView) findViewById(R.id.day);
		// These WheelView sizes are static, so they affect every wheel in the process. Screens
		// narrower than 800 get the smaller item height and text.
		if (T.getDeviceWidth(this) < 800) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 50;
			WheelView.TEXT_SIZE = 25;
		} else {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
			WheelView.TEXT_SIZE = 50;
		}

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细信息");
		// Hides the keyboard first, then calls the superclass back handling directly.
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(DetailInfoActivity.this);
				DetailInfoActivity.super.onBackPressed();
			}
		});

		jalvador_address_Button_leftBar = (Button) findViewById(R.id.jalvador_address_Button_leftBar);
		jalvador_address_Button_rightBar = (Button) findViewById(R.id.jalvador_address_Button_rightBar);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add_jiazushi = (Button) findViewById(R.id.btn_add_jiazushi);
		tv_quezhengtime = (TextView) findViewById(R.id.tv_quezhengtime);
		tv_quezhengtime.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_add_jiazushi.setOnClickListener(this);
		jalvador_address_Button_leftBar.setOnClickListener(this);
		jalvador_address_Button_rightBar.setOnClickListener(this);
	}

	private void initview() {
		btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
		btn_zhuce.setOnClickListener(this);
		radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
		radiogroup2 = (RadioGroup) findViewById(R.id.radiogroup2);
		radiogroup3 = (RadioGroup) findViewById(R.id.radiogroup3);
		radiogroup1.setOnCheckedChangeListener(checkedChangeListener);
		radiogroup2.setOnCheckedChangeListener(checkedChangeListener);
		radiogroup3.setOnCheckedChangeListener(checkedChangeListener);
		radio_1 = (RadioButton) findViewById(R.id.radio_1);
		radio_1.setChecked(true);
		radio_2 = (RadioButton) findViewById(R.id.radio_2);
		radio_3 = (RadioButton) findViewById(R.id.radio_3);
		radio_food = (RadioButton) findViewById(R.id.radio_food);
		radio_food.setChecked(true);
		radio_yaowu = (RadioButton) findViewById(R.id.radio_yaowu);
		radio_jixing = (RadioButton) findViewById(R.id.radio_jixing);
		radio_jixing.setChecked(true);
		radio_manxing = (RadioButton) findViewById(R.id.radio_manxing);
	}

	private void hideWheelView() {
		layoutWheelView.setVisibility(View.GONE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.jalvador_wheelview_push_down));
	}

	private void showWheelView() {
		layoutWheelView.setVisibility(View.VISIBLE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.jalvador_wheelview_push_up));
	}

	@Override
	public void onClick(View v) {
		// All clickable views route through this switch by id. The wheel panel is reconfigured for
		// each opener, and the confirm case reads wheelViewFlag to decide what to do.
		switch (v.getId()) {
		case R.id.jalvador_address_Button_leftBar:
			hideWheelView();
			break;
		case R.id.jalvador_address_Button_rightBar:
			// Example: year 2015, month 02, day 31. The month becomes Calendar's zero-based 1,
			// February 2015 has at most 28 days, so the day is clamped to 28 and the date becomes
			// 2015-02-28.
			if (wheelViewFlag == 1) {
				String text1 = wheelView1.getTextItem(wheelView1.getCurrentItem());
				String text2 = wheelView2.getTextItem(wheelView2.getCurrentItem());
				String text3 = wheelView3.getTextItem(wheelView3.getCurrentItem());
				int maxDay = new GregorianCalendar(Integer.parseInt(text1),
						Integer.parseInt(text2) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
				if (Integer.parseInt(text3) > maxDay) {
					text3 = String.format("%02d", maxDay);
				}
				tv_quezhengtime.setText(text1 + "-" + text2 + "-" + text3);
				text_quezhengtime = text1 + "-" + text2 + "-" + text3;

			}
			// Appends the chosen complication and sets the adapter again so the grid redraws with
			// the longer list.
			if (wheelViewFlag == 2) {
				String text1 = wheelView1.getTextItem(wheelView1.getCurrentItem());
				list.add(text1);
				gridview.setAdapter(gridAdapter);
			}

			if (wheelViewFlag == 3) {
				String text1 = wheelView1.getTextItem(wheelView1.getCurrentItem());
				list_jiazushi.add(text1);
				gridview_jiazushi.setAdapter(gridjiazushiAdapter);
			}

			// The panel closes on confirm whatever the flag.
			hideWheelView();
			break;
		case R.id.tv_quezhengtime:
			// Turns the three wheels into year, month and day pickers. Years run from 1940 to the
			// current year as TimeUtil reports it. Month and day are padded to two digits so the
			// confirm step can parse and join them directly. Days always go to 31, and the confirm
			// step clamps them.
			wheelViewFlag = 1;
			wheelView2.setVisibility(View.VISIBLE);
			wheelView3.setVisibility(View.VISIBLE);
			int thisYear = Integer.valueOf(TimeUtil.getDateTimeForYear3());
			wheelView1.setAdapter(new NumericWheelAdapter(1940, thisYear));
			wheelView1.setLabel("年");
			wheelView1.setCyclic(true);
			// Starts the year wheel at offset 75 from 1940, without animation.
			wheelView1.setCurrentItem(75,false);
			wheelView2.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
			wheelView2.setLabel("月");
			wheelView2.setCyclic(true);
			wheelView3.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
			wheelView3.setLabel("日");
			wheelView3.setCyclic(true);
			showWheelView();
			break;
		case R.id.btn_add:
			// Uses only the first wheel as a list picker, hiding the other two and clearing the
			// labels the date picker left behind.
			wheelViewFlag = 2;
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("");
			wheelView2.setLabel("");
			wheelView3.setLabel("");
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(
					bingfazheng_arr));
			showWheelView();
			break;
		case R.id.btn_add_jiazushi:
			wheelViewFlag = 3;
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("");
			wheelView2.setLabel("");
			wheelView3.setLabel("");
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(
					jiazhushi_arr));
			showWheelView();
			break;
		// The details are saved only after isRight passes.
		case R.id.btn_zhuce:
			if (isRight()) {
				UserBasicInfo userBasicInfo = XXApp.getInstance()
						.getBasicInfo();
				int uid = XXApp.getInstance().getUserResult().getUid();
				userBasicInfo.setDmtype(flag1);
				// The date is taken from the visible text, so it is whatever the layout shows
				// until the date picker is confirmed.
				userBasicInfo.setDiagdate(tv_quezhengtime.getText().toString());
				// Joins the entries with ';' and no trailing separator, so [A, B] gives "A;B" and
				// a single entry has no ';'.
				StringBuffer bingfazheng = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					bingfazheng.append(list.get(i));
					if (i != list.size() - 1) {
						bingfazheng.append(";");
					}
				}
				userBasicInfo.setSyndrome(bingfazheng.toString());
				userBasicInfo.setControlmode(flag2);
				userBasicInfo.setIllstyle(flag3);
				StringBuffer bingfazheng2 = new StringBuffer();
				for (int i = 0; i < list_jiazushi.size(); i++) {
					bingfazheng2.append(list_jiazushi.get(i));
					if (i != list_jiazushi.size() - 1) {
						bingfazheng2.append(";");
					}
				}
				userBasicInfo.setFamilyhistory(bingfazheng2.toString());
				// The payload nests three objects under user, userdm and userext. The user
				// object's type is fixed at 0.
				JSONObject object1 = new JSONObject();
				JSONObject object2 = new JSONObject();

				JSONObject object3 = new JSONObject();
				JSONObject objectAll = new JSONObject();
				try {
					object1.put("name", userBasicInfo.getName());
					object1.put("nickname", userBasicInfo.getNickname());
					object1.put("type", 0);

					object2.put("dmtype", userBasicInfo.getDmtype());
					object2.put("diagdate", userBasicInfo.getDiagdate());
					object2.put("syndrome", userBasicInfo.getSyndrome());
					object2.put("controlmode", userBasicInfo.getControlmode());
					object2.put("illstyle", userBasicInfo.getIllstyle());
					object2.put("symptom", userBasicInfo.getSymptom());
					object2.put("familyhistory",
							userBasicInfo.getFamilyhistory());

					object3.put("sex", userBasicInfo.getSex());
					object3.put("birthday", userBasicInfo.getBirthday());
					object3.put("height", userBasicInfo.getHeight());
					object3.put("weight",userBasicInfo.getWeight());
					object3.put("level",userBasicInfo.getLevel());
					object3.put("institution", userBasicInfo.getInstitution());
					object3.put("department", userBasicInfo.getDepartment());
					object3.put("address", userBasicInfo.getAddress());

					objectAll.put("user", object1);
					objectAll.put("userdm", object2);
					objectAll.put("userext", object3);
					// The progress dialog is shown only when a request is actually sent. Without a
					// network, a toast is shown and nothing is stored beyond the UserBasicInfo
					// fields already set.
					if (NetUtil.isNetworkConnected(this)) {
						BaseActivity.showDialog(mActivity, "正在注册...");
						System.out.println("objectAll222" + objectAll.toString());
						send("https://api.health.example:8293/api/userdetail/" + uid + "/",
								"DetailInfoActivity", objectAll);
					} else {
						T.show(this, "暂无网络,请稍后在试", 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Static, so it works through the static mActivity and BaseActivity.menuDialog rather than an
	 * instance. It dismisses the dialog for every message it handles. On what 1 it parses the
	 * response as a RegisterResult, shows its detail, marks the user's info as complete, stores
	 * the mobile under "mobile" and as a true boolean keyed by the number itself, then opens
	 * LoginActivity. On what 2 it shows a failure toast.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.menuDialog.dismiss();
				String response = msg.getData().getString("response");
				System.out.println("总共---" + response);
				switch (msg.what) {
				case 1:

					Gson gson = new Gson();
					RegisterResult registerResult = gson.fromJson(
							response.toString(), RegisterResult.class);
					T.show(DetailInfoActivity.mActivity,
							registerResult.getDetail(), 1000);
					XXApp.getInstance().getUserResult().setCompleteInfo(true);
					String mobile = XXApp.getInstance().getUserResult()
							.getMobile();
					System.out.println("详细信息---mobile" + mobile);
					PreferenceUtils.setPrefString(mActivity, "mobile", mobile);
					PreferenceUtils.setPrefBoolean(mActivity, mobile, true);
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
					break;
				case 2:
					System.out.println("what2---" + response);
					T.show(DetailInfoActivity.mActivity, "注册失败", 1000);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Hands the URL, payload and tag to NetUtil.send with this activity as context.
	 */
	public void send(String url, String flag, JSONObject jsonObject) {
		NetUtil.send(this, url, jsonObject, flag);
	}

	/**
	 * Checks complications before family history, so when both lists are empty only the
	 * complication toast appears. Returns true only when each list has at least one entry.
	 */
	public boolean isRight() {
		boolean flag = false;
		if (list.size() == 0) {
			Util.sendToast(mActivity, "病发症不能为空！");
		} else if (list_jiazushi.size() == 0) {
			Util.sendToast(mActivity, "家族史不能为空！");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking run only while isFlag is set. The same check in onPause keeps
		// the start and end calls paired.
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName()); // 友盟统计页面
			MobclickAgent.onResume(this); // 统计时长
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName()); // onPageEnd 在 onPause 之前调用
			MobclickAgent.onPause(this);
		}
	}
}
