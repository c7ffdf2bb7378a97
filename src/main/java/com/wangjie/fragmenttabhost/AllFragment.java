/*
 * Shows a pull-to-refresh feed of posts with their comments and lets the user post a comment on
 * one of them. Replies from send are parsed into TangYouQuanResult lists and passed to the handler
 * by code: 0 replaces the shared list, 1 appends to it, 3 reports a failure, and 4 starts the
 * first load through the list's load-more mechanism. The static show and colse open and close the
 * comment bar, and show records the target row in mpostion, which the send button then reads. A
 * comment is inserted into its post before send3 posts it.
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
import com.selrelio.adapter.TangYouQuanAdapter;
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

/**
 *
 * @describe 糖友圈_所有
 */
public class AllFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Static, as are et_pinglun, ll_bottom and mInputMethodManager, so the static show and colse
     * can use them without an instance; they hold the values set by the most recently created
     * instance.
     */
    private static FragmentActivity mActivity;
    private View mParent;
    private TitleView mTitle;
    private TangYouQuanAdapter adapter;
    private XListView lstv;
    public static EditText et_pinglun;
    public static LinearLayout ll_bottom;
    TextView tv_a_name_dianji;
    private Button btn_send;
    /**
     * Read once in onActivityCreated from the "uid" preference, with 0 as the default, and used in
     * feed and comment requests.
     */
    private int uid;
    private View rootView;
    /**
     * When true, the next send is a reply: the send button prefixes the text with the reply marker
     * and TangYouQuanAdapter.toName, then sets this back to false.
     */
    public static boolean isHuifui = false;
    private static InputMethodManager mInputMethodManager;
    /**
     * Timestamp of the last loaded post, sent as backwardtime on load-more; it starts empty and
     * keeps its old value whenever the list is empty.
     */
    private String stime = "";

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
        // The view is inflated only once and reused when the fragment's view is recreated;
        // onDestroyView detaches it from its old parent so it can be added to a new one.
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
        // On the very first run no refresh time is stored yet, so the current time is shown and
        // saved; later runs show the time saved by the last successful refresh.
        if (PreferenceUtils.getPrefString(mActivity, "RefreshTime", "").equals("")) {
            String firstRefreshTime = TimeUtil.getDateTimeR();
            lstv.setRefreshTime(firstRefreshTime);// 刷新时间
            PreferenceUtils.setPrefString(mActivity, "RefreshTime", firstRefreshTime);
        } else {
            lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity, "RefreshTime", ""));// 刷新时间
        }

        btn_send = (Button) mParent.findViewById(R.id.btn_send);
        et_pinglun = (EditText) mParent.findViewById(R.id.et_pinglun);
        ll_bottom = (LinearLayout) mParent.findViewById(R.id.ll_bottom);
        mInputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE); ///获取输入管理器

        lstv.setPullLoadEnable(true);
        // The adapter wraps the same list object that the handler clears and refills, so
        // notifyDataSetChanged is enough to show new data.
        adapter = new TangYouQuanAdapter(list, mActivity, lstv);
        lstv.setAdapter(adapter);
        lstv.setXListViewListener(this);

        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host must be a MainNewActivity, or this cast throws; sending makes its tab
                // view visible again.
                MainNewActivity mainActivity = (MainNewActivity) mActivity;
                mainActivity.tab.setVisibility(View.VISIBLE);
                String str = et_pinglun.getText().toString();

                JSONObject jsonObjectAll = new JSONObject();
                // The local CommentsResult mirrors the request body, so the comment can be shown
                // before the server answers.
                CommentsResult commentsResult = new CommentsResult();
                UserResult userResult = new UserResult();
                userResult.setName(PreferenceUtils.getPrefString(mActivity, "name", ""));
                userResult.setNickname(PreferenceUtils.getPrefString(mActivity, "nickname", ""));
                commentsResult.setUser(userResult);
                commentsResult.setCtype(1);///评论类型

                try {
                    jsonObjectAll.put("uid", uid);
                    jsonObjectAll.put("ctype", 1);///评论类型（文字）
                    // A reply gets the same prefixed text in both the request and the local copy,
                    // so what is shown matches what is posted.
                    if (isHuifui) {
                        jsonObjectAll.put("cdata", "回复@" + TangYouQuanAdapter.toName + ":" + et_pinglun.getText().toString());///评论内容
                        commentsResult.setCdata("回复@" + TangYouQuanAdapter.toName + ":" + et_pinglun.getText().toString());///评论内容
                    } else {
                        jsonObjectAll.put("cdata", et_pinglun.getText().toString());///评论内容
                        commentsResult.setCdata(et_pinglun.getText().toString());///评论内容
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (NetUtil.isNetworkConnected(mActivity)) {
                    // mpostion is the adapter position saved by the last show call; the comment
                    // goes to that post, identified by the sid in the URL.
                    TangYouQuanResult result = (TangYouQuanResult) adapter.getItem(mpostion);
                    int sid = result.getShare().getSid();
                    //--------------点击发送后直接显示评论在对应的条目; send3 takes it back if the post fails
                    result.getShare().getComments().add(0, commentsResult);
                    adapter.notifyDataSetChanged();
                    // 发送评论
                    send3(mActivity, "https://api.service.example:8293/api/sharedetail/" + sid + "/", jsonObjectAll,
                            commentsResult, result);
                } else {
                    T.show(mActivity, "网络连接有问题!", 1000);
                }
                // Runs whether or not the network check passed, so after any tap the bar is
                // hidden, the text cleared, the keyboard closed and the reply flag reset.
                colse();
                isHuifui = false;
            }
        });

        // 首次加载
        Message message = new Message();
        // Code 4 makes the handler call startLoadMore, so the first page is fetched through the
        // load-more path.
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
        // Page tracking starts only when the inherited isFlag is set; onPause ends it under the
        // same condition.
        if (isFlag) {
            MobclickAgent.onPageStart(getActivity().getClass().getName());
        }

        // Each resume also posts a page-visit record with this page key through the three-argument
        // send, which is a different method from the list-loading send below.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("page", "tyq_zhuye");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
        send(getActivity(), "https://api.service.example:8293/api/visitpage/"+uid+"/", jsonData);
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

    // -------------------------------------------------------------------------
    // 下拉刷新 上拉加载
    private List<TangYouQuanResult> list = new ArrayList<TangYouQuanResult>();
    /**
     * Runs on the main thread, so the list and adapter change only here, even though the network
     * callbacks produce the data. After a refresh (code 0) the refresh time is stamped and saved,
     * and because "tyq" is written false just before it is read, iv_num_tyq is set to GONE.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    List<TangYouQuanResult> result = (List<TangYouQuanResult>) msg.obj;
                    list.clear();
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    String firstRefreshTime = TimeUtil.getDateTimeR();
                    PreferenceUtils.setPrefString(mActivity, "RefreshTime", firstRefreshTime);
                    lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity, "RefreshTime", ""));// 刷新时间
                    PreferenceUtils.setPrefBoolean(mActivity, "tyq", false);

                    boolean isShowTyq = PreferenceUtils.getPrefBoolean(mActivity, "tyq", false);
                    MainNewActivity mainActivity = (MainNewActivity) mActivity;
                    if (isShowTyq){
                        mainActivity.iv_num_tyq.setVisibility(View.VISIBLE);
                    }else {
                        mainActivity.iv_num_tyq.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    List<TangYouQuanResult> result2 = (List<TangYouQuanResult>) msg.obj;
                    list.addAll(result2);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 3:
                    // A failure keeps the current rows but still stops both indicators so the
                    // spinner does not stay on.
                    T.show(mActivity, "加载失败!", 1000);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 4:
                    lstv.startLoadMore();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * what is passed through to the handler, where 1 appends. Example: with no posts loaded, the
     * request carries an empty backwardtime and num=5; once posts exist, it carries the stime of
     * the last row, so paging continues from the last shown post.
     */
    private void loadDataMore(int what) {
        // 加载更多
        if (list.size() > 0) {
            stime = list.get(list.size() - 1).getShare().getStime();///最后一个item时间
        }

        if (NetUtil.isNetworkConnected(getActivity())) {
            String url = "https://api.service.example:8293/api/share/" + uid + "/?backwardtime=" + stime + "&num=5";// 糖友圈
            send(url, what);
        } else {
            T.show(mActivity, "网络连接有问题!", 1000);
            onLoad();
        }
    }

    /**
     * Sends code 0 so the reply replaces the whole list, then records a page visit with its own
     * page key; that post is made even when the network check fails.
     */
    private void loadDataRefresh(int what) {
        // 刷新
        if (NetUtil.isNetworkConnected(mActivity)) {
            String url2 = "https://api.service.example:8293/api/share/" + uid + "/?num=5";// 糖友圈
            send(url2, 0);
        } else {
            T.show(mActivity, "网络连接有问题!", 1000);
            onLoad();
        }

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("page", "tyq_gengxin");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
        send(getActivity(), "https://api.service.example:8293/api/visitpage/"+uid+"/", jsonData);
    }

    @Override
    public void onRefresh() {
        loadDataRefresh(0);
        Log.i("123", "刷新------");
    }

    @Override
    public void onLoadMore() {
        loadDataMore(1);
    }

    /**
     * Stops both the refresh and the load-more indicator, because callers do not track which of
     * them is running.
     */
    private void onLoad() {
        lstv.stopRefresh();
        lstv.stopLoadMore();
    }

    /**
     * Parses the body inside the callback and hands the result to the handler instead of touching
     * list directly. Each array element is deserialized separately with Gson; an empty array gives
     * an empty list, which under code 0 clears the feed.
     */
    public void send(String url, final int what) {
        NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("123", "util---糖友圈all返回成功--" + arg0.result);
                JSONArray array;
                try {
                    // The body must be a JSON array; if it is not, the handler gets code 3.
                    array = new JSONArray(arg0.result.toString());
                    List<TangYouQuanResult> newList = new ArrayList<TangYouQuanResult>();
                    for (int i = 0; i < array.length(); i++) {
                        Gson gson = new Gson();
                        TangYouQuanResult tangYouQuanResult = gson.fromJson(array
                                .get(i).toString(), TangYouQuanResult.class);
                        newList.add(tangYouQuanResult);
                    }

                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.obj = newList;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Network and HTTP errors map to the same code 3 as parse errors.
                Log.i("123", "util--糖友圈all返回失败1--" + arg1);
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Position of the post the comment bar was opened for; read by the send button.
     */
    static int mpostion;

    /**
     * Needs onActivityCreated to have run first so the static views are set; it asks KeyboardUtil
     * to show the keyboard after a delay, then shows the bar and focuses the field.
     */
    public static void show(int postion) {
        mpostion = postion;
        KeyboardUtil.showSoftInputDelay(et_pinglun);
        ll_bottom.setVisibility(View.VISIBLE);
        et_pinglun.requestFocus();
    }

    /**
     * Undoes show: hides the bar, empties and unfocuses the field, and hides the keyboard for
     * mActivity.
     */
    public static void colse() {
        ll_bottom.setVisibility(View.GONE);
        et_pinglun.setText("");
        et_pinglun.clearFocus();
        KeyboardUtil.hideSoftInput(mActivity);
    }

    // -------------------------------------------------

    /** Posts the comment; if posting fails, comment is taken off target's comments again. */
    public void send3(Context context, String url, JSONObject object, final CommentsResult comment,
                      final TangYouQuanResult target) {
        AsyncHttpClient client = null;
        // A new client is made for each post, using port 80 for http and 443 for https.
        client = new AsyncHttpClient(false, 80, 443);

        try {
            StringEntity entity = null;
            // A null body is sent as an empty string entity.
            if (object != null) {
                entity = new StringEntity(object.toString(), "UTF-8");
            } else {
                entity = new StringEntity("", "UTF-8");
            }
            // The stored token goes into an Authorization header as "Token " plus its value; when
            // no token is stored, the header carries only the prefix.
            String token = PreferenceUtils.getPrefString(context, "token", "");
            client.addHeader("Authorization", "Token " + token);
            client.post(context, url, entity, "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            T.show(mActivity, "评论成功", 1000);
                        }

                        // Only this overload takes the inserted comment back off the post and
                        // refreshes the list; the other failure overloads only show a toast.
                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            target.getShare().getComments().remove(comment);
                            adapter.notifyDataSetChanged();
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
                        public void onFailure(Throwable e,
                                              JSONArray errorResponse) {
                            super.onFailure(e, errorResponse);
                            T.show(mActivity, "评论失败!", 1000);
                        }

                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *   * 根据sid删除对应的帖子
     *
     */
    public void deleteTopic(int sid) {
        // Removes at most the first post whose share sid matches. It refreshes the adapter only if
        // the adapter has been created, and in every case sets the sid held by XXApp back to 0.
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
