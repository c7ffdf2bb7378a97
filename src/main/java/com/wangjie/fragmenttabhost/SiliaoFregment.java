/*
 * Lists private-chat conversations fetched from the server and opens a chat screen for the tapped
 * patient. The list is fetched once when the activity is created and again on every resume. Each
 * response's "data" field is parsed into a SiliaoModelList whose items replace the shared list
 * shown by SiliaoAdapter. Between onStart and onStop the fragment is registered in
 * XXApp.mListeners1, so new-message callbacks redraw the list. It also has helpers that build a
 * uids JSON body from recent chats and post it to fetch type data for adapter2.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.SiliaoAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.model.RecentChat;
import com.melsanor.yixin.model.SiliaoModel;
import com.melsanor.yixin.model.SiliaoModelList;
import com.melsanor.yixin.model.result.TangniaobingData;
import com.melsanor.yixin.model.result.TangniaobingTypeResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiliaoFregment extends BaseFragment implements BaseActivity.AbsNewMsg {
	private FragmentActivity mActivity;
	private View mParent;
	private ListView mListview;
	/**
	 * The user's own chat id, built in initData from the stored uid; it is 0 when none is stored.
	 */
	private String jid;
	private SiliaoAdapter siliaoAdapter;
	/**
	 * The last parsed response; item clicks index into it, and it stays null until the first
	 * successful fetch.
	 */
	private SiliaoModelList siliaoModelList;
	private Gson gson;
	/**
	 * Shared with siliaoAdapter; the response callback fills it in place.
	 */
	List<SiliaoModel> list = new ArrayList<SiliaoModel>();
	
	private ArrayList<RecentChat> recentChats;
	private RecentChatDao recentChatDao;
	private LoaderAdapter2 adapter2;
	private List<TangniaobingData> tnbTypeList;

	public SiliaoFregment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fregment_siliao, container,false);
	}

	/**
	 * initViews must run first, because it sets mActivity and mParent; initData must run before
	 * service, because the response callback uses gson.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initViews() {
		mActivity = getActivity();
		mParent = getView();
		mListview = (ListView) mParent.findViewById(R.id.listview_patient);
	}

	private void initEvents() {
		mListview.setOnItemClickListener(itemClickListener);
	};

	private void initData() {
		gson = new Gson();
		jid = PreferenceUtils.getPrefInt(mActivity, "uid", 0) + "@clinic.example";
		siliaoAdapter = new SiliaoAdapter(mActivity,list);
		mListview.setAdapter(siliaoAdapter);
	}

	private void service() {
		getData( "https://api.clinic.example:8293/ask/privatechatlist/");
	}
	
	
	/**
	 * Takes the part of each fromjid before "@" as an integer uid. For example, "42@x" gives
	 * {"uids":[42]}; a non-numeric prefix throws NumberFormatException.
	 */
	public JSONObject initJsonData(ArrayList<RecentChat> recentChats){
		
		JSONObject jsonObjectAll = new JSONObject();
		JSONArray uidArray = new JSONArray();
		for(int i=0;i<recentChats.size();i++){
			int uid = Integer.valueOf(recentChats.get(i).getFromjid().split("@")[0]);
			Util.print("哈哈--uid--"+uid);
			uidArray.put(uid);
		
		}
		try {
			jsonObjectAll.put("uids",uidArray);
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		Util.print("上传的json数据包-->"+jsonObjectAll.toString());
		return jsonObjectAll;
	}
	
	// 获取所有最近对话列表
	private void refresh() {
		// Clears the current list, replaces it with the recent chats stored for jid, and redraws
		// adapter2.
		recentChats.clear();
		try {
			recentChats =  recentChatDao.findAllRecentChat(jid);
			adapter2.notifyDataSetChanged();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public void sendData(JSONObject jsonObjectAll1){
		
		// On success, tnbTypeList is replaced by the parsed data and adapter2 is redrawn; a
		// failure is only logged.
		NetUtil.post(
				mActivity,
				"https://api.clinic.example:8293/api/userdm/list/", jsonObjectAll1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Util.print("获取糖尿病类型失败---->"+msg.toString()+"----"+error.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Util.print("获取糖尿病类型成功---->"+info.result);
						Gson gson=new Gson();
						TangniaobingTypeResult tangniaobingTypeResult = gson.fromJson(info.result.toString(), TangniaobingTypeResult.class);
						
						
						tnbTypeList.clear();
						tnbTypeList=tangniaobingTypeResult.getData();
						adapter2.notifyDataSetChanged();

					}

				});
	
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so new-message callbacks arrive only when the fragment is
		// visible.
		XXApp.mListeners1.add(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because onActivityCreated also fetches, the first display sends two requests.
		getData( "https://api.clinic.example:8293/ask/privatechatlist/");
	}

	@Override
	public void onStop() {
		super.onStop();
		XXApp.mListeners1.remove(this);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void getData(String url) {
		// Every fetch shares the single requestCallBack, so the latest response to arrive replaces
		// the list.
		NetUtil.get2(mActivity, url, requestCallBack);
	}

	RequestCallBack requestCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			Util.print("私聊列表--get返回结果----------onFailure------------------"
					+ msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			Util.print("私聊列表--get返回结果----------------------------"
					+ info.result);
			try {
				// The body must be an object whose "data" string parses into SiliaoModelList; any
				// exception leaves the list as it was.
				JSONObject json = new JSONObject(info.result);
				String data = json.getString("data");
				SiliaoModelList result = gson.fromJson(data, SiliaoModelList.class);
				// The items are copied before list.clear(), then added back into the same list
				// instance the adapter holds.
				List<SiliaoModel> newList = new ArrayList<SiliaoModel>(result.getList());
				// Stored before list is updated, so click positions refer to the same items in the
				// same order.
				siliaoModelList = result;
				list.clear();
				list.addAll(newList);
				siliaoAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes siliaoModelList, which matches the adapter's order because list
			// was filled from it.
			String userJid = siliaoModelList.getList().get(position).getPatient_id() + "@clinic.example";
			String userName = siliaoModelList.getList().get(position).getPatient_name();
			String head=siliaoModelList.getList().get(position).getHead();

			startChatActivity(userJid, userName,head);
		}
	};

	// 按时间倒序排列最近对话
	Comparator<RecentChat> comparator =new Comparator<RecentChat>(){
		@Override
		public int compare(RecentChat r1, RecentChat r2){
			// Sorts newest first by parsing the time strings as longs; for example, times 5 and 9
			// put 9 first, because compare returns 1 when r2 is later.
			long tag1=Long.valueOf(r1.getTime());
			long tag2=Long.valueOf(r2.getTime());
			if (tag2>tag1){
				return 1;
			}else if(tag2<tag1){
				return -1;
			}
			return 0;
		}
	};

	// 启动聊天页面
	private void startChatActivity(String userJid, String userName,String head) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		// The chat id goes in as the intent's data Uri; the name and head go in as extras.
		Uri userNameUri = Uri.parse(userJid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		mActivity.startActivity(chatIntent);
	}

	@Override
	public void receiveNewMsg(String from, String message) {
		Util.print("私聊页面ggg-------------"+message);
		// Messages from "messagepush.lll" are ignored; any other message only redraws the adapter
		// and does not fetch again.
		if (!"messagepush.lll".equals(from)) {
			// 接收新消息
			Util.print("私聊页面消息刷徐-------------");
			siliaoAdapter.notifyDataSetChanged();
		}
	}
	

}
