/*
 * Shows the topics the stored user has joined. onCreate reads the uid from preferences and binds a
 * ListView to an adapter over the list field. If the network is up, it opens a loading dialog and
 * requests the topic array for that uid. The (statusCode, JSONArray) success handler turns each
 * element into a TangYouQuanResult with Gson, refills the list and tells the adapter to redraw,
 * and the failure handlers close the dialog. onResume also posts a page-visit record each time the
 * screen comes back. The static mActivity is set on create and resume and cleared on destroy.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.JoinSubjectAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.TangYouQuanResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinSubjectActivity extends SwipeBackActivity {
	/**
	 * Static, so it is shared by every instance of this screen; onDestroy clears it only while it
	 * still points at the instance being destroyed, so a newer instance keeps its reference.
	 */
	static Activity mActivity;
	private TitleView mTitle;
	private List<TangYouQuanResult> list = new ArrayList<TangYouQuanResult>();
	private ListView listview_collection;
	private JoinSubjectAdapter adapter;

	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinsubject);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);

		mActivity = this;
		// Falls back to 0 when no "uid" preference is stored, and that 0 then goes into the
		// request path.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("我参与的");

		listview_collection = (ListView) findViewById(R.id.listview_collection);
		adapter = new JoinSubjectAdapter(list, this);
		listview_collection.setAdapter(adapter);

		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(JoinSubjectActivity.this);
				JoinSubjectActivity.super.onBackPressed();
			}
		});
		// Without a connection no request is made and no dialog opens, so the list stays empty
		// until the screen is rebuilt.
		if (NetUtil.isNetworkConnected(mActivity)) {
			BaseActivity.showDialog2(mActivity, "加载中...");
			send("https://api.service.example:8293/api/share/topics/" + uid
					+ "/", 0);
		} else {
			T.show(mActivity, "网络连接有问题!", 1000);
		}
	}

	public void send(String url, int what) {
		System.out.println("进入send---------");
		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {
			// Shadows the static outer field, so dialog and message calls in these callbacks use
			// the instance that started the request even if the static field is reassigned later.
			private final Activity mActivity = JoinSubjectActivity.this;

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				BaseActivity.dissMissDialog2(mActivity);
				try {
					JSONArray jsonarray = new JSONArray(response.toString());
					// Results are collected in a separate list first; if a JSONException is thrown
					// partway through the loop, the list already on screen is left untouched.
					List<TangYouQuanResult> list3 = new ArrayList<TangYouQuanResult>();
					System.out.println("list3的长度-----" + list3.size());
					for (int i = 0; i < jsonarray.length(); i++) {
						Gson gson = new Gson();
						TangYouQuanResult results = gson.fromJson(jsonarray
								.get(i).toString(), TangYouQuanResult.class);
						list3.add(results);
					}
					// The list is cleared and refilled in place before the adapter is notified;
					// with 5 old rows and a 3-element response, the list ends with those 3.
					list.clear();
					list.addAll(list3);
					System.out.println("list3的长度-----" + list3.size());

					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// These overloads only call super and print a marker; the list is filled only by the
			// (statusCode, JSONArray) form above.
			@Deprecated
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println("onSuccess-----------1");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				System.out.println("onSuccess-----------3");
			}

			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				System.out.println("onSuccess-----------2");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("onSuccess-----------4");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				System.out.println("onSuccess-----------5");

			}

			// Each failure form closes the dialog and shows a short toast. The previous list stays
			// on screen.
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "加载失败!", 1000);

			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "加载失败!", 1000);
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "加载失败!", 1000);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reassigned on every resume, because another instance may have overwritten the static
		// field while this one was in the background.
		mActivity = this;
		// Analytics page tracking runs only when isFlag is true; onPause checks the same flag, so
		// start and end calls stay paired.
		if (isFlag) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}

		JSONObject json = new JSONObject();
		try {
			json.put("page", "tyq_canyu");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Re-read from preferences into a local that shadows the field.
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		// Posts the page name tyq_canyu on every resume, including the first one right after
		// onCreate, so it runs alongside the topic request.
		send("https://api.service.example:8293/api/visitpage/" + uid + "/", json);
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
		super.onDestroy();
		if (mActivity == this) {
			mActivity = null;
		}
	}

}
