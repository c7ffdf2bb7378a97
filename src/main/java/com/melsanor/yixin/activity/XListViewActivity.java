/*
 * Demo list that fakes pull-to-refresh and load-more with locally made string items after a 2000
 * ms delay on a main-thread Handler, then stops the list's spinners and labels the refresh time.
 * Analytics page tracking runs in onResume and onPause when isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class XListViewActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * This field is static, so the refresh count carries over between instances of this screen.
	 */
	private static int refreshCnt = 0;
	private XListView mListView;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<String> items = new ArrayList<String>();
	private Handler mHandler;
	private int start = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmain);
		XXApp.getInstance().addActivity(this);
		// umeng
		MobclickAgent.updateOnlineConfig(this);

		geneItems();
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mAdapter = new ArrayAdapter<String>(this, R.layout.list_item, items);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	/**
	 * Adds five labels numbered from start+1: starting at 0 this gives 1 to 5, and a load more
	 * then adds 6 to 10.
	 */
	private void geneItems() {
		for (int i = 0; i != 5; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Each refresh moves the numbering on by one: the first refresh sets start to 1
				// and lists 2 to 6, and the second lists 3 to 7.
				start = ++refreshCnt;
				items.clear();
				geneItems();
				// A refresh sets a fresh adapter on the list, whereas load more only notifies the
				// existing adapter of the appended items.
				mAdapter = new ArrayAdapter<String>(XListViewActivity.this, R.layout.list_item, items);
				mListView.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	public void onResume() {
		super.onResume();
		if (isFlag == true) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	public void onPause() {
		super.onPause();
		if (isFlag == true) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

}
