/*
 * Shows a paged list of ask-history entries in a pull-to-refresh XListView and keeps it current
 * from the server and from pushed messages. Network callbacks from getData post results to the
 * handler under a message code: 0 replaces the list, 1 appends to it and 3 reports a failure. Each
 * of these codes also stops the list's loading indicators. Resuming or pulling down fetches the
 * first page, and load-more fetches the page keyed by the last item's modify time. While the
 * fragment is started it is registered in XXApp.mListeners1, so receiveNewMsg can update item
 * statuses, move items to the top or fetch one missing item.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.WenzenAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.IMMessage;
import com.melsanor.yixin.model.JzData;
import com.melsanor.yixin.model.JzDataList;
import com.melsanor.yixin.model.PushModel;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class WenzenFregment extends BaseFragment implements XListView.IXListViewListener,
		BaseActivity.AbsNewMsg {

	private Activity mActivity;
	private View mParent;

	private XListView lstv;

	private WenzenAdapter wenzenAdapter;

	private Gson gson;

	private int uid;

	/**
	 * Modify time of the last loaded item, sent as modifytime by load-more; it stays empty until
	 * the list holds items.
	 */
	private String stime = "";

	/**
	 * Page size sent as the num parameter of every history request.
	 */
	private int pageNum = 10;

	/**
	 * Backing list shared with the adapter; the handler, getOneitemData and receiveNewMsg all
	 * mutate it in place and then call notifyDataSetChanged.
	 */
	private List<JzData> list = new ArrayList<JzData>();

	/**
	 * Applies network results to the list. Code 0 also stores the current time under
	 * "WzRefreshTime_d" and reads it back as the list's refresh label; code 4 only starts the
	 * load-more indicator.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 关闭对话框
			BaseActivity.dissMissDialog2(mActivity);

			switch (msg.what) {
			case 0: {
				// getData puts the parsed List<JzData> in msg.obj, so the cast matches what it
				// sends.
				List<JzData> result = (List<JzData>) msg.obj;
				list.clear();
				list.addAll(result);
				wenzenAdapter.notifyDataSetChanged();
				onLoad();

				String firstRefreshTime = TimeUtil.getDateTimeR();
				PreferenceUtils.setPrefString(mActivity, "WzRefreshTime_d",
						firstRefreshTime);
				lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
						"WzRefreshTime_d", ""));
			}
				break;
			case 1: {
				List<JzData> result = (List<JzData>) msg.obj;
				list.addAll(result);
				wenzenAdapter.notifyDataSetChanged();
				onLoad();
			}
				break;
			case 3:
				T.show(mActivity, "加载失败", 1000);
				wenzenAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 4:
				lstv.startLoadMore();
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
		View v = inflater
				.inflate(R.layout.fregment_wenzen, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must run first because initEvents and initData use lstv and mActivity.
		super.onActivityCreated(savedInstanceState);
		// 初始化View
		initViews();
		// 初始化监听
		initEvents();
		// 初始化数据
		initData();
		service();
	}

	private void initViews() {
		mActivity = getActivity();
		// getView is non-null here because onCreateView has already returned the inflated layout.
		mParent = getView();
		lstv = (XListView) mParent.findViewById(R.id.xListView);
	}

	private void initEvents() {
		lstv.setPullLoadEnable(true);
		lstv.setPullRefreshEnable(true);
		lstv.setXListViewListener(this);
	}


	private void initData() {
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		gson = new Gson();

		// On first launch no refresh time is stored yet, so the current time is saved and shown.
		if (PreferenceUtils.getPrefString(mActivity, "WzRefreshTime_d", "")
				.equals("")) {
			String firstRefreshTime = TimeUtil.getDateTimeR();
			lstv.setRefreshTime(firstRefreshTime);
			PreferenceUtils.setPrefString(mActivity, "WzRefreshTime_d",
					firstRefreshTime);
		} else {
			lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
					"WzRefreshTime_d", ""));
		}

		// The adapter receives this same list instance, so in-place changes show up after
		// notifyDataSetChanged.
		wenzenAdapter = new WenzenAdapter(list, mActivity);
		lstv.setAdapter(wenzenAdapter);
	}

	private void service() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and removing in onStop limits push delivery to the started period.
		XXApp.mListeners1.add(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.print("医生--xxx---onResume");
		// Every resume reloads the first page and replaces the list with it.
		loadDataRefresh(0);
	}

	@Override
	public void onPause() {
		super.onPause();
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

	@Override
	public void onRefresh() {
		loadDataRefresh(0);
	}

	@Override
	public void onLoadMore() {
		loadDataMore(1);
	}

	/**
	 * The what argument selects the handler case on success; both HTTP failure and any parse
	 * exception map to code 3.
	 */
	public void getData(String url, final int what) {
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("医生接诊--get返回结果----------onFailure------------------"
						+ arg1 + "--arg0--" + arg0.getExceptionCode());
				// 关闭对话框
				BaseActivity.dissMissDialog2(mActivity);
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("医生接诊---onSuccess--" + arg0.result);
				BaseActivity.dissMissDialog2(mActivity);
				try {
					// The payload is the string under "data", which Gson parses into a JzDataList.
					JSONObject jsonObject = new JSONObject(arg0.result);
					String resultStr = jsonObject.getString("data");
					JzDataList myGson = gson.fromJson(resultStr,
							JzDataList.class);
					List<JzData> result = new ArrayList<JzData>();
					result = myGson.getList();

					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Fetches one entry and inserts it at the top; failures are only logged, and the list is
	 * changed directly in the callback, not through the handler.
	 */
	public void getOneitemData(String url) {
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("获取单个条目---onFailure--" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("获取单个条目---onSuccess--" + arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String resultStr = jsonObject.getString("data");
					JzData myGson = gson.fromJson(resultStr, JzData.class);

					list.add(0, myGson);
					wenzenAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 加载更多
	 */
	private void loadDataMore(int what) {
		// With 10 items loaded, stime becomes item 9's modify time; with an empty list stime keeps
		// its previous value.
		if (list.size() > 0) {
			stime = list.get(list.size() - 1).getModify_time();
		}
		if (NetUtil.isNetworkConnected(mActivity)) {
			// 查看历史提问
			String url = "https://api.clinic-app.example:8293/ask/askhistory/?num=" + pageNum
					+ "&modifytime=" + stime;
			getData(url, what);
		} else {
			T.show(mActivity, "网络连接有问题!", 1000);
			// Stops the indicators so the list does not stay in the loading state while offline.
			onLoad();
		}
	}

	/**
	 * 下拉刷新
	 */
	private void loadDataRefresh(int what) {

		if (NetUtil.isNetworkConnected(mActivity)) {
			// 查看历史提问
			String url = "https://api.clinic-app.example:8293/ask/askhistory/?num=" + pageNum;
			// Code 0 makes the handler replace the list and refresh the stored time.
			getData(url, 0);
		} else {
			T.show(mActivity, "网络连接有问题!", 1000);
			onLoad();
		}
	}

	/**
	 * Stops both indicators, whichever one was running.
	 */
	private void onLoad() {
		lstv.stopRefresh();
		lstv.stopLoadMore();
	}

	@Override
	public void receiveNewMsg(String from, String message) {
		Util.print("医生接诊页面消息推送--" + message);
		// Push messages arrive with source "messagepush.lll"; push type 7 sets the matching item's
		// status to 2 and type 4 sets it to 3.
		if ("messagepush.lll".equals(from)) {
			// 推送消息
			Util.print("医生接诊页---新消息-lll-");
			PushModel pushMode = gson.fromJson(message, PushModel.class);
			if (pushMode.getPushtype() == 7) {
				for (int i = 0; i < list.size(); i++) {
					if (pushMode.getQuestionid().equals(list.get(i).getAskid())) {
						list.get(i).setStatus(2);
						try {
							// Moves the item to the top: inserting the copy at 0 shifts the
							// original from i to i+1, which is then removed. For example, with i=3
							// the original moves to 4 and is dropped. If deepCopy throws, the item
							// stays in place with its new status.
							list.add(0, list.get(i).deepCopy());
							list.remove(i + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
			if (pushMode.getPushtype() == 4) {
				for (int i = 0; i < list.size(); i++) {
					if (pushMode.getQuestionid().equals(list.get(i).getAskid())) {
						list.get(i).setStatus(3);
						try {
							list.add(0, list.get(i).deepCopy());
							list.remove(i + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}

			wenzenAdapter.notifyDataSetChanged();
		} else {
			// 聊天消息
			Util.print("医生接诊页---聊天消息--");
			IMMessage receiveMsg = gson.fromJson(message, IMMessage.class);
			// A chat message marks the matching item status 1 and moves it to the top; if no item
			// matches, its detail is fetched by askid.
			if (receiveMsg != null && receiveMsg.getAskid() != null) {
				boolean isHasAskid = false;
				for (int i = 0; i < list.size(); i++) {
					if (receiveMsg.getAskid().equals(list.get(i).getAskid())) {
						list.get(i).setStatus(1);
						isHasAskid = true;
						try {
							list.add(0, list.get(i).deepCopy());
							list.remove(i + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
				if (!isHasAskid) {
					getOneitemData("https://api.clinic-app.example:8293"
							+ "/ask/getproblemdetail/?askid="
							+ receiveMsg.getAskid());
				}
				// This covers the move; an item added by getOneitemData is notified later, inside
				// that callback.
				wenzenAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据position 获取View
	 */
	public View getViewByPosition(int pos, XListView listView) {
		/**
		 * listView中第一条可见条目的位置
		 */
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		// These are the positions currently shown on screen; for example, first visible 5 with 4
		// children gives 5 through 8.
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;
		View childView = null;
		// Off-screen positions get a new, unattached view from the adapter; on-screen ones return
		// the attached child at pos minus the first visible position.
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			childView = listView.getAdapter()
					.getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			childView = listView.getChildAt(childIndex);
		}

		return childView;
	}

}
