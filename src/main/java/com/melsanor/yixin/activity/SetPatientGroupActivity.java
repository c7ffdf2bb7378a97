/*
 * Shows a patient's name, avatar and assigned groups, and lets the signed-in user switch special
 * attention on that patient on or off. onCreate runs initView to bind the views, then initData
 * reads the intent extras, loads the avatar and starts two asynchronous GET requests. getState
 * fetches the attention flag and only then attaches the checkbox listener, while send fetches the
 * group list behind a loading dialog and setData renders it. Toggling the checkbox goes through
 * onCheckedChanged, which builds a JSON body and, if the network is up, passes it to sendData for
 * a PUT. Tapping the group row opens SetGroupsActivity for the same patient.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.CarefulState;
import com.melsanor.yixin.model.result.GroupsResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置病人分组页面
 */
public class SetPatientGroupActivity extends SwipeBackActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {
	
	private TitleView mTitle;
	private ImageView iv_head;
	private TextView tv_patient_name;
	private TextView tv_groups;
	private ImageButton ib_detail;
	private CheckBox ck_care_switch;     //特别关注开关按钮
	
	/**
	 * Holds the last parsed attention response; each successful getState overwrites it.
	 */
	private CarefulState  careState;  //返回状态
	private GroupsResult groupsResult;     //分组返回结果
	ImageUtil imageUtil;	
	private RelativeLayout rl_fenzu_title;   //分组设置布局
	
	private int specattention;   //是否关注状态
	
	private int uid;    //用户id
	private int touid;   //被关注好友的id
	/**
	 * Read from the "rid" extra and only written to the log in onCheckedChanged.
	 */
	private int rid;    //关注信息返回id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpatientgroup);
		XXApp.getInstance().addActivity(this);
		
