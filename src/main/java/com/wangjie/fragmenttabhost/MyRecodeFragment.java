/*
 * Shows a doctor's record summary screen: patient and archive counts, a grouped patient list, and
 * a pie chart of high, normal and low readings. After the host activity is created, initView binds
 * the views and may show a one-time guide dialog, then service reads the stored uid and calls
 * send. send fetches the statistics; on success setData fills the text views, the list adapter and
 * the chart. On failure a retry view appears, which calls send again. The retry view, two title
 * rows and two buttons are all dispatched through the single onClick.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.MyRecordFragmentAdapter;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.ArchivedDataActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.EditGroupActivity;
import com.melsanor.yixin.activity.ExceptionRecordActivity;
import com.melsanor.yixin.activity.MyFriendAndtangyouActivity;
import com.melsanor.yixin.model.result.DoctorRecordResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;

import me.maxwin.view.MyListView;
import me.maxwin.view.PieChart01View;

import org.xclcharts.chart.PieData;

/**
 * 我的记录
 */
public class MyRecodeFragment extends BaseFragment implements View.OnClickListener {
	/** 父view */
	private View mParent;
	/** 我的同仁和患者 */
	private LinearLayout ll_mytangyou;
	/** 我的数据 */
	private LinearLayout ll_data;
	/** 主view */
	private View rootView;
	/** 主activity */
	public FragmentActivity mActivity;
	/** 标题 */
	private TitleView mTitle;
	/** 异常记录 */
	private Button btn_detail;
	/** 编辑分组 */
	private Button btn_edit_group;
	/** 饼型图 */
	private PieChart01View pieChart01View;

	/** 患者总数 */
	private TextView tv_myTY;
	/** 患者新增数量 */
	private TextView tv_myTY_add;
	/** 存档数据总数 */
	private TextView tv_collections;
	/** 存档数据新增数量 */
	private TextView tv_collections_add;
	/** 页面整体内容 */
	private ScrollView scroll;
	/** 偏高人次 */
	private TextView tv_high;
	/** 正常人次 */
	private TextView tv_normal;
	/** 偏低人次 */
	private TextView tv_low;
	/** 总上传人次 */
	private TextView tv_total;
	/** 图表数据 */
	private LinkedList<PieData> chartData = new LinkedList<PieData>();

	/** 获取记录 */
	private DoctorRecordResult doctorRecordResult;
	/** 当前登陆用户id */
	private int uid;
	/**
	 * Holds one row per patient group from the response; its adapter is rebuilt on every
	 * successful load.
	 */
	MyListView listView;
	MyRecordFragmentAdapter adapter;
	/** 加载失败按钮 */
	private TextView tv_refush;
	/** 进度条 */
	private LinearLayout ll_bl;
	/**
	 * Together with ll_bl these form the loading indicator, visible from initView until the
	 * request succeeds or fails.
	 */
	private ProgressBar pb_bl;
	private TextView tv_bl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("BBBBBBBBBBB____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("BBBBBBBBBBB____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("BBBBBBBBBBB____onCreateView");
		// The inflated layout is kept in rootView and reused, so a later onCreateView inflates
		// nothing new while rootView is set.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_recode, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("BBBBBBBBBBB____onActivityCreated");
		// initView must run first: it sets mActivity and the buttons that service uses to register
		// listeners and to send the request.
		initView();
		service();
	}

	private void service() {
		// Falls back to 0 when no uid is stored, so the request then goes to the path for id 0.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		btn_detail.setOnClickListener(this);
		btn_edit_group.setOnClickListener(this);
		send("https://api.sample.example:8293/api/record/doctor/stat/" + uid + "/");
	}

