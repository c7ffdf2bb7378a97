/*
 * Creates a named user group on the server. The confirm button wraps the typed name as {"group":
 * {"name": ..., "avatar": ""}}, shows a progress dialog and hands both to upGroupName. upGroupName
 * POSTs to the uid-specific group URL. On success it returns RESULT_OK with extra "flag" = 1 and
 * closes the screen; on failure it toasts and stays open so the user can retry.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.eoe.tampletfragment.view.TitleView.OnLeftButtonClickListener;
import com.eoe.tampletfragment.view.TitleView.OnRightButtonClickListener;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TitleView mTitle;
	private Button btn_del_group;
	private EditText et_input_group;
	/**
	 * Last text submitted by the confirm button; set before the request is built.
	 */
	String inputContent;
	int uid;
	int mW;
	int mH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgroup);
		XXApp.getInstance().addActivity(this);
		initView();
		initData();
	}

	/**
	 * Runs after initView; if no uid is stored the URL path uses the default 0.
	 */
	private void initData() {
		uid = PreferenceUtils
				.getPrefInt(AddGroupActivity.this, "uid", 0);
	}

	/**
	 * Expects the caller to have shown the progress dialog already; both callbacks dismiss it.
	 */
	private void upGroupName(String url, JSONObject jsonData) {

		NetUtil.post(this, url, jsonData, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				T.show(AddGroupActivity.this, "上传失败", 1000);
				dissMissDialog2(AddGroupActivity.this);
				Util.print("上传失败------------>" + msg.toString() + "----"
						+ error.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissMissDialog2(AddGroupActivity.this);
				Util.print("上传成功--------------->" + responseInfo.result);
				Intent intent = new Intent();
				// The caller can check flag 1 to know a group was added and refresh its list.
				intent.putExtra("flag", 1);
				mActivity.setResult(RESULT_OK,
						intent);
				KeyboardUtil.hideSoftInput(AddGroupActivity.this);
				AddGroupActivity.super.onBackPressed();
			}
		});
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("添加分组");
		mTitle.setLeftButton("", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(AddGroupActivity.this);
				AddGroupActivity.super.onBackPressed();

			}
		});
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();
		if (T.getDeviceWidth(mActivity) == 720) {
			mH = 70;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (T.getDeviceWidth(mActivity) == 480) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (T.getDeviceWidth(mActivity) == 540) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (T.getDeviceWidth(mActivity) > 800) {
			mH = 100;
			mW = LayoutParams.WRAP_CONTENT;
		}
		mTitle.setRightButtonBg(this, Color.TRANSPARENT, mH, mW);
		// Validation, JSON building and the upload all run from this title button.
		mTitle.setRightButton("确定", new OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				inputContent = et_input_group.getText().toString();
				Log.i("===============", inputContent);
				// Only empty text is rejected; a name made only of spaces has length above 0 and
				// is uploaded.
				if (inputContent.length() > 0) {
					try {
						Log.i("length===============",
								String.valueOf(inputContent.length()));

						// The name is nested under a "group" object rather than placed at the top
						// level.
						JSONObject j = new JSONObject();
						JSONObject d = new JSONObject();
						d.put("name", inputContent);
						d.put("avatar", "");
						j.put("group", d);

						Log.i("上传json------------", j.toString());
						// Must be shown before upGroupName, whose callbacks dismiss it.
						showDialog2(AddGroupActivity.this, "上传中...");
						upGroupName(
								"https://api.clinic-app.example:8293/api/user_group/" + uid + "/", j);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(AddGroupActivity.this, "输入内容不能为空！", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		// Bound after the confirm listener is registered, which is enough because the listener
		// reads et_input_group only when tapped.
		et_input_group = (EditText) findViewById(R.id.tv_group_name_add);
		btn_del_group = (Button) findViewById(R.id.btn_del_group);
		btn_del_group.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clears the group name field.
		case R.id.btn_del_group:
			et_input_group.setText("");
			break;
		}
	}
}
