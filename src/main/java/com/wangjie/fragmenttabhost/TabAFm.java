/*
 * Shows a list of recent chats for the logged-in user, with a title bar, a popup upload menu and a
 * status dialog. onActivityCreated sets up the views, the popup and the sizes. If the device is
 * online, it asks the server for a remind status, which picks the TabADialog variant and enables
 * the title's right button. Each onResume reloads the chats from RecentChatDao, sorts them newest
 * first, binds a LoaderAdapter2 and posts the chat partners' uids. sendData's reply replaces
 * tnbTypeList and rebinds the adapter. Network callbacks write fields that the lifecycle methods
 * also read, such as recentChats, tnbTypeList, adapter2, user_status and tabADialog.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.example.testpic.PublishedActivity;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.view.TabADialog;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.activity.MassChatActivity;
import com.melsanor.yixin.activity.TodayRecordActivity;
import com.melsanor.yixin.activity.UserDataActivity;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.model.RecentChat;
import com.melsanor.yixin.model.result.RemindResult;
import com.melsanor.yixin.model.result.TangniaobingData;
import com.melsanor.yixin.model.result.TangniaobingTypeResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabAFm extends BaseFragment implements PopupWindow.OnDismissListener, View.OnClickListener {
	private View mParent;
	public TitleView mTitle;
	public Handler mainHandler = new Handler();
	/**
	 * Height and width for the title's right button, chosen from the device width in
	 * onActivityCreated. They stay 0 for widths that match no branch, such as 600 or 800.
	 */
	int mH;
	int mW;
	/**
	 * Created on the first mass-send click and reused for later clicks.
	 */
	private Intent mIntent = null;
	private FrameLayout frameLayout_root;
	private Dialog dialog;
	public XXService mXxService;
    
	/**
	 * Starts empty and is replaced by each sendData reply. It is passed to every LoaderAdapter2,
	 * so the list can show before the reply arrives.
	 */
	private List<TangniaobingData> tnbTypeList;
	TabADialog tabADialog;
	/**
	 * Copied back from preferences after the remind reply. 0, 1 and 2 each change the dialog or
	 * the title button.
	 */
	int user_status;
    PopupWindow mPop;
    ImageUtil imageUtil;
    private LoaderAdapter2 adapter2;
    private ListView mListview;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
        }
    };
    
    
    private FragmentActivity mActivity;
    /**
     * Set in setupViews to the stored uid plus a fixed "@" domain suffix. onResume reads it, so
     * setupViews must run first.
     */
    private String jid;
	private RecentChatDao recentChatDao;
	private ArrayList<RecentChat> recentChats;
	public View mNetErrorView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("AAAAAAAAAA____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("AAAAAAAAAA____onCreate");
	}

    /**
     * Cached view: onCreateView inflates it only the first time and returns the same instance when
     * the view is recreated.
     */
    private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("AAAAAAAAAA____onCreateView");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_a, container, false);
		}
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("AAAAAAAAAA____onActivityCreated");
		// mActivity and mParent must be set before initPopMenu and setupViews, which use both.
		mActivity = getActivity();
		mParent = getView();
		imageUtil = new ImageUtil(mActivity);
		tnbTypeList = new ArrayList<TangniaobingData>();
		
		recentChatDao = new RecentChatDao(mActivity);
		recentChats = new ArrayList<RecentChat>();
		mTitle = (TitleView) mParent.findViewById(R.id.title);
        initPopMenu();
        mTitle.setTitle("帮帮糖");
		
		mTitle.setMassRightButtonBg(getActivity(), R.drawable.head_bg);
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();
		// Example: width 720 gives height 70; 480 and 540 give 50; 1080 gives 100 through the ">
		// 800" branch. Width is always WRAP_CONTENT when a branch matches.
		if(com.selrelio.util.T.getDeviceWidth(mActivity)==720){
		mH = 70;
		mW = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(com.selrelio.util.T.getDeviceWidth(mActivity)==480){
		mH = 50;
		mW = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(com.selrelio.util.T.getDeviceWidth(mActivity)==540){
		mH = 50;
		mW = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(com.selrelio.util.T.getDeviceWidth(mActivity)>800){
		mH = 100;
		mW = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		setupViews();
		// uid defaults to 0 when none is stored, so the request then goes to the path ending in
		// /0/.
		int uid = PreferenceUtils.getPrefInt(mActivity,"uid", 0);
		// Offline, no remind request is made, so the dialog and the right-button setup in
		// sendRemind are skipped.
		if(NetUtil.isNetworkConnected(mActivity)){
    	sendRemind("https://api.clinic.example:8293/api/remind/"+uid+"/");
		}
	}
	
    private void setupViews() {
    	mNetErrorView = mParent.findViewById(R.id.net_status_bar_top);
    	jid = PreferenceUtils.getPrefInt(mActivity,"uid", 0)+ "@clinic.example";
   	    try {
			// On ParseException, recentChats keeps the empty list made in onActivityCreated, so
			// the size check below still works.
			recentChats = recentChatDao.findAllRecentChat(jid);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(recentChats.size()==0){
			com.selrelio.util.T.show(mActivity, "暂无最近联系人",1000);
		}
		mListview=(ListView) mParent.findViewById(R.id.listview_patient);
		mListview.setOnItemClickListener(itemClickListener);
		PreferenceUtils.getPrefBoolean(mActivity, "isFirstTaba", true);
	}
    
    /**
	 * 引导界面
	 */
	private void initDialog() {
		dialog = new Dialog(mActivity, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.guide_activity);
		ImageView iv = (ImageView) dialog.findViewById(R.id.imageView_main_guide);
		ImageView view = (ImageView) dialog.findViewById(R.id.imageView_drag_guide);

		iv.setBackgroundResource(R.drawable.tab_a_bg);
			
		frameLayout_root = (FrameLayout) dialog.findViewById(R.id.frameLayout_root);
		frameLayout_root.setOnClickListener(new android.view.View.OnClickListener() {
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
	}

	@Override
	public void onResume() {
		// Page tracking starts only when the inherited isFlag is true. onPause ends it under the
		// same test, which keeps each start paired with an end.
		if (isFlag) {
			MobclickAgent.onEvent(getActivity(), "banbantanghuihualibiao");
			MobclickAgent.onPageStart(getActivity().getClass().getName());
		}
		Util.print("taba---onResume---");
		try {
			// Reloaded on every resume, so chats received while the tab was hidden appear.
			recentChats = recentChatDao.findAllRecentChat2(jid);
			Collections.sort(recentChats, comparator);
			// Built with whatever tnbTypeList holds now: empty at first, or the last server reply.
			adapter2 = new LoaderAdapter2(mActivity,recentChats,tnbTypeList);
			mListview.setAdapter(adapter2);
			// Records app-wide whether any recent chat exists.
			if(recentChats.size()==0){
				XXApp.getInstance().setTurnToStickIs(false);
			}else{
				XXApp.getInstance().setTurnToStickIs(true);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The uid upload is made only for a non-empty list. Its reply rebinds the adapter a second
		// time.
		if(recentChats != null && recentChats.size() >0){
		sendData(initJsonData(recentChats));
		}

		super.onResume();
	}
	
	 // Newest chats first
	 Comparator<RecentChat> comparator = new Comparator<RecentChat>() {
			// Descending order by time, with each time read as a long. Example: times 200 and 100
			// compare as -1, so 200 comes first.
			public int compare(RecentChat r1, RecentChat r2) {
				 
				System.out.println("ri---" + r1.getTime());
			Util.print("t1--"+r1.getTime()+"--t2--"+r2.getTime());
			long  t1=Long.valueOf(r1.getTime());
			long  t2=Long.valueOf(r2.getTime());
			if(t2>t1){
				return 1; 
			}else if(t2<t1){
				return -1; 
			}else{
				return 0 ;
			}
		}
	     
	};

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("AAAAAAAAAA____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView() ;
		System.out.println("AAAAAAAAAA____onDestroyView");
		 ((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("AAAAAAAAAA____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("AAAAAAAAAA____onDetach");
	}
	
    /**
     * 初始化弹出菜单
     * */
    private void initPopMenu() {
        // The popup is built only once. Later calls only close it if it is showing.
        if (mPop == null) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.pop,null);
            mPop = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mPop.setOnDismissListener(this);
            TextView tv_upload_xuetang = (TextView) view.findViewById(R.id.tv_upload_xuetang);
            TextView tv_upload_bingli = (TextView) view.findViewById(R.id.tv_upload_bingli);
            tv_upload_xuetang.setOnClickListener(this);
            tv_upload_bingli.setOnClickListener(this);
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // platform versions.
            mPop.setBackgroundDrawable(new BitmapDrawable());
        }
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }

	@Override
	public void onDismiss() {
	}

	@Override
	public void onClick(View v) {
		System.out.println("点击了---");
		Intent intent = new Intent();
		// Picks the target screen from the clicked view. ll_bb belongs to the status dialog, so
		// that dialog is closed and uploadFlag 1 is passed along.
		switch (v.getId()) {
		case R.id.ll_bb:
			tabADialog.dismiss();
			intent.setClass(mActivity, UserDataActivity.class);
			intent.putExtra("uploadFlag", 1);
			break;
		case R.id.tv_upload_xuetang:
			intent.setClass(mActivity, TodayRecordActivity.class);
			break;
		case R.id.tv_upload_bingli:
			intent.setClass(mActivity, PublishedActivity.class);
			break;
		default:
			break;
		}
		mActivity.startActivity(intent);
		// The popup menu is closed after a click so it does not stay over the newly started
		// screen.
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getActivity().getClass().getName());
		}
	}

	/*
	 * 开启聊天页面
	 */
	private void startChatActivity(String userJid, String userName) {
		// The chat partner's jid travels as the intent's data Uri, and the display name travels as
		// an extra.
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		startActivity(chatIntent);
	}

	/**
	 * Posts the uid list, then parses the reply with Gson into TangniaobingTypeResult. Its data
	 * replaces tnbTypeList, and a new adapter is bound around the current recentChats. On failure
	 * only a log line is printed and the old list stays.
	 */
	public void sendData(JSONObject jsonObjectAll) {
		NetUtil.post(mActivity, "https://api.clinic.example:8293/api/userdm/list/", jsonObjectAll, new RequestCallBack<String>() {
 
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Util.print("获取糖尿病类型失败---->"+arg1.toString()+"----"+arg0.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Util.print("获取糖尿病类型成功---->"+arg0.result);
						Gson gson = new Gson();
						TangniaobingTypeResult tangniaobingTypeResult =  gson.fromJson(arg0.result.toString(), TangniaobingTypeResult.class);
						tnbTypeList = tangniaobingTypeResult.getData();
						adapter2 = new LoaderAdapter2(mActivity,recentChats,tnbTypeList);
						mListview.setAdapter(adapter2);

					}
				});
	}
	/**
	 * Takes each chat's uid from the part of fromjid before "@". For example, "15@host" and
	 * "8@host" give {"uids":[15,8]} in list order. A non-numeric local part makes Integer.valueOf
	 * throw NumberFormatException, which is not caught here.
	 */
	public JSONObject initJsonData(ArrayList<RecentChat> recentChats) {
		JSONObject jsonObjectAll = new JSONObject();
		JSONArray uidArray = new JSONArray();
		for (int i = 0;i<recentChats.size();i++) {
			int  uid = Integer.valueOf(recentChats.get(i).getFromjid().split("@")[0]);
			Util.print("哈哈--uid--"+uid);
			uidArray.put(uid);
		}
		try {
			jsonObjectAll.put("uids", uidArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Util.print("上传的json数据包-->"+jsonObjectAll.toString());
		return jsonObjectAll;
	}
	
	
	/**
	 * On a JSON object reply, user_status is saved to preferences and read back. It then decides
	 * the dialog variant and the state of the title button.
	 */
	public void sendRemind(String url) {
		NetUtil.get(mActivity, url,new JsonHttpResponseHandler() {
			@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					Util.print("提醒返回---" + response);
					Gson gson = new Gson();
					RemindResult remindResult = gson.fromJson(response.toString(), RemindResult.class);
			        PreferenceUtils.setPrefInt(mActivity, "user_status", remindResult.getUser_status());
			        user_status = PreferenceUtils.getPrefInt(mActivity, "user_status", 0);
					// Status 0: a dialog is shown whose ll_bb row routes to this fragment's
					// onClick, which opens UserDataActivity.
					if(user_status==0){
			          tabADialog = new TabADialog(mActivity, R.style.dialog_web);
			          tabADialog.setCanceledOnTouchOutside(true);
			          tabADialog.show();
					  tabADialog.ll_bb.setOnClickListener(TabAFm.this);
					}
					
					// Status 1: the same dialog hides ll_bb and shows an in-review message and
					// background instead.
					if(user_status==1){
					  tabADialog = new TabADialog(mActivity, R.style.dialog_web);
					  tabADialog.show();
				      tabADialog.setCanceledOnTouchOutside(true);
					  tabADialog.ll_bb.setVisibility(View.GONE);
					  tabADialog.tv_up2.setBackgroundResource(R.drawable.xhs_bg2);
					  tabADialog.tv_up2.setText("您的认证信息小护士正在审核中\n请耐心等待哦!");
					}
					
					// The right button is labelled and wired for every status. It is enabled and
					// white only for status 2; any other value greys it out.
					mTitle.setRightButtonBg(getActivity(),0,mH,mW);
					mTitle.setRightButton("群发", new TitleView.OnRightButtonClickListener() {

						@Override
						public void onClick(View button) {
			                if (mIntent == null) {
			                    mIntent = new Intent(getActivity(),
			                            MassChatActivity.class);
			                }
			                mActivity.startActivity(mIntent);
						}
					});
					if(user_status==2){
				    mTitle.getRightButton().setTextColor(Color.WHITE);
				    mTitle.getRightButton().setEnabled(true);
				    }else{
				    mTitle.getRightButton().setTextColor(0xFF97D7F5);
				    mTitle.getRightButton().setEnabled(false);	
				    }
				}

				// Array replies and failures only call the superclass, so the dialog and title
				// button are not set up in those cases.
				@Override
				public void onSuccess(int statusCode, JSONArray response) {
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(int statusCode, Throwable e,JSONObject errorResponse) {
					super.onFailure(statusCode, e, errorResponse);
				}

				@Override
				public void onFailure(Throwable e,JSONArray errorResponse) {
					super.onFailure(e, errorResponse);
				}

	    });
	}

	
}
