/*
 * Looks up another user by the text typed into the search box and opens
 * SearchFreiendDetailActivity with the found profile. A button click sends a GET request whose
 * path holds the URL-encoded text, and the JSON reply's "user" and "userext" objects are unpacked
 * into intent extras. A progress dialog is shown before the request and dismissed in both
 * callbacks. A failed request and a reply that lacks an expected key both end in the same "not
 * found" toast. Page analytics in onResume and onPause run only while the inherited isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendActivity extends SwipeBackActivity implements View.OnClickListener{

	private Button btn_search;
	private EditText et_search;
	private XXService mXxService;
	private TitleView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchfriend);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle =(TitleView)findViewById(R.id.title);
		mTitle.setTitle("搜索好友");
		et_search = (EditText)findViewById(R.id.et_search);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		mXxService = XXApp.getInstance().getmXxService();
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener(){
			
			@Override
			public void onClick(View button) {
				// Hides the soft keyboard before leaving, so it does not stay open over the
				// previous screen.
				KeyboardUtil.hideSoftInput(SearchFriendActivity.this);
				SearchFriendActivity.super.onBackPressed();
			}});
	}

	@Override
	public void onClick(View v) {
		
		PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		showDialog(SearchFriendActivity.this,"正在查找好友");
		// Uri.encode escapes the typed text so it stays one path segment: "a b" becomes "a%20b"
		// and a "/" becomes "%2F".
		NetUtil.get(mActivity,  "https://api.service.example:8293/api/userdetail/"+Uri.encode(et_search.getText().toString())+"/", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Dismissed before parsing, so the dialog closes even when the reply turns out to
				// be unusable.
				menuDialog.dismiss();
				System.out.println("response--查找好友"+response);
				try {
					JSONObject jsonObject=new JSONObject(response.toString());
					// JSONObject.get throws JSONException when "user" or "userext" is missing,
					// which sends control to the catch below.
					JSONObject jsonObjectuser = (JSONObject) jsonObject.get("user");
					JSONObject jsonObjectuserext = (JSONObject) jsonObject.get("userext");
					String name = jsonObjectuser.getString("name");
					String head = jsonObjectuser.getString("head");
					int uid = jsonObjectuser.getInt("uid");
					int age = jsonObjectuserext.getInt("age");
					int sex = jsonObjectuserext.getInt("sex");
					
					// The five fields go out under their own key names; only a reply that yields
					// every one of them reaches this point.
					Intent intent = new Intent(mActivity,SearchFreiendDetailActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("head", head);
					intent.putExtra("age", age);
					intent.putExtra("sex", sex);
					intent.putExtra("uid", uid);
					System.out.println("SearchFriendActivity---uid--"+uid);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					// Any missing or mistyped field is reported to the user as "friend not found",
					// the same as a failed request.
					T.show(mActivity, "不存在此好友!", 1000);
				}
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				System.out.println("onFailure--查找好友失败失败"+errorResponse);
				menuDialog.dismiss();
				// A network or server failure gives the same message as a reply that cannot be
				// parsed.
				T.show(mActivity, "不存在此好友!", 1000);
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	/**
	 * 在某个activity后台、网络交互等情况下，调用MobclickAgent.onPause(this)统计时长
	 */

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {

			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
	}
	
}
