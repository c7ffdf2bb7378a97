/*
 * Shows a doctor's list of patient entries fetched from the server, sorted by pinyin initial with
 * a letter side bar, and above them a header row of the doctor's groups. onActivityCreated binds
 * the views and requests the list; the success handler turns each "dmfriends" item into a
 * MyTangyou with a one-letter title and adds it to both list (what the adapter shows) and listall
 * (the unfiltered copy), then creates the adapter. onResume reloads the group rows into the header
 * and posts a page-visit record. shaixuan rebuilds list from listall, and item clicks open either
 * a chat or a patient detail screen. The adapter exists only after the list request has succeeded,
 * so filtering and letter jumps depend on that request having finished.
 */
package com.wangjie.fragmenttabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.alibaba.fastjson.JSONArray;
import com.eoe.tampletfragment.view.TitleView;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.PinyinComparator;
import com.example.sortlistview.SideBar;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.MytangyouAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.activity.ChatMarkActivity;
import com.melsanor.yixin.activity.GroupDetailActivity;
import com.melsanor.yixin.activity.MyFriendAndtangyouActivity;
import com.melsanor.yixin.activity.PatientDetailActivity;
import com.melsanor.yixin.model.MyTangyou;
import com.melsanor.yixin.model.result.DoctorResult;
import com.melsanor.yixin.model.result.DoctorUserResult;
import com.melsanor.yixin.model.result.DoctorUserextResult;
import com.melsanor.yixin.model.result.GroupsUsersResult;
import com.melsanor.yixin.model.result.SickGroupsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for side-bar letter touches and list item clicks; its text watcher
 * methods and onClick do nothing.
 */
public class MyTangyouFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener,AdapterView.OnItemClickListener,TextWatcher,TitleView.OnLeftButtonClickListener,TitleView.OnRightButtonClickListener,View.OnClickListener {
	/**
	 * Holds the entries the adapter shows, filtered and sorted by pinyin; shaixuan clears and
	 * refills it from listall.
	 */
	private List<MyTangyou> list;
	/**
	 * Holds every entry in server order, the same objects as list, so filters can start again from
	 * the full set each time.
	 */
	private List<MyTangyou> listall;
	private ListView listview_mytangyou;
	/**
	 * Static so the static handler below can reach it; it holds the activity of whichever instance
	 * last ran onActivityCreated.
	 */
	private static MyFriendAndtangyouActivity mActivity;
	private MytangyouAdapter adapter;
    private SideBar sideBar;    
    private TextView dialog;
    private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private View mParent;
	public LinearLayout root;
	int uid;
	/**
	 * Inflated once per onActivityCreated; it holds ll2, where the group rows go, and is attached
	 * to the list only outside mark mode.
	 */
	private View headView;
	ImageUtil imageUtil;
	private ImageView iv_doctorhead;
	public Button nextBtn;//群发下一步按钮
	/**
	 * Replaced by a new list on every getGroupData call; GroupItemClickListener reads it by index.
	 */
	private List<SickGroupsResult> groups;
	 private LinearLayout ll2;
	 private Dialog dialog1;
	 private FrameLayout frameLayout_root;
	 /**
	  * Kept across view destruction so onCreateView can hand back the same inflated view instead
	  * of inflating again.
	  */
	 private View rootView;
	 
