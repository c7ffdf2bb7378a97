/*
 * Shows a paged, pull-to-refresh list of BingliRecordResult rows fetched for the uid, head and
 * name passed in the fragment arguments, together with that head image, the name and a total
 * count. onActivityCreated wires the views and calls loadData(0). After that, pull-to-refresh,
 * load-more and clicks all go through loadData, which builds the page request and hands it to
 * send. send parses the JSON array reply with Gson and posts the rows to handler, tagged with the
 * mode that was requested. handler replaces or extends list, which the adapter reads from, and
 * updates the count and the stored refresh time.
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

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.NewsAdapter2;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.result.BingliRecordResult;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;

public class BingliRecordFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private View mParent;
    private FragmentActivity mActivity;

    private Button btn_record;

    private ImageView iv_head;
    TextView tv_name, tv_num, tv_refush;
    String head;
    ImageUtil imageUtil;
    private ProgressBar pb_bl;
    private LinearLayout ll_bl;
    private TextView tv_bl;
    String name;
    int uid;

    private XListView lstv;
    /**
     * Backing list shared with the NewsAdapter2 built in onActivityCreated. Only handler and
     * onDestroy-free code paths change it, and its size is the offset used by the next load-more.
     */
    private List<BingliRecordResult> list = new ArrayList<BingliRecordResult>();
    /**
     * Rebuilt for each successful response and handed to handler as msg.obj; it never reaches the
     * adapter directly.
     */
    private List<BingliRecordResult> baclist = new ArrayList<BingliRecordResult>();
    private NewsAdapter2 adapter;
    /**
     * Rows asked for per request, sent as the num query value.
     */
    private int pagesize = 10;
    private int startnum = 0;
    /**
     * Kept across view recreation so the same inflated tree is returned each time.
     */
    private View rootView;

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
	// Inflates only on the first call; later calls return the cached tree, which onDestroyView
	// detaches from its old parent.
	if (rootView == null) {
	    rootView = inflater.inflate(R.layout.fregment_bingli, container,
		    false);
	}
	return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	mActivity = getActivity();
	mParent = getView();
	imageUtil = new ImageUtil(mActivity);
	// getArguments() must be non-null here, or this throws; absent keys yield null strings.
	head = getArguments().getString("head");
	name = getArguments().getString("name");

	btn_record = (Button) mParent.findViewById(R.id.btn_record);
	tv_num = (TextView) mParent.findViewById(R.id.tv_num);
	iv_head = (ImageView) mParent.findViewById(R.id.iv_head);
	tv_name = (TextView) mParent.findViewById(R.id.tv_name);
	tv_refush = (TextView) mParent.findViewById(R.id.tv_refush);
	tv_name.setText(name);

	ll_bl = (LinearLayout) mParent.findViewById(R.id.ll_bl);
	pb_bl = (ProgressBar) mParent.findViewById(R.id.pb_bl);
	tv_bl = (TextView) mParent.findViewById(R.id.tv_bl);
	// The loading block stays shown and the list hidden until send gets its first reply.
	ll_bl.setVisibility(View.VISIBLE);

	imageUtil.getImageLoader().displayImage(head, iv_head,
		imageUtil.getImageDisplayImageOptions());
	btn_record.setOnClickListener(this);
	tv_refush.setOnClickListener(this);
	lstv = (XListView) mParent.findViewById(R.id.xListView);
	lstv.setVisibility(View.GONE);

	// An empty stored value means no refresh has been recorded yet, so the current time is saved
	// and shown. BingliRecordNewFragment uses the same key, so both screens show one shared time.
	if (PreferenceUtils.getPrefString(mActivity, "BLRefreshTime", "")
		.equals("")) {
	    String firstRefreshTime = TimeUtil.getDateTimeR();
	    lstv.setRefreshTime(firstRefreshTime);
	    PreferenceUtils.setPrefString(mActivity, "BLRefreshTime",
		    firstRefreshTime);
	} else {
	    lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
		    "BLRefreshTime", ""));
	}
	lstv.setPullLoadEnable(true);
	adapter = new NewsAdapter2(list, mActivity, lstv);
	lstv.setAdapter(adapter);
	lstv.setXListViewListener(this);
	loadData(0);
    }

    @Override
    public void onStart() {
	super.onStart();
    }

    @Override
    public void onResume() {
	super.onResume();

	// isFlag is inherited; onPageStart here and onPageEnd in onPause check the same flag, so page
	// tracking stays paired.
	if (isFlag) {
	    MobclickAgent.onEvent(getActivity(), "binlijiluye");
	    MobclickAgent.onPageStart(this.getActivity().getClass().getName());
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	if (isFlag) {
	    MobclickAgent.onPageEnd(this.getActivity().getClass().getName());
	}
    }

    @Override
    public void onStop() {
	super.onStop();
    }

    @Override
    public void onDestroyView() {
	// The cached rootView must be removed from its container so that onCreateView can return it
	// again without it already having a parent.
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

    private void initData() {
	loadData(0);
    }

    /**
     * what 0 restarts at the first row; any other value continues after the rows already held. For
     * example, with 20 rows in list a load-more asks for num=10 and startnum=20.
     */
    private void loadData(int what) {
	uid = getArguments().getInt("uid");
	if (what == 0) {
	    startnum = 0;
	} else {
	    startnum = list.size();
	}
	Log.i("123", "说的是对的--" + list.size());
	String url = "https://api.records.example:8293/api/mediacal/" + uid
		+ "/?num=" + pagesize + "&startnum=" + startnum;
	send(url, what);

    }

    private void onLoad() {
	lstv.stopRefresh();
	lstv.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
	lstv.setVisibility(View.GONE);
	tv_refush.setVisibility(View.GONE);
	ll_bl.setVisibility(View.VISIBLE);
	loadData(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    @SuppressWarnings("unchecked")
	    List<BingliRecordResult> result = (List<BingliRecordResult>) msg.obj;
	    switch (msg.what) {
	    // Case 0 replaces the rows and records a new refresh time. Case 1 appends the rows and
	    // leaves the time as it was.
	    case 0:
		list.clear();
		list.addAll(result);
		adapter.notifyDataSetChanged();
		onLoad();
		String firstRefreshTime = TimeUtil.getDateTimeR();
		PreferenceUtils.setPrefString(mActivity, "BLRefreshTime",
			firstRefreshTime);
		lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
			"BLRefreshTime", ""));
		break;
	    case 1:
		list.addAll(result);
		adapter.notifyDataSetChanged();
		onLoad();
		break;
	    default:
		break;
	    }
	    // The count comes from the first row's getTotal, not from list.size(); an empty list shows
	    // 0.
	    if (list.size() > 0) {
		tv_num.setText(list.get(0).getTotal() + "");
	    } else {
		tv_num.setText("0");
	    }
	}
    };

    public void send(String url, final int what) {
	NetUtil.get2(getActivity(), url, new RequestCallBack<String>() {

	    @Override
	    public void onSuccess(ResponseInfo<String> arg0) {
		Log.i("123", "util---医生病例返回成功--" + arg0.result);
		// The list is shown before parsing, so on a parse failure it keeps its earlier rows
		// visible.
		lstv.setVisibility(View.VISIBLE);
		tv_refush.setVisibility(View.GONE);
		ll_bl.setVisibility(View.GONE);
		baclist = new ArrayList<BingliRecordResult>();
		JSONArray array;
		try {
		    array = new JSONArray(arg0.result.toString());
		    for (int i = 0; i < array.length(); i++) {
			Gson gson = new Gson();
			BingliRecordResult myContactsResult = gson.fromJson(
				array.get(i).toString(),
				BingliRecordResult.class);
			baclist.add(myContactsResult);
		    }
		    // The rows go through handler with what set to the requested mode, so handler knows
		    // whether to replace or append.
		    Message msg = handler.obtainMessage();

		    msg.what = what;
		    msg.obj = baclist;
		    handler.sendMessage(msg);
		} catch (JSONException e) {
		    e.printStackTrace();
		    T.show(mActivity, "病例记录获取失败!", 1000);
		    onLoad();
		}
	    }

	    @Override
	    public void onFailure(HttpException arg0, String arg1) {
		Log.i("123", "util--医生病例返回失败1--" + arg1);
		// On a network failure the list and loader are hidden and tv_refush is shown as the retry
		// control.
		lstv.setVisibility(View.GONE);
		tv_refush.setVisibility(View.VISIBLE);
		ll_bl.setVisibility(View.GONE);
		lstv.setVisibility(View.GONE);
		T.show(mActivity, "病例记录获取失败!", 1000);
		onLoad();
	    }

	});
    }

    @Override
    public void onRefresh() {
	loadData(0);
    }

    @Override
    public void onLoadMore() {
	loadData(1);
    }

}