	private void initView() {
		mActivity = getActivity();
		mParent = getView();
		ll_bl = (LinearLayout)mParent.findViewById(R.id.ll_bl);
		pb_bl = (ProgressBar)mParent.findViewById(R.id.pb_bl);
		tv_bl = (TextView)mParent.findViewById(R.id.tv_bl);
		ll_bl.setVisibility(View.VISIBLE);
		tv_refush = (TextView)mParent.findViewById(R.id.tv_refush);
		tv_refush.setOnClickListener(this);
		rootView = (LinearLayout) mParent.findViewById(R.id.root);
		scroll = (ScrollView) mParent.findViewById(R.id.scroll);
		pieChart01View = (PieChart01View) mParent
				.findViewById(R.id.pieChart01View);
		tv_myTY = (TextView) mParent.findViewById(R.id.tv_myTY);
		tv_myTY_add = (TextView) mParent.findViewById(R.id.tv_myTY_add);
		tv_collections = (TextView) mParent.findViewById(R.id.tv_collections);
		tv_collections_add = (TextView) mParent
				.findViewById(R.id.tv_collections_add);
		tv_high = (TextView) mParent.findViewById(R.id.tv_high);
		tv_normal = (TextView) mParent.findViewById(R.id.tv_normal);
		tv_low = (TextView) mParent.findViewById(R.id.tv_low);
		tv_total = (TextView) mParent.findViewById(R.id.tv_total);
		btn_detail = (Button) mParent.findViewById(R.id.btn_detail);
		btn_edit_group = (Button) mParent.findViewById(R.id.btn_edit_group);
		mTitle = (TitleView) mParent.findViewById(R.id.title);
		mTitle.setTitle("我的记录");

		ll_mytangyou = (LinearLayout) mParent
				.findViewById(R.id.ll_left_title);
		ll_data = (LinearLayout) mParent.findViewById(R.id.ll_right_title);
		ll_data.setOnClickListener(this);
		ll_mytangyou.setOnClickListener(this);
		listView = (MyListView) mParent.findViewById(R.id.lv_bingren_group);
		// The flag defaults to true and is written false before the guide is shown, so the guide
		// appears only on the first visit.
		boolean isFirstTabb = PreferenceUtils.getPrefBoolean(mActivity,
				"isFirstTabb", true);
		if (isFirstTabb) {
			PreferenceUtils.setPrefBoolean(mActivity, "isFirstTabb", false);
			initDialog();
		}
	}

	Dialog dialog;
	WindowManager.LayoutParams lp;
	private FrameLayout frameLayout_root;

	/** 首次进入时显示引导页 */
	private void initDialog() {
		// The fullscreen guide overlays the screen; a tap anywhere on its root frame dismisses it.
		dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.guide_activity);
		ImageView iv = (ImageView) dialog
				.findViewById(R.id.imageView_main_guide);
		ImageView view = (ImageView) dialog
				.findViewById(R.id.imageView_drag_guide);
		iv.setBackgroundResource(R.drawable.tab_b_bg);

