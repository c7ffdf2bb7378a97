/*
 * Shows the signed-in user's friends who are not yet in a given group, letting them be picked and
 * added to that group. onCreate builds the title bar and then starts a network load. The load's
 * success callback turns each friend's name into a single index letter, sorts the list by it, and
 * installs an adapter; the side letter bar then scrolls the list to a letter. Pressing save sends
 * idList, together with groupid, as a JSON post, and a successful reply closes the screen. list,
 * idList, groupid and uid are shared state between the load, the index bar and the save path.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.PinyinComparator;
import com.example.sortlistview.SideBar;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selrelio.adapter.AddGroupUserAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.MyTangyou;
import com.melsanor.yixin.model.result.DoctorResult;
import com.melsanor.yixin.model.result.DoctorUserResult;
import com.melsanor.yixin.model.result.DoctorUserextResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three listener interfaces are implemented here, but only the letter-bar callback has a body.
 */
public class AddGroupPatientActivity extends SwipeBackActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SideBar.OnTouchingLetterChangedListener {
	private TitleView mTitle;
	private Activity mActivity;
	ImageUtil imageUtil;
	private ImageView iv_doctorhead;
	private int uid;
	/**
	 * Height and width for the title's right button, chosen from the device width in initView.
	 */
	private int mW, mH;
	/**
	 * Friends shown in the list, sorted by index letter after loading; listall holds the same
	 * objects in load order.
	 */
	private List<MyTangyou> list;
	private int groupid;
	private List<MyTangyou> listall;
	/**
	 * Friend ids picked for the group; this class creates it empty and only reads it when saving.
	 */
	public List<Integer> idList;
	private AddGroupUserAdapter adapter;
	
	
	private int rid;
	private int touid;