		// initView must run first, because initData writes into iv_head and tv_patient_name and
		// the request callbacks use ck_care_switch and tv_groups.
		initView();
		initData();
		
	}
	
	/**
	 * 数据显示处理
	 */
	private void initData() {
		imageUtil = new ImageUtil(this);
		
		String uName=getIntent().getStringExtra("name");
		String uHead=getIntent().getStringExtra("head");
		specattention=getIntent().getIntExtra("specattention", 0);    //是否关注特别关注

		// uid is the signed-in user read from preferences. touid is the friend passed in through
		// the intent extra named "uid". The PUT endpoint uses uid; the attention request, the
		// friend_id body field, the patient's group list and the SetGroupsActivity extra use touid.
		uid=PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		touid=getIntent().getIntExtra("uid", 0);//被关注好友的id
		// The "head" extra is appended directly to the API host, so it is expected to be a path
		// relative to that host.
		imageUtil.getImageLoader().displayImage("http://api.clinic.example:8000/"+ uHead, iv_head,imageUtil.getImageDisplayImageOptions());// 显示图片
		rid=getIntent().getIntExtra("rid", 0);
		tv_patient_name.setText(uName);
		
		
		//请求关心状态，是否特别关注
		getState("https://api.clinic.example:8293/api/special_attention/"+touid+"/");
		
		//病人已分组的列表
		BaseActivity.showDialog2(mActivity, "加载中...");
		// The dialog shown above is dismissed in both of send's callbacks, on success and on
		// failure.
		send("https://api.clinic.example:8293/api/user_group/list/group/"+touid+"/");
	}
	
	/**
	 * 获取是否特别关注状态
	 */
	public void getState(String url){
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("关心状态--onSuccess--"+arg0.result.toString());
				Gson gson=new Gson();
				careState = gson.fromJson(arg0.result.toString(), CarefulState.class);
				// Only 0 and 1 change the checkbox; any other value leaves it in whatever state it
				// already had.
				int state=careState.getSpecattention();
				if(state==0){
					ck_care_switch.setChecked(false);
				}
				if(state==1){
					ck_care_switch.setChecked(true);
				}

				// The listener is attached only after the checkbox matches the server state, so
				// the setChecked calls above do not reach onCheckedChanged and send a PUT.
				ck_care_switch.setOnCheckedChangeListener(SetPatientGroupActivity.this);
				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Attached on failure as well, so the user can still toggle the switch even though
				// its server state was not loaded.
				ck_care_switch.setOnCheckedChangeListener(SetPatientGroupActivity.this);
				Util.print("返回状态-onFailure--"+arg0.getMessage()+"--code--"+arg0.getExceptionCode()+"--arg1--"+arg1);
			}
		});
	}
	
	/**
	 * 发送请求
	 */
	public void send(String url){
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("病人--onSuccess--"+arg0.result.toString());
				 Gson gson=new Gson();
				 // Replaces any earlier result; setData reads this field right afterwards.
				 groupsResult = gson.fromJson(arg0.result.toString(), GroupsResult.class);
				 setData();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				BaseActivity.dissMissDialog2(mActivity);
				T.showShort(mActivity, "加载失败");
				Util.print("病人--onFailure--"+arg0.getMessage()+"--code--"+arg0.getExceptionCode()+"--arg1--"+arg1);
			}
		});
	}
	private void setData() {
		StringBuffer sb=new StringBuffer();
		// Joins the group names with the enumeration comma, e.g. groups A, B, C give "A、B、C": the
		// separator is skipped after the last index, and an empty list gives empty text.
		for(int i=0;i<groupsResult.getGroups().size();i++){
			sb.append(groupsResult.getGroups().get(i).getName());
			if(i!=groupsResult.getGroups().size()-1){
				sb.append("、");
			}
		}
		tv_groups.setText(sb.toString());
	}
	/**
	 * Static handler: for what 1 it shows the success toast and for what 2 the failure toast; both
	 * cases and any other code first dismiss dialog2 on mActivity and log the "response" string
	 * from the message data.
	 */
	public static Handler handler=new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.dissMissDialog2(mActivity);
				String response = msg.getData().getString("response");
				Util.print("总共---" + response);
				switch (msg.what) {
					case 1:
						T.show(mActivity, "修改成功!", 1000);
						break;

					case 2:
						Util.print("what3---" + response);
						T.show(mActivity, "修改失败!", 1000);
						break;
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	};
	private void initView() {
		
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细资料");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(SetPatientGroupActivity.this);
				// Calls the superclass back handling directly, then the screen closes with the
				// soft keyboard already hidden.
				SetPatientGroupActivity.super.onBackPressed();
			}
		});
		
		iv_head=(ImageView) findViewById(R.id.img_patient_touxian_set);
		tv_patient_name=(TextView) findViewById(R.id.tv_patient_name_set);
		ib_detail=(ImageButton) findViewById(R.id.btn_detail_set);
		ck_care_switch=(CheckBox) findViewById(R.id.ck_sound_set);
		tv_groups=(TextView) findViewById(R.id.tv_groups);
		rl_fenzu_title=(RelativeLayout) findViewById(R.id.rl_fenzu_title);
		rl_fenzu_title.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_fenzu_title:   //分组设置
			Intent intent = new Intent(this,SetGroupsActivity.class);
			// Passes touid, not the signed-in uid, so SetGroupsActivity works on the patient's
			// groups.
			intent.putExtra("uid", touid);   //把病人的uid传去
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * 发送状态修改
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		JSONObject jsonObjectAll=new JSONObject();
		
		try {
			// The body always holds friend_id = touid and specattention 1 when checked or 0
			// otherwise, e.g. checking for patient 42 gives {"friend_id":42,"specattention":1}.
			jsonObjectAll.put("friend_id", touid);
			if(isChecked){
				jsonObjectAll.put("specattention", 1);
			}else{
				jsonObjectAll.put("specattention", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The request is sent only when a network connection is reported; otherwise only a toast
		// is shown.
		if(NetUtil.isNetworkConnected(this)){
			Util.print("uid--"+touid+"--rid--"+rid);
			sendData(jsonObjectAll);
		
		}else{
			T.show(this, "网络连接有问题!", 1000);
		}
		
	}
	
	public void sendData(JSONObject jsonObjectAll){
		
			Util.print("发送的数据--"+jsonObjectAll);
			// The PUT path is keyed by the signed-in uid, and the patient is named only in the
			// body; each callback shows a toast and dismisses dialog2.
			NetUtil.put(mActivity, "https://api.clinic.example:8293/api/dmfrienddetail/"+uid+"/", jsonObjectAll, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					T.show(mActivity, "修改失败!", 1000);
					BaseActivity.dissMissDialog2(mActivity);
					Util.print("修改失败---->"+arg1.toString() +"----"+arg0.getExceptionCode());
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					BaseActivity.dissMissDialog2(mActivity);
					Util.print("修改成功---->"+arg0.result);
					T.show(mActivity, "修改成功!", 1000);	
				}
			});	
	}
}
