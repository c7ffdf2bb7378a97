/*
 * Shows a paged list of archived record entries with five per-category counts and a pie chart of
 * their shares. onCreate binds the views, then service() attaches the adapter to the shared list
 * and requests the first page. Pull-to-refresh and load-more both go through loadData, which
 * computes the offset and builds the query for send. send parses the JSON array response into
 * records and posts them to handler, which replaces or appends to list and redraws the counts and
 * chart from the first entry's archivedata. onActivityResult removes an entry by position when a
 * REQUSET result comes back with RESULT_OK.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.ArchivedDataAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.BingliRecordResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import me.maxwin.view.PieChart01View;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.xclcharts.chart.PieData;

public class ArchivedDataActivity extends SwipeBackActivity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private XListView lstv;
    private TextView tv0, tv1, tv2, tv3, tv4;
    private PieChart01View pieChart01View;
    private Activity mActivity;
    /**
     * Slices for pieChart01View; cleared and rebuilt on every handler message that leaves list
     * non-empty.
     */
    private LinkedList<PieData> chartData = new LinkedList<PieData>();
    private TitleView mTitle;
    /**
     * Backing list shared with the adapter; handler replaces its contents on refresh (what 0) and
     * appends on load-more (what 1), and loadData uses its size as the next offset.
     */
    private List<BingliRecordResult> list = new ArrayList<BingliRecordResult>();
    private List<BingliRecordResult> baclist = new ArrayList<BingliRecordResult>();

    String[] blzpArr = {"病历卡", "处方", "化验单", "影像", "其他"};
    /**
     * -1 means no type filter, so loadData leaves the type parameter out of the query.
     */
    int flType = -1;//记录分类

    private ArchivedDataAdapter adapter;
    /**
     * Read from preferences in service() with default 0, then placed into the request path.
     */
    private int uid;

    /**
     * Request code that onActivityResult matches before removing an entry.
     */
    public static final int REQUSET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favrite_data);
        XXApp.getInstance().addActivity(this);

        initView();
        service();
    }


    /**
     * Sent as num; startnum is the offset, reset to 0 on refresh and set to list.size() on
     * load-more, e.g. after two full pages load-more requests startnum=20.
     */
    private int pagesize = 10;
    private int startnum = 0;

    /**
     * msg.what carries send's flag_value and msg.obj the parsed records for that response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<BingliRecordResult> result = (List<BingliRecordResult>) msg.obj;
            switch (msg.what) {
                case 0:
                    list.clear();
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    String firstRefreshTime = TimeUtil.getDateTimeR();
                    PreferenceUtils.setPrefString(mActivity, "BLRefreshTime", firstRefreshTime);
                    lstv.setRefreshTime(PreferenceUtils.getPrefString(mActivity, "BLRefreshTime", ""));
                    break;
                case 1:
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    break;
            }

            // Counts and chart come only from the first record's archivedata at indexes 0 to 4, so
            // that list needs at least five elements.
            if (list.size() > 0) {
                tv0.setText(list.get(0).getArchivedata().get(0) + "份");
                tv1.setText(list.get(0).getArchivedata().get(1) + "份");
                tv2.setText(list.get(0).getArchivedata().get(2) + "份");
                tv3.setText(list.get(0).getArchivedata().get(3) + "份");
                tv4.setText(list.get(0).getArchivedata().get(4) + "份");

                int num0 = list.get(0).getArchivedata().get(0);
                int num1 = list.get(0).getArchivedata().get(1);
                int num2 = list.get(0).getArchivedata().get(2);
                int num3 = list.get(0).getArchivedata().get(3);
                int num4 = list.get(0).getArchivedata().get(4);
                // Example: counts 2,3,5,0,0 give total 10 and fractions 0.2, 0.3, 0.5, 0, 0; the
                // two zero categories get no slice. When total is 0 every fraction is 0 and the
                // chart receives an empty list.
                int total = num0 + num1 + num2 + num3 + num4;
                float pnum0 = calculateData(total, num0);
                float pnum1 = calculateData(total, num1);
                float pnum2 = calculateData(total, num2);
                float pnum3 = calculateData(total, num3);
                float pnum4 = calculateData(total, num4);


                float ppnum0 = calculateData2(total, num0);
                float ppnum1 = calculateData2(total, num1);
                float ppnum2 = calculateData2(total, num2);
                float ppnum3 = calculateData2(total, num3);
                float ppnum4 = calculateData2(total, num4);
                // Cleared first so repeated loads do not stack duplicate slices.
                chartData.clear();
                // Slice value uses the unrounded fraction times 100, while the label uses the
                // two-decimal fraction from calculateData2 truncated to an int.
                if (pnum0 != 0) {
                    Util.print("haha--1");
                    chartData.add(new PieData("pnum0", String.valueOf((int) (ppnum0 * 100)), pnum0 * 100, getResources().getColor(R.color.num0)));
                }
                if (pnum1 != 0) {
                    Util.print("haha--2");
                    chartData.add(new PieData("pnum1", String.valueOf((int) (ppnum1 * 100)), pnum1 * 100, getResources().getColor(R.color.num1)));
                }
                if (pnum2 != 0) {
                    Util.print("haha--3");
                    chartData.add(new PieData("pnum2", String.valueOf((int) (ppnum2 * 100)), pnum2 * 100, getResources().getColor(R.color.num2)));
                }
                if (pnum3 != 0) {
                    Util.print("haha--4");
                    chartData.add(new PieData("pnum3", String.valueOf((int) (ppnum3 * 100)), pnum3 * 100, getResources().getColor(R.color.num3)));
                }
                if (pnum4 != 0) {
                    Util.print("haha--5");
                    chartData.add(new PieData("pnum4", String.valueOf((int) (ppnum4 * 100)), pnum4 * 100, getResources().getColor(R.color.num4)));
                }
                pieChart01View.setChartData(chartData);
            }

        }
    };

    /**
     * Order matters: uid must be read and the adapter set before loadData, because the URL uses
     * uid and handler calls adapter.notifyDataSetChanged. The loading dialog is dismissed in
     * send's callbacks.
     */
    private void service() {
        uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
        adapter = new ArchivedDataAdapter(list, this);
        lstv.setAdapter(adapter);
        BaseActivity.showDialog2(mActivity, "加载中...");
        loadData(0, flType);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Set first because service() and the network callbacks pass mActivity as the context.
        mActivity = this;
        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("收藏数据");
        mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                KeyboardUtil.hideSoftInput(ArchivedDataActivity.this);
                ArchivedDataActivity.super.onBackPressed();
            }
        });
        lstv = (XListView) findViewById(R.id.lv_bingren_data);
        // Without this, the list never triggers onLoadMore.
        lstv.setPullLoadEnable(true);
        lstv.setXListViewListener(this);
        lstv.setOnItemClickListener(this);
        pieChart01View = (PieChart01View) findViewById(R.id.pieChart01View);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 发送请求
     *
     * @param url        请求地址
     * @param flag_value 上拉或下拉标识符
     */
    public void send(String url, final int flag_value) {
        // Both callbacks dismiss the loading dialog; on failure the indicators are stopped here,
        // while on success handler stops them after updating the list.
        NetUtil.get2(mActivity, url, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                BaseActivity.dissMissDialog2(mActivity);
                Util.print("医生收藏--onSuccess--" + arg0.result.toString());
                JSONArray jsonArray;
                try {
                    // The response must be a JSON array; each element is deserialized separately
                    // by Gson into a BingliRecordResult.
                    jsonArray = new JSONArray(arg0.result.toString());
                    // baclist is reused for every response and a copy of it is passed as msg.obj;
                    // the handler copies its elements into list.
                    baclist.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        BingliRecordResult myContactsResult = gson.fromJson(jsonArray.get(i).toString(), BingliRecordResult.class);
                        baclist.add(myContactsResult);
                    }


                    // flag_value becomes msg.what, which selects replace (0) or append (1) in
                    // handler.
                    Message msg = handler.obtainMessage();
                    msg.what = flag_value;
                    msg.obj = new ArrayList<BingliRecordResult>(baclist);
                    handler.sendMessage(msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mActivity, "加载失败");
                    onLoad();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                BaseActivity.dissMissDialog2(mActivity);
                T.showShort(mActivity, "加载失败");
                Util.print("医生收藏--onFailure--" + arg0.getMessage() + "--code--" + arg0.getExceptionCode() + "--arg1--" + arg1);
                onLoad();
            }
        });
    }

    /**
     * 加载收藏数据
     *
     * @param flag_value 上拉或下拉标识符
     */
    private void loadData(final int flag_value, int type) {
        // 0 means refresh from the start; any other value appends after the rows already loaded.
        if (flag_value == 0) {
            startnum = 0;
        } else {
            startnum = list.size();
        }
        if (type == -1) {
            send("https://api.clinic.example:8293/api/mediacal/archive/" + uid + "/" + "?" + "num=" + pagesize + "&startnum=" + startnum, flag_value);
        } else {
            send("https://api.clinic.example:8293/api/mediacal/archive/" + uid + "/" + "?" + "num=" + pagesize + "&startnum=" + startnum + "&type=" + type, flag_value);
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

    /**
     * Stops both indicators regardless of which one started the request.
     */
    private void onLoad() {
        lstv.stopRefresh();
        lstv.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toasts the tapped position, then opens PatientRecodeActivity without extras.
        T.showShort(mActivity, position + "");
        Intent intent = new Intent(mActivity, PatientRecodeActivity.class);
        startActivity(intent);
    }

    /**
     * 百分比计算
     */
    private float calculateData(float total, float source) {
        // Returns source/total as a raw fraction, or 0 when total is 0, e.g. 3 of 10 gives 0.3.
        float b = 0.00f;
        if (total != 0) {
            Util.print("total-1-" + total + "--source--" + source);
            float hh = source / total;
            b = hh;
        } else {
            Util.print("total-2-" + total);
        }
        return b;
    }

    /**
     * 百分比计算
     */
    private float calculateData2(float total, float source) {
        float b = 0.00f;
        if (total != 0) {
            Util.print("total-1-" + total + "--source--" + source);
            float hh = source / total;
            Util.print("total-4-" + hh);
            // US symbols keep '.' as the decimal separator so Float.valueOf can parse the text;
            // the ".00" pattern gives two decimals with no leading zero, e.g. 1 of 3 formats as
            // ".33" and parses to 0.33.
            DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
            String p = decimalFormat.format(hh);
            b = Float.valueOf(p).floatValue();
            new BigDecimal(b).setScale(2, BigDecimal.ROUND_HALF_UP);
            Util.print("total-3-" + b);
        } else {
            Util.print("total-2-" + total);
        }
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "pos" extra defaults to 0 and is used as an index into list.
        if (requestCode == REQUSET && resultCode == RESULT_OK) {
            KeyboardUtil.hideSoftInput(this);
            int pos = data.getIntExtra("pos", 0);
            list.remove(pos);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 百分比计算
     */

    public String getPercent(int total, int x) {
        // Formats x/total as a percentage with two decimals, e.g. 1 of 8 gives "12.50%"; with
        // total 0 the double division yields Infinity or NaN instead of throwing.
        String baifenbi = "0";//接受百分比的值
        double baiy = x * 1.0;
        double baiz = baiy / total;
        DecimalFormat df1 = new DecimalFormat("0.00%"); //百分比格式，保留两位小数，不足2位的用0补齐
        baifenbi = df1.format(baiz);
        return baifenbi;
    }


}