    private ListView listview_mytangyou;
    private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fregment_mytangyou);
		XXApp.getInstance().addActivity(this);
		// initView must run first because it sets mActivity, which initData passes to the loading
		// dialog and the callbacks later use.
		initView();
		initData();

	}

	@Override
	protected void onDestroy() {
		// The adapter registered its receiver with this activity; it goes with the activity.
		if (adapter != null) {
			adapter.unregisterReceiver();
		}
		super.onDestroy();
	}

	private void initData() {
		// 0 when the intent carries no "groupid"; it is sent both as the exclusion filter and as
		// the target group.
		groupid = getIntent().getIntExtra("groupid", 0);
		idList = new ArrayList();
		imageUtil = new ImageUtil(this);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        // Hidden until a load returns at least one friend.
        sideBar.setVisibility(View.GONE);
	    dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        
		list = new ArrayList<MyTangyou>();
		listall = new ArrayList<MyTangyou>();
		listview_mytangyou = (ListView) findViewById(R.id.listview_mytangyou);
		uid = PreferenceUtils.getPrefInt(this, "uid", 0);
		// The dialog is dismissed in the success handler and in every failure handler of send.
		BaseActivity.showDialog2(mActivity, "加载中...");
		send("https://api.clinic-app.example:8293/api/dmfriend/"
				+ uid
				+ "/?exclude_group_id="
				+groupid);
	}


    /**
     * 根据用户id获取好友列表api
     * @param url
     */
    public void send(String url) {

        // The response is expected to hold a "doctor" object with "user" and "userext" parts, plus
        // a "dmfriends" array; a missing key makes get throw JSONException, which is caught below,
        // so no adapter is installed.
        NetUtil.get(this, url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);

                Log.i("成功----------------------", response.toString());
                BaseActivity.dissMissDialog2(mActivity);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    JSONObject jsonDoctor=(JSONObject)jsonObject.get("doctor");

                    JSONObject jsonDoctoruser=(JSONObject)jsonDoctor.get("user");
                    JSONObject jsonDoctoruserext=(JSONObject)jsonDoctor.get("userext");

                    Gson gsonDoctor = new Gson();
                    DoctorUserResult doctorUserResult = gsonDoctor.fromJson(jsonDoctoruser.toString(), DoctorUserResult.class);
                    DoctorUserextResult doctorUserextResult = gsonDoctor.fromJson(jsonDoctoruserext.toString(), DoctorUserextResult.class);

                    DoctorResult doctorResult=new DoctorResult();
                    doctorResult.setDoctorUserResult(doctorUserResult);
                    doctorResult.setDoctorUserextResult(doctorUserextResult);

                    JSONArray jsonArray = (JSONArray)jsonObject.get("dmfriends");
                    for(int i=0;i<jsonArray.length();i++){
                        Gson gson = new Gson();
                        MyTangyou myTangyou = gson.fromJson(jsonArray.get(i).toString(), MyTangyou.class);

                        String titleName = myTangyou.getName();
                        // The name is copied into title and then overwritten with its index
                        // letter, so afterwards title holds only the section letter while name
                        // keeps the full name.
                        myTangyou.setTitle(titleName);

                        if(myTangyou.getTitle().length()!=0){
                            String pinyin = characterParser.getSelling(myTangyou.getTitle());
                            // Only the first character of the converted text is kept; if it starts
                            // with "w", the title becomes "W", while a leading "3" fails the [A-Z]
                            // test and gives "#".
                            String sortString = pinyin.substring(0, 1);
                            String slower = sortString.toUpperCase();
                            if (slower.matches("[A-Z]")) {
                                myTangyou.setTitle(slower);
                            }else {
                                myTangyou.setTitle("#");
                            }
                        }else{
                            myTangyou.setTitle("#");
                        }

                        list.add(myTangyou);
                        // Both lists receive the same object, so changing a title through one list
                        // shows in the other.
                        listall.add(myTangyou);
                    }
                    if(list.size()>0) {
                        sideBar.setVisibility(View.VISIBLE);
                    }else {
                        sideBar.setVisibility(View.GONE);
                    }

                    // The header image is loaded only when iv_doctorhead has been set.
                    if (iv_doctorhead != null) {
                        imageUtil.getImageLoader().displayImage("http://api.clinic-app.example:8000/"
                                + doctorResult.getDoctorUserResult().getHead(), iv_doctorhead,
                                imageUtil.getImageDisplayImageOptions());
                    }
                    // Sorting happens after both lists are filled and reorders list only; listall
                    // keeps response order.
                    Collections.sort(list, pinyinComparator);

                    adapter = new AddGroupUserAdapter(list,mActivity);
                    listview_mytangyou.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);

                BaseActivity.dissMissDialog2(mActivity);
                System.out.println("onFailur    e--获取糖友失败" + errorResponse);
                T.show(mActivity, "获取失败!", 1000);

            }

            @Override
            @Deprecated
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i("123", "response--获取糖友失败11    -" + content);

                BaseActivity.dissMissDialog2(mActivity);
                T.show(mActivity, "获取失败!", 1000);

            }

            @Override
            @Deprecated
            public void onFailure(Throwable error) {
                super.onFailure(error);
                BaseActivity.dissMissDialog2(mActivity);
                T.show(mActivity, "获取失败!", 1000);
                Log.i("123", "response--获取糖友失败22--");
            }

        });
    }


	private void initView() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("选择分组用户");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(AddGroupPatientActivity.this);
				AddGroupPatientActivity.super.onBackPressed();
			}
		});
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();
		// Exact widths 720, 480 and 540 and any width above 800 set a height; other widths, such
		// as 600 or 800, leave mH and mW at their default of 0.
		if (com.selrelio.util.T.getDeviceWidth(mActivity) == 720) {
			mH = 70;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 480) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 540) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) > 800) {
			mH = 100;
			mW = LayoutParams.WRAP_CONTENT;
		}

		mTitle.setRightButtonBg(this, 0, mH, mW);
		mTitle.setRightButton("保存", new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Saving is refused while nothing is selected, so an empty "add" array is never
				// posted.
				if (idList.size() > 0) {
					BaseActivity.showDialog2(mActivity, "上传中...");
					sendData(initJsonData());
				} else {
					T.showShort(mActivity, "请选择用户");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

	}

    @Override
    public void onTouchingLetterChanged(String s) {
//该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            listview_mytangyou.setSelection(position);
        }
    }


    /**
     * Keeps friends whose title contains the filter text, or whose converted title starts with it,
     * and shows the result re-sorted.
     */
    private void filterData(String filterStr){
        List<MyTangyou> filterDateList = new ArrayList<MyTangyou>();

        if(TextUtils.isEmpty(filterStr)){
            // An empty filter reuses list itself rather than a copy, so the sort below reorders
            // list in place.
            filterDateList = list;
        }else{
            filterDateList.clear();
            for(MyTangyou sortModel : list){
                String name = sortModel.getTitle();
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

// 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

	/**
	 * The URL is built from uid only, and the group is named inside the posted body.
	 */
	public void sendData(final JSONObject jsonObjectAll) {

		String url = "https://api.clinic-app.example:8293/api/user_group/group/users/"
				+ uid
				+ "/";

		NetUtil.post(mActivity, url, jsonObjectAll,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String content) {
						T.show(mActivity, "上传失败", 1000);
                        BaseActivity.dissMissDialog2(mActivity);
						Util.print("刷新分组失败---->" + content.toString()
								+ "----" + exception.getExceptionCode());

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
                        // On success the dialog closes, a toast appears, and the screen leaves
                        // through the parent class's back handling; on failure the screen stays so
                        // the user can retry.
                        BaseActivity.dissMissDialog2(mActivity);
						Util.print("刷新分组成功---->" + responseInfo.result);
						T.show(mActivity, "上传成功", 1000);
						KeyboardUtil.hideSoftInput(AddGroupPatientActivity.this);
						AddGroupPatientActivity.super.onBackPressed();
						
					}

				});
	}


	/**
	 * Wraps the selection in a one-element "groups" array; for groupid 7 and idList [3, 5] it
	 * gives {"groups":[{"group_id":7,"add":[3,5]}]}.
	 */
	public JSONObject initJsonData() {
		JSONObject jsonObject = new JSONObject();
		JSONArray totalArray = new JSONArray();
		
		JSONArray uidArray = new JSONArray();	
		for (int i = 0; i < idList.size(); i++) {
					uidArray.put(idList.get(i));
				}
		
		try {
			JSONObject jsonObjectAll = new JSONObject();
			jsonObjectAll.put("group_id", groupid);
			jsonObjectAll.put("add", uidArray);
			totalArray.put(jsonObjectAll);
			jsonObject.put("groups", totalArray);
		} catch (JSONException e) {
			// If a put fails, the exception is only printed, and the returned object may lack the
			// "groups" key.
			e.printStackTrace();
		}
		Util.print("上传的json数据包-->" + jsonObject.toString());
		return jsonObject;

	}


}
