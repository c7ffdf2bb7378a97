/*
 * Checks TabBFm2's record feeds, hosted by hand in MainActivity. Its pager pages are found by
 * page() through the child fragment manager, and their counters are read with text(). One test
 * switches the date range through the mPop popup, opens the patients behind a feed and then the
 * permission list. One test swaps the stored token so both case feeds fail, then restores it and
 * retries. One test recreates the activity and checks that the restored fragment still applies the
 * date range.
 */
package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.BingliDetailDortorActivity;
import com.melsanor.yixin.activity.MyRecordActivity;
import com.melsanor.yixin.activity.PermissionActivity;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabBFm2Test {
	@BeforeClass
	public static void servers() throws Exception {
		// Runs once, before the class's tests, since every feed here is loaded from these servers.
		Servers.up();
	}

	/**
	 * The record feeds, hosted as the old main screen hosts its tabs: new cases (today, then the
	 * last 7 days), patients without cases, abnormal glucose and no glucose; "more" lists the
	 * patients, each opening their records.
	 */
	@Test
	public void feedsListThePatientsAndOpenTheirRecords() throws Exception {
		Screens.main();
		MainActivity main = Screens.open(MainActivity.class, new Intent());
		TabBFm2 feeds = new TabBFm2();
		main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, feeds).commit();
		// Both checks are needed: the view is created only after the asynchronous commit, and page
		// 0 exists only once the pager has attached it.
		Doctors.await(() -> feeds.getView() != null && page(feeds, 0) != null);
		final View cases = page(feeds, 0);
		// With the first range, tv_num1 (new cases) reads 0 and tv_num2 (patients without cases)
		// reads 2.
		Doctors.await(() -> "共0例".equals(text(cases, R.id.tv_num1)) && "共2例".equals(text(cases, R.id.tv_num2)));

		// tv_qiri in the popup switches to the last 7 days, which hold 2 new cases.
		feeds.mPop.getContentView().findViewById(R.id.tv_qiri).performClick();
		Doctors.await(() -> "共2例".equals(text(cases, R.id.tv_num1)));
		cases.findViewById(R.id.tv_more1).performClick();
		BingliDetailDortorActivity detail = (BingliDetailDortorActivity) Screens.next();
		GridView people = (GridView) detail.findViewById(R.id.gridView);
		// A cell built with no convertView does not depend on the grid having been laid out.
		View first = people.getAdapter().getView(0, null, people);
		assertEquals("李娜", text(first, R.id.tv_myname));
		first.findViewById(R.id.iv_myimage).performClick();
		// The tap only records an intent, so its component and uid extra are checked without
		// opening the records screen.
		Intent records = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyRecordActivity.class.getName(), records.getComponent().getClassName());
		assertEquals(1002, records.getIntExtra("uid", 0));

		// tv_xuetang brings up page 1, the glucose feeds, whose counts are 3 abnormal and 2 with
		// none.
		feeds.getView().findViewById(R.id.tv_xuetang).performClick();
		final View glucose = page(feeds, 1);
		// abnormal values: 张伟, 李娜 and 王芳; none at all: the assistant and 刘洋
		Doctors.await(() -> "共3例".equals(text(glucose, R.id.tv_num1)) && "共2例".equals(text(glucose, R.id.tv_num2)));

		// the permission list (nothing opens it) shows the doctor's patients to tick
		PermissionActivity permission = Screens.open(PermissionActivity.class, new Intent());
		final ListView patients = (ListView) permission.findViewById(R.id.listview_myfriend);
		// The adapter is set only after the load, hence the null check before the count of 5.
		Doctors.await(() -> patients.getAdapter() != null && patients.getAdapter().getCount() == 5);
		View row = patients.getAdapter().getView(1, null, patients);
		assertEquals("张伟", text(row, R.id.tv_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.my_friend_item_checkbox).getVisibility());
	}

	/** Feeds the server refuses offer to retry, and retrying loads them. */
	@Test
	public void refusedFeedsOfferRetry() throws Exception {
		Screens.main();
		MainActivity main = Screens.open(MainActivity.class, new Intent());
		// The real token is kept so it can be put back before the retry.
		String token = PreferenceUtils.getPrefString(main, "token", "");
		// With this token the server refuses both case feeds, and each failure shows its own retry
		// view and toast.
		PreferenceUtils.setPrefString(main, "token", "expired");
		TabBFm2 feeds = new TabBFm2();
		main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, feeds).commit();
		Doctors.await(() -> feeds.getView() != null && page(feeds, 0) != null);
		final View cases = page(feeds, 0);
		Doctors.await(() -> cases.findViewById(R.id.tv_refush_up).getVisibility() == View.VISIBLE
				&& cases.findViewById(R.id.tv_refush).getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("获取新增病例失败!") && ShadowToast.showedToast("无历史病历获取失败!"));
		// With no data the first grid stays hidden.
		assertEquals(View.GONE, cases.findViewById(R.id.gridView).getVisibility());

		PreferenceUtils.setPrefString(main, "token", token);
		// Only the second feed is retried: ll_bl is visible straight after the click, and
		// gridView2 is checked once the count of 2 has arrived.
		cases.findViewById(R.id.tv_refush).performClick();
		assertEquals(View.VISIBLE, cases.findViewById(R.id.ll_bl).getVisibility());
		Doctors.await(() -> "共2例".equals(text(cases, R.id.tv_num2)));
		assertEquals(View.VISIBLE, cases.findViewById(R.id.gridView2).getVisibility());
	}

	/** After a rotation the date range goes to the pages shown. */
	@Test
	public void rotatedFeedsTakeTheDateRange() throws Exception {
		Screens.main();
		// Built with a controller instead of Screens.open, so the test can recreate the activity.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		final TabBFm2 shown = new TabBFm2();
		// The tag lets the fragment be found after recreation, because the fragment manager
		// restores it as a new object.
		screen.get().getSupportFragmentManager().beginTransaction().add(R.id.tab_content, shown, "feeds").commit();
		Doctors.await(() -> shown.getView() != null && page(shown, 0) != null);
		// Destroys and rebuilds the activity as a configuration change does; the feeds must then
		// load again before the popup is used.
		screen.recreate();
		final TabBFm2 feeds = (TabBFm2) screen.get().getSupportFragmentManager().findFragmentByTag("feeds");
		Doctors.await(() -> feeds.getView() != null && page(feeds, 0) != null);
		final View cases = page(feeds, 0);
		Doctors.await(() -> "共0例".equals(text(cases, R.id.tv_num1)));

		// The popup of the restored fragment must still drive the pages now shown, taking tv_num1
		// from 0 to 2.
		feeds.mPop.getContentView().findViewById(R.id.tv_qiri).performClick();
		Doctors.await(() -> "共2例".equals(text(cases, R.id.tv_num1)));
	}

	static View page(TabBFm2 feeds, int i) {
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so page i is
		// found without a reference to the adapter.
		android.support.v4.app.Fragment page = feeds.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPagertb2 + ":" + i);
		// Null until the page or its view exists, which is what the awaits poll on.
		return page == null ? null : page.getView();
	}

	static String text(View root, int id) {
		// Casts to TextView, so id must name a TextView inside root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
