/*
 * Shows one patient's blood-glucose record: a curve child fragment and a table child fragment
 * receive the same "uid" argument, and a toggle in the host activity switches between them. The
 * toggle, the period radio group and each resume call getbottomData, which fetches counts of high,
 * normal and low readings and turns them into percentages. Each resume also fetches a one-week
 * ranking that picks the headline text and the target range. Becoming visible reports a page view
 * through send, and the range limits from the statistics are stored on the XXApp singleton.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.util.NetUtil;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.result.XuetangRecordBottomResult;
import com.melsanor.yixin.model.result.XuetangRecordHeadResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XuetangRecordNewFregment extends BaseFragment implements View.OnClickListener {

	public TitleView mTitle;
	private FragmentActivity mActivity;
	private View mParent;
	private View rootView;
	ImageView iv_title;
	private TextView tv_title;

	private TextView tv_fanwei;
	private TextView tv_quanbu;// 曲线图状态时隐藏
	private View line_img;

	private TextView tv_high_count;
	private TextView tv_normal_count;
	private TextView tv_low_count;
	private TextView tv_high_bfb;
	private TextView tv_normal_bfb;
	private TextView tv_low_bfb;
	RadioGroup radiogroup;
	RadioButton radio_week;
	RadioButton radio_month;
	RadioButton radio_three_month;
	QuxianFragment quxain;// 曲线图
	BiaogeFragment biaoge;// 表格
	private ToggleButton mTogBtn;
	private Button btn_settarget;// 设置目标按钮
	private LinearLayout ll_xuetang;
	private int pagesize = 10;
	private int startnum = 0;

	/**
	 * Patient id read from the "uid" argument in onActivityCreated; it is passed to both children
	 * and put into every request path.
	 */
	int uid;

	/**
	 * Holds the curve fragment, then the table fragment; replace walks this list to hide, show or
	 * add each one.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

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
		// The inflated view is cached and reused when the view is recreated, which is why
		// onDestroyView removes it from its old parent first.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fregment_xuetangrecord_new, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();

		mParent = getView();
		// Requires the caller to have set arguments; if the "uid" key is missing, Bundle.getInt
		// yields 0.
		uid = getArguments().getInt("uid");
		Util.print("病人的uid---" + uid);
		iv_title = (ImageView) mParent.findViewById(R.id.xuetang_iv_title);
		tv_title = (TextView) mParent.findViewById(R.id.tv_title);

		tv_fanwei = (TextView) mParent.findViewById(R.id.tv_fanwei);
		tv_quanbu = (TextView) mParent.findViewById(R.id.tv_quanbu);
		line_img = mParent.findViewById(R.id.line_img);
		tv_high_count = (TextView) mParent.findViewById(R.id.tv_high_count);
		tv_normal_count = (TextView) mParent.findViewById(R.id.tv_normal_count);
		tv_low_count = (TextView) mParent.findViewById(R.id.tv_low_count);
		tv_high_bfb = (TextView) mParent.findViewById(R.id.tv_high_bfb);
		tv_normal_bfb = (TextView) mParent.findViewById(R.id.tv_normal_bfb);
		tv_low_bfb = (TextView) mParent.findViewById(R.id.tv_low_bfb);

		radiogroup = (RadioGroup) mParent.findViewById(R.id.radiogroup);
		radio_week = (RadioButton) mParent.findViewById(R.id.radio_week);
		radio_month = (RadioButton) mParent.findViewById(R.id.radio_month);
		radio_three_month = (RadioButton) mParent.findViewById(R.id.radio_three_month);

		Bundle data = new Bundle();
		data.putInt("uid", uid);
		quxain = new QuxianFragment();
		biaoge = new BiaogeFragment();

		quxain.setArguments(data);
		biaoge.setArguments(data);

		// Cleared so that a second onActivityCreated, after the view is recreated, does not add
		// the children twice.
		fragments.clear();
		fragments.add(quxain);
		fragments.add(biaoge);

		// The child manager ties both children to this fragment's lifecycle; only the curve is
		// attached now, and replace adds the table the first time it is shown.
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.qiehuan_fragment, quxain);
		transaction.commit();
		// Looked up in the host activity, not in this fragment's view, so the activity layout must
		// contain mTogBtn.
		mTogBtn = (ToggleButton) getActivity().findViewById(R.id.mTogBtn);
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means curve mode: the period group is shown and reset to one week. If
				// another period was selected, setChecked also fires checkedChangeListener, which
				// refreshes the curve and requests week data as well.
				if (isChecked) {
					replace(quxain);
					radiogroup.setVisibility(View.VISIBLE);
					tv_quanbu.setVisibility(View.GONE);
					line_img.setVisibility(View.VISIBLE);
					radio_week.setChecked(true);
					getbottomData("1_week");// 默认为一周的请求

				} else {
					replace(biaoge);
					radiogroup.setVisibility(View.GONE);
					tv_quanbu.setVisibility(View.VISIBLE);
					line_img.setVisibility(View.GONE);
					getbottomData("");// 表格的时候，没有任何参数
				}

			}
		});
		radiogroup.setOnCheckedChangeListener(checkedChangeListener);

		btn_settarget = (Button) mParent.findViewById(R.id.btn_targetset);
		btn_settarget.setOnClickListener(this);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/** 设置可见 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs each time the fragment becomes visible to the user, so the page view is recorded
		// once per showing.
		if (isVisibleToUser && getUserVisibleHint()) {
			Util.print("病人血糖----setUserVisibleHint");
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("page", "br_xt_chakan");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			send("https://api.clinic.example:8293/api/visitpage/" + uid + "/", jsonData);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// isFlag comes from BaseFragment and controls the analytics calls; onPause ends the page
		// under the same class name.
		if (isFlag) {
			MobclickAgent.onEvent(getActivity(), "xuetangjiluye");
			MobclickAgent.onPageStart(getActivity().getClass().getName());
		}

		// The header always asks for the one-week ranking, whatever period is selected below.
		String xuetangrecordtoptUrl = "https://api.clinic.example:8293/api/bg/stat/" + uid
				+ "/?type=ranking&period=1_week";// 获取头部
		NetUtil.get2(getActivity(), xuetangrecordtoptUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

				Util.print("头部--失败>" + arg1 + "=====" + arg0.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				Util.print("头部--成功>" + arg0.result);
				Gson gson = new Gson();
				XuetangRecordHeadResult xuetangRecordHeadResult = gson
						.fromJson(arg0.result, XuetangRecordHeadResult.class);
				if (xuetangRecordHeadResult != null) {
					tv_fanwei.setText(xuetangRecordHeadResult.getLow_value() + "-"
							+ xuetangRecordHeadResult.getHigh_value() + "mmol/l");
					String str = "<font color='black'>您对自身健康的关注已经超过</font>"
							+ "<font color= 'green'>" + xuetangRecordHeadResult.getRanking()
							+ "%</font>" + "的糖友";
					// Ranking above 80 gives the good message, below 60 the poor one, and 60 to 80
					// inclusive the moderate one; for example, 70 shows the fluctuation text. A
					// ranking of 0 or less means not enough data.
					if (xuetangRecordHeadResult.getRanking() > 0) {
						if (xuetangRecordHeadResult.getRanking() > 80) {
							tv_title.setText("他血糖控制良好，健康状况全在掌握！");

						} else if (xuetangRecordHeadResult.getRanking() < 60) {
							tv_title.setText("他血糖控制不太理想，问问发生了什么？");

						} else {
							tv_title.setText("他血糖有一点小波动，请多加关注哦！");

						}

					} else {
						tv_title.setText("数据不足，邀请糖友多记录血糖，关注健康！");
					}

				}

			}
		});
		// Every resume reloads the range statistics for the currently selected mode and period.
		getbottomData(currentPeriod());

	}

	private String currentPeriod() {
		// A hidden group means table mode, which sends no period parameter.
		if (radiogroup.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Month and three-month map to their period strings; week or no selection (-1) falls back
		// to "1_week".
		switch (radiogroup.getCheckedRadioButtonId()) {
		case R.id.radio_month:
			return "1_month";
		case R.id.radio_three_month:
			return "3_month";
		default:
			return "1_week";
		}
	}

	
	/**
	 * 重新加载数据
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each period passes its index (0 week, 1 month, 2 three months) to the curve and
			// requests the bottom statistics for the same period string.
			switch (checkedId) {
			case R.id.radio_week:

				if (quxain != null) {
					quxain.refresh(0);
				}
				
				getbottomData("1_week");
				
				break;
			case R.id.radio_month:

				if (quxain != null) {
					quxain.refresh(1);
				}
				
				getbottomData("1_month");
				break;
			case R.id.radio_three_month:

				if (quxain != null) {
					quxain.refresh(2);
				}

				getbottomData("3_month");
				break;

			}
		}
	};

	/***
	 * 
	 * @param total 总条数
	 * @param source 分子
	 */
	private int calculateData(int total, int source) {
		int c = 0;
		if (total != 0) {
			// Integer division truncates, so the result is 0 unless source is at least total: 3 of
			// 10 gives 0, and 10 of 10 gives 100.
			int a = source / total;
			DecimalFormat decimalFormat = new DecimalFormat(".", new DecimalFormatSymbols(Locale.US));
			String p = decimalFormat.format(a);// format 返回的是字符串
			Float.valueOf(p).floatValue();// String转float
			c = a * 100;

		}

		return c;
	}

	/***
	 * 格式化float过后， b要转为float，
	 * 
	 * @param total 总条数
	 * @param source 分子
	 */
	private float calculateData2(float total, float source) {
		float bb = 0;
		if (total != 0) {
			Util.print("total-1-" + total + "--source--" + source);
			// The zero-total check above avoids a division by zero, so with no readings every
			// share is 0.
			float a = source / total;
			Util.print("total-4-" + a);

			// Locale.US fixes '.' as the decimal separator so Float.valueOf can parse the text.
			// The ".00" pattern has no leading zero, so 1/3 formats as ".33" and parses back to
			// 0.33.
			DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));// 构造方法的字符格式这里如果小数不足2位,会以0补足.
			String p = decimalFormat.format(a);// format 返回的是字符串
			float b = Float.valueOf(p);// String转float
			BigDecimal b1 = new BigDecimal(b);
			b1.setScale(2, BigDecimal.ROUND_HALF_UP);
			Util.print("total-3-" + b);
			bb = b;
		} else {
			Util.print("total-2-" + total);
		}

		return bb;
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
		((ViewGroup) rootView.getParent()).removeView(rootView);
		// getParent must be non-null here; detaching rootView lets onCreateView return the same
		// view into a new container.
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		radiogroup = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void send(String url, int what) {

	}

	/**
	 * The result depends on the current state, not on the argument: every added child is flipped
	 * between hidden and shown, and a child not yet added is added and shown. With the curve shown
	 * and the table not added, one call hides the curve and adds the table; the next call swaps
	 * them back.
	 */
	private void replace(Fragment fragment) {

		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);

		// Slides left when leaving the curve and slides right when coming back to it.
		if (quxain.isVisible()) {

			transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {

			transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}

		for (int i = 0; i < fragments.size(); i++) {
			if ((fragments.get(i).isAdded()) && (fragments.get(i).isVisible())) {
				// hide and show do not trigger the children's own pause and resume, so onPause and
				// onResume are called directly here.
				fragments.get(i).onPause();
				transaction.hide(fragments.get(i));
			} else if ((fragments.get(i).isAdded()) && (!fragments.get(i).isVisible())) {
				fragments.get(i).onResume();
				transaction.show(fragments.get(i));
			} else if (!(fragments.get(i).isAdded())) {
				transaction.add(R.id.qiehuan_fragment, fragments.get(i));
				transaction.show(fragments.get(i));
			}
		}
		transaction.commit();

	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * An empty str drops the period parameter; "1_month" gives ".../?type=range&period=1_month". A
	 * null str throws on equals.
	 */
	public void getbottomData(String str) {
		String strhh = "&period=";
		if (str.equals("")) {
			strhh = "";
		}
		String bottomUrl = "https://api.clinic.example:8293/api/bg/stat/" + uid + "/?type=range" + strhh + str;// 获取底部
		NetUtil.get2(getActivity(),bottomUrl,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				Util.print("底部--失败>" + arg1 + "=====" + arg0.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				
				Util.print("底部--成功>" + arg0.result);
				Gson gson = new Gson();
				XuetangRecordBottomResult xuetangRecordBottomResult = gson
						.fromJson(arg0.result, XuetangRecordBottomResult.class);
				// Gson returns null for an empty body, and in that case the views are left
				// unchanged.
				if (xuetangRecordBottomResult == null) {
					return;
				}

				// Stores the range limits on the app-wide XXApp instance, so they outlive this
				// fragment.
				XXApp.getInstance().setHigh_value(xuetangRecordBottomResult.getHigh_value());
				XXApp.getInstance().setLow_value(xuetangRecordBottomResult.getLow_value());
						
						
				int high_count = xuetangRecordBottomResult.getHigh_count();
				int normal_count = xuetangRecordBottomResult.getNormal_count();
				int low_count = xuetangRecordBottomResult.getLow_count();
				Util.print("底部--成功>--high_count--" + high_count + "--normal_count--"
						+ normal_count + "--low_count--" + low_count);
				tv_high_count.setText(high_count + "");
				tv_normal_count.setText(normal_count + "");
				tv_low_count.setText(low_count + "");

				// Each share is rounded to two decimals, then scaled by 100 and truncated to an
				// int. For counts 1, 1 and 1, each share is 0.33 and each label shows 33%, so the
				// three labels together can show less than 100%.
				float high_bfb_float = calculateData2(high_count + normal_count
						+ low_count, high_count);// 浮点型
				float normal_bfb_float = calculateData2(high_count + normal_count
						+ low_count, normal_count);
				float low_bfb_float = calculateData2(high_count + normal_count
						+ low_count, low_count);

				int high_bfb = (int) (high_bfb_float * 100);
				int normal_bfb = (int) (normal_bfb_float * 100);
				int low_bfb = (int) (low_bfb_float * 100);

				tv_high_bfb.setText(high_bfb + "%");
				tv_normal_bfb.setText(normal_bfb + "%");
				tv_low_bfb.setText(low_bfb + "%");
				
			}
			});
		
		
	}

}
