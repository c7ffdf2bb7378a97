/*
 * Shows two patient grids for a doctor: an upper one filled from the abnormal endpoint with a days
 * parameter, and a lower one filled from the norecord endpoint. Each time the fragment becomes
 * visible, setUserVisibleHint starts both loads and reports a page visit. send parses its response
 * into list/list2/list5 and feeds gridView; send2 parses into list3/list4/list6 and feeds
 * gridView2. Each section cycles through a loading layout, the grid after a good parse, or retry
 * text after a failure. The callbacks use views that onActivityCreated looks up, and the more
 * buttons pass the parsed lists through the XXApp singleton to BingliDetailDortorActivity.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class XuetangRecordDortorFragment extends BaseFragment implements View.OnClickListener {

    
    private ListView lstv;
    
    private View mParent;
    
    /**
     * Loading placeholder of the lower section (gridView2); send2 hides it as soon as any response
     * or failure arrives.
     */
    private LinearLayout ll_bl;
    private ProgressBar pb_bl;
    private TextView tv_bl;
    
    /**
     * Loading placeholder of the upper section (gridView), shown again by loadDataShaixuan and the
     * tv_refush_up click before a new request.
     */
    private LinearLayout ll_bl_up;
    private ProgressBar pb_bl_up;
    private TextView tv_bl_up;
    
    /**
     * tv_num1 holds the count from send, tv_num2 the count from send2.
     */
    private TextView tv_num1;
    private TextView tv_num2;
    
    private TextView tv_more1;
    private TextView tv_more2;
    
    /**
     * Retry texts, visible only after a failed load: tv_refush reloads the lower section through
     * loadData2, tv_refush_up reloads the upper one through loadData.
     */
    private TextView tv_refush;
    private TextView tv_refush_up;
    
    private FragmentActivity mActivity;
    
    /**
     * Read from preferences in onActivityCreated; 0 when no uid is stored.
     */
    int uid;
    
    /**
     * list, list2 and list5 are parallel: index i holds the BingliRecordDoctorResult, its user's
     * head and its user's uid, all taken from element i of the send response.
     */
    private List<Object> list = new ArrayList<Object>();
    private List<String> list2 = new ArrayList<String>(); 
    
    /**
     * list3, list4 and list6 are parallel in the same way for the UserResult entries built by
     * send2.
     */
    private List<Object> list3 = new ArrayList<Object>();
    private List<String> list4 = new ArrayList<String>(); 
    
    private List<Integer> list5 = new ArrayList<Integer>(); 
    private List<Integer> list6 = new ArrayList<Integer>(); 
    
    
    private NewsAdapter2 adapter;
    
    private Button btn_record;
    
    MyGridView gridView;
    MyGridView gridView2;
    TextView tv_num;
    
    /**
     * Kept across view destruction so the inflated layout is reused instead of rebuilt.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflates only on the first call; later calls return the same view, which onDestroyView
        // has already detached from its previous container.
        if(rootView==null)
        {
            rootView = inflater.inflate(R.layout.fregment_xuetangdortor, container, false);
        }
        
        return rootView;
    }
    

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mParent = getView();
        
        // Falls back to 0 when the preference is absent.
        uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
        
        gridView = (MyGridView) mParent.findViewById(R.id.gridView);
        gridView2 = (MyGridView) mParent.findViewById(R.id.gridView2);
        
        ll_bl = (LinearLayout) mParent.findViewById(R.id.ll_bl);
        pb_bl = (ProgressBar) mParent.findViewById(R.id.pb_bl);
        tv_bl = (TextView) mParent.findViewById(R.id.tv_bl);
        
        // Both sections start with the placeholder visible and the grid gone until a callback
        // swaps them.
        ll_bl.setVisibility(View.VISIBLE);
        gridView2.setVisibility(View.GONE);
        
        ll_bl_up = (LinearLayout) mParent.findViewById(R.id.ll_bl_up);
        pb_bl_up = (ProgressBar) mParent.findViewById(R.id.pb_bl_up);
        tv_bl_up = (TextView) mParent.findViewById(R.id.tv_bl_up);
        
        ll_bl_up.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        
        tv_num1 = (TextView) mParent.findViewById(R.id.tv_num1);
        tv_num2 = (TextView) mParent.findViewById(R.id.tv_num2);
        
        tv_more1 = (TextView) mParent.findViewById(R.id.tv_more1);
        tv_more2 = (TextView) mParent.findViewById(R.id.tv_more2);
        
        tv_refush = (TextView) mParent.findViewById(R.id.tv_refush);
        tv_refush_up = (TextView) mParent.findViewById(R.id.tv_refush_up);
        
        // All four clickable texts share this fragment's onClick, which branches on the view id.
        tv_more1.setOnClickListener(this);
        tv_more2.setOnClickListener(this);
        tv_refush.setOnClickListener(this);
        tv_refush_up.setOnClickListener(this);
    }
    

    
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs every time the fragment becomes visible, not just the first time, so both sections
        // reload on each return. loadData(0) puts days=0 in the query, while loadData2 ignores its
        // argument.
        if (isVisibleToUser && getUserVisibleHint()) {
            loadData(0);
            loadData2(0);
            Util.print("XuetangRecordDortorFragment--setUserVisibleHint");
            // Visit-report payload whose page key names this screen.
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("page", "ys_xt_jilu");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Local uid shadows the field and is read fresh from preferences.
            int uid = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
            // The activity passed is the static TabBFm2.mActivity, not this fragment's own
            // activity, and it goes to the inherited three-argument send overload.
            send(TabBFm2.mActivity, "https://api.health.example:8293/api/visitpage/" + uid +"/", jsonData);
            
        }
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.print("XuetangRecordDortorFragment--onResume");
        // isFlag comes from the base class; the page start here is paired with the page end in
        // onPause under the same check.
        if(isFlag)
        {
            MobclickAgent.onPageStart(getActivity().getClass().getName());
        }
    }
    
    

    
    
    @Override
    public void onPause() {
        super.onPause();
        if(isFlag)
        {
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
     * Loads the upper section with days set to 0.
     */
    private void initData()
    {
        loadData(0);
    }

    
    
    /**
     * Builds the query with days equal to what and hands it to send, which fills the upper
     * section. It does not reset the section to its loading state; callers do that when needed.
     */
    private void loadData(int what)
    {
        
        send("https://api.health.example:8293/api/bg/abnormal/?days=" +what);
    }
    
    
    /**
     * Public entry for reloading the upper section with a chosen day count. It first puts the
     * section into the same loading state that the tv_refush_up click uses.
     */
    public void loadDataShaixuan(int what)
    {
        tv_refush_up.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        ll_bl_up.setVisibility(View.VISIBLE);
        
        send("https://api.health.example:8293/api/bg/abnormal/?days=" +what);
    }
    
    /**
     * Always requests days=10000, whatever value is passed in.
     */
    private void loadData2(int what)
    {
        
        send2("https://api.health.example:8293/api/bg/norecord/?days=10000");
    }
    
    
    
    private void onLoad()
    {
        
    }
    

    @Override
    public void onClick(View v) {
        
        // Built on every click but used only by the two more cases.
        Intent intent = new Intent(mActivity, BingliDetailDortorActivity.class);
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
                
                intent.putExtra("flag", 1);
                // The lists are stored in the XXApp singleton before startActivity so the detail
                // activity can read them from there.
                XXApp.getInstance().setListBingliRecordDoctorResult(list);
                XXApp.getInstance().setListHead(list2);
                XXApp.getInstance().setListInt1(list5);
                mActivity.startActivity(intent);
                
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("page", "ys_xt_yichang");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int uid = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
                send(TabBFm2.mActivity, "https://api.health.example:8293/api/visitpage/" + uid +"/", jsonData);
                
                break;
                
            case R.id.tv_more2:
                
                intent.putExtra("flag", 1);
                XXApp.getInstance().setListBingliRecordDoctorResult(list3);
                XXApp.getInstance().setListHead(list4);
                XXApp.getInstance().setListInt1(list6);
                mActivity.startActivity(intent);
                
                JSONObject jsonData2 = new JSONObject();
                try {
                    jsonData2.put("page", "ys_xt_wujilu");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int uid2 = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
                send(TabBFm2.mActivity, "https://api.health.example:8293/api/visitpage/" + uid2 +"/", jsonData2);
                break;

            default:
                break;
        }
    }
    
    
    
    /**
     * Issues a GET through NetUtil.get2 and updates the upper section from the callback. The same
     * handler serves loadData and loadDataShaixuan.
     */
    public void send(String url)
    {
        NetUtil.get2(getActivity(), url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                
                Log.i("123", "util---医生总揽异常记录返回成功--" + response.result);
                
                
                // The spinner is swapped for the grid before parsing; if parsing fails, the grid is
                // hidden again and the retry text is shown.
                tv_refush_up.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                ll_bl_up.setVisibility(View.GONE);
                
                try {
                    // The array is parsed before the lists are cleared, so a malformed body leaves
                    // the previous entries in list, list2 and list5.
                    JSONArray array = new JSONArray(response.result.toString());

                    list.clear();
                    list2.clear();
                    list5.clear();
                    
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into a JSON string and mapped by Gson, with
                        // a new Gson instance per element.
                        Gson gson = new Gson();
                        BingliRecordDoctorResult bingliRecordDoctorResult = gson.fromJson(array.get(i).toString(), BingliRecordDoctorResult.class);
                        list.add(bingliRecordDoctorResult);
                        list2.add(bingliRecordDoctorResult.getUser().getHead());
                        list5.add(bingliRecordDoctorResult.getUser().getUid());
                    }
                    
                    // The count is list.size(); for example, a three-element array yields 3.
                    tv_num1.setText("共" + list.size() +"例");
                    
                    
                    // Tile width is 80% of the device width minus 20dp, truncated to int. For
                    // example, with a width of 1080 and dimen of 60, (1080 - 60) * 0.8 = 816.0,
                    // which casts to 816.
                    int dimen = ImageUtils.dip2px(mActivity, 20);
                    int width2 = (int) ((com.selrelio.util.T.getDeviceWidth(mActivity) - dimen)*0.8);
                    ImageAdapter6 imageAdapter6 = new ImageAdapter6(list, mActivity, 1, width2);
                    // A new adapter is attached on every successful load and replaces the previous
                    // one.
                    gridView.setAdapter(imageAdapter6);

                } catch (JSONException e) {
                    e.printStackTrace();
                    com.selrelio.util.T.show(mActivity, "异常记录获取失败!", 1000);
                    tv_refush_up.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
                
                
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                Log.i("123", "util--医生总揽异常记录返回失败1--" + arg1);
                com.selrelio.util.T.show(mActivity, "异常记录获取失败!", 1000);
                
                
                tv_refush_up.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                ll_bl_up.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Lower-section counterpart of send, reached through loadData2 and the tv_refush click.
     */
    public void send2(String url)
    {
        NetUtil.get2(getActivity(), url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                
                Log.i("123", "util---医生总揽7日无记录返回成功--" + response.result);
                
                
                tv_refush.setVisibility(View.GONE);
                gridView2.setVisibility(View.VISIBLE);
                ll_bl.setVisibility(View.GONE);
                
                try {
                    
                    // Unlike send, the lists are cleared before parsing, so a malformed body
                    // leaves them empty.
                    list3.clear();
                    list4.clear();
                    list6.clear();
                    
                    JSONArray array = new JSONArray(response.result.toString());

                    for (int i = 0; i < array.length(); i++) {
                        Gson gson = new Gson();
                        // Elements map straight to UserResult; head and uid are read directly, not
                        // through getUser as in send.
                        UserResult userResult = gson.fromJson(array.get(i).toString(), UserResult.class);
                        list3.add(userResult);
                        list4.add(userResult.getHead());
                        list6.add(userResult.getUid());
                    }
                    
                    
                    tv_num2.setText("共" + list3.size() +"例");
                    
                    int dimen2 = ImageUtils.dip2px(mActivity, 20);
                    // Same tile-width formula as in send.
                    int width22 = (int) ((com.selrelio.util.T.getDeviceWidth(mActivity) - dimen2)*0.8);
                    ImageAdapter6 imageAdapter6 = new ImageAdapter6(list3, mActivity, 1, width22);
                    gridView2.setAdapter(imageAdapter6);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the size of whatever was added before the exception, which is 0 when
                    // the body itself failed to parse.
                    tv_num2.setText("共" + list3.size() +"例");
                    tv_refush.setVisibility(View.VISIBLE);
                    gridView2.setVisibility(View.GONE);
                    com.selrelio.util.T.show(mActivity, "7日无记录获取失败!", 1000);
                }
                
                
            }

            @Override
            public void onFailure(HttpException exception, String arg1) {
                Log.i("123", "util--医生总揽7日无记录返回失败1--" + arg1);
                
                // Same failure state as send's onFailure, applied to the lower section's views.
                tv_refush.setVisibility(View.VISIBLE);
                gridView2.setVisibility(View.GONE);
                ll_bl.setVisibility(View.GONE);
                
                com.selrelio.util.T.show(mActivity, "7日无记录获取失败!", 1000);
            }
        });
    }
    
}