	 @Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);
			System.out.println("mytangyoufregment____onAttach");
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			System.out.println("mytangyoufregment____onCreate");
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			System.out.println("mytangyoufregment____onCreateView");
			// Inflates only the first time; later calls return the cached view, which
			// onDestroyView has already detached from its old parent.
			if(rootView == null){
		         rootView = inflater.inflate(R.layout.fregment_mytangyou2, container, false);
		         }
			return rootView;
					
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			System.out.println("mytangyoufregment____onActivityCreated");
	         
			 // The host must be a MyFriendAndtangyouActivity, or this cast throws
			 // ClassCastException.
			 mActivity = (MyFriendAndtangyouActivity) getActivity();
	         mParent = getView();
			imageUtil=new ImageUtil(mActivity);
			//实例化汉字转拼音类
			 characterParser = CharacterParser.getInstance();
						
			pinyinComparator = new PinyinComparator();
			
			sideBar = (SideBar) mParent.findViewById(R.id.sidrbar);
			// Stays hidden until the list request returns at least one entry.
			sideBar.setVisibility(View.GONE);
			dialog = (TextView) mParent.findViewById(R.id.dialog);
			sideBar.setTextView(dialog);
			//设置右侧触摸监听
			sideBar.setOnTouchingLetterChangedListener(this);
			
			root = (LinearLayout) mParent.findViewById(R.id.root);
			 headView = mActivity.getLayoutInflater().inflate(R.layout.head_tangyoulu, null);
			 ll2 = (LinearLayout) headView.findViewById(R.id.ll2);
			list = new ArrayList<MyTangyou>();
			listall = new ArrayList<MyTangyou>();
			// The list view and the next button are looked up in the activity's view tree, not in
			// this fragment's view.
			listview_mytangyou = (ListView) mActivity.findViewById(R.id.listview_mytangyou);
			nextBtn = (Button) mActivity.findViewById(R.id.next_btn);//群发下一步按钮
			listview_mytangyou.setOnItemClickListener(MyTangyouFragment.this);
			uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
			
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A null selection does nothing and an empty one shows a toast; otherwise the
					// selection is serialized to JSON with fastjson and the uid goes along as the
					// intent's data URI.
					if ((XXApp.getInstance().getmTangyouList()!=null)) {
						if (XXApp.getInstance().getmTangyouList().size()!=0) {
							Intent mIntent = new Intent(MyTangyouFragment.this.getActivity(),ChatMarkActivity.class);
							mIntent.setData(Uri.parse(uid+""));
							mIntent.putExtra("json",JSONArray.toJSONString(XXApp.getInstance().getmTangyouList()));
							startActivity(mIntent);
						} else {
							T.show(MyTangyouFragment.this.getActivity(), "请选择群发的病人！", 1);
						}
						
					}
					
				}
			});
			
			// Every response path of send, the success handler and all three failure overloads,
			// closes this dialog.
			BaseActivity.showDialog2(mActivity, "正在获取糖友列表");
			send("https://api.doctor-app.example:8293/api/dmfriend/"+uid+"/");
			
			//第一次引导
					 boolean isFirstTY = PreferenceUtils.getPrefBoolean(mActivity,"isFirstTY", true);
					 if(isFirstTY){
						 PreferenceUtils.setPrefBoolean(mActivity, "isFirstTY", false);
						 initDialog();
					 }
		}
		
		/**
		 * Shows a full-screen guide image; a tap anywhere on its root layout dismisses it.
		 */
		private void initDialog() {
			dialog1 = new Dialog(mActivity,R.style.Dialog_Fullscreen);
			dialog1.setContentView(R.layout.guide_activity);
			ImageView iv = (ImageView) dialog1.findViewById(R.id.imageView_main_guide);
			ImageView view = (ImageView) dialog1.findViewById(R.id.imageView_drag_guide);
			iv.setBackgroundResource(R.drawable.tangyoulu_bg);
			frameLayout_root = (FrameLayout) dialog1.findViewById(R.id.frameLayout_root);
			frameLayout_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.show();
		}

		@Override
		public void onStart() {
			super.onStart();
			System.out.println("mytangyoufregment____onStart");
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// This also runs on the first resume, which follows onActivityCreated, so mActivity,
			// imageUtil and ll2 are already set when the group rows are built.
			getGroupData();//回来时就要重新获取
			Util.print("mytangyou----onResume---");
			if(isFlag){
				MobclickAgent.onEvent(getActivity(), "mytangyou");
				MobclickAgent.onPageStart(getActivity().getClass().getName()); 
			}
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("page", "tyl_dakai");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This local uid shadows the field and is read again from preferences; it goes into
			// the visit-record URL.
			int uid = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
			send(getActivity(), "https://api.doctor-app.example:8293/api/visitpage/"+uid+"/",jsonData);
		}
		@Override
		public void onPause() {
			super.onPause();
			if(isFlag){
				MobclickAgent.onPageEnd(getActivity().getClass().getName());
			}
		}
		
		@Override
		public void onStop() {
			super.onStop();
			System.out.println("mytangyoufregment____onStop");
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			System.out.println("mytangyoufregment____onDestroyView");
			// 解决the specified child already has a parent的问题,
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			System.out.println("mytangyoufregment____onDestroy");
			// The adapter registered its receiver with the activity; it goes with this fragment.
			if (adapter != null) {
				adapter.unregisterReceiver();
			}
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			System.out.println("mytangyoufregment____onDetach");
		}

	public void send(String url) {

		// The success handler appends to list and listall without clearing them, so each call adds
		// its entries to what is already there.
		NetUtil.get(mActivity, url,new JsonHttpResponseHandler() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onSuccess(int statusCode, JSONObject response) {

				super.onSuccess(statusCode, response);
				Log.i("成功----------------------", response.toString());
				BaseActivity.dissMissDialog2(mActivity);
				// The group-send button is shown only in mark mode.
				if (XXApp.getInstance().isMark()) {
					nextBtn.setVisibility(View.VISIBLE);
				}
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					
					// A missing "doctor", "user", "userext" or "dmfriends" key throws
					// JSONException, which is caught below; the dialog is already closed by then
					// and no adapter is created.
					JSONObject jsonDoctor = (JSONObject) jsonObject.get("doctor");
					
					JSONObject jsonDoctoruser = (JSONObject) jsonDoctor.get("user");
					
					JSONObject jsonDoctoruserext = (JSONObject) jsonDoctor.get("userext");
					
					Gson gsonDoctor = new Gson();
					DoctorUserResult doctorUserResult = gsonDoctor.fromJson(jsonDoctoruser.toString(), DoctorUserResult.class);
					DoctorUserextResult doctorUserextResult = gsonDoctor.fromJson(jsonDoctoruserext.toString(), DoctorUserextResult.class);
					// The doctor record is built only so its head path can be shown in the header
					// image.
					DoctorResult DoctorResult = new DoctorResult();
					DoctorResult.setDoctorUserResult(doctorUserResult);
					DoctorResult.setDoctorUserextResult(doctorUserextResult);
					
					org.json.JSONArray jsonArray = (org.json.JSONArray) jsonObject.get("dmfriends");
					for (int i = 0; i < jsonArray.length(); i++) {

						Gson gson = new Gson();
					
						MyTangyou myTangyou = gson.fromJson(jsonArray.get(i).toString(), MyTangyou.class);
						//设置标题
						String titleName = myTangyou.getName();
						myTangyou.setTitle(titleName);
		
						// The title becomes the upper-case first letter of the name's pinyin. A
						// name whose pinyin starts with "z" gets "Z", while one whose pinyin
						// starts with a digit gets "#". An empty name goes straight to "#", which
						// also avoids substring on an empty string.
						if(myTangyou.getTitle().length() != 0){
							//汉字转换成拼音
							String pinyin = characterParser.getSelling(myTangyou.getTitle());
							String sortString = pinyin.substring(0, 1);
							String upC = sortString.toUpperCase();
							if (upC.matches("[A-Z]")) { //首字母是英文字母时用大写字母作标题，否则算#
								myTangyou.setTitle(upC);
							} else {
				                myTangyou.setTitle("#");
				            }
							
						}else {
							myTangyou.setTitle("#");
						}		
						list.add(myTangyou);
						listall.add(myTangyou);
						
							
					}
					// With zero entries the side bar stays hidden, since there is no letter to
					// jump to.
					if (list.size()>0) {
						sideBar.setVisibility(View.VISIBLE);
					} else {
						sideBar.setVisibility(View.GONE);
					}
					// The head path from the server is relative and is joined to the image host
					// here.
					if (iv_doctorhead != null) imageUtil.getImageLoader().displayImage("http://api.doctor-app.example:8000/"+DoctorResult.getDoctorUserResult().getHead(),iv_doctorhead,imageUtil.getImageDisplayImageOptions());//头像
					//设置adapter之前设置
					if ( !XXApp.getInstance().isMark()){
						listview_mytangyou.addHeaderView(headView,null,false);
					} 
					
					// Only list is sorted; listall keeps server order, so shaixuan sorts again
					// after each rebuild.
					Collections.sort(list, pinyinComparator);
					adapter = new MytangyouAdapter(list,mActivity);
					listview_mytangyou.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
					}
				}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// All three failure overloads close the progress dialog and show the same toast,
				// so the dialog closes whatever form the failure takes.
				super.onFailure(e, errorResponse);
				BaseActivity.dissMissDialog2(mActivity);
				System.out.println("onFailure--获取糖友失败"+errorResponse);
				T.show(mActivity, "获取失败!", 1000);
			}
			@Deprecated
			@Override
			public void onFailure(Throwable error,String content) {
				super.onFailure(error,content);
				Log.i("123", "response--获取糖友失败11--"+content);
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "获取失败!", 1000);				
			}
			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "获取失败!", 1000);
				Log.i("123", "response--获取糖友失败22--");
			}
		});
	}

    /**
     * Used for role 1 entries; the chat target is passed as the intent's data URI, along with
     * display name, full head URL and role.
     */
    private void startChatActivity(int role, String userJid,String userName,String head) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head",head);
		chatIntent.putExtra("role", role);
		startActivity(chatIntent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// ListView positions count any header rows first, so their count is subtracted to index
		// into list, which is in the same order the adapter shows.
		final MyTangyou myTangyou = list.get(position - listview_mytangyou.getHeaderViewsCount());
		Util.print("role---"+myTangyou.getRole()+"--uid--"+myTangyou.getFid());
		// Role 1 opens a chat whose id is the fid with the chat domain appended, for example fid
		// 42 gives "42@doctor-app.example". Any other role opens the patient detail screen.
		if (myTangyou.getRole()==1) {
			final int role = myTangyou.getRole();
			final String userJid = myTangyou.getFid()+"@doctor-app.example";
			final String userName = myTangyou.getName();
			Util.print("item--点击---userJid--"+userJid+"--userName--"+userName+"--head--"+myTangyou.getHead());
			startChatActivity(role,userJid, userName,"http://api.doctor-app.example:8000/"+myTangyou.getHead());
		} else {
			Intent intent = new Intent(mActivity,PatientDetailActivity.class);
			intent.putExtra("name", myTangyou.getName());
			intent.putExtra("head",myTangyou.getHead());
			intent.putExtra("age",myTangyou.getAge());
			intent.putExtra("sex",myTangyou.getSex());
			intent.putExtra("uid",myTangyou.getFid());
			intent.putExtra("specattention",myTangyou.getSpecattention());
			intent.putExtra("rid",myTangyou.getId());
			// For non-role-1 entries, bg and medical must both be present, since their fields are
			// read without a check.
			intent.putExtra("bgvalue",myTangyou.getBg().getBgvalue());
			// The images list must be an ArrayList of Parcelable items for this extra to be
			// written.
			intent.putParcelableArrayListExtra("imgs", (ArrayList)myTangyou.getMedical().getImgs());
			mActivity.startActivity(intent);
		}
	}
	
	private void startChatActivity(String userJid,String userName) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		mActivity.startActivity(chatIntent);
	}
		
		private void turnToChatActivity(String userJid, String userName,Class clazz) {
			
			Intent chatIntent = new Intent(mActivity, clazz);	
			Uri userNameUri = Uri.parse(userJid);
			System.out.println("myfruser--NameUri--"+userNameUri);
			chatIntent.setData(userNameUri);
			chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,userName);
			mActivity.startActivity(chatIntent);
		}


	//筛选
	public void shaixuan(int sex,int dmtype,int isnewbie,int specattention) {
		System.out.println("进来的--sex-"+sex+"--dmtype--"+dmtype);
		
			// Sex 2 means any sex, so only dmtype is compared. With sex 2 and dmtype 1, every
			// entry with dmtype 1 is kept; with sex 0 and dmtype 1, only entries matching both are
			// kept. isnewbie 1 also keeps only new patients and specattention 1 only those under
			// special attention; any other value filters on neither. When listall is empty, list is
			// left untouched.
			if (listall.size()>0) {
				list.clear();
			
			    // Example: a call with sex 2, dmtype 2, isnewbie 1 and specattention 0 skips an
			    // entry with isnewbie 0 at the first check. An entry with isnewbie 1 and dmtype 2
			    // is kept whatever its sex.
			    for (int i = 0; i < listall.size(); i++) {
				if ((isnewbie == 1 && listall.get(i).getIsnewbie() != 1)
						|| (specattention == 1 && listall.get(i).getSpecattention() != 1)) {
					continue;
				}
				if (sex!=2) {
						if (sex == listall.get(i).getSex() && dmtype == listall.get(i).getDmtype()) {
								list.add(listall.get(i));
						}
					}else {
						if ( dmtype == listall.get(i).getDmtype()) {
								list.add(listall.get(i));
						}
					}
				}
				System.out.println("tangyous筛选长度--"+list.size());
			Collections.sort(list, pinyinComparator);
			// The adapter is created only by the list request's success handler, so this step
			// needs that request to have finished.
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to default.
		switch (v.getId()) {

		default:
			break;
		}		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		//该字母首次出现的位置
		int position = adapter.getPositionForSection(s.charAt(0));
		if(position != -1){
			// The section position counts adapter rows only, so the header count is added to get
			// the ListView position.
			listview_mytangyou.setSelection(position+listview_mytangyou.getHeaderViewsCount());//加上头部的数量
		}		
	}

	//根据输入框输入值的改变来过滤搜索
		private void filterData(String filterStr){
			List<MyTangyou> filterDateList = new ArrayList<MyTangyou>();
			
			// An empty filter reuses list itself, so the sort below reorders list in place.
			// Otherwise a new list of matching entries is built, and list is left unchanged.
			if(TextUtils.isEmpty(filterStr)){
				filterDateList = list;
			}else{
				filterDateList.clear();
				for(MyTangyou sortModel : list){
					String name = sortModel.getTitle();
					// An entry matches when its title contains the filter text or the pinyin of
					// its title starts with it.
					if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
						filterDateList.add(sortModel);
					}
				}
			}
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
		
		
		 //获取医生对应的组数据
	    public void getGroupData() {
	    	
	    	uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
	    	 // Replaced before the request is sent, and the success handler fills the new list.
	    	 groups = new ArrayList<SickGroupsResult>();
	    	
	    	NetUtil.get(mActivity, "https://api.doctor-app.example:8293/api/user_group/list/"+uid+"/?flag=1",new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					// Groups that come after the fragment has left its activity are dropped, as
					// the rows are inflated from the activity.
					if (!isAdded()) {
						return;
					}
					Gson gson = new Gson();
					GroupsUsersResult result = gson.fromJson(response.toString(), GroupsUsersResult.class);
					// Every group in the response is appended in server order, and row i below
					// uses groups.get(i).
					for (int i = 0; i < result.getGroups().size(); i++) {
						groups.add(result.getGroups().get(i));			
					}
					Log.i("成功----------------", "response--" + result.toString());
					int s = groups.size();
					
					if (groups.toString() != null
							|| groups.toString() != "") {
						ll2.setVisibility(LinearLayout.VISIBLE);
						// Old rows are removed first so that repeated resumes do not stack
						// duplicate group rows.
						ll2.removeAllViews();						
					for (int i = 0; i < s; i++) {
						View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.head_lines, null);
						RelativeLayout ll_more = (RelativeLayout) view2.findViewById(R.id.ll_more);
						ImageView img = (ImageView) view2.findViewById(R.id.iv_title1);
						ImageView view = (ImageView) view2.findViewById(R.id.iv_num2);
						TextView groupname = (TextView) view2.findViewById(R.id.tv_title1);
						TextView view1 = (TextView) view2.findViewById(R.id.none1);
						View itemLine = view2.findViewById(R.id.view_bottom_line);
						//最后一组下面的分隔线去掉
						if (i == s-1) {
							itemLine.setVisibility(View.GONE);
						}
					
						groupname.setText(groups.get(i).getName());
						// The group with this exact name uses a local drawable; every other group
						// loads its avatar from the image host.
						if (groups.get(i).getName().equals("特别关心")) {
							img.setImageResource(R.drawable.tebieguanxin_bg);
						}else {
						imageUtil.getImageLoader().displayImage(
								"http://api.doctor-app.example:8000/"
										+ groups.get(i).getAvatar(), img,
								imageUtil.getImageDisplayImageOptions());
				
						}
						
						// Each row's listener keeps its own index, so a click opens the group
						// shown on that row.
						GroupItemClickListener itemClickListener = new GroupItemClickListener(i);
						ll_more.setOnClickListener(itemClickListener);
						ll2.addView(view2);
					  }
					}

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					Log.i("失败----------------", "response--" + errorResponse);
				}
			});
	    }

	    
	    /**
	     * Opens the group detail screen for the group at pos, passing the group's id and name.
	     */
	    class GroupItemClickListener implements View.OnClickListener {
	    	int pos;
	    	public GroupItemClickListener(int pos) {
	    		this.pos = pos;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,GroupDetailActivity.class);
				intent.putExtra("groupid", groups.get(pos).getGroup_id());
				intent.putExtra("groupn", groups.get(pos).getName());
				Log.i("==================", groups.get(pos).getGroup_id()+groups.get(pos).getName()+"");
				startActivity(intent);
			}
		}
	    
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Request code 1 with RESULT_OK is only logged; nothing else reacts to the result.
	    	if (requestCode == 1 && resultCode == Activity.RESULT_OK ) {
	    		Util.print("糖友fregment---onActivityResult");
	    	}
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    
	    //每个ui工作时，都要求有一个handler来处理ui方面的更新
		public static Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 处理从子线程发来的消息
				if (!Thread.currentThread().isInterrupted()) {
						// Every message closes the progress dialog through the static activity
						// reference and reads a "response" string from the message data before
						// switching on what.
						BaseActivity.dissMissDialog2(mActivity);
						String response = msg.getData().getString("response");
						System.out.println("总共---" + response);
					switch (msg.what) {
						// what 1 logs and shows a success toast, what 2 only logs, and any other
						// value does nothing beyond the dialog and log above.
						case 1:
							System.out.println("成功---" + response);
							T.show(mActivity, "成功", 1000);
							break;
						case 2:
							System.out.println("what2---" + response);
							break;
					}
				}
				super.handleMessage(msg);
			}
		};
}
