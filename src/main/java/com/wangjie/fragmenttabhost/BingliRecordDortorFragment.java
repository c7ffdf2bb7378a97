/*
 * Shows a doctor two grids of patient avatars: patients with new medical records, from the
 * "latest" endpoint, in gridView, and patients without records, from the "norecord" endpoint, in
 * gridView2. onActivityCreated binds the views, shows both loading panels and posts message 1 to
 * mHandler, which starts both requests through loadData and loadData2. The callbacks of send and
 * send2 fill index-aligned lists from the JSON array, set the count text and attach an
 * ImageAdapter6, or show a refresh text on failure. Clicks on the refresh texts repeat one
 * request, clicks on the "more" texts open BingliDetailDortorActivity, and page visits are
 * reported with the preference uid.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.ImageAdapter6;
import com.selrelio.adapter.NewsAdapter2;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.BingliDetailDortorActivity;
import com.melsanor.yixin.model.result.BingliRecordDoctorResult;
import com.melsanor.yixin.model.result.UserResult;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;

/**
 * Registers itself as the click listener for tv_more1, tv_more2, tv_refush and tv_refush_up, so
 * all four are handled in onClick by view id.
 */
public class BingliRecordDortorFragment extends BaseFragment implements View.OnClickListener {
    private FragmentActivity mActivity;

    private ListView lstv;
    private NewsAdapter2 adapter;
    private View mParent;
    private LinearLayout ll_bl, ll_bl_up;
    private TextView tv_bl, tv_bl_up;
    private Button btn_record;
    private TextView tv_num1, tv_num2, tv_more1, tv_more2;
    MyGridView gridView;
    MyGridView gridView2;
    TextView tv_num;
    private View rootView;

    /**
     * list, list2 and list5 are filled together by send, one entry each per array element: record,
     * user head, user uid, so index i in all three is the same patient.
     */
    private List<Object> list = new ArrayList<Object>();
    private List<String> list2 = new ArrayList<String>();
    /**
     * list3, list4 and list6 are the same triple for send2, built from UserResult objects rather
     * than records.
     */
    private List<Object> list3 = new ArrayList<Object>();
    private List<String> list4 = new ArrayList<String>();
    private List<Integer> list5 = new ArrayList<Integer>();
    private List<Integer> list6 = new ArrayList<Integer>();
    private ProgressBar pb_bl, pb_bl_up;
    private ImageAdapter6 imageAdapter6, imageAdapter62;
    private TextView tv_refush, tv_refush_up;
    /**
     * Read once in onActivityCreated with default 0; onClick and setUserVisibleHint read the
     * preference again into locals instead of using this field.
     */
    int uid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 使用缓存的rootView
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fregment_bingbidortor, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mParent = getView();
        uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
        gridView = (MyGridView) mParent.findViewById(R.id.gridView);
        gridView2 = (MyGridView) mParent.findViewById(R.id.gridView2);
        ll_bl = (LinearLayout) mParent.findViewById(R.id.ll_bl);
        pb_bl = (ProgressBar) mParent.findViewById(R.id.pb_bl);
        tv_bl = (TextView) mParent.findViewById(R.id.tv_bl);
        // The panels are paired crosswise: ll_bl, pb_bl and tv_refush belong to gridView2 (no
        // record), while ll_bl_up, pb_bl_up and tv_refush_up belong to gridView (latest records).
        ll_bl.setVisibility(View.VISIBLE);
        gridView2.setVisibility(View.GONE);

        ll_bl_up = (LinearLayout) mParent.findViewById(R.id.ll_bl_up);
        pb_bl_up = (ProgressBar) mParent.findViewById(R.id.pb_bl_up);
        tv_bl_up = (TextView) mParent.findViewById(R.id.tv_bl_up);
        ll_bl_up.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        int margins = ImageUtils.dip2px(mActivity, 20);
        int mGridWidth = (int) ((T.getDeviceWidth(mActivity) - margins) * 0.8);
        tv_num1 = (TextView) mParent.findViewById(R.id.tv_num1);
        tv_num2 = (TextView) mParent.findViewById(R.id.tv_num2);
        tv_more1 = (TextView) mParent.findViewById(R.id.tv_more1);
        tv_more2 = (TextView) mParent.findViewById(R.id.tv_more2);
        tv_refush = (TextView) mParent.findViewById(R.id.tv_refush);
        tv_refush_up = (TextView) mParent.findViewById(R.id.tv_refush_up);
        tv_more1.setOnClickListener(this);
        tv_more2.setOnClickListener(this);
        tv_refush.setOnClickListener(this);
        tv_refush_up.setOnClickListener(this);

