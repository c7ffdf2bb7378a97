/*
 * Tests the records tab of MainNewActivity under Robolectric against the servers readied once per
 * class. The tab is reached by clicking ll2 and awaited through main.fragments.get(1). The first
 * test checks the counts, then the activity each click starts. The second stores an expired token
 * so the load fails, restores it and uses the retry view. The third removes the fragment before
 * its load can return, then idles the looper so a late answer is handled; it passes if nothing
 * throws.
 */
package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.ArchivedDataActivity;
import com.melsanor.yixin.activity.EditGroupActivity;
import com.melsanor.yixin.activity.ExceptionRecordActivity;
import com.melsanor.yixin.activity.GroupDetailActivity;
import com.melsanor.yixin.activity.MyFriendAndtangyouActivity;
import com.melsanor.yixin.activity.Patients;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyRecodeFragmentTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The records tab shows the doctor's patients, archives, this week's glucose counts of the seed
	 * patients and the groups; a group opens the group, and its entries the patient list, the
	 * archive, the abnormal values and the group editor.
	 */
	@Test
	public void showsTheCountsAndOpensTheScreens() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		// The group made here is expected as the first group row, with a member count of 0.
		Patients.group("复诊组");
		main.findViewById(R.id.ll2).performClick();
		Doctors.await(() -> main.fragments.get(1).isVisible());
		final TextView patients = (TextView) main.findViewById(R.id.tv_myTY);
		// The count texts stay empty until the answer arrives.
		Doctors.await(() -> patients.getText().length() > 0);

		assertEquals("5", patients.getText().toString());
		assertEquals("+5", text(main, R.id.tv_myTY_add));
		assertEquals("0", text(main, R.id.tv_collections));
		assertEquals("7", text(main, R.id.tv_high));
		assertEquals("32", text(main, R.id.tv_normal));
		assertEquals("1", text(main, R.id.tv_low));
		// The total is the sum of the three counts: 7 + 32 + 1 = 40.
		assertEquals("总上传人数40人次", text(main, R.id.tv_total));

		ListView groups = (ListView) main.findViewById(R.id.lv_bingren_group);
		// The row view is built from the adapter directly, so it exists whether or not the list
		// has laid it out.
		View group = groups.getAdapter().getView(0, null, groups);
		assertEquals("复诊组", ((TextView) group.findViewById(R.id.tv_group_item_name)).getText().toString());
		assertEquals("0人", ((TextView) group.findViewById(R.id.tv_group_item_num)).getText().toString());
		group.performClick();
		assertEquals(GroupDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// entries[i] must start screens[i], so the two arrays are kept in the same order.
		int[] entries = {R.id.ll_left_title, R.id.ll_right_title, R.id.btn_detail, R.id.btn_edit_group};
		Class<?>[] screens = {MyFriendAndtangyouActivity.class, ArchivedDataActivity.class, ExceptionRecordActivity.class,
				EditGroupActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees
			// the activity from this click only.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** When the counts fail to load the tab offers a retry, which loads them. */
	@Test
	public void retriesAFailedLoad() throws Exception {
		final MainNewActivity main = (MainNewActivity) Screens.main();
		// The real token is kept so it can be put back before the retry.
		String token = PreferenceUtils.getPrefString(main, "token", "");
		PreferenceUtils.setPrefString(main, "token", "expired");
		main.findViewById(R.id.ll2).performClick();
		Doctors.await(() -> main.fragments.get(1).isVisible());
		final View retry = main.findViewById(R.id.tv_refush);
		Doctors.await(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// On failure the scroll content is hidden while the retry view shows.
		assertEquals(View.GONE, main.findViewById(R.id.scroll).getVisibility());

		PreferenceUtils.setPrefString(main, "token", token);
		retry.performClick();
		Doctors.await(() -> main.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		assertEquals("5", text(main, R.id.tv_myTY));
	}

	/** Counts that arrive after the tab is gone are dropped. */
	@Test
	public void dropsCountsArrivingAfterTheTabIsGone() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		main.findViewById(R.id.ll2).performClick();
		// The pending tab switch runs now, so the fragment is added before it is removed.
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment records = main.fragments.get(1);
		main.getSupportFragmentManager().beginTransaction().remove(records).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		Thread.sleep(1000); // the counts have their answer by now
		// Idling the main looper delivers any answer that came in during the sleep to the removed
		// fragment.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, records.isAdded());
	}

	/**
	 * Reads a TextView's text by id from the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