		frameLayout_root = (FrameLayout) dialog
				.findViewById(R.id.frameLayout_root);
		frameLayout_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.print("MyRecodeFragment--onResume");

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The scroll is posted to the view's queue so it runs after pending layout, returning the
		// page to the top each time the tab becomes visible.
		if (isVisibleToUser && this.getUserVisibleHint()) {
			Util.print("MyRecodeFragment--setUserVisibleHint");
			scroll.post(new Runnable() {

				@Override
				public void run() {
					scroll.scrollTo(0, 0);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 我的同仁和患者
		case R.id.ll_left_title:
			Intent friendsIntent = new Intent(mActivity,
					MyFriendAndtangyouActivity.class);
			mActivity.startActivity(friendsIntent);
			break;
		// 我的数据
		case R.id.ll_right_title:
			Intent archiveIntent = new Intent(mActivity,
					ArchivedDataActivity.class);
			mActivity.startActivity(archiveIntent);
			break;
		// 异常记录
		case R.id.btn_detail:
			Intent detailIntent = new Intent(mActivity,
					ExceptionRecordActivity.class);
			mActivity.startActivity(detailIntent);
			break;
		case R.id.btn_edit_group:
			Intent editGroupIntent = new Intent(mActivity, EditGroupActivity.class);
			mActivity.startActivity(editGroupIntent);
			break;
		// Retry hides the content and the retry view, shows the progress indicator again and
		// repeats the same request for the stored uid.
		case R.id.tv_refush:
			scroll.setVisibility(View.GONE);
			tv_refush.setVisibility(View.GONE);
			ll_bl.setVisibility(View.VISIBLE);
			send("https://api.sample.example:8293/api/record/doctor/stat/"+uid+"/");
			break;
		default:
			break;
		}
	}

	/** 请求数据 */
	public void send(String url) {
		// Both callbacks toggle the same three views: success shows the content, failure shows
		// only the retry view, and each hides the progress indicator.
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Util.print("医生记录--onSuccess--" + responseInfo.result.toString());
				// An answer that comes after the fragment has left its activity is dropped, as
				// setData needs the fragment's resources.
				if (!isAdded()) {
					return;
				}
				scroll.setVisibility(View.VISIBLE);
				tv_refush.setVisibility(View.GONE);
				ll_bl.setVisibility(View.GONE);
				Gson gson = new Gson();
				// The raw response string is mapped straight onto DoctorRecordResult; setData then
				// reads its groups, patients, archive data and target counts.
				doctorRecordResult = gson.fromJson(responseInfo.result
						.toString(), DoctorRecordResult.class);
				Log.i("记录数据==================", doctorRecordResult.toString());
				setData();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// The toast uses mActivity, which initView set before any request could be sent.
				T.showShort(mActivity, "加载失败");
				scroll.setVisibility(View.GONE);
				tv_refush.setVisibility(View.VISIBLE);
				ll_bl.setVisibility(View.GONE);
				Util.print("医生记录--onFailure--" + exception.getMessage()
						+ "--code--" + exception.getExceptionCode() + "--arg1--"
						+ message);
			}
		});
	}

	/** 展示数据 */
	private void setData() {
		// Assumes the response has groups, patients, archive_data and target objects, since each
		// is read without a null check.
		adapter = new MyRecordFragmentAdapter(doctorRecordResult.getGroups(), mActivity);
		listView.setAdapter(adapter);
		
		tv_myTY.setText(doctorRecordResult.getPatients().getAll() + "");
		tv_myTY_add.setText("+"+doctorRecordResult.getPatients().getNew_num());
		tv_collections.setText(doctorRecordResult.getArchive_data().getAll() + "");
		tv_collections_add.setText("+"+doctorRecordResult.getArchive_data().getNew_num());
		int high_count = doctorRecordResult.getTarget().getHigh();
		int normal_count = doctorRecordResult.getTarget().getNormal();
		int low_count = doctorRecordResult.getTarget().getLow();

		tv_high.setText(high_count+"");
		tv_normal.setText(normal_count+"");
		tv_low.setText(low_count+"");
		
		tv_total.setText("总上传人数"
				+ (high_count + normal_count + low_count) + "人次");

		// For example high 1, normal 2, low 0 gives total 3, so the high slice has value 33.33 and
		// the normal slice 66.67.
		int total = high_count  + normal_count + low_count;
		float pnum0 = calculateData(total, high_count); 
		float pnum1 = calculateData(total, normal_count);
		float pnum2 = calculateData(total, low_count);

		float ppnum0 = calculateData2(total, high_count); 
		float ppnum1 = calculateData2(total, normal_count);
		float ppnum2 = calculateData2(total, low_count);

		Util.print("pnum0--" + pnum0);
		Util.print("pnum1--" + pnum1);
		Util.print("pnum2--" + pnum2);
		Util.print("ppnum0--" + ppnum0);
		Util.print("ppnum1--" + ppnum1);
		Util.print("ppnum2--" + ppnum2);
		// Cleared first so a reload after a retry replaces the old slices instead of adding to
		// them.
		chartData.clear();
		// A zero share adds no slice. With a total of 0 every share is 0, so the chart receives an
		// empty list.
		if (pnum0 != 0) {
			Util.print("科比--" + 0);
			// The label is the two-decimal share times 100, truncated to an int, so 0.33 shows as
			// "33". The slice value uses the unrounded share times 100.
			chartData.add(new PieData("high", (int) (ppnum0 * 100) + "", pnum0 * 100,
					getResources().getColor(R.color.high)));
		}
		if (pnum1 != 0) {
			Util.print("科比--" + 1 + "--" + (int) (ppnum1 * 100) + "www--" + pnum1);
			chartData.add(new PieData("normal", (int) (ppnum1 * 100) + "", pnum1 * 100,
					getResources().getColor(R.color.middle)));
		}
		if (pnum2 != 0) {
			Util.print("科比--" + 2);
			chartData.add(new PieData("low", (int) (ppnum2 * 100) + "", pnum2 * 100,
					getResources().getColor(R.color.low)));
		}
		
		pieChart01View.setChartData(chartData);
	}

	/**
	 * Returns source/total as a fraction between 0 and 1, or 0 when total is 0, which avoids a
	 * division by zero.
	 */
	private float calculateData(float total, float source){
		float f = 0f;
		if (total != 0) {
			Util.print("total-1-" + total+"--source--"+source);
			f = source / total * 1f;
		} else {
			Util.print("total-2-" + total);
		}
		return f;
	}
	
	/** 计算占比并保留两位小数 */
	private float calculateData2(float total, float source){
		float b = 0f;
		if (total != 0) {
			Util.print("total-1-" + total+"--source--"+source);
			float s = source / total * 1f;
			Util.print("total-4-"+s);
			// The pattern ".00" always writes two decimals, for example 0.6666 becomes ".67" and
			// 1.0 becomes "1.00". The US symbols force a '.' separator, so Float.valueOf can parse
			// the text on any device locale.
			DecimalFormat decimalFormat=new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
			String p=decimalFormat.format(s);//format 返回的是字符串
			b = Float.valueOf(p);
			BigDecimal bd = new BigDecimal(b);  
			bd = bd.setScale(2, 4);  
			Util.print("total-3-"+b);
		} else {
			Util.print("total-2-" + total);
		}
		return b;
	}
}
