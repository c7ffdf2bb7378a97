/*
 * Shows a filtered subset of the app-wide MyTangyou list held by XXApp, chosen by the int extra
 * "flag": 0 keeps entries whose isnewbie is 1, any other value keeps entries whose specattention
 * is 1. Both filter methods clear and refill the field list and return that same object, which
 * then backs the adapter. Tapping a row copies that entry's fields into an Intent for
 * MyTangYouDetailActivity.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.MytangyouAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.melsanor.yixin.model.MyTangyou;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DifferentTypeActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	private TitleView mTitle;
	private ListView listview_mytangyou;
	private List<MyTangyou> list;
	private List<MyTangyou> listall;
	private MytangyouAdapter adapter;

	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_differenttype);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		list = new ArrayList<MyTangyou>();
		listall = XXApp.getInstance().getListallTangyou();
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(DifferentTypeActivity.this);
				DifferentTypeActivity.super.onBackPressed();
			}
		});
		listview_mytangyou = (ListView) mActivity.findViewById(R.id.listview_mytangyou);
		listview_mytangyou.setOnItemClickListener(this);

		// A missing extra defaults to 0, so the newbie filter and title are used unless a caller
		// passes another value.
		flag = getIntent().getIntExtra("flag", 0);

		if (flag == 0) {
			list = shaixuanNewbie(listall);
			mTitle.setTitle("新增病人");
		} else {
			list = shaixuanSpecattention(listall);
			mTitle.setTitle("特别关心");
		}
		
		adapter = new MytangyouAdapter(list, this);
		listview_mytangyou.setAdapter(adapter);
	}

	/**
	 * Clears list before filling it, so a second call replaces rather than appends; with listall
	 * isnewbie values [1, 0, 1] the result holds the first and third entries in their original
	 * order.
	 */
	public List<MyTangyou> shaixuanNewbie(List<MyTangyou> listall) {

		list.clear();
		for (int i = 0; i < listall.size(); i++) {
			if (1 == listall.get(i).getIsnewbie()) {
				list.add(listall.get(i));
			}

		}
		System.out.println("tangyous筛选长度shaixuanNewbie--"+list.size());
		return list;
	}

	/**
	 * Same pass as shaixuanNewbie but tests specattention == 1; it also reuses and returns the
	 * field list.
	 */
	public List<MyTangyou> shaixuanSpecattention(List<MyTangyou> listall) {

		list.clear();
		for (int i = 0; i < listall.size(); i++) {
			if (1 == listall.get(i).getSpecattention()) {
				list.add(listall.get(i));
			}

		}
		System.out.println("tangyouss"+"shaixuanSpecattention筛选长度--"+list.size());

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The position indexes list, the same object the adapter was built from, so the tapped row
		// and the chosen entry match.
		MyTangyou myTangyou = list.get(arg2);
		Intent intent = new Intent(mActivity, MyTangYouDetailActivity.class);
		intent.putExtra("name", myTangyou.getName());
		intent.putExtra("head", myTangyou.getHead());
		System.out.println("我们的head" + myTangyou.getHead());

		intent.putExtra("age", myTangyou.getAge());
		intent.putExtra("sex", myTangyou.getSex());

		// The entry's fid is sent under the key "uid" and its id under "rid", along with its
		// specattention flag.
		intent.putExtra("uid", myTangyou.getFid());
		intent.putExtra("specattention", myTangyou.getSpecattention());
		intent.putExtra("rid", myTangyou.getId());
		// Reads the blood-glucose value and image list from nested objects of the entry, so those
		// nested objects must be present.
		intent.putExtra("bgvalue", myTangyou.getBg().getBgvalue());
		intent.putParcelableArrayListExtra("imgs", (ArrayList) myTangyou.getMedical().getImgs());
		mActivity.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFlag) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
		
	}

	@Override
	protected void onDestroy() {
		// The adapter registered its receiver with this activity; it goes with the activity.
		adapter.unregisterReceiver();
		super.onDestroy();
	}

}
