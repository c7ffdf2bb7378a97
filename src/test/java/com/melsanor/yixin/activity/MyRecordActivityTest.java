/*
 * Exercises MyRecordActivity, the tabbed records screen opened from a patient's detail, against
 * the started servers. Tests reach it through records, then find each tab's fragment by class with
 * view, which searches the activity's fragments and, recursively, their child fragments, waiting
 * until the match has a view. Each asynchronous load is awaited on text or row counts before
 * asserting. The archive test and the full-archive test send changes the server keeps, so the last
 * test uses a patient no other test reads.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.result.BingliRecordResult;
import com.selrelio.ui.view.MyDialogZDYDrug;
import com.wangjie.fragmenttabhost.BiaogeFragment;
import com.wangjie.fragmenttabhost.BingliRecordNewFragment;
import com.wangjie.fragmenttabhost.FullRecordFragment;
import com.wangjie.fragmenttabhost.QuxianFragment;
import com.wangjie.fragmenttabhost.TakingDrugFregment;
import com.wangjie.fragmenttabhost.XuetangRecordNewFregment;

import kankan.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * A patient's records show the cases newest first; the week's glucose counts and ranking, the
	 * curve of each daily time drawn with its high values marked, and the table of days; the drugs
	 * taken; and the full archive.
	 */
	@Test
	public void showsCasesGlucoseDrugsAndArchive() throws Exception {
		// records goes through the patient list and the detail screen, so the records screen gets
		// the intent the detail builds.
		MyRecordActivity records = records(Patients.list(), "张伟");
		final View cases = view(records, BingliRecordNewFragment.class);
		final ListView caseRows = (ListView) cases.findViewById(R.id.xListView);
		// rows skips the pull list's headers, so 3 means three case records.
		Doctors.await(() -> rows(caseRows) == 3);
		assertEquals("该糖友共记录了3次病程", text(cases, R.id.tv_title));
		// Position 1 is read on the adapter the ListView holds, which wraps the case rows with the
		// pull headers.
		assertEquals("(第1次)并发症筛查-眼", text(caseRows.getAdapter().getView(1, null, caseRows), R.id.tv_num_fl));

		final View glucose = view(records, XuetangRecordNewFregment.class);
		// Both the verdict and the counts are filled by the load; waiting on both avoids reading
		// one before the other arrives.
		Doctors.await(() -> text(glucose, R.id.tv_title).length() > 0 && text(glucose, R.id.tv_high_count).length() > 0);
		assertEquals("他血糖有一点小波动，请多加关注哦！", text(glucose, R.id.tv_title));
		assertEquals("4.4-10.0mmol/l", text(glucose, R.id.tv_fanwei));
		// 6 high, 15 normal and 0 low make 21 readings counted in all.
		assertEquals("6", text(glucose, R.id.tv_high_count));
		assertEquals("15", text(glucose, R.id.tv_normal_count));
		assertEquals("0", text(glucose, R.id.tv_low_count));
		final ViewGroup pages = (ViewGroup) view(records, QuxianFragment.class).findViewById(R.id.viewpager);
		// page returns a pager child only when its time label matches and its curve layout is
		// visible, so this waits for the after-breakfast curve to have data.
		Doctors.await(() -> page(pages, "早餐后") != null);
		final List<Integer> points = new ArrayList<Integer>();
		// The anonymous Canvas records the paint colour of every drawCircle call instead of
		// drawing, so the plotted points and their colours can be counted.
		page(pages, "早餐后").findViewById(R.id.pathView).draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				points.add(paint.getColor());
			}
		});
		int high = records.getResources().getColor(R.color.high);
		// Four points on the curve, three of them in the high colour taken from the app's
		// resources.
		assertEquals(4, points.size());
		assertEquals(3, count(points, high));
		// The toggle switches the glucose tab from curve to table, which brings up BiaogeFragment.
		glucose.findViewById(R.id.mTogBtn).performClick();
		final View table = view(records, BiaogeFragment.class);
		final ListView days = (ListView) table.findViewById(R.id.listview_xuetang);
		Doctors.await(() -> rows(days) == 6);
		View yesterday = days.getAdapter().getView(1, null, days);
		assertEquals("11.2", text(yesterday, R.id.tv_2));
		// An empty cell: yesterday has no reading for the time shown in tv_3.
		assertEquals("", text(yesterday, R.id.tv_3));

		// Drugs tab; tv_num stays empty until the drug list has loaded.
		records.findViewById(R.id.tv_takingdrug).performClick();
		final View drugs = view(records, TakingDrugFregment.class);
		Doctors.await(() -> text(drugs, R.id.tv_num).length() > 0);
		assertEquals("2种", text(drugs, R.id.tv_num));
		assertEquals(2, ((ListView) drugs.findViewById(R.id.lv_taking_drug)).getAdapter().getCount());

		records.findViewById(R.id.tv_wanzheng).performClick();
		final View full = view(records, FullRecordFragment.class);
		Doctors.await(() -> text(full, R.id.tv_leixing).length() > 0);
		assertEquals("二型", text(full, R.id.tv_leixing));
		assertEquals("135/85mmHg", text(full, R.id.tv_xueya));
		assertEquals("视网膜病变", text(full, R.id.tv_bingfazheng));
	}

	/**
	 * A case is archived under the name the doctor gives, and only with a name; the case list, read
	 * again, marks it archived.
	 */
	@Test
	public void archivesACaseUnderAName() throws Exception {
		MyRecordActivity records = records(Patients.list(), "张伟");
		final View cases = view(records, BingliRecordNewFragment.class);
		final ListView caseRows = (ListView) cases.findViewById(R.id.xListView);
		Doctors.await(() -> rows(caseRows) == 3);
		View row = caseRows.getAdapter().getView(1, null, caseRows);
		row.findViewById(R.id.btn_ask).performClick();
		MyDialogZDYDrug name = (MyDialogZDYDrug) ShadowDialog.getLatestDialog();
		// Confirming with an empty name only shows a toast and leaves the dialog open, so the same
		// dialog takes the name next.
		name.btn_confirm.performClick();
		assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
		name.et_in_drugname.setText("眼底随访");
		name.btn_confirm.performClick();
		Doctors.await(() -> "收藏病程成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row view built before the click is updated in place once the server confirms.
		assertEquals("已收藏", text(row, R.id.btn_ask));

		((BingliRecordNewFragment) fragment(records, BingliRecordNewFragment.class)).onRefresh();
		Doctors.await(() -> "眼底随访".equals(((BingliRecordResult) caseRows.getAdapter().getItem(1)).getArchive_name()));
		assertTrue(((BingliRecordResult) caseRows.getAdapter().getItem(1)).isIsarchive());
		// Only the case archived above is marked; its neighbour stays unarchived.
		assertFalse(((BingliRecordResult) caseRows.getAdapter().getItem(2)).isIsarchive());
	}

	/**
	 * The full archive's confirm sends the picked value for the patient whose records are open:
	 * the patient's detail then shows it.
	 */
	@Test
	public void fullArchiveUpdatesThePatient() throws Exception {
		MyFriendAndtangyouActivity list = Patients.list();
		// 刘洋, whose type no other test reads: the server keeps the change
		MyRecordActivity records = records(list, "刘洋");
		records.findViewById(R.id.tv_wanzheng).performClick();
		final View full = view(records, FullRecordFragment.class);
		Doctors.await(() -> "二型".equals(text(full, R.id.tv_leixing)));
		full.findViewById(R.id.tv_leixing).performClick();
		((WheelView) full.findViewById(R.id.year)).setCurrentItem(0);
		// Confirm updates the label at once, before the server answers; the toast is awaited
		// after.
		full.findViewById(R.id.jalvador_address_Button_rightBar).performClick();
		assertEquals("一型", text(full, R.id.tv_leixing));
		Doctors.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// Opening the detail again reads the patient from the server, so this shows the change was
		// stored.
		assertEquals("糖尿病类型：一型", text(Patients.detail(list, "刘洋").getWindow().getDecorView(), R.id.tv_type));
	}

	/** The doctor opens the patient's records from the case row of the patient's detail. */
	static MyRecordActivity records(MyFriendAndtangyouActivity list, String name) throws Exception {
		PatientDetailActivity detail = Patients.detail(list, name);
		// rl_2 is the case row; the next started screen is the records.
		detail.findViewById(R.id.rl_2).performClick();
		return (MyRecordActivity) Screens.next();
	}

	static Fragment fragment(MyRecordActivity records, Class<? extends Fragment> type) {
		// all flattens nested fragments, so a fragment hosted inside a tab fragment is found too;
		// null when none matches.
		for (Fragment f : all(records.getSupportFragmentManager().getFragments())) if (type.isInstance(f)) return f;
		return null;
	}

	/** the view of the records' fragment of this class, once it has one */
	static View view(MyRecordActivity records, final Class<? extends Fragment> type) throws Exception {
		final List<Fragment> found = new ArrayList<Fragment>();
		Doctors.await(() -> {
			// found is filled inside the wait; once it is non-empty the condition holds and the
			// first match is used.
			for (Fragment f : all(records.getSupportFragmentManager().getFragments())) if (type.isInstance(f) && f.getView() != null) found.add(f);
			return !found.isEmpty();
		});
		return found.get(0).getView();
	}

	private static List<Fragment> all(List<Fragment> fragments) {
		List<Fragment> l = new ArrayList<Fragment>();
		// getFragments can give null before any fragment is added, and its list can hold null
		// slots for removed fragments; both are skipped.
		if (fragments == null) return l;
		for (Fragment f : fragments) {
			if (f == null) continue;
			l.add(f);
			// Depth-first: a fragment comes before its children, so fragment and view return the
			// outermost match first.
			l.addAll(all(f.getChildFragmentManager().getFragments()));
		}
		return l;
	}

	private static View page(ViewGroup pages, String time) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			View p = pages.getChildAt(i);
			// Every page has the time label; only one with a visible curve counts, so a page still
			// loading is not returned.
			if (time.equals(text(p, R.id.tv_time_quantum)) && p.findViewById(R.id.ll_quxian).getVisibility() == View.VISIBLE) return p;
		}
		return null;
	}

	private static int count(List<Integer> l, int v) {
		int n = 0;
		for (int x : l) if (x == v) n++;
		return n;
	}

	/** the rows of a list without its pull headers */
	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The pull list wraps its adapter with headers; counting the wrapped adapter gives the
		// record rows only, and a plain adapter is counted as is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
