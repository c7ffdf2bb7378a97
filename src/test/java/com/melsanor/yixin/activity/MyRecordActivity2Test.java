/*
 * Drives MyRecordActivity2 under Robolectric against servers started once for the class, checking
 * its two pager pages: the case list and the glucose table. Each test opens the screen with a uid
 * in the intent, waits for the asynchronous loads to fill the adapters, then reads row views built
 * straight from the adapter. The second test covers the failure path, where each page shows a
 * retry control and a toast, and also builds XuetangRecordAdapter by hand. page and text are the
 * shared lookups both tests use.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.result.XueTangResult;
import com.selrelio.adapter.XuetangRecordAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyRecordActivity2Test {
	@BeforeClass
	public static void servers() throws Exception {
		// Runs once before any test in the class, so every test talks to the same started servers.
		Servers.up();
	}

	/** The older records screen shows a patient's cases, newest first with their count, and the glucose table. */
	@Test
	public void showsAPatientsCasesAndGlucoseTable() throws Exception {
		Screens.main();
		MyRecordActivity2 records = Screens.open(MyRecordActivity2.class, new Intent().putExtra("uid", 1001).putExtra("name", "张伟")
				.putExtra("head", "http://api.clinic.example:8000/media/head/1001.png"));
		final View cases = page(records, 0);
		final ListView caseList = (ListView) cases.findViewById(R.id.xListView);
		// The load is asynchronous; reading before the count passes two would see an empty or
		// partial list.
		Doctors.await(() -> caseList.getAdapter().getCount() > 2);
		assertEquals("张伟", text(cases, R.id.tv_name));
		assertEquals("3", text(cases, R.id.tv_num));
		// getView with a null convertView inflates a fresh row, so the check does not depend on
		// which rows the ListView has laid out.
		assertEquals("眼底检查：轻度非增殖期视网膜病变。", text(caseList.getAdapter().getView(1, null, caseList), R.id.tv_yizhucontent));

		// Tapping the glucose tab moves the pager to page 1 before its list is read.
		records.findViewById(R.id.tv_xuetang).performClick();
		final ListView table = (ListView) page(records, 1).findViewById(R.id.listview_xuetang);
		Doctors.await(() -> table.getAdapter().getCount() > 2);
		// yesterday's row: fasting 6.1, after breakfast 11.2
		View yesterday = table.getAdapter().getView(1, null, table);
		assertEquals("6.1", text(yesterday, R.id.tv_1));
		assertEquals("11.2", text(yesterday, R.id.tv_2));
	}

	/** A patient the server does not give: both pages offer to retry, and retrying loads again. */
	@Test
	public void aPatientNotGivenOffersRetry() throws Exception {
		Screens.main();
		// uid 9999 is one the server gives no records for, so both page loads fail.
		MyRecordActivity2 records = Screens.open(MyRecordActivity2.class, new Intent().putExtra("uid", 9999).putExtra("name", "无名"));
		final View cases = page(records, 0), glucose = page(records, 1);
		Doctors.await(() -> cases.findViewById(R.id.tv_refush).getVisibility() == View.VISIBLE
				&& glucose.findViewById(R.id.tv_refush).getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("病例记录获取失败!") && ShadowToast.showedToast("血糖记录获取失败!"));
		// Retry hides the retry control and shows the list container again before the reload
		// finishes, which the two asserts right after the click rely on.
		cases.findViewById(R.id.tv_refush).performClick();
		assertEquals(View.VISIBLE, cases.findViewById(R.id.ll_bl).getVisibility());
		assertEquals(View.GONE, cases.findViewById(R.id.tv_refush).getVisibility());

		// the older table adapter, which no screen sets, shows six fixed lines a record
		List<XueTangResult> one = new ArrayList<XueTangResult>(Arrays.asList(new XueTangResult()));
		// With null convertView and parent, getView must inflate on its own; one default
		// XueTangResult is enough to get one row.
		View row = new XuetangRecordAdapter(one, records).getView(0, null, null);
		assertEquals(6, ((android.view.ViewGroup) row.findViewById(R.id.myll)).getChildCount());
	}

	static View page(MyRecordActivity2 records, int i) {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" +
		// position, so this finds page i without touching the adapter; the fragment has no view
		// until that page has been created.
		return records.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
