/*
 * Shows a paged list of records fetched over HTTP for the user id in the fragment arguments, under
 * a header with the passed name and avatar image. onActivityCreated wires the views and calls
 * loadData(0), which works out the start offset and calls send. send parses the JSON array
 * response with Gson and posts the records to handler with what 0 to replace the list or 1 to
 * append to it. handler refills the shared list behind biaogeAdapter, stops the list's pull
 * indicators and shows a total. Pull-to-refresh, load-more and taps on the two clickable views all
 * lead back to loadData.
 */
package com.wangjie.fragmenttabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvador.util.TimeUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.BiaogeAdapter;
import com.selrelio.adapter.XuetangRecordAdapter;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.result.XueTangResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;

public class XuetangRecordFregment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private FragmentActivity mActivity;
	private View mParent;
	public TitleView mTitle;
	private View rootView;
    private TextView tv_refush;
	private LinearLayout ll_xuetang;
	private Button btn_record;
	private TextView tv_name, tv_bl, tv_num;
	private ImageView iv_head;
	private LinearLayout ll_bl;
	private ProgressBar pb_bl;
	private XListView listview_xuetang;
	private XuetangRecordAdapter xuetangRecordAdapter;
	private BiaogeAdapter biaogeAdapter;
	String head, name;
	ImageUtil imageUtil;
	int uid;

	/**
	 * Backing list held by biaogeAdapter; handler clears and refills this same instance rather
	 * than reassigning it, so the adapter keeps seeing the current data.
	 */
	private List<XueTangResult> list;
	/**
	 * Replaced with a new list on every successful response, so an appended page never shares a
	 * list with the one before it.
	 */
	private List<XueTangResult> baclist = new ArrayList<XueTangResult>();

	private int pagesize = 10;
	/**
	 * Offset sent as startnum: 0 for a refresh, otherwise the number of records already loaded;
	 * e.g. after two pages of 10, load-more asks for startnum=20.
	 */
	private int startnum = 0;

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
		// The view is inflated once and kept across view recreation, which is why onDestroyView
		// detaches it from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fregment_xuetangrecord,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mParent = getView();

		list = new ArrayList<XueTangResult>();
		// getArguments() returns null when no arguments were set, and calling getString on it
		// would then throw, so callers must supply "head", "name" and "uid".
		head = getArguments().getString("head");
		name = getArguments().getString("name");

		imageUtil = new ImageUtil(mActivity);
		iv_head = (ImageView) mParent.findViewById(R.id.iv_head);
		tv_name = (TextView) mParent.findViewById(R.id.tv_name);
		tv_name.setText(name);

		imageUtil.getImageLoader().displayImage(head, iv_head,
				imageUtil.getImageDisplayImageOptions());

		tv_refush = (TextView) mParent.findViewById(R.id.tv_refush);
		tv_refush.setOnClickListener(this);
		ll_bl = (LinearLayout) mParent.findViewById(R.id.ll_bl);
		pb_bl = (ProgressBar) mParent.findViewById(R.id.pb_bl);
		tv_bl = (TextView) mParent.findViewById(R.id.tv_bl);
		ll_bl.setVisibility(View.VISIBLE);

		listview_xuetang = (XListView) mParent
				.findViewById(R.id.listview_xuetang);
		// On the first run the current time is stored under "XTRefreshTime", so the list header
		// always has a refresh time to show.
		if (PreferenceUtils.getPrefString(mActivity, "XTRefreshTime", "")
				.equals("")) {
			String firstRefreshTime = TimeUtil.getDateTimeR();
			listview_xuetang.setRefreshTime(firstRefreshTime);
			PreferenceUtils.setPrefString(mActivity, "XTRefreshTime",
					firstRefreshTime);
		} else {
			listview_xuetang.setRefreshTime(PreferenceUtils.getPrefString(
					mActivity, "XTRefreshTime", ""));
		}
		// The list stays hidden and the progress area visible until the first response arrives.
		listview_xuetang.setVisibility(View.GONE);
		listview_xuetang.setPullLoadEnable(true);
		biaogeAdapter = new BiaogeAdapter(list, mActivity);
		listview_xuetang.setAdapter(biaogeAdapter);
		listview_xuetang.setXListViewListener(this);

		ll_xuetang = (LinearLayout) mParent.findViewById(R.id.ll_xuetang);
		btn_record = (Button) mParent.findViewById(R.id.btn_record);
		tv_num = (TextView) mParent.findViewById(R.id.tv_num);
		btn_record.setOnClickListener(this);
		loadData(0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking runs only when isFlag is set; onPause checks the same flag, so page
		// start and end events stay paired.
		if (isFlag) {
//			血糖记录页面统计
			MobclickAgent.onEvent(getActivity(), "xuetangjiluye");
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

	/**
	 * Removing rootView from its parent lets onCreateView return the same view for a new container
	 * without the "already has a parent" error.
	 */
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
	 * 获取一个随机数据源
	 */
	public List<String> getData() {
		List<String> list = new ArrayList<String>();
		Random r = new Random();
		for (int i = 0; i < 9; i++) {
			long val = r.nextInt(10);
			list.add("2月1" + val);
		}
		return list;
	}

	/**
	 * Shared by tv_refush and btn_record, so either one resets the screen to the loading state and
	 * reloads the first page.
	 */
	@Override
	public void onClick(View arg0) {
		listview_xuetang.setVisibility(View.GONE);
		tv_refush.setVisibility(View.GONE);
		ll_bl.setVisibility(View.VISIBLE);
		list.clear();
		loadData(0);
	}

	/**
	 * On success, each array element is parsed into a fresh baclist. That baclist is then handed to
	 * the handler, which copies it out with addAll.
	 */
	public void send(String url, final int what) {
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("123", "util---医生血糖返回成功--" + arg0.result);
				listview_xuetang.setVisibility(View.VISIBLE);
				tv_refush.setVisibility(View.GONE);

				ll_bl.setVisibility(View.GONE);
				baclist = new ArrayList<XueTangResult>();
				try {
					// Any parse failure falls into the catch below, which hides the list and shows
					// the retry text; no message reaches handler in that case.
					JSONArray array = new JSONArray(arg0.result.toString());
					for (int h = 0; h < array.length(); h++) {
						Gson gson = new Gson();
						XueTangResult xueTangResult = gson.fromJson(
								array.get(h).toString(), XueTangResult.class);
						baclist.add(xueTangResult);
					}
					// what is the loadData mode passed through unchanged, so handler knows whether
					// to replace the list or append to it.
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = baclist;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					listview_xuetang.setVisibility(View.GONE);
					tv_refush.setVisibility(View.VISIBLE);
					com.selrelio.util.T.show(mActivity, "血糖记录获取失败!", 1000);
					onLoad();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("123", "util--医生血糖返回失败1--" + arg1);

				listview_xuetang.setVisibility(View.GONE);
				tv_refush.setVisibility(View.VISIBLE);

				ll_bl.setVisibility(View.GONE);

				com.selrelio.util.T.show(mActivity, "血糖记录获取失败!", 1000);

				onLoad();
			}

		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// The cast relies on send being the only sender, and it always posts a List of
			// XueTangResult.
			List<XueTangResult> result = (List<XueTangResult>) msg.obj;

			switch (msg.what) {
			// Refresh: the contents are replaced and the new refresh time is saved and shown in
			// the list header.
			case 0:
				list.clear();
				list.addAll(result);
				biaogeAdapter.notifyDataSetChanged();
				onLoad();
				String firstRefreshTime = TimeUtil.getDateTimeR();
				PreferenceUtils.setPrefString(mActivity, "XTRefreshTime",
						firstRefreshTime);
				listview_xuetang.setRefreshTime(PreferenceUtils.getPrefString(
						mActivity, "XTRefreshTime", ""));
				break;

			// Load-more: the page is appended after the records already shown.
			case 1:
				list.addAll(result);
				biaogeAdapter.notifyDataSetChanged();
				onLoad();
				break;
			}
			// The count comes from the first record's getTotal, not from list.size(); with 10 of
			// 37 records loaded and getTotal returning 37, it shows "37". An empty list shows "0".
			if (list.size() > 0) {
				tv_num.setText(list.get(0).getTotal()+"");
			}else {
				tv_num.setText("0");
			}
		};
	};

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		loadData(1);
	}

	/**
	 * Ends both indicators, because the same response path serves refresh and load-more.
	 */
	private void onLoad() {
		listview_xuetang.stopRefresh();
		listview_xuetang.stopLoadMore();
	}

	private void loadData(int size) {

		// uid is read again on every load, so each request uses the current arguments.
		uid = getArguments().getInt("uid");

		if (size == 0) {
			startnum = 0;
		} else {
			startnum = list.size();
		}
		Log.i("123", "说的是对的--" + list.size());

		// size also becomes the handler's message what, tying the request mode to how the response
		// is merged.
		send("https://api.example:8293/api/bg/" + uid + "/?days=10000&out=matrix&num="
				+ pagesize + "&startnum=" + startnum, size);
	}
}
