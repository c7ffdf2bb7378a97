/*
 * Shows value curves in a ViewPager with one page per time-of-day slot, eight in all, as labelled
 * in time_quantum. Each page, when instantiated, requests curve data for its slot index and the
 * period chosen by flag, and shows a loading layout until the reply arrives. The reply is then
 * drawn in a PathView, or a retry text appears on failure. refresh() swaps in a new adapter so
 * every page fetches again for a new period, and onPageSelected records the page that service()
 * reopens.
 */
package com.wangjie.fragmenttabhost;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.path.view.PathView;
import com.selrelio.ui.view.CirclePageIndicator;
import com.selrelio.util.NetUtil;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.result.BgValueResult;
import com.melsanor.yixin.model.result.XuetangQuxianResult;

public class QuxianFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private int mCurrentPage;
	private CirclePageIndicator mIndicator;
	private FragmentActivity mActivity;
	private View mParent;
	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	/**
	 * Values other than 0, 1 or 2 issue no request, leaving each page on its loading layout.
	 */
	public int flag = 0; // 下标对应 times：0:1_week 1:1_month 2:3_month
	private int uid;

	/**
	 * Its length gives the page count, and a page's position indexes its label here and is sent as
	 * bgtiming.
	 */
	String[] time_quantum = { "早起空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后",
			"睡前", "随机" };
	String[] times = { "1_week", "1_month", "3_month" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quxian_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		service();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The adapter is set before the indicator is bound to the pager, and the remembered page is
	 * applied afterwards. uid comes from the "uid" argument; with no arguments getArguments()
	 * returns null and this throws.
	 */
	private void service() {
		mIndicator.setOnPageChangeListener(this);
		mAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(mCurrentPage);
		uid  = getArguments().getInt("uid");
	}

	private void initView() {
		mActivity = getActivity();
		mParent = getView();
		mViewPager = (ViewPager) mParent.findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) mParent.findViewById(R.id.indicator);
	}

	/**
	 * Changing flag alone would not refetch, so a new adapter replaces the old one and every page
	 * is instantiated again with the new period.
	 */
	public void refresh(int flag) {
		this.flag = flag;
		mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		mAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mAdapter);
	}

	private class MyPagerAdapter extends PagerAdapter {
		public MyPagerAdapter() {
		}

		@Override
		public int getCount() {
			return time_quantum.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			Util.print("instantiateItem--" + position);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.xuetangcharts, null);
			final LinearLayout ll_bl = (LinearLayout) view
					.findViewById(R.id.ll_bl);
			final ProgressBar pb_bl = (ProgressBar) view
					.findViewById(R.id.pb_bl);
			final TextView tv_bl = (TextView) view.findViewById(R.id.tv_bl);
			final TextView tv_refush = (TextView) view
					.findViewById(R.id.tv_refush);
			// Each page starts in the loading state, with ll_bl shown and the chart layout hidden.
			ll_bl.setVisibility(View.VISIBLE);
			final LinearLayout ll_quxian = (LinearLayout) view
					.findViewById(R.id.ll_quxian);
			final PathView pathView = (PathView) view
					.findViewById(R.id.pathView);
			final TextView tv_time_quantum = (TextView) view
					.findViewById(R.id.tv_time_quantum);
			ll_quxian.setVisibility(View.GONE);
			container.addView(view, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			container.setBackgroundColor(Color.BLACK);
			// flag picks both the period string and the day step between the eight axis labels: 1,
			// 4 or 12 days.
			if (flag == 0) {
				getXueTangData(position, times[flag], 1, ll_bl, pb_bl, tv_bl,
						tv_refush, ll_quxian, pathView, tv_time_quantum);
			}
			if (flag == 1) {
				getXueTangData(position, times[flag], 4, ll_bl, pb_bl, tv_bl,
						tv_refush, ll_quxian, pathView, tv_time_quantum);
			}
			if (flag == 2) {
				getXueTangData(position, times[flag], 12, ll_bl, pb_bl, tv_bl,
						tv_refush, ll_quxian, pathView, tv_time_quantum);
			}
			// Retry restores the loading state and refetches for the same page, reading flag at
			// click time.
			tv_refush.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_bl.setVisibility(View.VISIBLE);
					ll_quxian.setVisibility(View.GONE);
					pb_bl.setVisibility(View.VISIBLE);
					tv_bl.setVisibility(View.VISIBLE);
					tv_refush.setVisibility(View.GONE);
					if (flag == 0) {
						getXueTangData(position, times[flag], 1, ll_bl, pb_bl,
								tv_bl, tv_refush, ll_quxian, pathView,
								tv_time_quantum);
					}
					if (flag == 1) {
						getXueTangData(position, times[flag], 4, ll_bl, pb_bl,
								tv_bl, tv_refush, ll_quxian, pathView,
								tv_time_quantum);
					}
					if (flag == 2) {
						getXueTangData(position, times[flag], 12, ll_bl, pb_bl,
								tv_bl, tv_refush, ll_quxian, pathView,
								tv_time_quantum);
					}
				}
			});
			return view;
		}

		public void getXueTangData(final int bgtiming, String time,
				final int interval, final LinearLayout ll_bl,
				final ProgressBar pb_bl, final TextView tv_bl,
				final TextView tv_refush, final LinearLayout ll_quxian,
				final PathView pathView, final TextView tv_time_quantum) {
			// The request path embeds uid, so service() must have run first; e.g. page 2 with flag
			// 1 asks for bgtiming=2 and period=1_month.
			NetUtil.get2(getActivity(), "https://api.example:8293/api/bg/"
					+ uid + "/?out=curve&bgtiming=" + bgtiming
					+ "&period=" + time, new RequestCallBack<String>() {

				/** 访问网络失败 */
				@Override
				public void onFailure(HttpException exception, String arg1) {
					Util.print("血糖曲线--failure-" + arg1 + "====="
							+ exception.getExceptionCode());
					// On failure both layouts are hidden and only the retry text shows.
					ll_bl.setVisibility(View.GONE);
					ll_quxian.setVisibility(View.GONE);
					pb_bl.setVisibility(View.GONE);
					tv_bl.setVisibility(View.GONE);
					tv_refush.setVisibility(View.VISIBLE);
				}

				/** 访问网络成功 */
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Util.print("血糖曲线--onSuccess-" + responseInfo.result
							+ "--bgtiming--" + bgtiming);
					Gson gson = new Gson();
					XuetangQuxianResult bgValueRusult = gson.fromJson(
							responseInfo.result, XuetangQuxianResult.class);
					// The eight axis labels start at the rtime of the last returned value and step
					// forward by interval days.
					String[] days = new String[8];
					float[] data = new float[bgValueRusult.getBgvalues() != null
							? bgValueRusult.getBgvalues().size() : 0];
					if (bgValueRusult.getBgvalues() != null
							&& bgValueRusult.getBgvalues().size() > 0) {
						long date_1 = TimeUtil
								.getDateTimeLong(bgValueRusult
										.getBgvalues()
										.get(bgValueRusult.getBgvalues().size() - 1)
										.getRtime());
						for (int i = 0; i < 8; i++) {
							// Seconds first, then milliseconds: with interval 4, i = 2 gives
							// 4*2*86400 = 691200 s, so 691200000 ms is added to date_1; the int
							// product peaks at 12*7*86400 and stays in range.
							long l = interval * i * 86400;
							long haomiao = 1000 * l;
							days[i] = TimeUtil
									.getDateConvert(String.valueOf(date_1
											+ haomiao), 13); // 时间戳转换为time
						}
						// Values are stored in reverse order: with three values v0, v1, v2 the
						// array becomes [v2, v1, v0].
						for (int i = 0; i < bgValueRusult.getBgvalues().size(); i++) {
							data[bgValueRusult.getBgvalues().size() - (i + 1)] = bgValueRusult
									.getBgvalues().get(i).getBgvalue();
						}
						tv_time_quantum.setText(time_quantum[bgtiming]);
						pathView.setDate(data, days, flag,
								bgValueRusult.getMax_bgvalue(),
								bgValueRusult.getMin_bgvalue(),
								bgValueRusult.getHigh_value(),
								bgValueRusult.getLow_value());
						ll_quxian.setVisibility(View.VISIBLE);
						ll_bl.setVisibility(View.GONE);
					} else {
						// With a null or empty list, a single zero point, blank labels and fixed
						// bounds are drawn, so the page leaves the loading layout and still shows
						// its slot label.
						float[] data_no = { 0 };
						String[] days_no = { " ", " ", " ", " ", " ", " ", " ",
								" " };
						tv_time_quantum.setText(time_quantum[bgtiming]);
						pathView.setDate(data_no, days_no, flag, 10f, 1f, 100f,
								100f);
						ll_quxian.setVisibility(View.VISIBLE);
						ll_bl.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Remembered so service() can reopen this page when the view is rebuilt.
		mCurrentPage = position;
	}
}
