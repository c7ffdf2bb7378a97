/*
 * Shows one contact's detail page, with name, age, sex icon, blood-glucose value, avatar and a
 * grid of record images, plus a chat button and a special-attention checkbox. The data comes
 * either from the launching intent's extras or, when the extra "flag" is 1, from a GET to the
 * friend-detail endpoint whose success callback fills the same fields. Both paths end in setData,
 * which binds the views, and only after that is the send button enabled and given its listener.
 * Toggling the checkbox posts the new specattention value for the uid/rid pair. The two record
 * rows open MyRecordActivity for this contact.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.ImageAdapter2;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.Imgs;
import com.melsanor.yixin.model.MyTangyou;

import java.util.List;

import me.maxwin.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;

public class MyTangYouDetailActivity extends SwipeBackActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TitleView mTitle;
	private Button btn_send;
	private TextView tv_name, tv_age, tv_xuetang, tv_zxbl;
	private XXService mXxService;
	private String name, head;
	List<Imgs> listImgs;
	private ImageView iv_head, iv_sex;
	/**
	 * Latest blood-glucose reading, shown as text by setData, so the default 0 displays as "0.0".
	 */
	double bgvalue;
	/**
	 * touid is the viewed contact's id, defaulting to 0 when the extra is missing; it goes into
	 * the detail URL, the chat JID and the MyRecordActivity extras.
	 */
	private int sex, age, touid;
	ImageUtil imageUtil;
	/**
	 * 1 means the profile must be fetched remotely; any other value means the intent already
	 * carries it.
	 */
	private int flag;
	LinearLayout ll_bingli, ll_xuetang;
	private MyGridView gridView;
	private int width;
	/**
	 * uid is the logged-in user's id from preferences, not the contact's; with rid it forms the
	 * path the checkbox request posts to.
	 */
	private int uid, rid, specattention;
	private CheckBox ck_sp;
	/**
	 * Guards the pre-draw listener so the grid is configured once, even though the listener stays
	 * registered for every frame.
	 */
	private boolean hasMeasured;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytangyoudetail);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		initViews();
		touid = getIntent().getIntExtra("uid", 0);
		flag = getIntent().getIntExtra("flag", 0);
		// The button stays disabled until the fetch succeeds, so a click can't start a chat with a
		// null name and head.
		if (flag == 1) {
			btn_send.setEnabled(false);
			if (NetUtil.isNetworkConnected(this)) {
				BaseActivity.showDialog2(mActivity, "正在获取数据...");
				send("https://api.service.example:8293/api/dmfrienddetail/" + touid + "/");
			} else {
				T.show(this, "网络连接有问题!", 1000);
			}
		} else {
			name = getIntent().getStringExtra("name");
			head = getIntent().getStringExtra("head");
			listImgs = getIntent().getParcelableArrayListExtra("imgs");
			bgvalue = getIntent().getDoubleExtra("bgvalue", 0);
			age = getIntent().getIntExtra("age", 0);
			sex = getIntent().getIntExtra("sex", 0);
			uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
			rid = getIntent().getIntExtra("rid", 0);
			specattention = getIntent().getIntExtra("specattention", 0);
			setData();
			btn_send.setEnabled(true);
			btn_send.setOnClickListener(this);
		}
		// The back button hides the soft keyboard first, then uses the inherited back behaviour.
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(MyTangYouDetailActivity.this);
				MyTangYouDetailActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * Static, so it is shared by every instance; it dismisses the loading dialog, then shows a
	 * success toast for what 1 and a failure toast for what 2, while other codes only dismiss the
	 * dialog.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.dissMissDialog2(mActivity);
				String response = msg.getData().getString("response");
				System.out.println("总共---" + response);
				switch (msg.what) {
				case 1:
					T.show(mActivity, "修改成功!", 1000);
					break;
				case 2:
					System.out.println("what3---" + response);
					T.show(mActivity, "修改失败!", 1000);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	// 设置数据
	private void setData() {
		// A specattention value other than 0 or 1 leaves the checkbox in its layout default.
		if (specattention == 0) {
			ck_sp.setChecked(false);
		}
		if (specattention == 1) {
			ck_sp.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so binding the stored value
		// doesn't send a network update.
		ck_sp.setOnCheckedChangeListener(this);
		if (sex == 0) {
			iv_sex.setImageResource(R.drawable.man);
		} else {
			iv_sex.setImageResource(R.drawable.woman);
		}
		ViewTreeObserver vto = tv_zxbl.getViewTreeObserver();
		// tv_zxbl has no measured width until layout, so the grid is sized in a pre-draw pass;
		// returning true lets the frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					width = tv_zxbl.getMeasuredWidth();
					int screenWidth = T.getDeviceWidth(MyTangYouDetailActivity.this);
					// The grid gets the screen width minus 35dp and the label, e.g. 1080px − 105px
					// (35dp at density 3) − 200px = 775px.
					int gridWidth = screenWidth - ImageUtils.dip2px(MyTangYouDetailActivity.this, 35)
							- width;
					// The column count follows the image count up to three: 1 → 1, 2 → 2, and 0 or
					// 3+ → 3.
					if (listImgs.size() == 1) {
						gridView.setNumColumns(1);
					} else if (listImgs.size() == 2) {
						gridView.setNumColumns(2);
					} else {
						gridView.setNumColumns(3);
					}
					gridView.setAdapter(new ImageAdapter2(listImgs, MyTangYouDetailActivity.this,
							gridWidth, null));
					hasMeasured = true;
				}
				return true;
			}
		});
		// head holds a path relative to the image server, so the base URL is prepended here and in
		// every intent that passes the avatar on.
		imageUtil.getImageLoader().displayImage("http://api.service.example:8000/" + head, iv_head,
				imageUtil.getImageDisplayImageOptions());
		tv_age.setText(age + "");
		tv_name.setText(name);
		tv_xuetang.setText(bgvalue + "");
	}

	private void initViews() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细资料");
		imageUtil = new ImageUtil(this);
		ll_bingli = (LinearLayout) findViewById(R.id.ll_bingli);
		ll_xuetang = (LinearLayout) findViewById(R.id.ll_xuetang);
		ll_bingli.setOnClickListener(this);
		ll_xuetang.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		btn_send = (Button) findViewById(R.id.btn_send);
		tv_xuetang = (TextView) findViewById(R.id.tv_xuetang);
		tv_zxbl = (TextView) findViewById(R.id.tv_zxbl);
		ck_sp = (CheckBox) findViewById(R.id.ck_sp);
		gridView = (MyGridView) findViewById(R.id.gridView);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the chat with a JID built from the contact id, then records a page-visit event for
		// the current user; uid is read fresh from preferences here.
		case R.id.btn_send:
			String userJid = touid + "@service.example";
			String userName = name;
			System.out.println("item--点击---userJid--" + userJid + "--userName--" + userName);
			startChatActivity(userJid, userName, "http://api.service.example:8000/" + head);
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("page", "tyl_liaotian_anniu");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int uid = PreferenceUtils.getPrefInt(this, "uid", 0);
			send("https://api.service.example:8293/api/visitpage/" + uid + "/", jsonData);
			break;
		// Both record rows open MyRecordActivity for the same contact and differ only in flag: 1
		// for the glucose row, 0 for the medical-record row.
		case R.id.ll_xuetang:
			Intent intent1 = new Intent(this, MyRecordActivity.class);
			intent1.putExtra("uid", touid);
			intent1.putExtra("head", "http://api.service.example:8000/" + head);
			intent1.putExtra("name", name);
			intent1.putExtra("flag", 1);
			startActivity(intent1);
			break;
		case R.id.ll_bingli:
			Intent intent = new Intent(this, MyRecordActivity.class);
			intent.putExtra("uid", touid);
			intent.putExtra("head", "http://api.service.example:8000/" + head);
			intent.putExtra("name", name);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Starts the chat from mActivity without a "head" extra; the data Uri is the JID string.
	 */
	private void startChatActivity(String userJid, String userName) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		mActivity.startActivity(chatIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking runs only when the inherited isFlag is set; onPause checks the same flag,
		// so start and end calls stay paired.
		if (isFlag) {
			// 友盟统计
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

	/**
	 * Same as the two-argument form, but it adds the full avatar URL as the "head" extra and
	 * starts the chat from this activity.
	 */
	private void startChatActivity(String userJid, String userName, String head) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		startActivity(chatIntent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		JSONObject jsonObjectAll = new JSONObject();
		try {
			if (isChecked) {
				jsonObjectAll.put("specattention", 1);
			} else {
				jsonObjectAll.put("specattention", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (NetUtil.isNetworkConnected(this)) {
			NetUtil.send(mActivity, "https://api.service.example:8293/api/dmfriend/" + uid + "/"
					+ rid + "/", jsonObjectAll, "MyTangYouDetailActivity");
		} else {
			T.show(this, "网络连接有问题!", 1000);
		}
	}

	/**
	 * Loads the contact profile by GET and, on success, maps the whole JSON onto MyTangyou with
	 * Gson. It copies the fields that setData reads, then binds them and enables chat. Each
	 * failure overload, whether the body is an array, an object or a string, dismisses the dialog
	 * and shows the same toast.
	 */
	public void send(String url) {
		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("病人信息1---" + response);
				Gson gson = new Gson();
				MyTangyou myTangyou = gson.fromJson(response.toString(), MyTangyou.class);
				name = myTangyou.getName();
				head = myTangyou.getHead();
				// Images come from the nested medical object and the reading from the nested bg
				// object.
				listImgs = myTangyou.getMedical().getImgs();
				bgvalue = myTangyou.getBg().getBgvalue();
				age = myTangyou.getAge();
				sex = myTangyou.getSex();
				uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
				// rid is the relationship record's id from the response, used with uid in the
				// checkbox URL.
				rid = myTangyou.getId();
				specattention = myTangyou.getSpecattention();
				setData();
				btn_send.setEnabled(true);
				btn_send.setOnClickListener(MyTangYouDetailActivity.this);
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("onFailure--糖友好友失败--" + errorResponse);
				T.show(mActivity, "详细信息获取失败", 1000);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("onFailure--糖友好友失败--" + errorResponse);
				T.show(mActivity, "详细信息获取失败", 1000);
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("onFailure--糖友好友失败--" + content);
				T.show(mActivity, "详细信息获取失败", 1000);
			}
		});
	}

}
