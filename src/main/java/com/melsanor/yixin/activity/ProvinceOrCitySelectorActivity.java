/*
 * Shows one letter-indexed list whose content is chosen by the "flag" intent extra: provinces (0),
 * cities of the province in "provinceID" (1), or hospitals for the "province" and "city" extras
 * fetched from a server (2). onCreate runs initViews before service, because service fills the
 * views that initViews looks up. Each mode turns its source into SortCityModel rows, and the
 * province and city modes sort them with pinyinComparator before binding a new SortCityAdapter to
 * sortListView. The side bar scrolls the list to a letter's first row. In hospital mode a title
 * button opens a dialog, and the name typed there goes back to the caller as the "data" result.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.PinyinComparator3;
import com.example.sortlistview.SideBar;
import com.example.sortlistview.SortCityAdapter;
import com.example.sortlistview.SortCityModel;
import com.example.sortlistview.SortModel;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.MyDialogZDYDrug;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yinxin.citybean.ProvicneModel;
import com.melsanor.yixin.model.result.HospitalsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;

/**
 * 城市选择
 */
public class ProvinceOrCitySelectorActivity extends SwipeBackActivity implements SideBar.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener, TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener,
		View.OnClickListener, DialogInterface.OnDismissListener {
	private TitleView mTitle;
	private SortCityAdapter adapter;

	private CharacterParser characterParser;
	/**
	 * Rows currently shown; each mode replaces this list and builds a new adapter around it
	 * instead of changing the old rows.
	 */
	List<SortCityModel> SourceDateList = new ArrayList<SortCityModel>();

	/**
	 * Passed with mH to setRightButtonBg in hospital mode; both stay 0 when the width check
	 * matches none of its cases.
	 */
	private int mW;// 右侧按钮的宽度
	private InputMethodManager mInputMethodManager;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator3 pinyinComparator;
	private SideBar sideBar;
	/**
	 * 0 = province, 1 = city, 2 = hospital; any other value sets no adapter at all.
	 */
	private int flag;
	private ACache mCache;
	private JSONArray array;
	private int type_id;
	private TextView dialog;
	private ListView sortListView;
	/**
	 * Static reference to the latest created instance, set in initViews and cleared in onDestroy;
	 * it also serves as the Context for the width check and for setResult.
	 */
	public static Activity mActivity;
	private MyDialogZDYDrug myDialogZDYDrug;
	// 右侧按钮的高度
	private int mH;
	String provinceID;
	HospitalsData hospitalsData;
	String province_text;
	String city_text;
	SortModel drugs;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only while it still points at this instance, so a newer instance
		// that has already replaced it keeps its reference.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		XXApp.getInstance().addActivity(this);
		initViews();
		service();
	}

	/**
	 * 初始化ui
	 */
	private void initViews() {
		mActivity = this;
		mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setLeftButton("", this);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		// 实例化拼音比较类
		pinyinComparator = new PinyinComparator3();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setVisibility(View.VISIBLE);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(this);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// 设置listView点击事件
		sortListView.setOnItemClickListener(this);
		// 自定义对话框
		myDialogZDYDrug = new MyDialogZDYDrug(this, R.style.dialog);

	}

	private void service() {
		// Defaults to 0, so a caller that passes no flag gets the province list.
		flag = getIntent().getIntExtra("flag", 0);
		provinceID = getIntent().getStringExtra("provinceID");
		Util.print("flag==" + flag);
		if (flag == 0) {
			// 加载省份
			mTitle.setTitle("省份");
			SourceDateList = filledProvicneData(XXApp.mProvicneModels);
			// 根据a-z进行排序
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortCityAdapter(this, SourceDateList, flag);
			sortListView.setAdapter(adapter);

		}
		// 1=选择城市
		if (flag == 1) {
			mTitle.setTitle("城市");
			// Only mode that reads provinceID; the extra must be non-null here, because
			// startsWith(null) throws a NullPointerException.
			SourceDateList = filledCityData(provinceID);
			// 根据a-z进行排序
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortCityAdapter(this, SourceDateList, flag);
			sortListView.setAdapter(adapter);
		}
		// 2=添加医院
		if (flag == 2) {
			// Hospital rows get no sort letters and are never sorted, so the letter side bar is
			// hidden.
			sideBar.setVisibility(View.GONE);
			Button rigthBtn = mTitle.getRightButton();
			// 获取布局属性
			rigthBtn.getLayoutParams();
			// Picks the button height from the width: 720 gives 70, 480 or 540 gives 50, above 800
			// gives 100; any other value, such as 600 or 800, matches no case and keeps the
			// earlier mH and mW.
			if (T.getDeviceWidth(mActivity) == 720) {
				mH = 70;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (T.getDeviceWidth(mActivity) == 480) {
				mH = 50;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (T.getDeviceWidth(mActivity) == 540) {
				mH = 50;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (T.getDeviceWidth(mActivity) > 800) {
				mH = 100;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			mTitle.setRightButtonBg(mActivity, 0, mH, mW);
			mTitle.setRightButton("自定义", this);
			province_text = getIntent().getStringExtra("province");
			city_text = getIntent().getStringExtra("city");
			mTitle.setTitle("医院");

			// 加载医院
			if (NetUtil.isNetworkConnected(this)) {
				BaseActivity.showDialog2(this, "加载中...");
				Util.print("请求数据-->https://api.app.example:8293/api/gethospital/?province=" + province_text
						+ "&town=" + city_text);
				getData("https://api.app.example:8293/api/gethospital/?province=" + province_text + "&town="
						+ city_text);
			} else {
				T.showShort(this, "暂无网络,请稍后重试");
			}

		}
	}

	/**
	 * 下载数据
	 */
	private void getData(String url) {
		// A failure only closes the loading dialog, so the list stays without rows; a success
		// parses the JSON with Gson, which reads the flag (2 here) when it rebuilds the adapter.
		NetUtil.get2(this, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("医院获取--失败>" + arg1 + "====="
						+ arg0.getExceptionCode());
				BaseActivity.dissMissDialog2(ProvinceOrCitySelectorActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("医院获取---成功>" + arg0.result);
				BaseActivity.dissMissDialog2(ProvinceOrCitySelectorActivity.this);
				Gson gson = new Gson();
				hospitalsData = gson.fromJson(arg0.result, HospitalsData.class);
				SourceDateList = filledHospitalData(hospitalsData);
				adapter = new SortCityAdapter(ProvinceOrCitySelectorActivity.this, SourceDateList, flag);
				sortListView.setAdapter(adapter);

			}
		});
	}

	// 获取省份
	private List<SortCityModel> filledProvicneData(List<ProvicneModel> mProvicneModels) {
		// Province rows carry both name and id; the sort letter is the uppercased first pinyin
		// letter, or "#" when that character is not A to Z.
		List<SortCityModel> mSortList = new ArrayList<SortCityModel>();

		for (int i = 0; i < mProvicneModels.size(); i++) {
			SortCityModel sortModel = new SortCityModel();
			sortModel.setName(mProvicneModels.get(i).getCityName());
			sortModel.setId(mProvicneModels.get(i).getCityId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(mProvicneModels.get(i).getCityName());
			// The pinyin must be non-empty, or substring(0, 1) throws; for example a pinyin of
			// "beijing" gives "B".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);

		}
		return mSortList;

	}

	// 获取城市
	private List<SortCityModel> filledCityData(String ProvicneId) {
		List<SortCityModel> mSortList = new ArrayList<SortCityModel>();

		for (int i = 0; i < XXApp.allCityModels.size(); i++) {
			// Prefix match on the city id; for example provinceID "11" accepts "1101" but not
			// "2101". City rows get a name but no id.
			if (XXApp.allCityModels.get(i).getCityId().startsWith(ProvicneId)) {
				SortCityModel sortModel = new SortCityModel();
				sortModel.setName(XXApp.allCityModels.get(i).getCityName());
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(XXApp.allCityModels.get(i).getCityName());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;

	}

	// 获取医院
	private List<SortCityModel> filledHospitalData(HospitalsData pHospitalsData) {
		List<SortCityModel> mSortList = new ArrayList<SortCityModel>();

		// Keeps the server's order, since no sort is applied afterwards.
		for (int i = 0; i < pHospitalsData.getData().getHospitals().length; i++) {
			SortCityModel sortModel = new SortCityModel();
			sortModel.setName(pHospitalsData.getData().getHospitals()[i]);
			mSortList.add(sortModel);

		}
		return mSortList;

	}

	/**
	 * ListView的点击事件
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 为右侧边栏监听，返回值
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = adapter.getPositionForSection(s.charAt(0));
		// -1 means no row starts with that letter, so the list stays where it is.
		if (position != -1) {
			sortListView.setSelection(position);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.left_btn:
			// Hides the keyboard before leaving, so it does not stay open over the previous
			// screen.
			KeyboardUtil.hideSoftInput(this);
			super.onBackPressed();
			break;
		// 展示自定义button对话框
		case R.id.right_btn:
			showDialog();
			break;
		// 自定义添加内容
		case R.id.btn_confirm:
			// An empty name shows a toast and leaves the dialog open.
			if (!myDialogZDYDrug.et_in_drugname.getText().toString().equals("")) {
				Intent intent = new Intent();
				intent.putExtra("data", myDialogZDYDrug.et_in_drugname.getText().toString());
				// Sets the result before onBackPressed finishes the screen, so the caller receives
				// RESULT_OK with "data".
				mActivity.setResult(Activity.RESULT_OK, intent);
				myDialogZDYDrug.et_in_drugname.setText("");
				// 隐藏输入法软键盘
				mInputMethodManager.hideSoftInputFromWindow(myDialogZDYDrug.et_in_drugname.getWindowToken(), 0);
				// Dismissing also runs onDismiss, which clears the field and hides the keyboard
				// again.
				myDialogZDYDrug.dismiss();
				onBackPressed();
			} else {
				T.show(mActivity, "请输入医院名称", 1000);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Sets the label and listeners after show, and sets them again each time the dialog opens, so
	 * the previous ones are replaced.
	 */
	public void showDialog() {
		myDialogZDYDrug.show();
		myDialogZDYDrug.tv_adddrug.setText("请输入医院名称");
		myDialogZDYDrug.btn_confirm.setOnClickListener(this);
		myDialogZDYDrug.setOnDismissListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, whether confirmed or cancelled, so the next opening starts with
		// an empty field.
		mInputMethodManager.hideSoftInputFromWindow(myDialogZDYDrug.et_in_drugname.getWindowToken(), 0);
		myDialogZDYDrug.et_in_drugname.setText("");
	}
}
