/*
 * Shows the signed-in user's profile summary, a certification status bar and a fixed seven-entry
 * menu list, all filled from shared preferences. onCreateView inflates the layout once and keeps
 * it. onActivityCreated binds the views, builds the parallel label and icon lists, and shows a
 * full-screen guide dialog on first entry. onResume rereads preferences every time to rebuild the
 * adapter, restyle the status bar, refresh name, age, avatar and sex icon, and set the red dot on
 * the host activity. List taps and view clicks open other activities by position or view id, while
 * send fetches JSON and only logs the parsed result.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.MyselfAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.MyFriendAndtangyouActivity;
import com.melsanor.yixin.activity.MyH6Activity;
import com.melsanor.yixin.activity.MyServiceActivity;
import com.melsanor.yixin.activity.MySugerHtml5Activity;
import com.melsanor.yixin.activity.MycollectionActivity;
import com.melsanor.yixin.activity.PersonalInfoActivity;
import com.melsanor.yixin.activity.SendCodeActivity;
import com.melsanor.yixin.activity.SettingActivity;
import com.melsanor.yixin.activity.UserDataActivity;
import com.melsanor.yixin.model.result.UserAllInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own item-click and click listener, so list taps arrive in onItemClick and taps on
 * the header and status bar arrive in onClick.
 */
