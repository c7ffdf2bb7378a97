/*
 * Edits either the nickname (flag 0) or the hospital name (flag 1), prefilled from the intent
 * extras "nickname" or "yiyuan". Saving requires non-blank text and, for a nickname, a weighted
 * length of at most 16, where Chinese characters count double. The text goes under "user" for flag
 * 0 and under "userext" for flag 1, and NetUtil.send posts it to the user-detail endpoint of the
 * cached uid, tagged "ModifyActivity". The static handler treats message what 1 as success: it
 * caches name, nickname and institution from the reply, hides the keyboard through the static
 * editor and input manager, and finishes the static myActivity. Each onResume also records a page
 * visit.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * 修改昵称或所在医院
 */
public class ModifyActivity extends SwipeBackActivity implements
		View.OnClickListener  {
	/**
	 * This field, et_modify and mInputMethodManager are static so the static handler can reach
	 * them; each onCreate overwrites them with the newest instance.
	 */
	private static Activity myActivity;
	String nickname;
	String yiyuan;
	/** UI */
	private Button btn_send;
	private static EditText et_modify;
	private TitleView mTitle;
	
	/** 其它 */
	private int flag;
	private static InputMethodManager mInputMethodManager;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		 XXApp.getInstance().addActivity(this);  
        MobclickAgent.updateOnlineConfig(this);
		myActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("修改");

		uid =PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		flag = getIntent().getIntExtra("flag", 0);
		/** UI */
		btn_send = (Button) findViewById(R.id.btn_send);
		et_modify = (EditText) findViewById(R.id.et_modify);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		/** 取值 */

		if (flag == 0) {
			nickname = getIntent().getStringExtra("nickname");
			et_modify.setText(nickname);
		}
		if (flag == 1) {
			yiyuan = getIntent().getStringExtra("yiyuan");
			et_modify.setText(yiyuan);
		}
		et_modify.setSelection(et_modify.getText().toString().length());
		btn_send.setOnClickListener(this);
		mTitle.setLeftButton("",new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(ModifyActivity.this);
				ModifyActivity.super.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		JSONObject jsonObjectAll = new JSONObject();
		JSONObject userjson = new JSONObject();
		switch (v.getId()) {
		case R.id.btn_send:
			// Each rejection below returns, so no request or dialog follows.
			if (StringUtil.isBlank(et_modify.getText().toString())) {
				Util.sendToast(mActivity, "信息不能为空！");
				return;
			} else if (et_modify.getText().toString() != null
					&& !et_modify.getText().toString().equals("")) {
				try {
					if (flag == 0) {
						// Weighted length, for example "张三abc" gives 2+2+1+1+1 = 7 and passes;
						// eight Chinese characters give 16 and pass, nine give 18 and are refused.
						if (isRightNameOrNick(16, 
								et_modify.getText().toString())) {
							userjson.put("nickname", et_modify.getText()
									.toString());
						} else {
							Util.sendToast(this, "昵称长度过长!");
							return;
						}
					}
					if (flag == 1) {
						userjson.put("institution", et_modify.getText()
								.toString());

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
		// The wrapper key follows flag: {"user":{"nickname":…}} for 0,
		// {"userext":{"institution":…}} for 1.
		try {
			if (flag == 0) {
				jsonObjectAll.put("user", userjson);
			}
			if (flag == 1) {
				jsonObjectAll.put("userext", userjson);
			}
			// 请求网络
			if (NetUtil.isNetworkConnected(this)) {
				// This dialog is dismissed when handleMessage receives the reply.
				BaseActivity.showDialog2(mActivity, "正在修改");
				 NetUtil.send(mActivity, "https://api.server.example:8293/api/userdetail/"+uid+"/",
						jsonObjectAll, "ModifyActivity");
			} else {
				T.show(this, "网络连接有问题!",
						1000);
				

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理UI更新问题
	 */
	public static Handler handler = new Handler() {
		// 重写这个方法用于接收从Message里发送过来的数据
		public void handleMessage(Message msg) {

			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.dissMissDialog2(mActivity);
				// 解析msg
				String response = msg.getData().getString("response");
				System.out.println("总共---" + response);
				switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(response);

						// A missing "user" or "userext" throws JSONException, which is caught
						// below; the success notice, keyboard hiding and finish still run.
						JSONObject userStr = (JSONObject) jsonObject.get("user");
						JSONObject userextStr = (JSONObject) jsonObject.get("userext");

						Gson gson2 = new Gson();
						UserResult userResult = gson2.fromJson(userStr.toString(),
								UserResult.class);
						UserextResult userextResult = gson2.fromJson(userextStr.toString(),
								UserextResult.class);

						// Only non-null fields are cached, so values missing from the reply keep
						// what was stored before.
						if (userResult != null) {
							if (userResult.getName() != null) {
								PreferenceUtils.setPrefString(mActivity,
										"name",
										userResult.getName());
							}
							if (userResult.getNickname() != null) {
								PreferenceUtils.setPrefString(mActivity,
										"nickname",
										userResult.getNickname());
							}
						}
						if (userextResult != null) {
							if (userextResult.getInstitution() != null) {
								PreferenceUtils.setPrefString(mActivity,
										"institution",
										userextResult.getInstitution());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					T.show(mActivity, "修改成功!",
							1000);
					// Uses the static editor's window token, which belongs to the most recently
					// created instance.
					mInputMethodManager.hideSoftInputFromWindow(
							et_modify.getWindowToken(), 0);
					myActivity.finish();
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

	@Override
	public void onResume() {
		super.onResume();
		if(isFlag){
		   MobclickAgent.onEvent(this, "notifaction");	
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
		}
		 // Each resume posts {"page":"user_xiugainicheng"} to the page-visit endpoint through the
		 // two-argument send.
		 JSONObject jsonData = new JSONObject();
		    try {
	             jsonData.put("page", "user_xiugainicheng");
	        } catch (JSONException e) {
	           e.printStackTrace();
        }
		// This local uid hides the field and is read again from preferences on every resume.
		int uid =PreferenceUtils.getPrefInt(this, "uid", 0);
		 send("https://api.server.example:8293/api/visitpage/"+uid+"/", jsonData);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if(isFlag){
		  MobclickAgent.onPageEnd(getClass().getName());
   	      MobclickAgent.onPause(this);
		}
	}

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
	  /**
	   * Adds 2 for each character that StringUtil.isChinese accepts and 1 for any other, then
	   * returns true when the total is at most maxLength; an empty string totals 0 and passes.
	   */
	  public boolean isRightNameOrNick(int maxLength, String str) {
            boolean result = false;
            char strChar[] = str.toCharArray();
            int l = 0;
            // 中文字符按两个长度计算
            for (char c : strChar)
            if (StringUtil.isChinese(c))
                l += 2;
            else
		         l += 1;
                if (l <= maxLength)
                	result = true;
                return result;
      }

}