        // Posting message 1 runs both loads on a later pass of the handler's looper, after
        // onActivityCreated has returned and every view above is bound.
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, it reports the page key "ys_bl_chakan" with the uid in
        // the URL; TabBFm2.mActivity gives the context because setUserVisibleHint can run before
        // this fragment is attached, when getActivity() returns null.
        if (isVisibleToUser && getUserVisibleHint()) {
            Util.print("BingliRecordDortorFragment--setUserVisibleHint");
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("page", "ys_bl_chakan");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Util.print("getActivity()----mj--" + getActivity());
            int uid = PreferenceUtils.getPrefInt(TabBFm2.mActivity, "uid", 0);
            Util.print("uid2----kaoaoaoaao--那你ww呢---" + uid);
            send(TabBFm2.mActivity, "https://api.clinic.example:8293/api/visitpage/" + uid + "/", jsonData);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and the matching end in onPause use the same activity class name
        // and are both gated by isFlag.
        if (isFlag) {
            MobclickAgent.onPageStart(getActivity().getClass().getName());
        }
        Util.print("BingliRecordDortorFragment--onResume");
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
        // 取消与父控件的关联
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
     * The argument becomes the days query value; every call in this file passes 0, and
     * loadDataShaixuan(7), for example, would request ?days=7.
     */
    private void loadData(int what) {
        send("https://api.clinic.example:8293/api/mediacal/latest/?days=" + what);

    }

    /**
     * Public entry for a filtered reload; the null checks let it run before onActivityCreated has
     * bound the views, and otherwise it puts the latest-records grid back into its loading state
     * first.
     */
    public void loadDataShaixuan(int what) {
        if (tv_refush_up != null)
            tv_refush_up.setVisibility(View.GONE);
        if (gridView != null)
            gridView.setVisibility(View.GONE);
        if (ll_bl_up != null) {
            ll_bl_up.setVisibility(View.VISIBLE);
        }
        send("https://api.clinic.example:8293/api/mediacal/latest/?days=" + what);
    }

    /**
     * The argument is ignored; the no-record URL takes no parameter.
     */
    private void loadData2(int what) {
        send2("https://api.clinic.example:8293/api/mediacal/norecord/");
    }

    /**
     * Only message 1 does anything: it starts both requests, each with 0; other codes fall
     * through.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadData(0);
                    loadData2(0);
                    break;
                default:
                    break;
            }
        }
    };

    private void onLoad() {

    }

    @Override
    public void onClick(View v) {
        // The intent is built for every click but only started for the two "more" texts.
        Intent i = new Intent(mActivity, BingliDetailDortorActivity.class);
        switch (v.getId()) {
            case R.id.tv_refush:
                tv_refush.setVisibility(View.GONE);
                gridView2.setVisibility(View.GONE);
                ll_bl.setVisibility(View.VISIBLE);
                loadData2(0);
                break;
            case R.id.tv_refush_up:
                tv_refush_up.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                ll_bl_up.setVisibility(View.VISIBLE);
                loadData(0);
                break;
            case R.id.tv_more1:

                i.putExtra("flag", 0);
                // The list itself is stored in the app singleton, not placed in the intent, so the
                // detail screen sees whatever the latest send left in it; both branches pass flag
                // 0.
                XXApp.getInstance().setListBingliRecordDoctorResult(list);
                Log.i("123", "看看--list.size()---" + list.size());
                mActivity.startActivity(i);
                // After opening the detail screen, the click is reported under the page key
                // "ys_bl_xinzeng"; the tv_more2 branch does the same with "ys_bl_wubingli".
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("page", "ys_bl_xinzeng");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int uid = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
                send(TabBFm2.mActivity, "https://api.clinic.example:8293/api/visitpage/" + uid + "/", jsonData);
                break;
            case R.id.tv_more2:
                i.putExtra("flag", 0);
                XXApp.getInstance().setListBingliRecordDoctorResult(list3);
                mActivity.startActivity(i);
                JSONObject jsonData2 = new JSONObject();
                try {
                    jsonData2.put("page", "ys_bl_wubingli");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int uid2 = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
                send(TabBFm2.mActivity, "https://api.clinic.example:8293/api/visitpage/" + uid2 + "/", jsonData2);
                break;
            default:
                break;
        }
    }

    public void send(String url) {
        // The success path swaps loading panel for grid before parsing, so a JSON error in the
        // catch only needs to hide the grid and show the refresh text.
        NetUtil.get2(getActivity(), url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("123", "util---医生总揽病例返回成功--" + arg0.result);
                tv_refush_up.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                ll_bl_up.setVisibility(View.GONE);
                try {
                    JSONArray jsonarray = new JSONArray(arg0.result.toString());
                    list.clear();
                    list2.clear();
                    list5.clear();
                    // Each array element is turned back into text and parsed by Gson into a
                    // BingliRecordDoctorResult; head and uid come from its nested user.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        Gson gson = new Gson();
                        BingliRecordDoctorResult object = gson.fromJson(jsonarray.get(i).toString(), BingliRecordDoctorResult.class);
                        list.add(object);
                        list2.add(object.getUser().getHead());
                        list5.add(object.getUser().getUid());
                    }

                    // With three array elements the label reads "共3例"; an empty array gives "共0例"
                    // and an empty grid.
                    tv_num1.setText("共"+list.size()+"例");
                    int margins = ImageUtils.dip2px(mActivity, 20);
                    // Grid width is 80% of the screen less a 20 dp margin: on a 1080 px wide
                    // screen at density 3, 20 dp is 60 px, giving (1080 − 60) × 0.8 = 816 px.
                    int mGridWidth = (int) ((T.getDeviceWidth(mActivity)-margins) * 0.8);
                    imageAdapter6 = new ImageAdapter6(list,mActivity,0,mGridWidth);
                    gridView.setAdapter(imageAdapter6);
                    gridView.setBackgroundColor(mActivity.getResources().getColor(
                            R.color.white));
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.show(mActivity, "获取新增病例失败!", 1000);
                    tv_refush_up.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            }

            // A network failure hides the loading panel and shows tv_refush_up; tapping it
            // restores the loading panel and calls loadData(0) again.
            @Override
            public void onFailure(HttpException arg0, String msg) {
                Log.i("123", "util--医生总揽病例返回失败1--" + msg);
                T.show(mActivity, "获取新增病例失败!", 1000);
                tv_refush_up.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                ll_bl_up.setVisibility(View.GONE);
            }
        });
    }

    public void send2(String url) {
        // Mirrors send for the no-record grid, except that elements parse directly as UserResult,
        // no background colour is set, and a JSON error shows no toast.
        NetUtil.get2(getActivity(), url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("123", "util---医生总揽无历史病历返回成功--" + arg0.result);

                tv_refush.setVisibility(View.GONE);
                gridView2.setVisibility(View.VISIBLE);
                ll_bl.setVisibility(View.GONE);
                try {
                    // As in send, the body is parsed before the lists are cleared, so a body that
                    // is not a JSON array keeps list3, list4 and list6. They stay index-aligned:
                    // user, head, uid.
                    JSONArray jsonarray = new JSONArray(arg0.result.toString());
                    list3.clear();
                    list4.clear();
                    list6.clear();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        Gson gson = new Gson();
                        UserResult object = gson.fromJson(jsonarray.get(i).toString(), UserResult.class);
                        list3.add(object);
                        list4.add(object.getHead());
                        list6.add(object.getUid());
                    }
                    // The count label and adapter use list3, so the label and the grid always show
                    // the same number of patients.
                    tv_num2.setText("共"+list3.size()+"例");
                    int margins = ImageUtils.dip2px(mActivity, 20);
                    int mGridWidth = (int) ((T.getDeviceWidth(mActivity)-margins) * 0.8);
                    imageAdapter62 = new ImageAdapter6(list3,mActivity,0,mGridWidth);
                    gridView2.setAdapter(imageAdapter62);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_refush.setVisibility(View.VISIBLE);
                    gridView2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String msg) {
                // Same recovery as in send: the refresh text appears and tv_refush re-runs
                // loadData2(0).
                Log.i("123", "util--医生总揽无历史病历返回失败1--" + msg);
                tv_refush.setVisibility(View.VISIBLE);
                gridView2.setVisibility(View.GONE);
                ll_bl.setVisibility(View.GONE);
                T.show(mActivity, "无历史病历获取失败!", 1000);
            }
        });
    }

}
