/*
 * Lets the user edit one profile text, an introduction (flag 0) or a skills description (flag 1),
 * prefilled from the values cached in preferences. On save, non-blank text is wrapped as
 * {"userext": {field: text}} and passed to NetUtil.send for the user-detail endpoint of the cached
 * uid, tagged "ModSIActivity". The static handler treats message what 1 as success: it parses
 * "user" and "userext" from the reply, rewrites the cached intro and skills, and finishes the
 * screen held in the static mDActivity. What 2 only reports failure. mDActivity is set in onCreate
 * and cleared in onDestroy so the handler can reach the current screen.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.StringUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.UserResult;
import com.melsanor.yixin.model.result.UserextResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改简介或擅长内容
 */
public class ModSIActivity extends SwipeBackActivity implements
View.OnClickListener {
	/**
	 * UI
	 */
	private Button btn_save;
	private EditText et_modify;
	/**
	 * Activity
	 */
	public static Activity mDActivity;
	/**
	 * 其它
	 */
	private int flag;
	private String intro;
	private String skills;
	/**
	 * 标题
	 */
	private TitleView mTitle;
    private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modsi);
		 XXApp.getInstance().addActivity(this);  
        MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mDActivity = this;
		// Falls back to 0 when no uid is stored; the value becomes part of the request path.
		uid = PreferenceUtils.getPrefInt(mDActivity, "uid", 0);
		intro = PreferenceUtils.getPrefString(mDActivity, "intro", "");
		skills = PreferenceUtils.getPrefString(mDActivity, "skills", "");
		flag = getIntent().getIntExtra("flag", 0);
		Util.print("intro--"+intro);
		Util.print("skills--"+skills);
		Util.print("flag--"+flag);
		
		/** UI */
		btn_save = (Button) findViewById(R.id.btn_save);
		et_modify = (EditText) findViewById(R.id.et_modify);
		
		if (flag == 0) {
			et_modify.setText(intro);
			mTitle.setTitle("个人简介");
		}
		if (flag == 1) {
			et_modify.setText(skills);
			mTitle.setTitle("擅长内容");
		}
		// Puts the cursor after the prefilled text.
		et_modify.setSelection(et_modify.getText().toString().length());
		btn_save.setOnClickListener(this);
		mTitle.setLeftButton("",new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				// Hides the keyboard before leaving so it does not stay open over the previous
				// screen.
				KeyboardUtil.hideSoftInput(ModSIActivity.this);
				ModSIActivity.super.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		JSONObject jsonObjectAll = new JSONObject();
		JSONObject userjson = new JSONObject();
		switch (v.getId()) {
		case R.id.btn_save:
			// Blank input stops here with a notice, so no request is built.
			if (StringUtil.isBlank(et_modify.getText().toString())) {
				Util.sendToast(mActivity, "信息不能为空！");
				return;
			} else if (et_modify.getText().toString() != null
					&& !et_modify.getText().toString().equals("")) {
				try {
					if (flag == 0) {
						userjson.put("intro", et_modify.getText()
								.toString());

					}
					if (flag == 1) {
						userjson.put("skills", et_modify.getText()
									.toString());

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// For example, flag 1 with the text "儿科" gives the body
					// {"userext":{"skills":"儿科"}}.
					jsonObjectAll.put("userext", userjson);
					// 请求网络
					if (NetUtil.isNetworkConnected(this)) {
						// This progress dialog is dismissed at the start of handleMessage when the
						// reply arrives.
						BaseActivity.showDialog2(mActivity, "正在修改");
						 NetUtil.send(mActivity, "https://api.server.example:8293/api/userdetail/"+uid+"/",
								jsonObjectAll, "ModSIActivity");
					} else {
						T.show(this, "网络连接有问题!",
								1000);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				T.show(this, "信息不能为空!", 1000);
				return;
			}

			break;
		}

	}
	/**
	 * 处理UI更新问题
	 */
	public static Handler handler = new Handler() {
		// 重写这个方法用于接收从Message里发送过来的数据
		public void handleMessage(Message msg) {

			// When the thread is interrupted the whole message is skipped, including the dialog
			// dismissal.
			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.dissMissDialog2(mActivity);

				// 解析msg
				String response = msg.getData().getString("response");
				Util.print("修改结果"+response);
				switch (msg.what) {
				case 1:
					try {
						// Both "user" and "userext" must be present: get throws JSONException for
						// a missing key, which is caught below, and the success notice and finish
						// still run.
						JSONObject jsonObject = new JSONObject(response);

						JSONObject userStr = (JSONObject) jsonObject.get("user");
						JSONObject userextStr = (JSONObject) jsonObject.get("userext");

						Gson gson2 = new Gson();
						UserResult result = gson2.fromJson(userStr.toString(),
								UserResult.class);
						UserextResult userextResult = gson2.fromJson(userextStr.toString(),
								UserextResult.class);
						
						if (userextResult != null) {
							// The cached intro and skills are rewritten from the reply.
							PreferenceUtils.setPrefString(mActivity,
									"intro",
									userextResult.getIntro());
							PreferenceUtils.setPrefString(mActivity,
									"skills",
									userextResult.getSkills());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					T.show(mActivity, "修改成功!",
							1000);
					// The null check covers the case where the screen was already destroyed and
					// onDestroy cleared the reference.
					if (mDActivity != null) {
						mDActivity.finish();
					}
					break;
				case 2:
					System.out.println("what3---" + response);
					T.show(mActivity, "修改失败!",
							1000);
					break;

				}

			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Send request.
	 *
	 * @param url the url
	 * @param flag the flag
	 * @param jsonObject the json object
	 */
	public void send(String url, String flag, JSONObject jsonObject) {
		// Passes the arguments on in a different order: url, body, then the string tag.
		NetUtil.send(this, url, jsonObject, flag);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Analytics run only when isFlag is set; onPause ends the same page under the same
		// condition.
		if(isFlag){
			   MobclickAgent.onEvent(this, "detailInfo");	
		       MobclickAgent.onPageStart(getClass().getName());
      		   MobclickAgent.onResume(this);
            }
	}

	@Override
	protected void onPause() {

		super.onPause();
		if(isFlag){
			   MobclickAgent.onPageEnd(getClass().getName());
	    	   MobclickAgent.onPause(this);
	    	   
	     }
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only if it still points to this instance, so a newer instance's
		// reference is kept.
		if (mDActivity == this) {
			mDActivity = null;
		}
		super.onDestroy();
	}
}
