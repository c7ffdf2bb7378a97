/*
 * Shows a paged list of posts in an XListView with pull-to-refresh and load-more, plus a bottom
 * comment bar. Network replies reach the UI as Handler messages: code 0 replaces the list, 1
 * appends to it, 3 reports failure, and 4 starts the list's load-more after setup. Static fields
 * (activity, input views, selected position, reply flag) are filled in onActivityCreated, so the
 * static show and colse work only after that. The send button adds the new comment to the chosen
 * post at once, then posts it to the server.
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
import com.selrelio.adapter.TangYouQuan22Adapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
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

public class Help1Fragment extends BaseFragment implements
		XListView.IXListViewListener {
	/**
	 * When true, the send button prefixes the text with the reply marker and
	 * TangYouQuan22Adapter.toName; every send click resets it to false.
	 */
	public static boolean isHuifui = false;
	/**
	 * Static so the static colse and the network callbacks can reach it; null until
	 * onActivityCreated runs.
	 */
	private static FragmentActivity mActivity;
	private View rootView;
	private View mParent;
	private TangYouQuan22Adapter adapter;
	private XListView lstv;
	/**
	 * Static so show and colse can reach it; null until onActivityCreated runs.
	 */
	public static EditText et_pinglun;
	public static LinearLayout ll_bottom;
	private Button btn_send;
	private static InputMethodManager mInputMethodManager;
	TextView tv_a_name_dianji;
	private int uid;
	private TitleView mTitle;
	/**
	 * Backward-time cursor for load-more; it stays empty until the list has items.
	 */
	private String stime = "";
	/**
	 * Shared by the adapter and the handler; send builds its own local list, so this one changes
	 * only when a handler message runs.
	 */
	private List<TangYouQuanResult> list = new ArrayList<TangYouQuanResult>();
	/**
	 * Adapter index set by show; the send button uses it to pick the post that gets the comment.
	 */
	static int mpostion;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On failure the list is kept as it is; only the refresh and load-more indicators are
			// stopped.
			case 3:
				T.show(mActivity, "加载失败!", 1000);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			// Refresh result: the list is replaced, and the current time is saved under
			// RefreshTime2 and shown as the last refresh time.
			case 0:
				List<TangYouQuanResult> result = (List<TangYouQuanResult>) msg.obj;
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
				onLoad();
				String firstRefreshTime = TimeUtil.getDateTimeR();
				PreferenceUtils.setPrefString(mActivity, "RefreshTime2",
						firstRefreshTime);
				lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
						"RefreshTime2", ""));
				break;
			// Sent once at the end of onActivityCreated, so startLoadMore runs on a later pass,
			// after the adapter and listener are set.
			case 4:
				lstv.startLoadMore();
				break;
			// Load-more result: older posts are appended after the current ones.
			case 1:
				List<TangYouQuanResult> result2 = (List<TangYouQuanResult>) msg.obj;
				list.addAll(result2);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}
		};
	};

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
		// The view is inflated only the first time and reused after that; onDestroyView detaches
		// it so it can be returned again.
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
		// On first use there is no stored refresh time, so the current time is both shown and
		// saved.
		if (PreferenceUtils.getPrefString(mActivity, "RefreshTime2", "")
				.equals("")) {
			String firstRefreshTime = TimeUtil.getDateTimeR();
			lstv.setRefreshTime(firstRefreshTime);
			PreferenceUtils.setPrefString(mActivity, "RefreshTime2",
					firstRefreshTime);
		} else {
			lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
					"RefreshTime2", ""));
		}
		btn_send = (Button) mParent.findViewById(R.id.btn_send);
		et_pinglun = (EditText) mParent.findViewById(R.id.et_pinglun);
		ll_bottom = (LinearLayout) mParent.findViewById(R.id.ll_bottom);
		mInputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		lstv.setPullLoadEnable(true);
		adapter = new TangYouQuan22Adapter(list, mActivity, lstv);
		lstv.setAdapter(adapter);
		lstv.setXListViewListener(this);

		// Order matters here: the text is read before colse clears it, and the reply flag is reset
		// only after the text has been built.
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = (MainActivity) mActivity;
				mainActivity.tab.setVisibility(View.VISIBLE);
				final String textString = et_pinglun.getText().toString();
				JSONObject jsonObjectAll = new JSONObject();
				CommentsResult commentsResult = new CommentsResult();
				UserResult userResult = new UserResult();
				userResult.setName(PreferenceUtils.getPrefString(mActivity,
						"name", ""));
				userResult.setNickname(PreferenceUtils.getPrefString(mActivity,
						"nickname", ""));
				commentsResult.setUser(userResult);
				commentsResult.setCtype(1);

				try {
					jsonObjectAll.put("uid", uid);
					jsonObjectAll.put("ctype", 1);
					// For example, replying "ok" to toName Li sends cdata "回复@Li:ok", and the
					// local copy shows the same text.
					if (isHuifui) {
						jsonObjectAll.put("cdata",
								"回复@" + TangYouQuan22Adapter.toName + ":"
										+ et_pinglun.getText().toString());
						commentsResult
								.setCdata("回复@" + TangYouQuan22Adapter.toName
										+ ":"
										+ et_pinglun.getText().toString());
					} else {
						jsonObjectAll.put("cdata", et_pinglun.getText()
								.toString());
						commentsResult.setCdata(et_pinglun.getText().toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When offline, only a toast is shown; the input bar is still closed and the reply
				// flag reset.
				if (NetUtil.isNetworkConnected(mActivity)) {
					// mpostion must already have been set by show; the comment is inserted at
					// index 0, so it shows first, before the POST completes.
					TangYouQuanResult result = (TangYouQuanResult) adapter
							.getItem(mpostion);
					int sid = result.getShare().getSid();
					result.getShare().getComments().add(0, commentsResult);
					adapter.notifyDataSetChanged();
					send3(mActivity,
							"https://api.service.example:8293/api/sharedetail/" + sid
									+ "/", jsonObjectAll);
				} else {
					T.show(mActivity, "网络连接有问题!", 1000);
				}
				colse();
				isHuifui = false;
			}
		});
		// Posted through the handler so the load-more start runs after this setup method returns.
		Message message = new Message();
		message.what = 4;
		handler.sendMessage(message);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isFlag comes from BaseFragment; it decides whether this page reports analytics page
		// start and end.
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
		// After the superclass call, the cached rootView is removed from its parent so a later
		// onCreateView can add it to a new container.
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
	 * Pages backward from the stime of the last loaded post, five posts at a time. If the list is
	 * empty, the previous cursor is used again, which is empty at first.
	 */
	private void loadDataMore(int what) {
		if (list.size() > 0) {
			stime = list.get(list.size() - 1).getShare().getStime();
		}
		// When offline, the indicators are stopped so the list does not stay in its loading state.
		if (NetUtil.isNetworkConnected(getActivity())) {
			send("https://api.service.example:8293/api/share/" + uid + "/?backwardtime="
					+ stime + "&num=5&stype=1", what);
		} else {
			T.show(mActivity, "网络连接有问题!", 1000);
			onLoad();
		}
	}

	/**
	 * Always sends code 0, whatever value is passed in, so the result replaces the list with the
	 * newest five posts.
	 */
	private void loadDataRefresh(int what) {
		if (NetUtil.isNetworkConnected(mActivity)) {
			send("https://api.service.example:8293/api/share/" + uid + "/?num=5&stype=1", 0);
		} else {
			T.show(mActivity, "网络连接有问题!", 1000);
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

	/**
	 * Stops both indicators; it is called after every result, failure or offline case.
	 */
	private void onLoad() {
		lstv.stopRefresh();
		lstv.stopLoadMore();
	}

	/**
	 * Each array element is parsed into a TangYouQuanResult, and the page is handed to the handler
	 * with the given code. If the body is not a JSON array, the handler gets code 3.
	 */
	public void send(String url, final int what) {
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("123",
						"util---help--糖友圈all返回成功--" + responseInfo.result);
				try {
					JSONArray array = new JSONArray(responseInfo.result);
					// This local list shadows the field, so the list shown on screen is untouched
					// until the handler applies the message.
					List<TangYouQuanResult> list = new ArrayList<TangYouQuanResult>();
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						// Each element is turned back into a JSON string and parsed by Gson on its
						// own.
						TangYouQuanResult tangYouQuanResult = gson.fromJson(
								array.get(i).toString(), TangYouQuanResult.class);
						list.add(tangYouQuanResult);
					}
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				Log.i("123", "util--help\u7cd6\u53cb\u5708all\u8fd4\u56de\u5931\u8d251--"
						+ errorMsg);
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Works only after onActivityCreated, since it uses the static views. It saves the post
	 * position, then shows the bar and the keyboard and focuses the input.
	 */
	public static void show(int postion) {
		mpostion = postion;
		KeyboardUtil.showSoftInputDelay(et_pinglun);
		ll_bottom.setVisibility(View.VISIBLE);
		et_pinglun.setFocusableInTouchMode(true);
		et_pinglun.requestFocus();
	}

	/**
	 * Hides the bar, clears the text and focus, and hides the keyboard using the static activity.
	 */
	public static void colse() {
		ll_bottom.setVisibility(View.GONE);
		et_pinglun.setText("");
		et_pinglun.clearFocus();
		KeyboardUtil.hideSoftInput(mActivity);
	}

	/**
	 * Posts the JSON object with the saved token as "Token <token>" in the Authorization header; a
	 * null object sends an empty body. The outcome only shows a toast.
	 */
	public void send3(Context context, String url, JSONObject object) {
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity stringEntity;
		try {
			if (object != null) {
				stringEntity = new StringEntity(object.toString(), "UTF-8");
			} else {
				stringEntity = new StringEntity("", "UTF-8");
			}
			String token = PreferenceUtils.getPrefString(context, "token", "");
			client.addHeader("Authorization", "Token " + token);
			client.post(context, url, stringEntity, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							super.onSuccess(statusCode, response);
							T.show(mActivity, "评论成功", 1000);
						}

						@Override
						public void onFailure(int statusCode, Throwable e,
								JSONObject errorResponse) {
							super.onFailure(statusCode, e, errorResponse);
							T.show(mActivity, "评论失败!", 1000);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							T.show(mActivity, "评论失败!", 1000);
						}

						@Override
						public void onFailure(Throwable e, JSONArray errorResponse) {
							super.onFailure(e, errorResponse);
							T.show(mActivity, "评论失败!", 1000);
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes at most the first post whose sid matches. delSid is reset to 0 even when no post
	 * matches, and the adapter check lets this run before the view is set up.
	 */
	public void deleteTopic(int sid) {
		for (int i = 0; i < list.size(); i++) {
			int lsid = list.get(i).getShare().getSid();
			if (sid == lsid) {
				list.remove(i);
				break;
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		XXApp.getInstance().setDelSid(0);
	}

}
