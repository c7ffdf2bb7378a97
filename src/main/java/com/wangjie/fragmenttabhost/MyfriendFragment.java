/*
 * Shows a friend list in a ListView with a fixed header row that opens the new-friend screen, and
 * opens a detail screen for a tapped friend. The view and header are built once in
 * onActivityCreated. The shared list field backs the adapter: send() appends contacts fetched over
 * HTTP to it, and onItemClick reads from it with a one-row offset for the header. A static flag
 * plus the app-wide presence decide whether the header's badge icon shows.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.MyfriendAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.MyFriendDetailActivity;
import com.melsanor.yixin.activity.NewFriendActivity;
import com.melsanor.yixin.model.result.MyContactsResult;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyfriendFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View headView;
	private ImageView iv_num;
	private ListView listview_myfriend;
	private FragmentActivity mActivity;
	private MyfriendAdapter adapter;
	private List<MyContactsResult> list;
	private View rootView;
	private View mParent;
	private MyContactsResult rosterEntry;
	private Presence presence;
	String fromid;
	private int uid;
	/**
	 * Static, so it outlives this fragment and is shared by every instance; once a header tap sets
	 * it true, the badge stays hidden on later view setups while it remains true.
	 */
	public static boolean isReadAddFriend = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("MyfriendFragment___onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("MyfriendFragment____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("MyfriendFragment____onCreateView");
		// The inflated view is cached and returned again when the fragment's view is recreated;
		// onDestroyView detaches it from its old parent so it can be re-added.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fregment_myfriend, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("MyfriendFragment____onActivityCreated");
		mActivity = getActivity();
		mParent = getView();
		// 监听点击、设置适配器
		headView = mActivity.getLayoutInflater().inflate(
				R.layout.newfriend_item, null);
		iv_num = (ImageView) headView.findViewById(R.id.iv_num);
		list = new ArrayList<MyContactsResult>();
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		// Looked up through the activity rather than mParent, so the layout must already be
		// attached to the activity's window at this point.
		listview_myfriend = (ListView) mActivity
				.findViewById(R.id.listview_myfriend);
		listview_myfriend.setOnItemClickListener(this);
		// A reused rootView keeps its header, so adding one only when none exists avoids a second
		// header row; the header takes list position 0.
		if (listview_myfriend.getHeaderViewsCount() == 0) {
			listview_myfriend.addHeaderView(headView);
		}
		adapter = new MyfriendAdapter(list, mActivity, false);
		listview_myfriend.setAdapter(adapter);
		presence = XXApp.getInstance().getPresence();
		if (presence != null) {
			// Keeps the part of the presence sender before the first '@', e.g. "abc@host/res"
			// gives "abc"; it is computed only here, so later clicks reuse this value.
			fromid = presence.getFrom().split("@")[0];
		}
		if (presence != null) {
			if (isReadAddFriend == false) {
				iv_num.setVisibility(View.VISIBLE);
			} else {
				iv_num.setVisibility(View.GONE);
			}

		} else {
			iv_num.setVisibility(View.GONE);
		}

		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("MyfriendFragment____onStart");
	}

	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// isFlag comes from BaseFragment and gates analytics page timing keyed by the host
		// activity's class name; onPause ends the same page.
		if (isFlag) {
			MobclickAgent.onPageStart(getActivity().getClass().getName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getActivity().getClass().getName());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("MyfriendFragment____onStop");
	}

	@Override
	public void onDestroyView() {
		// rootView is reused by onCreateView, so it is removed from its current parent here;
		// adding a view that still has a parent throws IllegalStateException.
		super.onDestroyView();
		System.out.println("MyfriendFragment____onDestroyView");
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("MyfriendFragment____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("MyfriendFragment____onDetach");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("什么乱七八糟的该" + position);
		// Position 0 is the header row: tapping it sets the static flag to true, so both branches
		// below end with the badge hidden.
		if (position == 0) {
			isReadAddFriend = true;
			if (presence != null) {
				if (isReadAddFriend == false) {
					iv_num.setVisibility(View.VISIBLE);
				} else {
					iv_num.setVisibility(View.GONE);
				}

			} else {
				iv_num.setVisibility(View.GONE);
			}
			adapter = new MyfriendAdapter(list, mActivity, false);
			listview_myfriend.setAdapter(adapter);
			presence = XXApp.getInstance().getPresence();
			Intent intent = new Intent(mActivity, NewFriendActivity.class);
			// The fromid extra is added only when a presence exists now; its value is the one
			// computed in onActivityCreated.
			if (presence != null) {
				intent.putExtra("fromid", fromid);
			}

			mActivity.startActivity(intent);
		} else {

			/*-----------进入查看别人信息-----------*/
			rosterEntry = list.get(position - 1);
			// Friend rows start at position 1, so the entry is list.get(position - 1): tapping
			// position 3 opens list index 2. Its fields go to the detail screen as intent extras,
			// and the image list as parcelables.
			Intent intent = new Intent(mActivity, MyFriendDetailActivity.class);
			intent.putExtra("name", rosterEntry.getName());
			intent.putExtra("head", rosterEntry.getHead());
			intent.putExtra("age", rosterEntry.getAge());
			intent.putExtra("sex", rosterEntry.getSex());
			intent.putExtra("uid", rosterEntry.getFid());
			intent.putExtra("vbg", rosterEntry.getVbg());
			intent.putExtra("vmedicalrecord", rosterEntry.getVmedicalrecord());
			intent.putExtra("bgvalue", rosterEntry.getBg().getBgvalue());
			intent.putParcelableArrayListExtra("imgs", (ArrayList) rosterEntry.getMedical().getImgs());
			System.out.println("rosterEntry.getBg().getBgvalue()---"
					+ rosterEntry.getBg().getBgvalue());
			mActivity.startActivity(intent);
		}
	}

	// --------------->>>>>>>>>>>>>>>>>>>>>>>>>>我的好友
	public void send(String url) {
		// Appends the fetched contacts to list without clearing it, so repeated calls accumulate
		// entries; the array success path and every failure overload dismiss the shared
		// menuDialog.
		NetUtil.get(mActivity, url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				System.out.println("------------好友返回");
				BaseActivity.menuDialog.dismiss();
				System.out.println("response--获取好友友" + response);
				try {
					// Each element is turned back into a JSON string and mapped by Gson onto
					// MyContactsResult; a JSONException stops the loop, keeping items already
					// added and skipping the adapter refresh.
					JSONArray arr = new JSONArray(response.toString());
					for (int i = 0; i < arr.length(); i++) {
						Gson gson = new Gson();
						MyContactsResult imgsResult1 = gson.fromJson(arr
								.get(i).toString(), MyContactsResult.class);
						list.add(imgsResult1);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.menuDialog.dismiss();
				System.out.println("onFailure--获取好友失败" + errorResponse);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				BaseActivity.menuDialog.dismiss();
				System.out.println("onFailure--获取好友失败" + errorResponse);
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				BaseActivity.menuDialog.dismiss();
				System.out.println("onFailure--获取好友失败" + content);
			}
		});
	}
}
