/*
 * Shows the members of one patient group as a list sorted by initial letter, with a letter side
 * bar for jumping, a tap that opens a member's detail screen and a long press that removes the
 * member from the group. The group id comes from the launching intent and the user id from
 * preferences. Every onResume shows a loading dialog and refetches the members, and each network
 * callback dismisses that dialog whatever the outcome. A confirmed deletion posts a JSON body
 * built by initJsonData and, on success, drops the row locally without refetching. onCreate must
 * run initView before initData, because initData uses mTitle and mActivity, which initView sets.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.PinyinComparator2;
import com.example.sortlistview.SideBar;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.GroupUserDetailAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.GetGroupDetailResult;
import com.melsanor.yixin.model.result.GetGroupUserResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class GroupDetailActivity extends SwipeBackActivity implements SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, TextWatcher,
		TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	ImageUtil imageUtil;
	private TitleView mTitle;
	private int touid;
	private int uid;
	private int groupid;
	/**
	 * Height and width for the title bar's right button, chosen from the device width in initView.
	 */
	private int mH, mW;
	private Activity mActivity;
	private TextView dialog;
	private int specattention;

	private CharacterParser characterParser;
	/**
	 * Rows in displayed, sorted order; the same list object is handed to the adapter, and item
	 * clicks, long presses and deletions all index into it by position.
	 */
	private List<GetGroupUserResult> list;

	private PinyinComparator2 pinyinComparator;

	private SideBar sideBar;

	private ListView listview_mytangyou;

	private GroupUserDetailAdapter adapter;

	private boolean hasMeasured;

	/**
	 * Most recent parsed response; user is scratch space for the loop that fills list.
	 */
	GetGroupDetailResult users;
	GetGroupUserResult user;
	String title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fregment_mytangyou);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		// A missing extra gives 0; the value -2 suppresses the add-member button in initView.
		groupid = getIntent().getIntExtra("groupid", 0);

		initView();

		initData();

		Log.i("分组名+分组id---------------", title);

	}

	private void initData() {

		// Created here, before the first fetch in onResume, so the success callback can clear and
		// refill it.
		list = new ArrayList<GetGroupUserResult>();
		title = getIntent().getStringExtra("groupn");
		// A missing preference gives 0, which then goes into both request paths.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		imageUtil = new ImageUtil(GroupDetailActivity.this);
		mTitle.setTitle(title);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator2();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Stays hidden until a load returns at least one member.
		sideBar.setVisibility(View.GONE);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(this);

	}

	private void getPatientData(String url) {
		NetUtil.get(GroupDetailActivity.this, url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				BaseActivity.dissMissDialog2(mActivity);

				Util.print("分组所有病人-----------" + response.toString());

				Gson gson = new Gson();
				users = gson.fromJson(response.toString(), GetGroupDetailResult.class);
				// Cleared first so that each refetch on resume replaces the rows instead of
				// appending to them.
				list.clear();
				for (int i = 0; i < users.getUsers().size(); i++) {
					user = users.getUsers().get(i);
					String titleName = users.getUsers().get(i).getName();
					// The title starts as the full name and is reduced to a single section letter
					// below.
					users.getUsers().get(i).setTitle(titleName);
					// Replace the title with the upper-case first pinyin letter, or "#" for anything else
					if (user.getTitle().length() != 0) {

						String pinyin = characterParser.getSelling(user.getTitle());
						String sortString = pinyin.substring(0, 1);
						String str = sortString.toUpperCase();

						// Example: if getSelling returns "zhangsan", the first character "z"
						// becomes "Z" and passes the test; if it returns "3abc", "3" fails and the
						// title becomes "#".
						if (str.matches("[A-Z]")) {
							user.setTitle(str.toUpperCase());
						} else {
							user.setTitle("#");
						}
					} else {
						user.setTitle("#");
					}

					list.add(user);
				}
				if (list.size() > 0) {
					sideBar.setVisibility(View.VISIBLE);
				} else {
					sideBar.setVisibility(View.GONE);
				}
				// Sorted before the adapter is built, so the rows appear in the comparator's
				// order.
				Collections.sort(list, pinyinComparator);
				// The adapter exists only after the first successful load. The side bar stays
				// hidden until this same callback, so it cannot be touched while adapter is still
				// null. The adapter it replaces takes its receiver with it.
				if (adapter != null) {
					adapter.unregisterReceiver();
				}
				adapter = new GroupUserDetailAdapter(list, GroupDetailActivity.this);
				listview_mytangyou.setAdapter(adapter);

			}

			// Each failure overload dismisses the loading dialog and shows the same toast; they
			// differ only in the type of the error body.
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("获取分组病人失败--" + errorResponse);
				T.show(mActivity, "详细信息获取失败", 1000);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("获取分组病人失败--" + errorResponse);
				T.show(mActivity, "详细信息获取失败", 1000);
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("获取分组病人失败--" + content);
				T.show(mActivity, "详细信息获取失败", 1000);
			}
		});
	}

	private void initView() {
		mActivity = this;

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(GroupDetailActivity.this);
				onBackPressed();
			}
		});
		// Group id -2 gets no add-member button.
		if (groupid != -2) {
			Button rigthBtn = mTitle.getRightButton();
			rigthBtn.getLayoutParams();
			// The height follows the exact device width: 720 gives 70, 480 or 540 gives 50, and
			// anything above 800 gives 100. Any other width, such as 600 or 800, leaves mH and mW
			// at their current values, which are 0 on the first call.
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
			mTitle.setRightButtonBg(this, 0, mH, mW);
			mTitle.setRightButton("添加组员", new TitleView.OnRightButtonClickListener() {

				@Override
				public void onClick(View button) {
					// After the add screen returns, onResume refetches the group, so newly added
					// members appear in the list.
					Intent intent = new Intent(GroupDetailActivity.this, AddGroupPatientActivity.class);
					intent.putExtra("groupid", groupid);
					startActivity(intent);
				}
			});
		}

		listview_mytangyou = (ListView) mActivity.findViewById(R.id.listview_mytangyou);
		listview_mytangyou.setOnItemClickListener(this);
		listview_mytangyou.setOnItemLongClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sendmessage:
			new StringBuilder(String.valueOf(touid)).append("@app.example").toString();
			JSONObject jsonData2 = new JSONObject();
			try {
				jsonData2.put("page", "tyl_liaotian_anniu");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PreferenceUtils.getPrefInt(this, "uid", 0);
			break;
		}
	}

	private void startChatActivity(String userJid, String userName, String head) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);

		startActivity(chatIntent);
	}

	private void startChatActivity(String userJid, String userName) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		mActivity.startActivity(chatIntent);
	}

	private void turnToChatActivity(String userJid, String userName, Class clazz) {
		Intent chatIntent = new Intent(mActivity, clazz);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		mActivity.startActivity(chatIntent);
	}

	public void onResume() {
		super.onResume();
		// Analytics calls run only when the inherited isFlag is set.
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}
		// This runs on every resume, including returns from the add and detail screens; the fetch
		// callbacks dismiss the dialog.
		BaseActivity.showDialog2(mActivity, "加载中");
		// The request path ends with the user id and then the group id, each followed by a slash.
		getPatientData("https://api.app.example:8293/api/user_group/group/users/" + uid + "/" + groupid + "/");

	}

	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter registered its receiver with this activity; it goes with the activity.
		if (adapter != null) {
			adapter.unregisterReceiver();
		}
		super.onDestroy();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes straight into list, which holds the rows in their displayed order.
		GetGroupUserResult myTangyou = list.get(position);
		Intent intent = new Intent(this, PatientDetailActivity.class);
		intent.putExtra("uid", myTangyou.getUid());
		intent.putExtra("name", myTangyou.getName());
		intent.putExtra("head", myTangyou.getHead());
		mActivity.startActivity(intent);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The touched letter's first character is mapped to an adapter position; -1 means that
		// section has no row, so the list stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listview_mytangyou.setSelection(position);
		}

	}

	private void filterData(String filterStr) {
		List<GetGroupUserResult> filterDateList = new ArrayList<GetGroupUserResult>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (GetGroupUserResult sortModel : list) {
				String name = sortModel.getTitle();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Posts the delete body under the user's id. On success it removes the row at the position
	 * captured when the user confirmed and refreshes the adapter; on failure list is left
	 * unchanged. Both paths dismiss the loading dialog.
	 */
	public void delect(JSONObject jsonObjectAll, final int position) {

		NetUtil.post(mActivity, "https://api.app.example:8293/api/user_group/group/users/" + uid + "/", jsonObjectAll,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						T.show(mActivity, "删除组用户失败", 1000);
						BaseActivity.dissMissDialog2(mActivity);
						Util.print("上传分组失败---->" + message.toString() + "----" + exception.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseActivity.dissMissDialog2(mActivity);
						Util.print("删除组成功---->" + responseInfo.result);

						T.show(mActivity, "删除成功", 1000);

						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Example: puid 15 and group_id 3 produce {"groups":[{"group_id":3,"delete":[15]}]}.
	 */
	public JSONObject initJsonData(int puid, int group_id) {
		JSONObject jsonObject = new JSONObject();
		JSONArray totalArray = new JSONArray();
		JSONArray uidArray = new JSONArray();
		uidArray.put(puid);
		try {
			JSONObject jsonObjectAll = new JSONObject();
			jsonObjectAll.put("group_id", group_id);
			jsonObjectAll.put("delete", uidArray);
			totalArray.put(jsonObjectAll);
			jsonObject.put("groups", totalArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Util.print("上传的json数据包-->" + jsonObject.toString());
		return jsonObject;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
		alert.setTitle("提示").setMessage("确定删除糖友？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Util.print("uid--" + list.get(position).getUid() + "--" + "groupid" + "--" + groupid);
				// The dialog shown here is dismissed by both callbacks in delect.
				BaseActivity.showDialog2(mActivity, "删除中...");
				delect(initJsonData(list.get(position).getUid(), groupid), position);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.create().show();
		return true;
	}

}
