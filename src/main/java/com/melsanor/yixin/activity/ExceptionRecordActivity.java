/*
 * Lists abnormal blood-glucose records for the last 7 days, grouped by day. onCreate calls
 * initView, which binds the title, the back button and the list view, shows a loading dialog and
 * starts the request through send. It then calls initData, which creates the empty list that the
 * response callback fills. On success, the JSON array is turned into one flat list in which each
 * date is followed by that day's records, and the list is bound to a new ExceptionRecordAdapter.
 * On failure, the activity shows a toast and logs the error code.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.ExceptionRecordAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.ExceptionRecordResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExceptionRecordActivity extends SwipeBackActivity implements View.OnClickListener
{
    private TitleView mTitle;
    private ExceptionRecordAdapter exceptionRecordAdapter;
    private ListView lv_exception_record;
    /**
     * Holds mixed entries: each day's getDate() value followed by that day's record objects, so
     * the adapter has to tell the two kinds of entry apart.
     */
    private List<Object> list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exceptionrecode);
        XXApp.getInstance().addActivity(this);
        initView();
        initData();
    }

    /*
     * 初始化异常血糖记录列表
     */
    private void initData()
    {
        list = new ArrayList<Object>();
    }

    /*
     * 初始化布局文件
     */
    private void initView()
    {
        mTitle = (TitleView)findViewById(R.id.title);
        mTitle.setTitle("异常血糖记录(近7日)");
        lv_exception_record = (ListView)findViewById(R.id.lv_exception_record);
        mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button)
            {
                KeyboardUtil.hideSoftInput(ExceptionRecordActivity.this);
                ExceptionRecordActivity.super.onBackPressed();
            }
        });
        // Both callbacks close this dialog, so it does not stay open after either outcome.
        BaseActivity.showDialog2(mActivity, "加载中...");
        send("https://api.clinic.example:8293/api/bg/abnormal_detail/?days=7");

    }

    /*
       * 血糖记录
       */
    public void send(String url)
    {
        NetUtil.get2(mActivity, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                BaseActivity.dissMissDialog2(mActivity);

                Util.print("异常记录--onSuccess--" + responseInfo.result.toString());

                JSONArray jsonArray;
                try
                {
                    // The response body is expected to be a JSON array with one object per day.
                    jsonArray = new JSONArray(responseInfo.result.toString());

                    // 每天的日期后面跟着当天的记录
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        Gson gson = new Gson();
                        // Each element is parsed on its own. For example, a day with 2 records
                        // followed by a day with 1 record gives five entries: date1, record,
                        // record, date2, record.
                        ExceptionRecordResult exceptionRecordResult = gson.fromJson(jsonArray.get(i).toString(),
                                ExceptionRecordResult.class);

                        list.add(exceptionRecordResult.getDate());
                        list.addAll(exceptionRecordResult.getData());
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // The adapter is built even after a JSONException, using whatever entries were
                // added before the failure, possibly none.
                exceptionRecordAdapter = new ExceptionRecordAdapter(list, ExceptionRecordActivity.this);
                lv_exception_record.setAdapter(exceptionRecordAdapter);

            }

            @Override
            public void onFailure(HttpException exception, String arg1)
            {
                BaseActivity.dissMissDialog2(mActivity);

                T.showShort(mActivity, "加载失败");
                Util.print("异常记录--onFailure--" + exception.getMessage() + "--code--" + exception.getExceptionCode()
                        + "--arg1--" + arg1);
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;
        }

    }

}
