/*
 * Shows a paged, pull-to-refresh list of record entries for the uid in the fragment arguments,
 * with an optional filter by category. A dialog lists the names in bcflArr, and choosing one sets
 * flType. loadData adds flType to the page request when it is not -1. send parses the JSON array
 * reply with Gson and posts the rows to handler, tagged with the requested mode. handler sets the
 * title from the first row, then replaces or extends list, which NewsBLAdapter reads from.
 * Separately, becoming visible reports a page visit. A result for REQUSET removes one row locally.
 */
package com.wangjie.fragmenttabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.FenleiAdapter;
import com.selrelio.adapter.NewsBLAdapter;
import com.selrelio.ui.view.MyDialogFL;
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
import org.json.JSONObject;

public class BingliRecordNewFragment extends BaseFragment implements
	XListView.IXListViewListener, View.OnClickListener,
	AdapterView.OnItemClickListener {

    private View mParent;
    private FragmentActivity mActivity;

    private Button btn_record;

    TextView tv_num, tv_refush;
    private TextView tv_title_sub;
    private ProgressBar pb_bl;
    private LinearLayout ll_bl;
    private TextView tv_bl;
    int uid;

    private XListView lstv;
    /**
     * Backing list shared with NewsBLAdapter. Its size sets the load-more offset, and
     * onActivityResult removes rows from it by index.
     */
    private List<BingliRecordResult> list = new ArrayList<BingliRecordResult>();
    private List<BingliRecordResult> baclist = new ArrayList<BingliRecordResult>();
    private NewsBLAdapter adapter;
    private int pagesize = 10;
    private int startnum = 0;

    private TextView tv_title1;
    ImageView iv_title;
    private Button btn_fenlei;
    MyDialogFL dialogFL;
    private FenleiAdapter fenleiAdapter;
    /**
     * Names for the category dialog; an entry's index maps to flType as index minus one.
     */
    String[] bcflArr = { "全部", "首诊", "复诊", "化验", "并发症筛查历", "处方", "入院", "出院",
	    "体征", "影像" };

    /**
     * Request code that onActivityResult checks before it removes a row.
     */
    public static final int REQUSET = 1;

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

	// Inflated fresh on every call, unlike BingliRecordFragment, so the fields set in
	// onActivityCreated point at the new views.
	return inflater.inflate(R.layout.fregment_bingli_new, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	mActivity = getActivity();
	mParent = getView();

	uid = getArguments().getInt("uid");
	dialogFL = new MyDialogFL(mActivity, R.style.dialog);
	fenleiAdapter = new FenleiAdapter(bcflArr, mActivity);

	btn_fenlei = (Button) mParent.findViewById(R.id.btn_fenlei);
	btn_record = (Button) mParent.findViewById(R.id.btn_record);
	tv_num = (TextView) mParent.findViewById(R.id.tv_num);
	tv_refush = (TextView) mParent.findViewById(R.id.tv_refush);
	tv_title1 = (TextView) mParent.findViewById(R.id.tv_title);
	tv_title_sub = (TextView) mParent.findViewById(R.id.tv_title_sub);
	iv_title = (ImageView) mParent.findViewById(R.id.iv_title);
	ll_bl = (LinearLayout) mParent.findViewById(R.id.ll_bl);
	pb_bl = (ProgressBar) mParent.findViewById(R.id.pb_bl);
	tv_bl = (TextView) mParent.findViewById(R.id.tv_bl);
	ll_bl.setVisibility(View.VISIBLE);

	btn_record.setOnClickListener(this);
	tv_refush.setOnClickListener(this);
	btn_fenlei.setOnClickListener(this);
	lstv = (XListView) mParent.findViewById(R.id.xListView);

	// Shares the refresh-time key with BingliRecordFragment; an empty value means nothing has been
	// stored yet, so the current time is saved first.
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
	lstv.setVisibility(View.GONE);
	lstv.setPullLoadEnable(true);
	adapter = new NewsBLAdapter(list, mActivity, lstv, uid);
	lstv.setAdapter(adapter);
	lstv.setXListViewListener(this);
	loadData(0, flType);

    }

    @Override
    public void onStart() {
	super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
	super.setUserVisibleHint(isVisibleToUser);
	// Runs only when the fragment becomes visible. It builds a page-visit JSON body and passes it
	// to the two-argument send overload that takes a JSONObject.
	if (isVisibleToUser && getUserVisibleHint()) {
	    Util.print("病人病例----setUserVisibleHint");
	    JSONObject jsonData = new JSONObject();
	    try {
		jsonData.put("page", "br_bl_chakan");

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    send("https://api.records.example:8293/api/visitpage/" + uid + "/",
		    jsonData);
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	if (isFlag) {
	    MobclickAgent.onPageStart(this.getActivity().getClass().getName());
	    MobclickAgent.onEvent(getActivity(), "binlijiluye");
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

    private void initData() {
	loadData(0, flType);
    }

    /**
     * what 0 starts at row 0, while other values continue from list.size(). A type of -1 leaves
     * out the type parameter; otherwise it is added. For example, the third dialog entry gives
     * type 1, so the request ends with &type=1.
     */
    private void loadData(int what, int type) {

	if (what == 0) {
	    startnum = 0;
	} else {
	    startnum = list.size();
	}

	if (type == -1) {
	    String url = "https://api.records.example:8293/api/mediacal/" + uid
		    + "/?num=" + pagesize + "&startnum=" + startnum;
	    send(url, what);
	} else {
	    String url = "https://api.records.example:8293/api/mediacal/" + uid
		    + "/?num=" + pagesize + "&startnum=" + startnum + "&type="
		    + type;
	    send(url, what);
	}
    }

    @Override
    public void onRefresh() {
	loadData(0, flType);
    }

    @Override
    public void onLoadMore() {
	loadData(1, flType);
    }

    private void onLoad() {
	lstv.stopRefresh();
	lstv.stopLoadMore();
    }

    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	// Retry after a failure reloads the first page with the current filter.
	case R.id.tv_refush:
	    lstv.setVisibility(View.GONE);
	    tv_refush.setVisibility(View.GONE);
	    ll_bl.setVisibility(View.VISIBLE);
	    loadData(0, flType);
	    break;
	case R.id.btn_fenlei:
	    // The dialog's title, adapter and item listener are set again on each show, and this
	    // fragment receives the choice in onItemClick.
	    dialogFL.show();
	    dialogFL.tv_title.setText("分类查看");
	    dialogFL.listview_fl.setAdapter(fenleiAdapter);
	    dialogFL.listview_fl.setOnItemClickListener(this);
	    break;
	}
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    @SuppressWarnings("unchecked")
	    List<BingliRecordResult> result = (List<BingliRecordResult>) msg.obj;
	    // The title and subtitle come from the first row and are updated only when rows arrive, so
	    // an empty page leaves the previous text in place.
	    if (result.size() > 0) {
		String str = "<font color='black'>该糖友共记录了</font><font color= 'green'>"
			+ result.get(0).getTotal() + "</font>次病程";
		tv_title1.setText(Html.fromHtml(str));
		Util.print("result-len--" + result.size());
		if (result.get(0) != null) {
		    tv_title_sub.setText(result.get(0).getRankingwords());
		}
	    }
	    // Case 0 replaces the rows and stamps a new refresh time. Case 1 appends rows without
	    // touching the time. msg.obj is this response's baclist; its rows are copied into list.
	    switch (msg.what) {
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

	}
    };

    public void send(String url, final int what) {
	NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

	    @Override
	    public void onSuccess(ResponseInfo<String> arg0) {
		// The list is shown before parsing, so a bad body leaves the earlier rows visible.
		lstv.setVisibility(View.VISIBLE);
		tv_refush.setVisibility(View.GONE);
		ll_bl.setVisibility(View.GONE);
		Log.i("123", "xutil---病例成功--" + arg0.result);
		JSONArray array;
		try {
		    array = new JSONArray(arg0.result.toString());
		    // baclist is replaced only after the body parses as an array. A malformed body posts
		    // nothing and leaves list unchanged.
		    baclist = new ArrayList<BingliRecordResult>();
		    for (int i = 0; i < array.length(); i++) {
			Gson gson = new Gson();
			BingliRecordResult myContactsResult = gson.fromJson(
				array.get(i).toString(),
				BingliRecordResult.class);
			baclist.add(myContactsResult);
		    }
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
		Log.i("123", "xutil---病例失败--" + arg1);
		// On a network failure the list and loader are hidden and tv_refush is offered as the
		// retry control.
		lstv.setVisibility(View.GONE);
		tv_refush.setVisibility(View.VISIBLE);
		T.show(mActivity, "病例记录获取失败!", 1000);
		ll_bl.setVisibility(View.GONE);
		lstv.setVisibility(View.GONE);
		onLoad();
	    }

	});
    }

    /**
     * Current category filter. -1 means no filter, and it is sent on every refresh and load-more
     * until a new choice is made.
     */
    int flType = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// The button label shows the chosen name. Position 0 maps to -1, which requests all types
	// without a filter.
	btn_fenlei.setText("查看(" + bcflArr[position] + ")");
	dialogFL.dismiss();
	flType = position - 1;
	lstv.setVisibility(View.GONE);
	tv_refush.setVisibility(View.GONE);
	// The loader is shown and the list restarts at the first page, so rows from the previous
	// filter are replaced.
	ll_bl.setVisibility(View.VISIBLE);
	loadData(0, flType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// On RESULT_OK, data must be non-null. The row at its "position" extra (default 0) is removed
	// without a reload, and that index must be within list.
	if (requestCode == REQUSET && resultCode == Activity.RESULT_OK) {
	    int delPosition = data.getIntExtra("position", 0);
	    list.remove(delPosition);
	    adapter.notifyDataSetChanged();
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

}
