/*
 * On creation, requests the group list for the stored uid with flag=1 and logs the request URL. On
 * success it parses the reply with Gson into GroupsUsersResult and logs it; an object-shaped error
 * body is logged as well.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.model.result.GroupsUsersResult;

import org.json.JSONObject;

public class TestUrlActivity extends BaseActivity
{
	
	private int    uid;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.myrecode_item);
		XXApp.getInstance().addActivity(this);
		// uid defaults to 0 when none is stored, and that value then appears in the URL path.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		Log.i("接口oooooooooooo","https://api.health-demo.example:8293/api/user_group/list/"+uid+"/?flag=1");
		NetUtil.get(mActivity, "https://api.health-demo.example:8293/api/user_group/list/"+uid+"/?flag=1", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Gson gson = new Gson();
				GroupsUsersResult groupsUsersResult = gson.fromJson(response.toString(),GroupsUsersResult.class);
				Log.i("成功----------------", "response--"+groupsUsersResult.toString());
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				Log.i("失败----------------", "response--"+errorResponse);
			}
		});
		
		Log.i("111111111111111", "------------------");
		
	}	
	
}