public class TabDFm extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public ListView listview_all;
	
	private ImageView iv_head;
	private TextView tv_name,tv_age;
	private TextView tv_xm;
	private RelativeLayout rl_rz;
	private ImageView iv_icon_tanhao,iv_right;
	private TextView tv_left;
	private TextView tv_right;
	
	private MyselfAdapter adapter;
	/**
	 * arr and picarr are parallel lists: index i pairs a label with an icon, and the same index is
	 * the position handled in onItemClick.
	 */
	private List<String> arr=new ArrayList<String>();
	private List<Integer> picarr=new ArrayList<Integer>();
	private TitleView mTitle;
	
	private Presence presence;
	private LinearLayout ll_head;
	
	private FragmentActivity mActivity;
    private View mParent;
    private Dialog dialog;
    private FrameLayout frameLayout_root;
    ImageUtil imageUtil;
    private View rootView;
    
    int uid;
    /**
     * Cached in onResume so that onClick acts on the same status the bar is currently showing.
     */
    private int user_status;
	public TabDFm() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("DDDDDDDDD____onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("DDDDDDDDD____onCreate");
	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        //加载布局
		 System.out.println("DDDDDDDDD____onCreateView");
	        //在TabDFm中创建了Fragment的视图，只创建一次
	        if (rootView == null) {
	            // The view is inflated only once and returned on every later call, which is why
	            // onDestroyView must detach it from its old parent before it can be attached
	            // again.
	            rootView = inflater.inflate(R.layout.tab_d, container, false);
	        }
	        return rootView;
	    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("DDDDDDDDD____onActivityCreated");
		mActivity=getActivity();
		// Returns the rootView that onCreateView handed back, so the findViewById calls below
		// search the cached layout.
		mParent = getView();
		
		//头像加载
		imageUtil=new ImageUtil(mActivity);
		iv_head = (ImageView) mParent.findViewById(R.id.iv_head);
		tv_name = (TextView) mParent.findViewById(R.id.tv_name);
		tv_age = (TextView) mParent.findViewById(R.id.tv_age);
		tv_xm = (TextView) mParent.findViewById(R.id.tv_xm);
		rl_rz=(RelativeLayout) mParent.findViewById(R.id.rl_rz);
		iv_icon_tanhao=(ImageView) mParent.findViewById(R.id.iv_icon_tanhao);
		iv_right=(ImageView) mParent.findViewById(R.id.iv_right);
		tv_left=(TextView) mParent.findViewById(R.id.tv_left);
		tv_right=(TextView) mParent.findViewById(R.id.tv_right);
		presence= XXApp.getInstance().getPresence();
		
		ll_head = (LinearLayout) mParent.findViewById(R.id.ll_head);
		ll_head.setOnClickListener(this);
		rl_rz.setOnClickListener(this);
		
		mTitle = (TitleView) mParent.findViewById(R.id.title);
		mTitle.setTitle("我的");
		
		// Cleared before refilling so that running onActivityCreated again on the reused view does
		// not append a second set of seven entries.
		arr.clear();
		picarr.clear();
		arr.add("我的糖友录");
		arr.add("我的糖豆");
		arr.add("我的服务");
		arr.add("我的收藏");
		arr.add("发送邀请");
		arr.add("医生扶植活动");
		arr.add("我的设置");
		
		picarr.add(R.drawable.maillist);
		picarr.add(R.drawable.beans);
		picarr.add(R.drawable.icon_fw);
		picarr.add(R.drawable.collection);
		picarr.add(R.drawable.invitation);
		picarr.add(R.drawable.me_support);
		picarr.add(R.drawable.setup);
		
        //初始化列表
        listview_all = (ListView) mActivity.findViewById(R.id.listview_all);
        listview_all.setOnItemClickListener(this);
        
        // Falls back to 0 when no uid has been stored.
        uid=PreferenceUtils.getPrefInt(mActivity, "uid", 0);
        
        // 首次进入时显示引导页
        boolean isFirstMyself=PreferenceUtils.getPrefBoolean(mActivity, "isFirstMyself", true);
        if(isFirstMyself){
        	PreferenceUtils.setPrefBoolean(mActivity, "isFirstMyself", false);
        	initDialog();
        }
        
	}

	/**
	 * Builds a full-screen dialog showing this tab's guide image; a tap anywhere on its root frame
	 * dismisses it.
	 */
	private void initDialog() {
		// 初始化加载引导页面
		dialog = new Dialog(mActivity, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.guide_activity);
		ImageView iv=(ImageView)dialog.findViewById(R.id.imageView_main_guide);
		ImageView view=(ImageView)dialog.findViewById(R.id.imageView_drag_guide);
		iv.setBackgroundResource(R.drawable.tabdfm_mysuger);
		frameLayout_root = (FrameLayout) dialog
				.findViewById(R.id.frameLayout_root);
		frameLayout_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("DDDDDDDDD____onStart");
	}
	@Override
	public void onResume() {
		super.onResume();
		// isFlag gates analytics page tracking; onPause ends the page under the same flag, so
		// start and end stay paired.
		if (isFlag && getActivity() != null) {
			MobclickAgent.onEvent(getActivity(), "woshouye");
			MobclickAgent.onPageStart(getActivity().getClass().getName());
		}
		
		Util.print("tabd---onResume");
		if(getActivity()!= null){
		user_status=PreferenceUtils.getPrefInt(mActivity, "user_status", 0);
		// A new adapter is built on each resume so that it receives the current user_status.
		adapter=new MyselfAdapter( picarr,arr,mActivity,user_status);
		// 根据认证状态设置认证栏
		if(user_status==0){
			tv_left.setText("您还未认证成为帮帮糖医生");
			tv_left.setTextColor(getResources().getColor(R.color.white));
			tv_right.setTextColor(getResources().getColor(R.color.white));
			rl_rz.setBackgroundResource(R.color.color_wrz);
			tv_right.setText("去认证");
			iv_icon_tanhao.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.VISIBLE);
		}
		if(user_status==1){
			tv_left.setText("您的信息已提交人工审核中，我们将在3个工作日内审核完成！");
			tv_left.setTextColor(0xff717171);
			rl_rz.setBackgroundResource(R.color.color_rzz);
			iv_icon_tanhao.setVisibility(View.GONE);
			iv_right.setVisibility(View.INVISIBLE);
			tv_right.setVisibility(View.GONE);
		}
		if(user_status==2){
			tv_left.setText("您已经成为帮帮糖医生了");
			tv_left.setTextColor(getResources().getColor(R.color.white));
			tv_right.setTextColor(getResources().getColor(R.color.white));
			rl_rz.setBackgroundResource(R.color.color_wrz);
			iv_icon_tanhao.setVisibility(View.GONE);
			iv_right.setVisibility(View.INVISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("已认证");
		}
		if(user_status==3){
			tv_left.setText("认证未通过，重新上传有效证件");
			tv_left.setTextColor(getResources().getColor(R.color.white));
			tv_right.setTextColor(getResources().getColor(R.color.white));
			rl_rz.setBackgroundResource(R.color.color_rzsb);
			iv_icon_tanhao.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.INVISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("去认证");
		}
		
		if(listview_all!=null){
		listview_all.setAdapter(adapter);
		// The cast requires the host activity to be MainNewActivity, whose iv_num1 is the red dot
		// on this tab.
		MainNewActivity myActivity = (MainNewActivity) mActivity; 
		// 是否显示我的小红点
		boolean isShowMe = PreferenceUtils.getPrefBoolean(getActivity(), "me", false);
		// The dot ends up visible if either the "me" flag is set or isFirstSupport is still true.
		// For example, me=false with isFirstSupport=true first hides the dot and then shows it
		// again.
		if (isShowMe) {
			myActivity.iv_num1.setVisibility(View.VISIBLE); // 我的的小红点
		} else {
			myActivity.iv_num1.setVisibility(View.GONE); // 我的的小红点
		}
		boolean isFirstSupport=PreferenceUtils.getPrefBoolean(mActivity, "isFirstSupport", true);
		if(isFirstSupport){
			myActivity.iv_num1.setVisibility(View.VISIBLE);
		}
		}
		tv_name.setText(PreferenceUtils.getPrefString(mActivity, "nickname", ""));
		tv_xm.setText(PreferenceUtils.getPrefString(mActivity, "name", ""));
		// The stored int is turned into text, so an absent age shows as "0".
		tv_age.setText(PreferenceUtils.getPrefInt(mActivity, "age", 0)+"");
		imageUtil.getImageLoader().displayImage(PreferenceUtils.getPrefString(mActivity, "head", ""),iv_head,imageUtil.getImageDisplayImageOptions());
		
		/*
		 * 判断用户的性别
		 */
		int sex=PreferenceUtils.getPrefInt(mActivity, "sex", 0);
		// 0 selects the male icon and 1 the female icon; any other value leaves the drawables as
		// they were.
		if(sex==0){
			tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.man), null);
		}
		if(sex==1){
			tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.woman), null);
		}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getActivity().getClass().getName());
		System.out.println("DDDDDDDDD____onPause");
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("DDDDDDDDD____onStop");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("DDDDDDDDD____onDestroyView");
		  //在TabDFm销毁视图的时候，把缓存的视图从父布局中移除
        ((ViewGroup) rootView.getParent()).removeView(rootView);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("DDDDDDDDD____onDestroy");
	}
	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("DDDDDDDDD____onDetach");
	}
	
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cases 0 to 6 follow the order of arr and picarr, so reordering the menu means changing
		// all three together.
		switch (position) {
		case 0: // 我的好友
			Intent intent1=new Intent(mActivity, MyFriendAndtangyouActivity.class);
			mActivity.startActivity(intent1);
			// Clears the application-wide mark after the friend list is opened.
			XXApp.getInstance().setMark(false);
			break;
		case 1:
			Intent intent2=new Intent(mActivity, MySugerHtml5Activity.class);
			mActivity.startActivity(intent2);
			break;
		case 2:
			Intent intentf=new Intent(mActivity, MyServiceActivity.class);
			mActivity.startActivity(intentf);
			break;
		case 3:
			Intent intent3=new Intent(mActivity, MycollectionActivity.class);
			mActivity.startActivity(intent3);
			break;
		case 4:
			Intent intent4=new Intent(mActivity, SendCodeActivity.class);
			mActivity.startActivity(intent4);
			break;
		case 5:
			// Clearing this flag stops onResume from forcing the red dot on; it stays visible only
			// while the "me" preference is true.
			PreferenceUtils.setPrefBoolean(mActivity, "isFirstSupport", false);
			Intent intentff=new Intent(mActivity, MyH6Activity.class);
			mActivity.startActivity(intentff);
			break;
		case 6:
			Intent intent5=new Intent(mActivity, SettingActivity.class);
			mActivity.startActivity(intent5);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head: // 点击头像
			Intent intent2=new Intent(mActivity, PersonalInfoActivity.class);
			mActivity.startActivity(intent2);
			break;
		case R.id.rl_rz: // 认证栏，未认证或认证未通过时去上传资料
			// Only the two statuses that show the go-certify label open the upload screen; taps in
			// the other states do nothing.
			if(user_status==0||user_status==3){
				Intent intent=new Intent();  
				intent.setClass(mActivity, UserDataActivity.class);
				// The uploadFlag extra of 1 is passed on to UserDataActivity.
				intent.putExtra("uploadFlag", 1);  
				mActivity.startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Starts an asynchronous GET through NetUtil; the callbacks run later, after send has
	 * returned. An object response is parsed with Gson into UserAllInfoResult and its age is
	 * printed, an array response is ignored, and a failure logs the error body.
	 */
	public void send(final String url){
		////////////////////////////////////////////////////异步请求操作/////////////////////////////////////////////////////////////////
		NetUtil.get(mActivity, url, new  JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				System.out.println("获取医生信息成功");
				Gson gson=new Gson();
				UserAllInfoResult userAllInfoResult=gson.fromJson(response.toString(), UserAllInfoResult.class);
				System.out.println("医生信息"+userAllInfoResult.getUserext().getAge());
				
				
			}
			
			public void onSuccess(int statusCode, org.json.JSONArray response) {
				super.onSuccess(statusCode, response);
				
			};
			

			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				System.out.println("onFailure--获取好友失败"+errorResponse);
			};
			

			
		});
		

	}

}
