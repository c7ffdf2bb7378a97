/*
 * Shows a feed of shared posts in a pull-to-refresh list, with a comment bar under it. A refresh
 * fetches the 5 newest posts and replaces the list. A load-more fetches 5 posts older than the
 * last item's stime and appends them. Each network result is parsed in its callback and passed to
 * the handler, coded 0 for replace, 1 for append, 3 for failure and 4 for starting a load. The
 * comment bar lives in static fields so the adapter can open it through show(position). The send
 * button then adds the comment locally and posts it to the server.
 */
package com.wangjie.fragmenttabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.TangYouQuan11Adapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.result.CommentsResult;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.melsanor.yixin.model.result.UserResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share1Fragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Static so that the static show/colse and the comment callbacks can reach it; it is set in
	 * onActivityCreated, so those methods only work after that has run.
	 */
	private static FragmentActivity mActivity;
	private View mParent;
	private XListView lstv;
	private TangYouQuan11Adapter adapter;
	private TitleView mTitle;
	/**
	 * Kept across view recreation so that onCreateView inflates the layout only once and returns
	 * the same view afterwards.
	 */
	private View rootView ;
	TextView tv_a_name_dianji;
	/**
	 * Paging cursor for load-more, taken from the last loaded post; while it is still empty the
	 * request carries an empty backwardtime.
	 */
	private String stime = "";
	private List<TangYouQuanResult> list = new ArrayList<TangYouQuanResult>();

	// 评论
	private Button btn_send;
	/**
	 * Static so the adapter can open the comment bar; these fields hold the views of the most
	 * recently created instance.
	 */
	public static EditText et_pinglun;
	public static LinearLayout ll_bottom;
	/**
	 * Adapter position of the post being commented on; show() writes it and the send button reads
	 * it.
	 */
	static int mpostion;
	private static InputMethodManager mInputMethodManager;
	private int uid;
	/**
	 * When true, the next send is a reply to TangYouQuan11Adapter.toName rather than a plain
	 * comment; it is reset to false after every send.
	 */
	public static boolean isHuifui;

	public Share1Fragment() {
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
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_e, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mParent = getView();
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		lstv = (XListView) mParent.findViewById(R.id.xListView);
		// On first run no refresh time is stored yet, so the current time is saved and shown;
		// later runs show the saved value.
		if (PreferenceUtils.getPrefString(mActivity, "RefreshTime1", "").equals(
				"")) {
			String firstRefreshTime = TimeUtil.getDateTimeR();
			lstv.setRefreshTime(firstRefreshTime);
			PreferenceUtils.setPrefString(mActivity, "RefreshTime1",
					firstRefreshTime);
		} else {
			lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
					"RefreshTime1", ""));
		}

		// 初始化评论
		btn_send = (Button) mParent.findViewById(R.id.btn_send);
		et_pinglun = (EditText) mParent.findViewById(R.id.et_pinglun);
		ll_bottom = (LinearLayout) mParent.findViewById(R.id.ll_bottom);
		mInputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);// 输入法管理

		lstv.setPullLoadEnable(true);
		// The adapter wraps this same list instance, so the handler's changes to list followed by
		// notifyDataSetChanged update what is displayed.
		adapter = new TangYouQuan11Adapter(list, mActivity, lstv);
		lstv.setAdapter(adapter);
		lstv.setXListViewListener(Share1Fragment.this);
		// 评论
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).tab.setVisibility(View.VISIBLE);
				et_pinglun.getText().toString();
				JSONObject jsonObjectAll = new JSONObject();
				CommentsResult commentsResult = new CommentsResult();
				UserResult userResult = new UserResult();
				userResult.setName(PreferenceUtils.getPrefString(mActivity, "name", ""));
				userResult.setNickname(PreferenceUtils.getPrefString(mActivity, "nickname", ""));
				commentsResult.setUser(userResult);
				// Comment type 1 is set both on the local copy and in the request body, so the two
				// match.
				commentsResult.setCtype(1);
				// 评论操作
				try {
					jsonObjectAll.put("uid", uid);
					jsonObjectAll.put("ctype", 1);
					// For a reply, the text is the reply prefix, then "@" and the target name,
					// then ":" and the text; for example, name A and text hi give prefix@A:hi.
					if (isHuifui) {
						jsonObjectAll.put("cdata", "回复@" + TangYouQuan11Adapter.toName
								+ ":" + et_pinglun.getText().toString());
						commentsResult.setCdata("回复@" + TangYouQuan11Adapter.toName
								+ ":" + et_pinglun.getText().toString());
					} else {
						jsonObjectAll.put("cdata", et_pinglun.getText()
								.toString());
						commentsResult.setCdata(et_pinglun.getText().toString());
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The comment is inserted at index 0 of the post's comments before the request is
				// sent, so it shows at once whether or not the server accepts it; when offline,
				// nothing is added.
				if (NetUtil.isNetworkConnected(mActivity)) {
					TangYouQuanResult t1=(TangYouQuanResult)adapter.getItem(mpostion);
					int sid=t1.getShare().getSid();
					t1.getShare().getComments().add(0, commentsResult);
					adapter.notifyDataSetChanged();
					send3(
							mActivity,
							"https://api.clinic.example:8293/api/sharedetail/"+sid+"/",
							jsonObjectAll);
				} else {
					com.selrelio.util.T.show(mActivity, "网络连接有问题!", 1000);
				}

				// Runs whether or not a request was sent, so the bar always closes and the reply
				// flag always clears.
				colse();
				isHuifui = false;
			}
		});
		// Going through the handler defers startLoadMore until after onActivityCreated has
		// returned.
		Message message = new Message();
		message.what = 4;
		handler.sendMessage(message);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<TangYouQuanResult> result = null;
			// Codes 0 and 1 carry a parsed list in obj; codes 3 and 4 carry nothing.
			switch (msg.what) {
			// Replace case: the list is rebuilt from the result, and the refresh time is saved and
			// then shown from preferences.
			case 0:
				result = (List<TangYouQuanResult>) msg.obj;
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
				onLoad();
				String firstRefreshTime = TimeUtil.getDateTimeR();
				PreferenceUtils.setPrefString(mActivity, "RefreshTime1",
						firstRefreshTime);
				lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
						"RefreshTime1", ""));
				break;
			// Append case: the new page goes after the existing items, and the refresh time is
			// left unchanged.
			case 1:
				result = (List<TangYouQuanResult>) msg.obj;
				list.addAll(result);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			// Failure case: the list is kept as it is and only the loading indicators are stopped.
			case 3:
				com.selrelio.util.T.show(mActivity, "加载失败!", 1000);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			// xlistview开始加载
			case 4:
				lstv.startLoadMore();
				break;
			default:
				break;
			}

		}
	};

	private void loadDataMore(int what) {
		if (list.size() > 0) {
			// The cursor is the stime of the current last post; with an empty list, stime keeps
			// its previous value. For example, last stime X gives backwardtime=X&num=5.
			stime = list.get(list.size() - 1).getShare().getStime();
		}

		if (NetUtil.isNetworkConnected(getActivity())) {
			send("https://api.clinic.example:8293/api/share/"+uid+"/"+"?backwardtime="+stime+"&num=5&stype=0", what);
		} else {
			com.selrelio.util.T.show(mActivity, "网络连接有问题!", 1000);
			onLoad();
		}
	}

	private void loadDataRefresh(int what) {
		if (NetUtil.isNetworkConnected(mActivity)) {
			// The what argument is ignored here and 0 is always sent, so a refresh always replaces
			// the list.
			send("https://api.clinic.example:8293/api/share/"+uid+"/"+"?num=5&stype=0", 0);
		} else {
			com.selrelio.util.T.show(mActivity, "网络连接有问题!", 1000);
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		loadDataRefresh(0);
	}

	@Override
	public void onLoadMore() {
		loadDataMore(1);
	}

	private void onLoad() {
		// Stops both indicators, because the same code path ends both refresh and load-more.
		lstv.stopRefresh();
		lstv.stopLoadMore();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts and ends only when the inherited isFlag is set.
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
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The response must be a JSON array, and each element is mapped to one TangYouQuanResult. On a
	 * JSONException code 3 is posted.
	 */
	public void send(String url, final int what) {
		// The caller's what code is passed through unchanged on success; an HTTP failure also
		// posts code 3. Posting to the handler keeps list changes on the main thread.
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.i("123", "util---share糖友圈all返回成功--" + info.result);
				JSONArray array;
				try {
					array = new JSONArray(info.result);
					List<TangYouQuanResult> result = new ArrayList<TangYouQuanResult>();
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						// Each array element is turned back into a string and mapped on its own,
						// so one bad element ends the whole parse with code 3.
						TangYouQuanResult zh = gson.fromJson(array.get(i)
								.toString(), TangYouQuanResult.class);
						result.add(zh);
					}
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg1 = handler.obtainMessage();
					msg1.what = 3;
					handler.sendMessage(msg1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("123", "util--糖友圈all返回失败1--" + msg);
				Message msg1 = handler.obtainMessage();
				msg1.what = 3;
				handler.sendMessage(msg1);
			}
		});
	}

	/**
	 * Records the target position, shows the bar, focuses the input and asks for the keyboard
	 * after a delay; it needs onActivityCreated to have run first.
	 */
	public static void show(int postion) {
		mpostion = postion;
		KeyboardUtil.showSoftInputDelay(et_pinglun);
		ll_bottom.setVisibility(View.VISIBLE);
		et_pinglun.setFocusableInTouchMode(true);
		et_pinglun.requestFocus();
	}

	public static void colse() {
		// Hides the bar, clears the text and hides the keyboard; mActivity must already be set.
		ll_bottom.setVisibility(View.GONE);
		et_pinglun.setText("");
		et_pinglun.clearFocus();
		KeyboardUtil.hideSoftInput(mActivity);
	}

	public void send3(Context context, String url, JSONObject jsonBody) {
		// Posts the JSON body with an Authorization header; results only show a toast, and a
		// comment that was added locally is not removed on failure.
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		try {
			StringEntity stringEntity = null;
			// A null body is sent as an empty UTF-8 entity.
			if (jsonBody != null) {
				stringEntity = new StringEntity(jsonBody.toString(), "UTF-8");
			} else {
				stringEntity = new StringEntity("", "UTF-8");
			}
			String token=PreferenceUtils.getPrefString(context, "token", "");
			// The header is "Token " followed by the stored token, or only "Token " when none is
			// stored.
			client.addHeader("Authorization", "Token " + token);
			client.post(context, url, stringEntity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							com.selrelio.util.T.show(mActivity, "评论成功", 1000);
						}

						@Override
						public void onFailure(int statusCode, Throwable e,JSONObject errorResponse) {
							super.onFailure(statusCode, e, errorResponse);
							com.selrelio.util.T.show(mActivity, "评论失败!", 1000);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							com.selrelio.util.T.show(mActivity, "评论失败!", 1000);
						}

						@Override
						public void onFailure(Throwable e,JSONArray errorResponse) {
							super.onFailure(e, errorResponse);
							com.selrelio.util.T.show(mActivity, "评论失败!", 1000);
						}
					});

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	
	public void deleteTopic(int sid){
		 // Removes only the first post whose sid matches and then stops; if none matches, the list
		 // is left unchanged.
		 for(int i=0;i<list.size();i++){
			 int lsid=list.get(i).getShare().getSid();
			 if(sid==lsid){
				 list.remove(i);
				 break;
			 }
		 }
		 // The adapter is null before onActivityCreated, so the refresh is skipped then.
		 if(adapter!=null){
			 adapter.notifyDataSetChanged();
		 }
		 // The app's pending delete sid is reset to 0 even when no post matched.
		 XXApp.getInstance().setDelSid(0);
	 }
}
