/*
 * Lists the current user's saved favourites, read from the local CollectDao by the stored uid,
 * through a MycollectionAdapter. Before loading them, test() sends a GET for the user's group list
 * with flag=1 and only logs the parsed GroupsUsersResult or the error; the response never changes
 * the list. Analytics calls in onResume and onPause run only when the inherited isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.MycollectionAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.db.CollectDao;
import com.melsanor.yixin.model.Collect;
import com.melsanor.yixin.model.result.GroupsUsersResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MycollectionActivity extends SwipeBackActivity {
	private MycollectionAdapter adapter;
	CollectDao collectDao;
	private int uid;
	ArrayList<Collect> list;
	List<HashMap<String, Object>> listAll;
	private ListView listview_collection;
	private TitleView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("我的收藏");
		
		// The request is asynchronous, so loading the local list doesn't wait for it.
		test();
		
		list = new ArrayList<Collect>();
		// If findCollect throws ParseException, listAll stays this empty list, so the adapter gets
		// an empty list rather than null.
		listAll = new ArrayList<HashMap<String,Object>>();
		collectDao = new CollectDao(this);
		try {
			// The DAO takes the uid as a string, e.g. 42 → "42"; a missing preference gives "0".
			listAll = collectDao.findCollect(new StringBuilder(String.valueOf(PreferenceUtils.getPrefInt(this,"uid",0))).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		listview_collection = (ListView ) findViewById(R.id.listview_collection);
		adapter = new MycollectionAdapter(listAll, this);
		listview_collection.setAdapter(adapter);
		mTitle.setLeftButton("",
				new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						KeyboardUtil
								.hideSoftInput(MycollectionActivity.this);
						MycollectionActivity.super.onBackPressed();
					}
				});
	}
	
	/**
	 * Reads uid from preferences into the field and fetches the group list; both callbacks only
	 * log.
	 */
	private void test(){
		uid = PreferenceUtils.getPrefInt(mActivity,"uid",0);
		Log.i("接口oooooooooooo", "https://api.service.example:8293/api/user_group/list/"+ uid+ "/?flag=1");
		NetUtil.get(mActivity,
				"https://api.service.example:8293/api/user_group/list/"+ uid+ "/?flag=1",
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						Gson gson = new Gson();
						// Gson maps the whole response body onto GroupsUsersResult.
						GroupsUsersResult groupsUsersResult = gson.fromJson(
								response.toString(), GroupsUsersResult.class);
						Log.i("成功----------------", "response--"+ groupsUsersResult.toString());
					};

					public void onFailure(java.lang.Throwable e,
							org.json.JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						Log
								.i("失败----------------", "response--"
										+ errorResponse);
					};
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The "myshoucang" event is counted on every resume, so returning to this screen counts it
		// again.
		if (isFlag) {
			// 友盟统计
			MobclickAgent.onEvent(this, "myshoucang");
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
	};
}
