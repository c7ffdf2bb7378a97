/*
 * Shows one patient's medication schedule by fetching it over HTTP and filling a list and a
 * summary panel. Before any request, onActivityCreated runs initViews and then service, because
 * service reads the uid from the arguments and the request callbacks use the views and the
 * activity stored by initViews. On success, Gson parses the response body into a TakingDrug, and
 * setData puts its mmns list into the ListView and its stat list into up to three count rows plus
 * a total. Three views carry the load state: ll_bl is the loading panel, ll_root holds the content
 * and tv_refush is a retry link. Each callback and each refresh click switches between these
 * three.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selrelio.adapter.TakingDrugAdapter;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.MmList;
import com.melsanor.yixin.model.TakingDrug;

import java.util.ArrayList;
import java.util.List;

public class TakingDrugFregment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in initViews and passed to the network helper, the adapter and the toast, so it must be
	 * set before send is called.
	 */
	private FragmentActivity mActivity;
	private View mParent;
	private LinearLayout ll_bl,ll_koufu,ll_yidaosu,ll_zidingyi,ll_root;
	private TextView tv_refush,tv_num,tv_one_num,tv_two_num,tv_three_num,tv_one,tv_two,tv_three,tv_bl;
	private ProgressBar pb_bl;
	private TakingDrug takingDrug;
	private ListView lv_taking_drug;
	private TakingDrugAdapter takingDrugAdapter;
	/**
	 * Backs the list adapter; service creates it empty and setData appends the mmns entries to it.
	 */
	private List<MmList> data;
    /**
     * Read once from the fragment arguments and reused by the retry click, so a retry asks for the
     * same patient.
     */
    private int uid;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("EEEEEEEEEEEE____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("EEEEEEEEEEEE____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("EEEEEEEEEEEE____onCreateView");
		return inflater.inflate(R.layout.fregment_taking_drug, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		service();
	}

	private void service() {
		data = new ArrayList<MmList>();
		// Bundle.getInt returns 0 when the "uid" key is absent, so the request is then built with
		// 0.
		uid =getArguments().getInt("uid");
		Util.print("用药记录----https://api.clinic.example:8293/api/medication/doctor/schedule/"
		+uid+"/");
		send("https://api.clinic.example:8293/api/medication/doctor/schedule/"+uid+"/");

	}

	private void initViews() {
		mActivity = getActivity();
		mParent = getView();
		ll_bl = (LinearLayout) mParent.findViewById(R.id.ll_bl);
        pb_bl = (ProgressBar) mParent.findViewById(R.id.pb_bl);
        tv_bl = (TextView) mParent.findViewById(R.id.tv_bl);
        // The loading panel starts visible; only the success and failure callbacks hide it.
        ll_bl.setVisibility(View.VISIBLE);
        tv_refush =(TextView) mParent.findViewById(R.id.tv_refush);
        tv_refush.setOnClickListener(this);
        ll_root =(LinearLayout) mParent.findViewById(R.id.ll_root);
        
        tv_num =(TextView) mParent.findViewById(R.id.tv_num);
        tv_one_num =(TextView) mParent.findViewById(R.id.tv_one_num);
        tv_two_num =(TextView) mParent.findViewById(R.id.tv_two_num);
        tv_three_num =(TextView) mParent.findViewById(R.id.tv_three_num);
        tv_one =(TextView) mParent.findViewById(R.id.tv_one);
        tv_two =(TextView) mParent.findViewById(R.id.tv_two);
        tv_three =(TextView) mParent.findViewById(R.id.tv_three);
        lv_taking_drug = (ListView) mParent
				.findViewById(R.id.lv_taking_drug);
        ll_yidaosu =(LinearLayout) mParent.findViewById(R.id.ll_yidaosu);
        ll_koufu =(LinearLayout) mParent.findViewById(R.id.ll_koufu);
        ll_zidingyi =(LinearLayout) mParent.findViewById(R.id.ll_zidingyi);
	}

	public void send(String url) {
		NetUtil.get2(mActivity,url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks first dismiss the shared progress dialog and then switch
						// the visible panels.
						BaseActivity.dissMissDialog2(mActivity);
						Util.print("用药记录--onSuccess--"
								+ responseInfo.result.toString());
						// On success the content is shown and both the retry link and the loading
						// panel are hidden, before parsing.
						ll_root.setVisibility(View.VISIBLE);
						tv_refush.setVisibility(View.GONE);
						ll_bl.setVisibility(View.GONE);
						Gson gson = new Gson();
						// The raw body string is mapped onto TakingDrug; setData then reads only
						// its mmns and stat lists.
						takingDrug = gson.fromJson(
								responseInfo.result.toString(),
								TakingDrug.class);
						Util.print("takingDrug--" + takingDrug);
						setData();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						BaseActivity.dissMissDialog2(mActivity);
						T.showShort(mActivity, "加载失败");
						// On failure the content is hidden and only the retry link stays visible,
						// which is the sole way to request again.
						ll_root.setVisibility(View.GONE);
						tv_refush.setVisibility(View.VISIBLE);
						ll_bl.setVisibility(View.GONE);
						Util.print("用药记录--onFailure--" + exception.getMessage()+"--code--"+exception.getExceptionCode()+"--arg1--"+msg);
					}
				});
	}

	private void setData() {
		Util.print("takingDrug.getMms().size()--" + (takingDrug.getMmns() == null ? 0 : takingDrug.getMmns().size()));
		// An adapter is built only when mmns has entries; a null or empty list leaves the ListView
		// without one.
		if(takingDrug.getMmns()!= null&& takingDrug.getMmns().size()>0){
		data.addAll(takingDrug.getMmns());
		takingDrugAdapter = new TakingDrugAdapter(data, mActivity);
		lv_taking_drug.setAdapter(takingDrugAdapter);
		}
		// The size of stat decides how many count rows are shown, in the order ll_koufu,
		// ll_yidaosu, ll_zidingyi. A size of 0 hides all three, sizes 1 to 3 show that many, and a
		// null list or more than three entries change nothing.
		if(takingDrug.getStat()!= null&& takingDrug.getStat().size() == 0){
			ll_koufu.setVisibility(View.GONE);
			ll_yidaosu.setVisibility(View.GONE);
			ll_zidingyi.setVisibility(View.GONE);
		}
		if(takingDrug.getStat()!= null&& takingDrug.getStat().size() == 1){
			tv_one_num.setText(takingDrug.getStat().get(0).getValue()+"种");
			tv_one.setText(takingDrug.getStat().get(0).getName());
			ll_koufu.setVisibility(View.VISIBLE);
			ll_yidaosu.setVisibility(View.GONE);
			ll_zidingyi.setVisibility(View.GONE);
			// Each value is parsed with Integer.valueOf, so every stat value has to be a decimal
			// integer string.
			int total = Integer.valueOf(takingDrug.getStat().get(0).getValue());
			tv_num.setText(total+"种");
		}
		if(takingDrug.getStat()!= null&& takingDrug.getStat().size() == 2){
			tv_one_num.setText(takingDrug.getStat().get(0).getValue()+"种");
			tv_two_num.setText(takingDrug.getStat().get(1).getValue()+"种");
			tv_one.setText(takingDrug.getStat().get(0).getName());
			tv_two.setText(takingDrug.getStat().get(1).getName());
			ll_koufu.setVisibility(View.VISIBLE);
			ll_yidaosu.setVisibility(View.VISIBLE);
			ll_zidingyi.setVisibility(View.GONE);
			// The total adds the parsed values; for values "2" and "3" tv_num shows "5种".
			int total = Integer.valueOf(takingDrug.getStat().get(0).getValue())+Integer.valueOf(takingDrug.getStat().get(1).getValue());
			tv_num.setText(total+"种");
		}
		if(takingDrug.getStat()!= null&& takingDrug.getStat().size() == 3){
			tv_one_num.setText(takingDrug.getStat().get(0).getValue()+"种");
			tv_two_num.setText(takingDrug.getStat().get(1).getValue()+"种");
			tv_three_num.setText(takingDrug.getStat().get(2).getValue()+"种");
			tv_one.setText(takingDrug.getStat().get(0).getName());
			tv_two.setText(takingDrug.getStat().get(1).getName());
			tv_three.setText(takingDrug.getStat().get(2).getName());
			ll_koufu.setVisibility(View.VISIBLE);
			ll_yidaosu.setVisibility(View.VISIBLE);
			ll_zidingyi.setVisibility(View.VISIBLE);
			
			int total = Integer.valueOf(takingDrug.getStat().get(0).getValue())+Integer.valueOf(takingDrug.getStat().get(1).getValue())+Integer.valueOf(takingDrug.getStat().get(2).getValue());
			tv_num.setText(total+"种");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics run only while BaseFragment.isFlag is set. They use the host activity's
		// class name, so the page start here pairs with the page end in onPause.
		if (BaseFragment.isFlag) {
			MobclickAgent.onPageStart(getActivity().getClass().getName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (BaseFragment.isFlag) {
			MobclickAgent.onPageEnd(getActivity().getClass().getName());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("EEEEEEEEEEEE____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("EEEEEEEEEEEE____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("EEEEEEEEEEEE____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("EEEEEEEEEEEE____onDetach");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refush:
			// A retry returns the panels to the loading state and repeats the same request. The
			// result then arrives through the same callbacks as the first load.
			ll_root.setVisibility(View.GONE);
			tv_refush.setVisibility(View.GONE);
			ll_bl.setVisibility(View.VISIBLE);
			send("https://api.clinic.example:8293/api/medication/doctor/schedule/"+uid+"/");
			break;

		default:
			break;
		}
	}
}
