/*
 * Lists the discussion topics stored locally for the signed-in user and opens a chat for the one
 * tapped. onResume reloads the list from NquiryThemeDao by a JID built from the saved uid, so
 * topics added on ReleaseTopicActivity show up on return. The title's right button opens that
 * screen and passes on the fromjid and name extras. A tap stores the chosen topic on XXApp and
 * starts ChatActivity with the topic's target JID as intent data, flag 2 and the topic id.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.TopicListAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.db.NquiryThemeDao;
import com.melsanor.yixin.model.NquiryTheme;

import java.util.ArrayList;

/**
 * 主题活动
 * 
 */
public class TopicListActivity extends SwipeBackActivity {

	private ListView listview_topiclist;
	private TitleView mTitle;
	/**
	 * Static reference, set in onCreate before initViews, which builds the DAO with it; onDestroy
	 * clears it.
	 */
	public static Activity mActivity;
	private NquiryThemeDao nquiryThemeDao;
	private ArrayList<NquiryTheme> list;
	private TopicListAdapter topicListAdapter;
	private String fromjid;
	private String passname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topiclist);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mActivity = this;

		initViews();

	}

	protected void onResume() {
		super.onResume();
		if(isFlag){
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
		System.out.println("toplist----"+ XXApp.getInstance().getJid());
		 int uid = PreferenceUtils.getPrefInt(TopicListActivity.this, "uid", 0);
		 fromjid = getIntent().getStringExtra("fromjid");
		System.out.println("uid----" +uid);
		 // the topics ReleaseTopicActivity saved under the doctor's JID
		 list = nquiryThemeDao.findAllBrand(uid+"@health.example");
		// The list and adapter are rebuilt on every resume, and the item listener reads this same
		// list field, so tap positions match what is shown.
		topicListAdapter = new TopicListAdapter(list, mActivity);
		listview_topiclist.setAdapter(topicListAdapter);

	}

	private void initViews() {
		passname = getIntent().getStringExtra("name");
		nquiryThemeDao = new NquiryThemeDao(mActivity);

		listview_topiclist = (ListView) findViewById(R.id.listview_topiclist);
		listview_topiclist.setOnItemClickListener(itemClickListener);

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("主题列表");
		mTitle.setRightButtonBg(mActivity, R.drawable.jilu1_button_bg);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(TopicListActivity.this);
				TopicListActivity.super.onBackPressed();
			}
		});

		mTitle.setRightButton("", new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				Toast.makeText(mActivity, "发起", 1000).show();
				Intent intent = new Intent();
				// fromjid is filled in onResume, so by click time it holds the launching intent's
				// extra.
				intent.putExtra("fromjid", fromjid);
				intent.putExtra("fromname", passname);
				intent.setClass(mActivity, ReleaseTopicActivity.class);
				startActivity(intent);
			}
		});
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the list loaded by the most recent onResume.
			NquiryTheme nquiryTheme = list.get(position);
			String userJid = nquiryTheme.getToJid();
			String userName = nquiryTheme.getName();
			System.out.println("我要进行的--userJid--" + userJid
					+ "---userName--" + userName + "--nquiryTheme.getId()--"
					+ nquiryTheme.getId());
			XXApp.getInstance().setNquiryTheme(nquiryTheme);
			// passname (the incoming "name" extra) is passed as the chat user name rather than the
			// topic's own name.
			startChatActivityFD(userJid, passname, 2, nquiryTheme.getId());

		}
	};

	private void startChatActivityForD(String userJid, String userName,
			int themeId) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);

		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("themeId", themeId);

		startActivity(chatIntent);
	}

	private void startChatActivityFD(String userJid, String userName,
			int flag, int themeId) {
		// The JID is parsed as the intent's data Uri; ChatActivity receives the name, flag and
		// themeId as extras.
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);

		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("flag", flag);
		chatIntent.putExtra("themeId", themeId);

		startActivity(chatIntent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isFlag){
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has already replaced it.
		if (mActivity == this) {
			mActivity = null;
		}
	}

}
