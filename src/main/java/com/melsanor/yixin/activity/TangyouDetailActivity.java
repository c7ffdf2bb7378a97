/*
 * Shows a friend's detail page. The name and head image come straight from intent extras, while
 * sex and age are fetched from the dmfrienddetail endpoint for the friend's id. A loading dialog
 * opens before the request and is closed by the success handler or by any failure handler. The
 * left title button hides the keyboard and goes back, and analytics page tracking follows onResume
 * and onPause.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.melsanor.yixin.model.MyTangyou;
import com.melsanor.yixin.model.result.TangYouQuanResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class TangyouDetailActivity extends SwipeBackActivity implements View.OnClickListener{
	/**
	 * Static reference to the current instance, used as the context for the dialog and the
	 * request. onDestroy clears it only if it still points to this instance, so a newer instance's
	 * reference survives.
	 */
	public static Activity mActivity;
	private TitleView mTitle;
	private Button btn_send;
	/***************************个人信息相关************************/
	ImageUtil imageUtil;
	ImageView iv_head;
	TextView tv_name,tv_age;
	/***************************ajax相关************************/
	private TangYouQuanResult tangYouQuanResult;
	/**
	 * hisUid is the viewed friend's id from the "uid" extra, defaulting to 0 when absent. uid is
	 * not assigned in this class.
	 */
	int uid,hisUid;
	String head,name;
	/***************************ajax相关************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tangyoudetail);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mActivity = this;
		imageUtil = new ImageUtil(this);
		mTitle = (TitleView)findViewById(R.id.title);
		mTitle.setTitle("详细资料");
		Intent intent = getIntent();
		head = intent.getStringExtra("head");
		name = intent.getStringExtra("name");
		hisUid = intent.getIntExtra("uid", 0);
		iv_head = (ImageView)findViewById(R.id.iv_head);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_age = (TextView)findViewById(R.id.tv_age);
		// The "head" extra is a relative path appended to the image host.
		imageUtil.getImageLoader().displayImage("http://api.health-demo.example:8000/"+head, iv_head, imageUtil.getImageDisplayImageOptions());
		tv_name.setText(name);
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener()
		{
			@Override
			public void onClick(View button)
			{
				KeyboardUtil.hideSoftInput(TangyouDetailActivity.this);
				TangyouDetailActivity.super.onBackPressed();
			}
		});
		// Without a connection no request is made, and the view keeps only the name and head image
		// from the intent.
		if(NetUtil.isNetworkConnected(this)){
			Util.print("hisUid---"+hisUid);
			// The dialog opened here is dismissed in onSuccess and in each onFailure overload.
			BaseActivity.showDialog2(mActivity, "正在获取数据");
			send("https://api.health-demo.example:8293/api/dmfrienddetail/"+hisUid+"/");
		}else{
			com.selrelio.util.T.show(this, "网络连接有问题!", 1000);
		}
	
		
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_send:
			
			break;
		default:
			break;
		}
	}
	
	public void  send(String url)
	{
		NetUtil.get(mActivity, url, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				super.onSuccess(statusCode, response);
				BaseActivity.dissMissDialog2(TangyouDetailActivity.this);
				Util.print("病人信息1---"+response);
				Gson gson = new Gson();
				MyTangyou myTangyou = gson.fromJson(response.toString(), MyTangyou.class);
				// Sex 0 shows the man icon to the right of the name; every other value shows the
				// woman icon.
				if(myTangyou.getSex()==0){
					tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.man), null);
				}else{
					tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.woman), null);
				}
				tv_age.setText(myTangyou.getAge()+"");
			}
			// The handler calls whichever failure overload matches the error body's form: array,
			// object or plain text. All three close the dialog and show the same toast.
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse)
			{
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(TangyouDetailActivity.this);
				Util.print("onFailure--糖友好友失败--"+errorResponse);
				com.selrelio.util.T.show(TangyouDetailActivity.this, "详细信息获取失败", 1000);
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse)
			{
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(TangyouDetailActivity.this);
				Util.print("onFailure--糖友好友失败--"+errorResponse);
				com.selrelio.util.T.show(TangyouDetailActivity.this, "详细信息获取失败", 1000);
			}
			@Override
			public void onFailure(Throwable e, String content)
			{
				super.onFailure(e, content);
				BaseActivity.dissMissDialog2(TangyouDetailActivity.this);
				Util.print("onFailure--糖友好友失败--"+content);
				com.selrelio.util.T.show(TangyouDetailActivity.this, "详细信息获取失败", 1000);
			}
		});
	
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Analytics calls run only when isFlag is set.
		if(isFlag){
			MobclickAgent.onEvent(this, "tangyouquanxiangqing");
			MobclickAgent.onPageStart(getClass().getName());
		    MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(isFlag){
			MobclickAgent.onPageEnd(getClass().getName());
		    MobclickAgent.onPause(this);
		}
	}

	@Override
	public void onDestroy()
	{
		if(mActivity == this){
			mActivity = null;
		}
		super.onDestroy();
	}
	

}
