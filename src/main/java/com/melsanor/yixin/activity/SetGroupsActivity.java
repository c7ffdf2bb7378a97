/*
 * Lets the current user put another user into one or more of their own groups. onCreate runs
 * initView before initData, because initData reads preferences through mActivity, which initView
 * sets. initData takes the own uid from preferences and the target puid from the intent, then
 * fetches the group list. send parses that list with Gson, drops groups whose id is -2 and fills
 * the ListView through SetGroupsAdapter. The Save button in the title requires a non-empty idList,
 * then posts initJsonData's body with sendData. A successful upload leaves the screen.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.SetGroupsAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.GroupsResult;
import com.melsanor.yixin.model.result.TYGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupsActivity extends SwipeBackActivity {

	private TitleView mTitle;
	private Activity mActivity;
	private ListView lv_bingren_data;
	private int uid;
	private int puid;
	private SetGroupsAdapter setGroupsAdapter;
	/**
	 * idList holds the chosen group ids that Save turns into the upload body. It is created empty
	 * in initData, and this class itself never adds to it.
	 */
	public List<Integer> idList;
	/**
	 * mH and mW are passed to setRightButtonBg, and the screen-width checks in initView choose
	 * them.
	 */
	int mH;
	int mW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setgroup);
		XXApp.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initData() {
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		puid = getIntent().getIntExtra("uid", 0);

		// The list is created before the request starts, so Save never sees a null list, only an
		// empty one.
		idList = new ArrayList<Integer>();
		showDialog2(mActivity, "加载中...");
		send("https://api.service.example:8293/api/user_group/list/" + uid + "/?flag=" + 1);
	}

	private void initView() {
		mActivity = this;
		lv_bingren_data = (ListView) findViewById(R.id.lv_bingren_data);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("选择分组");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(SetGroupsActivity.this);
				SetGroupsActivity.super.onBackPressed();
			}
		});

		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();

		// button height depends on the device width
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

		mTitle.setRightButtonBg(this, 0, mH, mW);
		mTitle.setRightButton("保存", new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				// With nothing selected no request is sent, and the user is asked to choose a
				// group.
				if (idList.size() > 0) {
					showDialog2(mActivity, "上传中...");
					sendData(initJsonData());
				} else {
					T.showShort(mActivity, "请选择分组");
				}
			}
		});

	}

	public void send(String url) {
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("医生分组--onSuccess--" + responseInfo.result.toString());

				// This parse only logs the "groups" field; a JSONException here is printed, and
				// the Gson parse below still runs.
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result
							.toString());

					Util.print("医生分组--分组--"
							+ jsonObject.getString("groups").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Gson gson = new Gson();
				GroupsResult groupsResult = gson.fromJson(responseInfo.result
						.toString(), GroupsResult.class);
				// After remove(i), the next element moves into slot i, so i-- checks it again. For
				// ids [-2,-2,5], both -2 entries are removed and [5] remains.
				for (int i = 0; i < groupsResult.getGroups().size(); i++) {
					if (groupsResult.getGroups().get(i).getGroup_id() == -2) {
						groupsResult.getGroups().remove(i);
						i--;
					}
				}
				setGroupsAdapter = new SetGroupsAdapter(groupsResult.getGroups(), mActivity);
				lv_bingren_data.setAdapter(setGroupsAdapter);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseActivity.dissMissDialog2(mActivity);
				T.showShort(mActivity, "加载失败");
				Util.print("医生分组--onFailure--" + error.getMessage()
						+ "--code--" + error.getExceptionCode() + "--arg1--"
						+ msg);
			}
		});
	}

	/**
	 * Posts the group assignment to the current user's uid path. Success hides the keyboard and
	 * goes back; failure keeps the screen open.
	 */
	public void sendData(JSONObject jsonObjectAll) {

		NetUtil.post(mActivity, "https://api.service.example:8293/api/user_group/group/users/" + uid + "/",
				jsonObjectAll, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseActivity.dissMissDialog2(mActivity);
						Util.print("上传分组成功---->" + responseInfo.result);
						T.show(mActivity, "上传成功", 1000);
						KeyboardUtil.hideSoftInput(SetGroupsActivity.this);
						SetGroupsActivity.super.onBackPressed();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The dialog is dismissed on failure too, so the user can press Save
						// again.
						T.show(mActivity, "上传失败", 1000);
						BaseActivity.dissMissDialog2(mActivity);
						Util.print("上传分组失败---->" + msg.toString() + "----"
								+ error.getExceptionCode());
					}
				});
	}

	/**
	 * Builds {"groups":[{"group_id":g,"add":[puid]},...]} with one entry per selected id. For
	 * idList [3,7] and puid 42 the result is
	 * {"groups":[{"group_id":3,"add":[42]},{"group_id":7,"add":[42]}]}.
	 */
	public JSONObject initJsonData() {
		JSONObject jsonObject = new JSONObject();
		JSONArray totalArray = new JSONArray();
		JSONArray uidArray = new JSONArray();

		// Every entry shares this one array, which holds only the target user's puid.
		uidArray.put(puid);

		try {
			for (int i = 0; i < idList.size(); i++) {
				Util.print("idList.get(i)--" + String.valueOf(idList.get(i)));
				JSONObject jsonObjectAll = new JSONObject();
				jsonObjectAll.put("group_id", idList.get(i));
				jsonObjectAll.put("add", uidArray);
				totalArray.put(jsonObjectAll);
			}
			// If a put fails, the exception is printed and the partly built object is still
			// returned.
			jsonObject.put("groups", totalArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Util.print("上传的json数据包-->" + jsonObject.toString());
		return jsonObject;

	}

}
