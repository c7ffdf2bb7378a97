/*
 * Shows new-friend entries from MyfriendDao.findMyfriend3 for the current uid in a
 * NewFriendAdapter and publishes the running instance through the static mActivity for the
 * adapter. send() looks up the user named by the "fromid" extra and builds a name/head/age/sex
 * map. When the app holds a Presence, it appends that map and rebuilds the adapter. list, map and
 * presence are instance fields set in onCreate and read by send's callback.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.NewFriendAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.db.MyfriendDao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends SwipeBackActivity {
	/**
	 * Id of the user to look up, taken from the "fromid" extra; it is only used in send's URL.
	 */
	private String fromid;
	private ListView listview_newfriemdlist;
	private List<HashMap<String, Object>> list;
	private MyfriendDao myfriendDao;
	/**
	 * send reuses this one map object, so each successful lookup overwrites its keys.
	 */
	private HashMap<String, Object> map;
	private Presence presence;
	private NewFriendAdapter newFriendAdapter;
	/**
	 * Static, so it points at the most recent instance. The adapter uses it; it is cleared when
	 * that instance is destroyed.
	 */
	public static Activity mActivity;
	private TitleView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		XXApp.getInstance().addActivity(this);
		// This has to be set before the adapter is built, because the adapter receives mActivity.
		mActivity = this;
		MobclickAgent.updateOnlineConfig(this);
		fromid = getIntent().getStringExtra("fromid");
		myfriendDao = new MyfriendDao(this);
		initViews();
		map = new HashMap<String, Object>();
		list = new ArrayList<HashMap<String, Object>>();
		// The presence is captured once here; send uses this captured value, not any later one.
		presence = XXApp.getInstance().getPresence();
		try {
			// If findMyfriend3 throws ParseException, list stays the empty list created above.
			list = myfriendDao.findMyfriend3(new StringBuilder(String.valueOf(PreferenceUtils.getPrefInt(getApplicationContext(), "uid", 0))).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		newFriendAdapter = new NewFriendAdapter(list, mActivity);
		listview_newfriemdlist.setAdapter(newFriendAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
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

	@Override
	public void onDestroy() {
		// Clears the static reference only when it still points here, so a newer instance that is
		// already registered keeps its value.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		listview_newfriemdlist = (ListView) findViewById(R.id.listview_newfriemdlist);
		listview_newfriemdlist.setOnItemClickListener(itemClickListener);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("新的朋友");
		mTitle.setLeftButton("",
				new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						KeyboardUtil
								.hideSoftInput(NewFriendActivity.this);
						NewFriendActivity.super.onBackPressed();
					}
				});
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * Expects BaseActivity.menuDialog to be non-null, because both callbacks dismiss it.
	 */
	public void send() {
		System.out.println("newfriend---fromid--" + fromid);
		NetUtil.get(mActivity, "https://api.service.example:8293/api/userdetail/" + fromid + "/",
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						BaseActivity.menuDialog.dismiss();
						System.out.println("response--查找好友" + response);
						try {
							// The response must hold "user" and "userext" objects; a missing key
							// or type mismatch throws JSONException and leads to the not-found
							// toast.
							JSONObject jsonObject = new JSONObject(response.toString());
							JSONObject jsonObjectuser = (JSONObject) jsonObject.get("user");
							JSONObject jsonObjectuserext = (JSONObject) jsonObject.get("userext");
							String name = jsonObjectuser.getString("name");
							String head = jsonObjectuser.getString("head");
							// The value is discarded, but getInt still throws when uid is absent
							// or not numeric, which sends control to the catch.
							jsonObjectuser.getInt("uid");
							int age = jsonObjectuserext.getInt("age");
							int sex = jsonObjectuserext.getInt("sex");
							map.put("name", name);
							map.put("head", head);
							map.put("age", age);
							map.put("sex", sex);
							// Without a presence the fetched values stay in the map but nothing
							// new is displayed.
							if (presence != null) {
								map.put("presence", presence);
								list.add(map);
								// A fresh adapter over the same list replaces the old one so the
								// appended row appears.
								newFriendAdapter = new NewFriendAdapter(list,NewFriendActivity.this);
								listview_newfriemdlist.setAdapter(newFriendAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							T.show(NewFriendActivity.this, "不存在此好友!", 1000);
						}
					};

					// An error response with a JSON object body dismisses the dialog and shows the
					// same not-found toast as a parse failure.
					public void onFailure(java.lang.Throwable e,org.json.JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						System.out.println("onFailure--查找好友失败失败"+ errorResponse);
						BaseActivity.menuDialog.dismiss();
						T.show(NewFriendActivity.this, "不存在此好友!", 1000);
					};
				});
	}

}
