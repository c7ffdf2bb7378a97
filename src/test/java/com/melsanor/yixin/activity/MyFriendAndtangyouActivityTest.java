/*
 * Robolectric tests of the patient list screen, reached mostly through the Patients helpers. One
 * test reads the adapter position by position for the pinyin order and letter headers, then clicks
 * a group and two patients and reads each started intent in turn. Another builds the screen
 * through a controller so it can close it and check its receivers. The last marks a patient
 * through the server, then reopens the list and filters it.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.MyTangyou;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;
import com.wangjie.fragmenttabhost.MyTangyouFragment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFriendAndtangyouActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The patient list holds the doctor's patients sorted by the pinyin of their names, a letter
	 * heading the first of each, with the letter index beside; the groups head it; a patient opens
	 * the patient's detail (the assistant, of role 1, the chat), a group the group.
	 */
	@Test
	public void listsPatientsByPinyinAndOpensThem() throws Exception {
		MyFriendAndtangyouActivity list = Patients.list();
		ListView rows = (ListView) list.findViewById(R.id.listview_mytangyou);
		String[] names = {"帮帮小助手", "李娜", "刘洋", "王芳", "张伟"};
		// A null marks a patient whose letter repeats the one above: 刘洋 follows 李娜 under L, so its
		// catalog view must be GONE rather than show L again.
		String[] letters = {"B", "L", null, "W", "Z"};
		// Position 0 holds no patient, so patient i sits at position i + 1, and the adapter counts
		// one more item than there are names.
		assertEquals(names.length + 1, rows.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((MyTangyou) rows.getAdapter().getItem(i + 1)).getName());
			// A fresh row is built for each position with no view to reuse, so the check does not
			// depend on which rows are on screen.
			TextView catalog = (TextView) rows.getAdapter().getView(i + 1, null, rows).findViewById(R.id.catalog);
			assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, catalog.getVisibility());
			if (letters[i] != null) assertEquals(letters[i], catalog.getText().toString());
		}
		assertEquals(View.VISIBLE, list.findViewById(R.id.sidrbar).getVisibility());

		LinearLayout groups = (LinearLayout) list.findViewById(R.id.ll2);
		assertEquals(1, groups.getChildCount());
		assertEquals("特别关心", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_title1)).getText().toString());
		groups.getChildAt(0).findViewById(R.id.ll_more).performClick();
		// getNextStartedActivity takes the oldest intent off the queue, so each read here returns
		// the one started by the click just before it.
		Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
		// The default 0 makes a missing groupid extra fail.
		assertEquals(-2, group.getIntExtra("groupid", 0));

		rows.performItemClick(null, Patients.row(rows, "张伟"), 0);
		Intent patient = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PatientDetailActivity.class.getName(), patient.getComponent().getClassName());
		assertEquals(1001, patient.getIntExtra("uid", 0));
		rows.performItemClick(null, Patients.row(rows, "帮帮小助手"), 0);
		Intent assistant = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), assistant.getComponent().getClassName());
		assertEquals("1000@doctor-app.example", assistant.getData().toString());
	}

	/** The patient list, once closed, leaves no receiver of its rows behind. */
	@Test
	public void aClosedListKeepsNoReceiver() throws Exception {
		Screens.main();
		// setup drives the screen through create, start and resume; the controller is kept because
		// closing it through the controller is what the helper checks.
		ActivityController<MyFriendAndtangyouActivity> list = Robolectric.buildActivity(MyFriendAndtangyouActivity.class, new Intent()).setup();
		final ListView rows = (ListView) list.get().findViewById(R.id.listview_mytangyou);
		// Waiting for the adapter lets the list load before the close, so a receiver registered
		// during loading is already in place to be checked.
		Doctors.await(() -> rows.getAdapter() != null);
		Lists.closeKeepsNoReceiver(list);
	}

	/** The filter for special attention keeps only the patients under it. */
	@Test
	public void filtersBySpecialAttention() throws Exception {
		MainNewActivity main = Patients.records();
		ListView rows = (ListView) Patients.list(main).findViewById(R.id.listview_mytangyou);
		// The patient's id is read from the list's own item, so the request below changes the same
		// record the list shows.
		MyTangyou zhang = (MyTangyou) rows.getAdapter().getItem(Patients.row(rows, "张伟"));
		Doctors.post("https://api.clinic.example:8293/api/dmfriend/" + PreferenceUtils.getPrefInt(main, "uid", 0) + "/" + zhang.getId() + "/",
				new JSONObject().put("specattention", 1), PreferenceUtils.getPrefString(main, "token", ""));

		// The list is opened again so that its rows come from the server after the change.
		MyFriendAndtangyouActivity list = Patients.list(main);
		rows = (ListView) list.findViewById(R.id.listview_mytangyou);
		// type 1: 张伟 and 刘洋, of whom only 张伟 is under special attention
		((MyTangyouFragment) list.fragments.get(0)).shaixuan(2, 1, 0, 1);
		// Two items: the non-patient row at position 0, plus the one patient the filter keeps.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("张伟", ((MyTangyou) rows.getAdapter().getItem(1)).getName());
	}
}
