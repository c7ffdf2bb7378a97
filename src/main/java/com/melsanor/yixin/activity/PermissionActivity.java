/*
 * Shows the signed-in user's friend list on a permissions screen. onCreate reads the uid saved in
 * preferences, opens a loading dialog and requests the friend endpoint for that uid. The handler
 * in send parses the JSON array response element by element with Gson into MyContactsResult items,
 * appends them to the list and hands the list to a MyfriendAdapter on the list view. Every failure
 * overload only closes the dialog and logs. Analytics page tracking in onResume and onPause runs
 * only while isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.MyfriendAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.model.result.MyContactsResult;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionActivity extends SwipeBackActivity implements View.OnClickListener{

	private TitleView mTitle;
	private Presence presence;
	String fromid;
	private int uid;
	private ListView listview_myfriend;
	private List<MyContactsResult> list;
	private MyContactsResult rosterEntry; 
	private MyfriendAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("权限");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(PermissionActivity.this);
				PermissionActivity.super.onBackPressed();
			}
		});
		list = new ArrayList<MyContactsResult>();
		// uid defaults to 0 when nothing is saved, and the request URL is then built with 0 as its
		// path segment.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		listview_myfriend = (ListView) mActivity.findViewById(R.id.listview_myfriend);
		presence = XXApp.getInstance().getPresence();
		if (presence != null) {
			// The presence sender has the form id@host, and only the part before the first @ is
			// kept. fromid stays null when no presence exists.
			fromid = presence.getFrom().split("@")[0];
		}
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		// 遮罩
		BaseActivity.showDialog(mActivity, "正在获取好友列表");
		// The dialog opened just before this call is closed by each array and failure handler in
		// send.
		send("https://api.clinic-app.example:8293/api/friend/"+uid +"/");
	}
	
	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	
	
	public void send(String url) {
		// The handler overloads are chosen by the shape of the parsed body, and only the array
		// form fills the list.
		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {
			// An object body only reaches the base handler, so the list stays empty and this
			// overload does not close the dialog.
			public void onSuccess(int statusCode, org.json.JSONObject response) {
				super.onSuccess(statusCode, response);
			};
	
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				System.out.println("------------好友返回");
				// 加载中遮罩消失
				BaseActivity.menuDialog.dismiss();
				System.out.println("response--获取好友友" + response);
				JSONArray jsonAry;
				try {
					// The array is parsed again from its string form so each element can be handed
					// to Gson as a JSON string.
					jsonAry = new JSONArray(response.toString());
					for (int i = 0; i < jsonAry.length(); i++) {
						Gson gson = new Gson();
						// Each element becomes one MyContactsResult, appended in the order the
						// server returned them.
						MyContactsResult contactsResult = gson.fromJson(jsonAry.get(i).toString(),MyContactsResult.class);
						list.add(contactsResult);
					}
					// The adapter is set once, after the loop. A JSONException part-way through
					// leaves the earlier items in the list but no adapter on the view.
					adapter = new MyfriendAdapter(list, mActivity, true);
					listview_myfriend.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			};
	
			public void onFailure(Throwable error, org.json.JSONArray errorResponse) {
				super.onFailure(error, errorResponse);
				// 加载中遮罩消失
				BaseActivity.menuDialog.dismiss();
				System.out.println("onFailure--获取好友失败" + errorResponse);
			};
	
			public void onFailure(Throwable error, org.json.JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				// 加载中遮罩消失
				BaseActivity.menuDialog.dismiss();
				System.out.println("onFailure--获取好友失败" + errorResponse);
			};
	
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 加载中遮罩消失
				BaseActivity.menuDialog.dismiss();
				System.out.println("onFailure--获取好友失败" + content);
			};
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking runs only when isFlag is set, and onPause checks the same flag, so the
		// start and end calls stay paired.
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName()); 
			MobclickAgent.onPause(this);
		}
	}
}
