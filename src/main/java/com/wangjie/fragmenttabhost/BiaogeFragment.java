/*
 * Shows a pageable table of XueTangResult records for the uid passed in the fragment arguments.
 * loadData builds the request with a start offset, send fetches and parses it with Gson, and the
 * handler either replaces (code 0) or extends (code 1) the list shared with BiaogeAdapter. The
 * ll_bl loading area is shown while loading. On success the list appears; on any failure the list
 * is hidden and tv_refush is shown so the user can retry.
 */
package com.wangjie.fragmenttabhost;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvador.util.TimeUtil;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.BiaogeAdapter;
import com.selrelio.adapter.XuetangRecordAdapter;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.result.XueTangResult;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * @describe 血糖记录表格
 */
public class BiaogeFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {
    private FragmentActivity mActivity;
    private View mParent;
    private TextView tv_refush;

    private XListView listview_xuetang;
    private LinearLayout ll_xuetang, ll_bl;
    private ProgressBar pb_bl;
    private TextView tv_bl;
    int uid;
    /**
     * Shared with BiaogeAdapter; the handler changes it in place, so notifyDataSetChanged shows
     * the changes.
     */
    private List<XueTangResult> list;
    private XuetangRecordAdapter xuetangRecordAdapter;
    private BiaogeAdapter biaogeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xuetang_table, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        service();
    }

    private void service() {

    }

    private void initViews() {
        mActivity = getActivity();
        mParent = getView();
        list = new ArrayList<XueTangResult>();
        // The fragment must be created with arguments, or getArguments returns null and this
        // throws; if the "uid" key is missing, getInt gives 0.
        uid = this.getArguments().getInt("uid");

        ll_bl = (LinearLayout) mParent.findViewById(R.id.ll_bl);
        pb_bl = (ProgressBar) mParent.findViewById(R.id.pb_bl);
        tv_bl = (TextView) mParent.findViewById(R.id.tv_bl);
        ll_bl.setVisibility(View.VISIBLE);

        listview_xuetang = (XListView) mParent
                .findViewById(R.id.listview_xuetang);
        // The first run saves and shows the current time under its own XTRefreshTime key; later
        // runs show the time of the last successful refresh.
        if (PreferenceUtils.getPrefString(mActivity, "XTRefreshTime", "")
                .equals("")) {
            String firstRefreshTime = TimeUtil.getDateTimeR();
            listview_xuetang.setRefreshTime(firstRefreshTime);// 刷新时间
            PreferenceUtils.setPrefString(mActivity, "XTRefreshTime",
                    firstRefreshTime);
        } else {
            listview_xuetang.setRefreshTime(PreferenceUtils.getPrefString(
                    mActivity, "XTRefreshTime", ""));// 刷新时间
        }
        // The list stays hidden behind the ll_bl loading area until the first response arrives.
        listview_xuetang.setVisibility(View.GONE);
        listview_xuetang.setPullLoadEnable(true);
        biaogeAdapter = new BiaogeAdapter(list, mActivity);
        listview_xuetang.setAdapter(biaogeAdapter);
        listview_xuetang.setXListViewListener(this);

        ll_xuetang = (LinearLayout) mParent.findViewById(R.id.ll_xuetang);
        tv_refush = (TextView) mParent.findViewById(R.id.tv_refush);
        tv_refush.setOnClickListener(this);

        // Code 0 starts from offset 0 and replaces the rows.
        loadData(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Manual retry: restores the loading state and clears the rows, then asks for the
            // first page again.
            case R.id.tv_refush:
                // 刷新

                listview_xuetang.setVisibility(View.GONE);
                tv_refush.setVisibility(View.GONE);
                ll_bl.setVisibility(View.VISIBLE);

                list.clear();
                loadData(0);
                break;

            default:
                break;
        }
    }

    public void send(String url, final int what) {
        NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Any successful response reveals the list; a parse failure below hides it again.
                listview_xuetang.setVisibility(View.VISIBLE);
                tv_refush.setVisibility(View.GONE);
                ll_bl.setVisibility(View.GONE);

                Log.i("123", "xutil---血糖成功--" + arg0.result);
                JSONArray array;
                try {
                    array = new JSONArray(arg0.result.toString());
                    // baclist is replaced with a new list for every response and sent as msg.obj;
                    // the handler copies its contents into list.
                    baclist = new ArrayList<XueTangResult>();
                    for (int i = 0; i < array.length(); i++) {
                        Gson gson = new Gson();
                        XueTangResult xueTangResult = gson.fromJson(array
                                .get(i).toString(), XueTangResult.class);
                        baclist.add(xueTangResult);
                    }

                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.obj = baclist;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // ll_bl was already hidden above, so only the list and the retry view change
                    // here.
                    listview_xuetang.setVisibility(View.GONE);
                    tv_refush.setVisibility(View.VISIBLE);
                    T.show(mActivity, "血糖记录获取失败!", 1000);
                    onLoad();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("123", "xutil---血糖失败--" + arg1);

                // An HTTP failure shows the retry view in place of the list, whichever page was
                // requested, and hides the loading area.
                listview_xuetang.setVisibility(View.GONE);
                tv_refush.setVisibility(View.VISIBLE);
                ll_bl.setVisibility(View.GONE);

                T.show(mActivity, "血糖记录获取失败!", 1000);
                onLoad();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Codes other than 0 and 1 leave the list unchanged.
            List<XueTangResult> result = (List<XueTangResult>) msg.obj;
            switch (msg.what) {
                case 0:
                    list.clear();
                    list.addAll(result);
                    biaogeAdapter.notifyDataSetChanged();
                    onLoad();

                    // Only a full refresh updates the saved refresh time.
                    String firstRefreshTime = TimeUtil.getDateTimeR();
                    PreferenceUtils.setPrefString(mActivity,
                            "XTRefreshTime", firstRefreshTime);
                    listview_xuetang.setRefreshTime(PreferenceUtils
                            .getPrefString(mActivity, "XTRefreshTime", ""));// 刷新时间

                    break;
                case 1:
                    list.addAll(result);
                    biaogeAdapter.notifyDataSetChanged();
                    onLoad();
                    break;

            }

            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).getBgvalues().size(); j++) {
                    double temp = list.get(i).getBgvalues().get(j);
                    if (temp != 0) {
                        count = count + 1;
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoadMore() {
        loadData(1);
    }

    private void onLoad() {
        listview_xuetang.stopRefresh();
        listview_xuetang.stopLoadMore();
    }

    /**
     * Initial value only; send replaces it with a new list for each response.
     */
    private List<XueTangResult> baclist = new ArrayList<XueTangResult>();
    /**
     * Number of rows requested per page.
     */
    private int pagesize = 10;
    private int startnum = 0;

    /**
     * Example: with 20 rows loaded, load-more asks for num=10 from startnum=20, while a refresh
     * asks from startnum=0; the days and out query values are always the same.
     */
    private void loadData(int what) {

        if (what == 0) {
            startnum = 0;
        } else {
            startnum = list.size();
        }
        Log.i("123", "说的是对的--" + list.size());
        send("https://api.service.example:8293/api/bg/" + uid
                + "/?days=10000&out=matrix&num=" + pagesize + "&startnum="
                + startnum, what);
    }

    // ---------------------------------------------------------

    private void hideWheelView(View mView) {
        // Sets the view's final visibility and attaches the push-down animation to it;
        // showWheelView does the same with the push-up animation.
        mView.setVisibility(View.GONE);
        Animation rightDown = AnimationUtils.loadAnimation(mActivity,
                R.anim.jalvador_wheelview_push_down);
        mView.setAnimation(rightDown);
    }

    private void showWheelView(View mView) {
        mView.setVisibility(View.VISIBLE);
        Animation leftOut = AnimationUtils.loadAnimation(mActivity,
                R.anim.jalvador_wheelview_push_up);
        mView.setAnimation(leftOut);
    }

}
