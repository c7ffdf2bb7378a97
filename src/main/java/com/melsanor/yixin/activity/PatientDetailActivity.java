/*
 * Shows one patient's record for a doctor. onCreate binds the views and reads the patient's id,
 * name and head path from the Intent extras, then issues one GET whose JSON is parsed with Gson.
 * From that result onSuccess derives the years since diagnosis, BMI text, treatment-record summary
 * and blood-glucose shares, and setData writes them into the views. The send-message button gets
 * its click listener only after a successful load. The title's right button and the three record
 * rows open other activities with the same patient id.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.MedicineNameResult;
import com.melsanor.yixin.model.result.TangyouDataResult;
import com.melsanor.yixin.model.result.TypeNumResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述:查看病人的详细资料
 * 
 * 
 */
public class PatientDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {


	int mW;
	int mH;
	private TitleView mTitle;
	private String head;
	private Activity mActivity;
	private Button btn_sendmessage;
	private TextView tv_bingcheng_content, tv_pitientName, tv_pitientAge,
			tv_pitientSax, tv_piangao, tv_zhengchang, tv_piandi, tv_bmi,
			tv_complication, tv_acne;
	private TextView tv_sickType;
	private ImageView img_head;
	RelativeLayout rl_1, rl_2, rl_3;
	/**
	 * touid is the viewed patient's id from the "uid" extra and is used in every request and
	 * outgoing Intent; onClick declares its own local uid for the logged-in user.
	 */
	private int touid, flag, uid;
	private String name;
	private int width, textsize;
	private ImageButton ib_detail_xuetang, ib_detail_bingcheng,
			ib_detail_yongyao;
	TangyouDataResult myTangyou;
	private int currentYear;
	private String thisYear;
	private String medicine_records;
	private String syndrome;
	private int dmtype;
	private String medicineTypeName;
	private int sex;
	private String medicineCountText;
	private int rid;
	private String sBmi;
	private XXService mXxService;
	private boolean hasMeasured;
	private int diagnosisYear;
	LinearLayout ll_yongyao_name;
	/**
	 * Whole years between the diagnosis year and the current year, shown as 糖龄.
	 */
	private int tangling;
	private int age;
	/**
	 * piandi, nomal and piangao are the low, normal and high glucose counts, zong is their sum,
	 * and the fields ending in 1 are each count's share of zong.
	 */
	double piandi, nomal, piangao, zong, piandi1, nomal1, piangao1;
	private int specattention;
	float bmi;
	StringBuilder sb;
	ImageUtil imageUtil;
	/**
	 * Indexed by a treatment record's type code in transType, so the order of entries must match
	 * the server's codes 0–8.
	 */
	String[] bcflArr = { "首诊", "复诊", "化验", "并发症筛查历", "处方", "入院", "出院", "体征",
			"影像" };
	String[] bfzsxArr = { "眼", "心脏", "肾脏", "足", "血液", "神经系统" };
	String[] blzpArr = { "病历卡", "处方", "化验单", "影像", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_patientdetail);

		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		// initView must run first because it sets mActivity, which getPatientData passes to the
		// progress dialog and send's callbacks use. The extras are read before initData because
		// the request URL is built from touid.
		initView();
		touid = getIntent().getIntExtra("uid", 0);
		flag = getIntent().getIntExtra("flag", 0);
		name = getIntent().getStringExtra("name");
		head = getIntent().getStringExtra("head");
		specattention = getIntent().getIntExtra("specattention", 0);
		initData();
	}

	private void initData() {
		imageUtil = new ImageUtil(this);
		getPatientData();
	}

	private void getPatientData() {
		// The dialog opened here is dismissed in each of send's four callbacks.
		BaseActivity.showDialog2(mActivity, "正在获取数据...");
		String url = "https://api.clinic-app.example:8293/api/doctor/patient_detail/" + touid + "/";
		send(url);
	}

	/**
	 * 
	 * 功能描述: 加载组件
	 * 
	 */
	private void initView() {
		mActivity = this;
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细资料");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(mActivity);
				PatientDetailActivity.super.onBackPressed();
			}
		});
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();
		// The right-button height is chosen from the exact device width: 720 gives 70, 480 and 540
		// give 50, and anything above 800 gives 100. Other widths, such as 600, match no branch,
		// so mH and mW keep their int default of 0.
		if (T.getDeviceWidth(mActivity) == 720) {
			mH = 70;
			mW = -2;

		} else if (T.getDeviceWidth(mActivity) == 480) {
			mH = 50;
			mW = -2;

		} else if (T.getDeviceWidth(mActivity) == 540) {
			mH = 50;
			mW = -2;
		} else if (T.getDeviceWidth(mActivity) > 800) {
			mH = 100;
			mW = -2;
		}

		mTitle.setRightButtonBg(mActivity, 0, mH, mW);

		mTitle.setRightButton("设置", new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {

				Intent intent = new Intent(PatientDetailActivity.this,
						SetPatientGroupActivity.class);
				// Passes the name currently shown in the view, which is the server's name only
				// after setData has run.
				intent.putExtra("name", tv_pitientName.getText());
				intent.putExtra("head", head);
				intent.putExtra("uid", touid);
				intent.putExtra("specattention", specattention);
				startActivity(intent);
			}
		});
		img_head = (ImageView) findViewById(R.id.img_patient_touxiang_detail);
		btn_sendmessage = (Button) findViewById(R.id.btn_sendmessage);
		tv_pitientName = (TextView) findViewById(R.id.tv_patient_name_detail);

		tv_sickType = (TextView) findViewById(R.id.tv_type);
		tv_pitientAge = (TextView) findViewById(R.id.tv_age);
		tv_pitientSax = (TextView) findViewById(R.id.tv_sax);

		tv_acne = (TextView) findViewById(R.id.tv_acne);
		tv_complication = (TextView) findViewById(R.id.tv_bingfazhen);
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		tv_piangao = (TextView) findViewById(R.id.tv_piangao);
		tv_zhengchang = (TextView) findViewById(R.id.tv_zhengchang);
		tv_piandi = (TextView) findViewById(R.id.tv_piandi);

		tv_bingcheng_content = (TextView) findViewById(R.id.tv_bingcheng_content);

		ib_detail_xuetang = (ImageButton) findViewById(R.id.ib_detail);
		ib_detail_bingcheng = (ImageButton) findViewById(R.id.btn_detail);
		ib_detail_yongyao = (ImageButton) findViewById(R.id.btn_detail3);
		ll_yongyao_name = (LinearLayout) findViewById(R.id.ll_yongyao_name);

	}

	/**
	 * 
	 * 功能描述: 点击事件
	 * 
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Only reachable after a successful load, because onSuccess attaches this listener to the
		// button.
		case R.id.btn_sendmessage:
			String userJid = touid + "@clinic-app.example";
			String userName = name;
			System.out.println("item--点击---userJid--" + userJid + "--userName--"
					+ userName);
			// The chat target is touid plus a fixed domain, and the head path is turned into a
			// full image URL.
			startChatActivity(userJid, userName, "http://api.clinic-app.example:8000/" + head);

			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("page", "tyl_liaotian_anniu");
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// This uid is the logged-in user from preferences, not the patient; the visit is
			// logged under it with the page key above.
			int uid = PreferenceUtils.getPrefInt(this, "uid", 0);
			String url = "https://api.clinic-app.example:8293/api/visitpage/" + uid + "/";
			send(url, jsonData);
			break;
		case R.id.rl_1:
			// The three rows open the same record screen and differ only in currentPage: rl_1
			// opens page 1, rl_2 page 0 and rl_3 page 2.
			Intent intent1 = new Intent(mActivity, MyRecordActivity.class);
			intent1.putExtra("currentPage", 1);
			intent1.putExtra("head", "http://api.clinic-app.example:8000/" + head);
			intent1.putExtra("uid", touid);
			intent1.putExtra("name", name);
			Util.print("---"+head+"--uid--"+touid+"--name--"+name);
			startActivity(intent1);
			break;
		case R.id.rl_2:
			Intent intent2 = new Intent(mActivity, MyRecordActivity.class);
			intent2.putExtra("currentPage", 0);
			intent2.putExtra("head", "http://api.clinic-app.example:8000/" + head);
			intent2.putExtra("uid", touid);
			intent2.putExtra("name", name);
			startActivity(intent2);
			break;
		case R.id.rl_3:
			Intent intent3 = new Intent(mActivity, MyRecordActivity.class);
			intent3.putExtra("currentPage", 2);
			intent3.putExtra("head", "http://api.clinic-app.example:8000/" + head);
			intent3.putExtra("uid", touid);
			intent3.putExtra("name", name);
			startActivity(intent3);
			break;
		}
	}

	/**
	 * 开启聊天界面
	 */
	private void startChatActivity(String userJid, String userName,String head) {
		Intent chatIntent;
		chatIntent = new Intent(mActivity, ChatActivity.class);
		// The JID string becomes the Intent's data URI, and ChatActivity receives the user name
		// and head URL as extras.
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		startActivity(chatIntent);
	}

	/**
	 * 获取病人详细资料并显示
	 */
	public void send(String url) {
		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("病人信息1-----------" + response.toString());
				Gson gson = new Gson();
				myTangyou = gson.fromJson(response.toString(),
						TangyouDataResult.class);
				// Every value below is read through a chain of getters on the parsed result, so
				// the response must contain data, user, base, ext and dm.
				name = myTangyou.getData().getUser().getBase().getName();
				thisYear = TimeUtil.getDateTimeForYear3();
				// diagdate should start with the year followed by "-". A missing or non-numeric
				// year is treated as the current year.
				String diagdate = myTangyou.getData().getUser().getDm()
						.getDiagdate();
				String[] spStr = (diagdate == null ? "" : diagdate).split("-");
				System.out.println(spStr[0]);
				// thisYear is parsed outside the try, so it must be numeric; only the diagnosis
				// year falls back.
				currentYear = Integer.parseInt(thisYear);
				try {
					diagnosisYear = Integer.parseInt(spStr[0]);
				} catch (NumberFormatException nfe) {
					diagnosisYear = currentYear;
				}
				tangling = currentYear - diagnosisYear;
				age = myTangyou.getData().getUser().getExt().getAge();
				sex = myTangyou.getData().getUser().getExt().getSex();
				bmi = myTangyou.getData().getUser().getDm().getBmi();
				// BMI is cut to one decimal, not rounded: 23.456f becomes "23.456" and then
				// "23.4".
				sBmi = split(String.valueOf(bmi));
				dmtype = myTangyou.getData().getUser().getDm().getDmtype();
				syndrome = myTangyou.getData().getUser().getDm().getSyndrome();
				sb = new StringBuilder();
				// Each record adds its type name and count, each followed by two spaces; type 1
				// with num 3 adds "复诊  3次  ".
				for (int i = 0; i < myTangyou.getData().getMedicine_records()
						.size(); i++) {
					sb.append(transType(myTangyou.getData()
							.getMedicine_records().get(i).getType())
							+ "  "
							+ transNum(myTangyou.getData().getMedicine_records()
									.get(i).getNum()) + "  ");

				}
				medicine_records = thisYear + "年     " + sb.toString();
				textsize = myTangyou.getData().getMmns().size();
				piandi = myTangyou.getData().getBgvalues().getLow();
				nomal = myTangyou.getData().getBgvalues().getNormal();
				piangao = myTangyou.getData().getBgvalues().getHigh();

				// With counts 2, 6 and 2, zong is 10 and the shares are 0.2, 0.6 and 0.2. A zero
				// total makes these divisions NaN, which is why setData checks zong before using
				// them.
				zong = piandi + nomal + piangao;
				Log.i("--------------", String.valueOf(zong));
				piandi1 = piandi / zong;
				nomal1 = nomal / zong;
				piangao1 = piangao / zong;
				Log.i("================", String.valueOf(nomal));
				Log.i("================", String.valueOf(piandi1));
				setData();
				// The button is enabled and wired only here, so a failed load leaves chat
				// unavailable.
				btn_sendmessage.setEnabled(true);
				btn_sendmessage.setOnClickListener(PatientDetailActivity.this);
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("onFailure--详细信息获取失败--" + errorResponse);
				T.show(mActivity, "详细信息获取失败", 1000);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("onFailure2--详细信息获取失败--" + errorResponse);
				if (errorResponse != null) {
					try {
						// ret_status holds a JSON-encoded string, so it is parsed a second time. A
						// missing key or malformed JSON ends in the catch, where the generic
						// failure toast is shown.
						String aString = errorResponse.getString("ret_status");
						JSONObject jsonObject = new JSONObject(aString);
						// The code value is discarded, but a missing or non-integer code still
						// throws and falls through to the generic toast.
						jsonObject.getInt("code");
						String detail = jsonObject.getString("detail");
						if (detail != null) {
							T.show(mActivity, detail, 1000);
						} else {
							T.show(mActivity, "详细信息获取失败", 1000);
						}
					} catch (JSONException ee) {
						ee.printStackTrace();
						T.show(mActivity, "详细信息获取失败", 1000);
					}
				} else {
					T.show(mActivity, "详细信息获取失败", 1000);
				}
			}

			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Util.print("onFailure3--详细信息获取失败--");
				BaseActivity.dissMissDialog2(mActivity);
			}

		});

	}

	/**
	 * 将获取到的资料显示到界面上
	 */
	private void setData() {
		// The head path from the response is appended to the fixed image host.
		imageUtil.getImageLoader().displayImage(
				"http://api.clinic-app.example:8000/"
						+ myTangyou.getData().getUser().getBase().getHead(),
				img_head, imageUtil.getImageDisplayImageOptions());
		tv_pitientAge.setText("年龄：" + age + "岁");
		tv_pitientName.setText(name);
		tv_acne.setText("糖龄：" + tangling + "年");
		tv_bmi.setText("BMI：" + sBmi);
		// A sex value other than 0 or 1, or a dmtype outside 0–2, leaves the layout's text in
		// those views unchanged.
		if (sex == 0) {
			tv_pitientSax.setText("性别：男");
		}
		if (sex == 1) {
			tv_pitientSax.setText("性别：女");
		}
		if (dmtype == 0) {
			tv_sickType.setText("糖尿病类型：一型");
		}
		if (dmtype == 1) {
			tv_sickType.setText("糖尿病类型：二型");
		}
		if (dmtype == 2) {
			tv_sickType.setText("糖尿病类型：妊娠");
		}
		tv_complication.setText("并发症：" + syndrome);
		tv_bingcheng_content.setText(medicine_records);

		// Drug names are appended as new TextViews without clearing the layout, so each successful
		// load adds another set.
		for (int i = 0; i < textsize; i++) {
			String mmns = myTangyou.getData().getMmns().get(i)
					.getMedicine_name();
			TextView drugName = new TextView(this);
			drugName.setText(mmns);
			ll_yongyao_name.addView(drugName);
		}
		if (zong != 0) {
			// Shares are scaled to percent and cut to one decimal: 0.6 gives "正常：60.0". tv_piangao
			// receives the 偏低 text and tv_piandi the 偏高 text.
			String di = "偏低：" + piandi1 * 100;
			String zh = "正常：" + nomal1 * 100;
			String gao = "偏高：" + piangao1 * 100;
			tv_piangao.setText(split(di) + "%");
			tv_zhengchang.setText(split(zh) + "%");
			tv_piandi.setText(split(gao) + "%");
		} else {
			tv_piangao.setText("偏低：0 %");
			tv_zhengchang.setText("正常：0 %");
			tv_piandi.setText("偏高：0 %");
		}

	}

	/**
	 * 截取到小数点后一位
	 */
	private String split(String params) {
		// Keeps one character after the first dot and truncates the rest, so "33.3333" becomes
		// "33.3". A string with no dot is returned unchanged.
		if (params != null && params.indexOf(".") != -1) {
			return params.substring(0, params.indexOf(".") + 2);
		} else {
			return params;
		}
	}

	/**
	 * Maps a record type code to its label in bcflArr. A code outside 0–8 leaves medicineTypeName
	 * unchanged, so the previous record's label, or null before any, is returned.
	 */
	public String transType(int type) {
		switch (type) {
		case 0:
			medicineTypeName = bcflArr[0];
			break;
		case 1:
			medicineTypeName = bcflArr[1];
			break;
		case 2:
			medicineTypeName = bcflArr[2];
			break;
		case 3:
			medicineTypeName = bcflArr[3];
			break;
		case 4:
			medicineTypeName = bcflArr[4];
			break;
		case 5:
			medicineTypeName = bcflArr[5];
			break;
		case 6:
			medicineTypeName = bcflArr[6];
			break;
		case 7:
			medicineTypeName = bcflArr[7];
			break;
		case 8:
			medicineTypeName = bcflArr[8];
			break;
		}
		return medicineTypeName;
	}

	/**
	 * Formats a count with the 次 suffix, so 3 becomes "3次".
	 */
	public String transNum(int type) {
		medicineCountText = type + "次";
		return medicineCountText;
	}

	/**
	 * Like the three-argument overload but adds no head extra and starts the chat through
	 * mActivity.
	 */
	private void startChatActivity(String userJid, String userName) {
		Intent chatIntent;
		chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		mActivity.startActivity(chatIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing runs only while isFlag is true; the page start recorded here is
		// paired with the page end in onPause.
		if (isFlag) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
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

	
}
